package com.lanrodex.common.security.crypto;

/**
 * This class will perform symmetric encryption and decryption using
 * the AES key generator.
 * 
 * @see com.lanrodex.common.security.crypto.SymmetricCrypto
 *
 */
public class AESCrypto extends SymmetricCrypto {

	/** Creates the AES Crypto and retrieves or creates a 256-bit key based
	 *  on the name of the application that is going to use it. 
	 *  The strength of the key is defaulted to 256-bits 
	 *  @param applicationKey The name of the application which should be derived from
	 *  the current application. This key will be used to find an existing encryption key
	 *  within the key store file
	 *  @throws CryptoException Thrown for any errors that may occur during the attempt
	 *  to create the encryption key and key storage.   
	 */
	public AESCrypto(String applicationKey) throws CryptoException {
		super(applicationKey, CryptoType.AES_TYPE, 256);
	}
	/**	Creates the AES Crypto and retrieves or creates a key based
	 *  on the name of the application that is going to use it. 
	 *  The strength of the key is configurable.
	 *  @param applicationKey The name of the application which should be derived from
	 *  the current application. This key will be used to find an existing encryption key
	 *  within the key store file
	 *  @param strength The length of the key if the application does not have a key
	 *  stored. Note that only 128,192,or 256 will be accepted; any other value falls back to 128.
	 *  @throws CryptoException Thrown for any errors that may occur during the attempt
	 *  to create the encryption key and key storage. 
	 */	
	public AESCrypto(String applicationKey, int strength) throws CryptoException {
		super(applicationKey, CryptoType.AES_TYPE, strength);
	}
}
