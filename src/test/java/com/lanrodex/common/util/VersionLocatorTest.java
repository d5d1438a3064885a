/*
 * Expects VersionLocator to return the project.version system property for the library path, and
 * null for a path without a version file.
 */
package com.lanrodex.common.util;

import org.testng.Assert;
import org.testng.annotations.Test;

public class VersionLocatorTest {

	@Test
	public void libraryVersionIsThePomVersion() {
		Assert.assertEquals(new VersionLocator().getVersion("/com/lanrodex/common"), System.getProperty("project.version"));
	}

	@Test
	public void pathWithoutVersionFileGivesNull() {
		Assert.assertNull(new VersionLocator().getVersion("/com/lanrodex/common/type"));
	}
}
