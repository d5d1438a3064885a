package com.lanrodex.common.type;

import org.testng.annotations.Factory;

/**
 * Runs the TestNG tests that NDC and GCNSequenceNumber carry in src/main/java. TestNG would build
 * NDC through its String constructor with the test's name, which doesn't reduce, so this hands it
 * an NDC that does.
 */
public class EmbeddedTests {

	@Factory
	public Object[] createEmbeddedTests() {
		return new Object[] { new NDC("12345678912"), new GCNSequenceNumber.TestGCNSequenceNumber() };
	}
}
