package com.lanrodex.common.type;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * NDC - National Drug Code This convenience class handles two primary functions: 1. Maintain a valid
 * representation of an NDC field 2. Ensure that the represented NDC is always the same length
 * 
 * A hyphenated NDC is reduced to 11 digits by zero padding its short segment. A notated form
 * marks the padded position with '*' instead of '0'.
 * 
 * Example: 12345-678-91 (the hyphens do not matter, they only separate the segments) This needs
 * to be represented as 12345067891.
 */
public class NDC {

	Logger logger = Logger.getLogger(NDC.class);
	private String originalNDC = null;
	private String reducedNDC = null;
	private String notatedNDC = null;

	public NDC(String formattedNDC) {
		originalNDC = formattedNDC;
	}

	@Override
	public String toString() {
		// Reduction is lazy. When it fails, reducedNDC stays null, so each later call parses and
		// logs again.
		if (reducedNDC == null && originalNDC != null) {
			reduceNDC(originalNDC);
		}
		return reducedNDC;
	}

	/**
	 * Alias for toString()
	 */
	public String getReduced() {
		return toString();
	}

	/*
	 * Do not call toString() on the subsequent call since we want to allow for
	 * this representation to be null if it has not yet been resolved from the
	 * originalNDC. Instead, we want to return null.
	 */
	public String getRawReducedNDC() {
		return reducedNDC;
	}

	public String getOriginal() {
		return originalNDC;
	}

	public String getNotated() {
		// Called for its side effect of filling notatedNDC, which stays null when reduction fails.
		toString();
		return notatedNDC;
	}

	/**
	 * Fills reducedNDC and notatedNDC from the given NDC; both stay null if it cannot be
	 * brought to 11 digits.
	 * 
	 * @param formattedNDC
	 */
	protected void reduceNDC(String formattedNDC) {

		if (formattedNDC != null) {
			// The parts are used only by the hyphenated branches, whose patterns guarantee the
			// segment count.
			String[] ndcParts = formattedNDC.split("-");

			if (formattedNDC.matches("(\\d){11}")) {

				// no zero padding necessary, the string is already of length 11
				notatedNDC = formattedNDC;
				reducedNDC = formattedNDC;

			} else if (formattedNDC.matches("(\\d){5}-(\\d){4}-(\\d){2}")) { // 5-4-2

				// don't need any zero padding, the segments already add up to 11 digits
				// example 12345-6789-12
				reducedNDC = notatedNDC = ndcParts[0] + ndcParts[1] + ndcParts[2];

			} else if (formattedNDC.matches("(\\d){5}-(\\d){3}-(\\d){2}")) { // 5-3-2

				// force zero padding the 3 value
				// example: 12345-678-12
				reducedNDC = ndcParts[0] + 0 + ndcParts[1] + ndcParts[2];
				// Example: 12345-678-91 becomes 12345067891, notated 12345*67891.
				notatedNDC = ndcParts[0] + "*" + ndcParts[1] + ndcParts[2];

			} else if (formattedNDC.matches("(\\d){4}-(\\d){4}-(\\d){2}")) { // 4-4-2

				// force zero padding on the first value
				// example: 1234-5678-91
				reducedNDC = 0 + ndcParts[0] + ndcParts[1] + ndcParts[2];
				// The reduced form starts with the int 0, but it is concatenated with a String,
				// giving "0" plus the digits: 1234-5678-91 becomes 01234567891, notated
				// *1234567891.
				notatedNDC = "*" + ndcParts[0] + ndcParts[1] + ndcParts[2];

			} else if (formattedNDC.matches("(\\d){5}-(\\d){4}-(\\d){1}")) { // 5-4-1

				// pad the ending 1
				// example: 12345-6789-1
				reducedNDC = ndcParts[0] + ndcParts[1] + 0 + ndcParts[2];
				// Example: 12345-6789-1 becomes 12345678901, notated 123456789*1.
				notatedNDC = ndcParts[0] + ndcParts[1] + "*" + ndcParts[2];

			} else if (formattedNDC.matches("(\\d){5}-(\\d){5}")) { // 5-5

				// pad the second part with 0
				// example: 12345-56789
				reducedNDC = ndcParts[0] + 0 + ndcParts[1];
				// The zero goes before the second segment: 12345-67891 becomes 12345067891,
				// notated 12345*67891.
				notatedNDC = ndcParts[0] + "*" + ndcParts[1];

			} else {
				// Fallback for any other layout: strip every non-digit and accept exactly 11
				// digits, with no padding to mark. Example: "1-2(3)456-7@8!9A1b2ljs..." becomes
				// 12345678912, while "12345-6789-AB" leaves 9 digits and stays null.
				String replacedString = formattedNDC.replaceAll("(\\D)*+", "");
				if (replacedString.length() == 11) {
					notatedNDC = replacedString;
					reducedNDC = replacedString;
				} else {
					logger.debug("unable to reduce NDC '" + formattedNDC + "' to an 11-digit representation");
				}
			}
			// Runs for failures too, logging a null result.
			logger.debug("reduced " + formattedNDC + " to " + reducedNDC);
		}
	}

	@Override
	public int hashCode() {
		// equals compares reduced forms, so hash the reduced form only
		String reduced = toString();
		// Must agree with equals, so all unreducible NDCs hash to 0.
		return (reduced == null) ? 0 : reduced.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An NDC built from null equals only itself, not even another NDC built from null.
		if (originalNDC == null) {
			return false;
		}
		if (getClass() != obj.getClass())
			return false;
		NDC other = (NDC) obj;
		// Equality uses the 11-digit reduced form, so "12345-67891", "12345-678-91" and
		// "12345-0678-91" all equal 12345067891. Two instances whose input cannot be reduced are
		// never equal.
		String reduced = toString();
		return reduced != null && reduced.equals(other.toString());
	}

	// -------------- Test Cases --------------

	@BeforeClass
	public void setUp() {
		BasicConfigurator.configure();
	}

	@Test
	public void makeSureThatInvalidNDCsReduceToNull() {
		Assert.assertNull(new NDC("12345-6789-AB").getReduced());
		Assert.assertNull(new NDC("This is not a valid ndc").getReduced());
	}

	@Test
	public void makeSureThatAnNDCThatIsAlreadyReducedWorks() {
		Assert.assertEquals(new NDC("12345678912").getReduced(), "12345678912");
		Assert.assertEquals(new NDC("12345678912").getNotated(), "12345678912");
	}

	@Test
	public void testNDCFormattedAs542() {
		Assert.assertEquals(new NDC("12345-6789-12").getReduced(), "12345678912");
		Assert.assertEquals(new NDC("12345-6789-12").getNotated(), "12345678912");
	}

	@Test
	public void testNDCFormattedAs532() {
		Assert.assertEquals(new NDC("12345-678-91").getReduced(), "12345067891");
		Assert.assertEquals(new NDC("12345-678-91").getNotated(), "12345*67891");
	}

	@Test
	public void testNDCFormattedAs442() {
		Assert.assertEquals(new NDC("1234-5678-91").getReduced(), "01234567891");
		Assert.assertEquals(new NDC("1234-5678-91").getNotated(), "*1234567891");
	}

	@Test
	public void testNDCFormattedAs541() {
		Assert.assertEquals(new NDC("12345-6789-1").getReduced(), "12345678901");
		Assert.assertEquals(new NDC("12345-6789-1").getNotated(), "123456789*1");
	}

	@Test
	public void testNDCFormattedAs55() {
		Assert.assertEquals(new NDC("12345-67891").getReduced(), "12345067891");
		Assert.assertEquals(new NDC("12345-67891").getNotated(), "12345*67891");
	}

	@Test
	public void testThatAnythingWith11DigitsCanBeReduced_RegardlessOfDelimitersAndPlacement() {
		Assert.assertEquals(new NDC("1-2(3)456-7@8!9A1b2ljsfljsdfljfsd").getReduced(), "12345678912");
		Assert.assertEquals(new NDC("1-2(3)456-7@8!9A1b2ljsfljsdfljfsd").getNotated(), "12345678912");

	}

	@Test
	public void testThatEqualsWorks() {

		String[][] equalityArray = { { "12345-67891", "12345-678-91" }, { "12345-67891", "12345-0678-91" },
				{ "12345-678-91", "12345-0678-91" }, { "1234-5678-91", "01234-5678-91" } };

		for (int i = 0; i < equalityArray.length; i++) {
			System.out.println("Testing equality of " + equalityArray[i][0] + " and " + equalityArray[i][1]);
			Assert.assertTrue(new NDC(equalityArray[i][0]).equals(new NDC(equalityArray[i][1])));
		}

	}

	@Test
	public void testExpectedEqualsBehaviorWithANullNDC() {

		Assert.assertFalse(new NDC("12345678912").equals(null));
		Assert.assertFalse(new NDC(null).equals(null));

		Assert.assertFalse(new NDC("12345678912").equals(new NDC(null)));
		Assert.assertFalse(new NDC(null).equals(new NDC(null)));

	}

	@Test
	public void makeSureWeCanGetTheOriginalNDCBack() {

		Assert.assertEquals(new NDC("1-2(3)456-7@8!9A1b2ljsfljsdfljfsd").getOriginal(),
				"1-2(3)456-7@8!9A1b2ljsfljsdfljfsd");
	}
}
