package com.lanrodex.common.security.crypto;

import java.io.File;
import java.util.HexFormat;

/**
 * The base of the symmetric and asymmetric crypto classes. It names the
 * one JCEKS key store that holds their keys and converts encrypted bytes
 * to and from hex strings.
 * 
 * @see com.lanrodex.common.security.crypto.SymmetricCrypto
 * @see com.lanrodex.common.security.crypto.AsymmetricCrypto
 * 
 */
public abstract class CryptoBase {

	/** This method returns the encrypted data as a hex String.
	 * @param data The data to encrypt
	 * @return The encrypted data as a hex String.
	 * @throws CryptoException Thrown for any problems that occur while trying to encrypt
	 * the data given.
	 */
	public abstract String encryptToString(String data) throws CryptoException;

	/** This method returns the decrypted data as a String.
	 * @param data The bytes to decrypt
	 * @return The original String that was encrypted.
	 * @throws CryptoException Thrown for any problems that occur while trying to decrypt
	 * the data given.
	 */
	public abstract String decryptToString(byte[] data) throws CryptoException;

	/** The path of the key store: the system property lanrodex.security.file,
	 * else the file lanrodex.jceks in the user's home directory.
	 * @return The path of the key store file.
	 */
	protected String getSecurityFile() {
		return System.getProperty("lanrodex.security.file",
				System.getProperty("user.home") + File.separator + "lanrodex.jceks");
	}

	/** The password of the key store and of its entries: the system property
	 * lanrodex.security.password, else changeit.
	 * @return The password of the key store.
	 */
	protected char[] getSecurityPassword() {
		return System.getProperty("lanrodex.security.password", "changeit").toCharArray();
	}

	/** Converts bytes to a lowercase hex String, two digits a byte.
	 * @param buf The bytes to convert
	 * @return The hex String.
	 */
	public String asHex(byte[] buf) {
		return HexFormat.of().formatHex(buf);
	}

	/** Converts a hex String made by <code>asHex(byte[])</code> back to its bytes.
	 * @param hex The hex String to convert
	 * @return The bytes that the String represents.
	 */
	public byte[] hexToByteArray(String hex) {
		return HexFormat.of().parseHex(hex);
	}
}
