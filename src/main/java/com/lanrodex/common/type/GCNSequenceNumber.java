/*
 * Wraps an identifier kept as its original text; the public constructor accepts it only when
 * Long.valueOf can parse it, and otherwise throws InvalidGCNSequenceNumberException carrying the
 * rejected input. There are two kinds of equality: equals(Object) and hashCode compare the stored
 * text, while the equals overloads taking a GCNSequenceNumber or a long compare parsed values, so
 * leading zeros matter only to the first kind. A nested TestNG class checks padded, hyphenated,
 * alphanumeric and null inputs.
 */
package com.lanrodex.common.type;

import org.apache.log4j.BasicConfigurator;
import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * GCNSequenceNumber. <br />
 * A medication identifier held as a numeric string.
 */
public class GCNSequenceNumber {

	/**
	 * Holds the input text unchanged, leading zeros included; it is null only after the protected
	 * no-argument constructor.
	 */
	private String gcnSequenceNumber;

	/**
	 * Skips validation and leaves the number null; equals(Object) and hashCode account for that
	 * null.
	 */
	protected GCNSequenceNumber() {

	}

	/**
	 * The constructor receives the string formatted GCN sequence number and checks that it parses as a long. A value
	 * that does not parse is rejected with an exception.
	 * 
	 * @param gcnSequenceNumber
	 * @throws InvalidGCNSequenceNumberException
	 */
	public GCNSequenceNumber(String gcnSequenceNumber) throws InvalidGCNSequenceNumberException {

		try {
			// The parsed value is thrown away, because parsing here serves only as validation;
			// null input and values outside the long range fail too, since Long.valueOf throws
			// NumberFormatException for them.
			Long.valueOf(gcnSequenceNumber).longValue();
			this.gcnSequenceNumber = gcnSequenceNumber;

		} catch (NumberFormatException exc) {
			// Keeps the parse failure as the cause and the rejected text for the caller.
			throw new InvalidGCNSequenceNumberException(exc, gcnSequenceNumber);

		}
	}

	public String getGCNSequenceNumber() {
		return gcnSequenceNumber;
	}

	@Override
	public
	int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hashes the stored text, matching equals(Object); "0603010" and "603010" get different
		// hashes although the numeric overloads call them equal.
		result = prime * result + ((gcnSequenceNumber == null) ? 0 : gcnSequenceNumber.hashCode());
		return result;
	}

	@Override
	public
	boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Requires an exact class match, so an instance of a subclass is never equal to an
		// instance of this class.
		if (getClass() != obj.getClass()) {
			return false;
		}
		GCNSequenceNumber other = (GCNSequenceNumber) obj;
		if (gcnSequenceNumber == null) {
			if (other.gcnSequenceNumber != null) {
				return false;
			}
		} else if (!gcnSequenceNumber.equals(other.gcnSequenceNumber)) {
			return false;
		}
		return true;
	}

	/**
	 * Parses the text again on each call; "00000603010" gives 603010.
	 */
	public long getLGCNSequenceNumber() throws InvalidGCNSequenceNumberException {
		return Long.valueOf(this.gcnSequenceNumber);
	}

	/**
	 * Chosen at compile time for a GCNSequenceNumber argument or a bare null literal, because it
	 * is more specific than Object and a long cannot take null; it compares numbers, so "007"
	 * equals "7" here while equals(Object) returns false.
	 */
	public boolean equals(GCNSequenceNumber obj) throws InvalidGCNSequenceNumberException {
		if (obj != null && this.getLGCNSequenceNumber() == obj.getLGCNSequenceNumber()) {
			return true;
		} else {
			return false;
		}
	}

	public boolean equals(long obj) throws InvalidGCNSequenceNumberException {
		if (this.getLGCNSequenceNumber() == obj) {
			return true;
		} else {
			return false;
		}
	}

	public static class TestGCNSequenceNumber {

		@BeforeClass
		public void setUp() {
			BasicConfigurator.configure();
		}

		@Test
		public void verify00000FormattedGCNSequenceNumber() throws InvalidGCNSequenceNumberException {

			try {
				// Leading zeros disappear in parsing, so the padded text yields 603010.
				Assert.assertEquals(new GCNSequenceNumber("00000603010").getLGCNSequenceNumber(), 603010L);

			} catch (InvalidGCNSequenceNumberException exc) {
				System.out.println(" 1. Invalid 00000 formatted number: " + exc.getGcnSequenceNumber());

			}
		}

		@Test(expectedExceptions = { InvalidGCNSequenceNumberException.class })
		public void verifyAlphaNumericGCNSequenceNumber() throws InvalidGCNSequenceNumberException {

			Assert.assertEquals(new GCNSequenceNumber("00000a6030B10c").getLGCNSequenceNumber(), 603010L);

		}

		@Test(expectedExceptions = { InvalidGCNSequenceNumberException.class })
		public void verifyCharsGCNSequenceNumber() throws InvalidGCNSequenceNumberException {

			Assert.assertEquals(new GCNSequenceNumber("$00000&6030@10").getLGCNSequenceNumber(), 603010L);

		}

		@Test(expectedExceptions = { InvalidGCNSequenceNumberException.class })
		public void verify3333FormattedGCNSequenceNumber() throws InvalidGCNSequenceNumberException {

			// Long.valueOf rejects the hyphens, so the constructor throws before the assertion
			// runs, and the test passes on that exception alone.
			Assert.assertEquals(Long.valueOf(new GCNSequenceNumber("333-333-333-333").getLGCNSequenceNumber()), "333333333333");

		}

		@Test(expectedExceptions = { InvalidGCNSequenceNumberException.class })
		public void verify4440FormattedGCNSequenceNumber() throws InvalidGCNSequenceNumberException {

			Assert.assertEquals(Long.valueOf(new GCNSequenceNumber("4444-4444-4444-").getLGCNSequenceNumber()), "444444444444");

		}

		@Test(expectedExceptions = { InvalidGCNSequenceNumberException.class })
		public void verify5052FormattedGCNSequenceNumber() throws InvalidGCNSequenceNumberException {
			// catches exception since format contains character

			Assert.assertEquals(Long.valueOf(new GCNSequenceNumber("55555--55555-55").getLGCNSequenceNumber()), "555555555555");

		}

		@Test(expectedExceptions = { InvalidGCNSequenceNumberException.class })
		public void verify6600FormattedGCNSequenceNumber() throws InvalidGCNSequenceNumberException {
			// catches exception since format contains character

			Assert.assertEquals(Long.valueOf(new GCNSequenceNumber("666666-666666--").getLGCNSequenceNumber()), "666666666666");

		}

		@Test(expectedExceptions = { InvalidGCNSequenceNumberException.class })
		public void verify4321FormattedGCNSequenceNumber() throws InvalidGCNSequenceNumberException {
			// catches exception since format contains character

			Assert.assertEquals(Long.valueOf(new GCNSequenceNumber("4444-333-22-1").getLGCNSequenceNumber()), "4444333221");

		}

		/**
		 * The leading '-' is read as a sign, but the next hyphen still makes the parse fail.
		 */
		@Test(expectedExceptions = { InvalidGCNSequenceNumberException.class })
		public void verify0345FormattedGCNSequenceNumber() throws InvalidGCNSequenceNumberException {
			// catches exception since format contains character

			Assert.assertEquals(Long.valueOf(new GCNSequenceNumber("-333-4444-55555").getLGCNSequenceNumber()), "333444455555");

		}

		@Test
		public void verifyGCNSequenceNumberNullValue1() throws InvalidGCNSequenceNumberException {

			try {
				// The null literal binds to equals(GCNSequenceNumber), which returns false through
				// its null check.
				Assert.assertFalse(new GCNSequenceNumber("00002877059").equals(null));

			} catch (InvalidGCNSequenceNumberException exc) {
				System.out.println("10. Null value1: " + exc.getGcnSequenceNumber());
			}
		}

		@Test(expectedExceptions = { InvalidGCNSequenceNumberException.class })
		public void verifyGCNSequenceNumberNullValue2() throws InvalidGCNSequenceNumberException {
			// a null number is rejected by the constructor

			Assert.assertFalse(new GCNSequenceNumber(null).equals(null));
		}

		/**
		 * The inner constructor throws on null before equals can run.
		 */
		@Test(expectedExceptions = { InvalidGCNSequenceNumberException.class })
		public void verifyGCNSequenceNumberNullValue3() throws InvalidGCNSequenceNumberException {
			// a null number is rejected by the constructor

			Assert.assertFalse(new GCNSequenceNumber("000123456789").equals(new GCNSequenceNumber(null)));
		}

		@Test(expectedExceptions = { InvalidGCNSequenceNumberException.class })
		public void verifyGCNSequenceNumberNullValue4() throws InvalidGCNSequenceNumberException {
			// a null number is rejected by the constructor

			Assert.assertFalse(new GCNSequenceNumber(null).equals(new GCNSequenceNumber(null)));
		}

	}
}
