package com.lanrodex.common.security.crypto;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * This class provides functionality for asymmetric encryption, using the
 * key pair stored in the key store under the alias "lanrodex".
 * 
 * @see com.lanrodex.common.security.crypto.CryptoBase
 * 
 */
public class AsymmetricCrypto extends CryptoBase {

	private String xform;
	private KeyPairGenerator keyPairGenerator;
	private KeyPair keyPair;
	private PublicKey publicKey;
	private PrivateKey privateKey;
	private Cipher cipher;
	
	/** Creates a new crypto object based on the given type.  The key
	 * pair is retrieved from the key store.
	 * @param type The cipher type to use for encryption and decryption
	 * @throws CryptoException Thrown if anything happens while trying to set up the
	 * 	Java cryptographic libraries.
	 */
	public AsymmetricCrypto(CryptoType type) throws CryptoException {
		xform = type.getName();
		try {
			keyPairGenerator = KeyPairGenerator.getInstance(
					CryptoType.RSA_TYPE.getName());
			keyPairGenerator.initialize(512);
			keyPair = getLanrodexKey();
			publicKey = keyPair.getPublic();
			privateKey = keyPair.getPrivate();
			
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException(e);
		} catch (IOException e) {
			throw new CryptoException(e);
		}

	}
	
	private void testPair() throws Exception {
		xform = CryptoType.RSA_TYPE.getName();

		 keyPairGenerator = KeyPairGenerator.getInstance(
				CryptoType.RSA_TYPE.getName());
		keyPairGenerator.initialize(512);
		keyPair = getLanrodexKey();
		publicKey = keyPair.getPublic();
		privateKey = keyPair.getPrivate();

		
		byte[] dataBytes = "pricing".getBytes();
		byte[] encBytes = encrypt(dataBytes);
		byte[] decBytes = decrypt(encBytes);
		boolean expected = Arrays.equals(dataBytes, decBytes);
		System.out.println("Test " + 
				(expected ? "SUCCEEDED!" : "FAILED!"));
		System.out.println(new String(decBytes));
		System.out.println(asHex(encBytes));
		
	}
	
	
	/** This method encrypts the given byte array using the Lanrodex public
	 * key retrieved from the keystore.
	 * @param inpBytes The data to encrypt
	 * @return The encrypted bytes.
	 * @throws Exception Thrown for any problems that may occur while performing
	 * the encryption.
	 */
	public byte[] encrypt(byte[] inpBytes) throws Exception {
		cipher = Cipher.getInstance(xform); 
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher.doFinal(inpBytes);
	}
	/** This method returns the encrypted data as a String.  This is especially useful
	 * when trying to store data in configuration files.
	 * @param data The data to encrypt
	 * @return A string representing the data that was encrypted using this class.
	 * @throws CryptoException Thrown for any problems that occur while trying to encrypt
	 * the data given.
	 */
	@Override
	public String encryptToString(String data) throws CryptoException {
		try {
			return asHex(encrypt(data.getBytes()));
		} catch (Exception e) {
			throw new CryptoException(e);
		}
	}
	/** This method decrypts the data using the Lanrodex private key.
	 * @param inpBytes The encrypted data
	 * @return The raw decoded bytes.
	 * @throws Exception Thrown for any problems that may occur while performing
	 * the decryption.  
	 */
	public byte[] decrypt(byte[] inpBytes) throws Exception {
		cipher = Cipher.getInstance(xform); 
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		return cipher.doFinal(inpBytes);
	}
	/** This method returns the decrypted data as a String.
	 * @param data The data to decrypt
	 * @throws CryptoException Thrown for any errors that may occur during
	 * the process of attempting to decrypt the data given.
	 */
	@Override
	public String decryptToString(byte[] data) throws CryptoException {
		try {
			return new String(decrypt(data));
		} catch (Exception e) {
			throw new CryptoException(e);
		}
	}
	private KeyPair getLanrodexKey() throws CryptoException, IOException {
		FileInputStream fis = null;
		KeyPair kp = null;
		try {
			fis = new FileInputStream(getSecurityFile());
			KeyStore ks = KeyStore.getInstance("JCEKS");
			ks.load(fis, getSecurityPassword());
			Key key = ks.getKey("lanrodex", getSecurityPassword());
			if (key instanceof PrivateKey) {
				kp = new KeyPair(ks.getCertificate("lanrodex").getPublicKey(), (PrivateKey)key);
			} else {
				throw new CryptoException("No private key under the alias lanrodex");
			}
		} catch (KeyStoreException e) {
			throw new CryptoException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException(e);
		} catch (CertificateException e) {
			throw new CryptoException(e);
		} catch (UnrecoverableEntryException e) {
			throw new CryptoException(e);
		} finally {
			try {
				if (fis != null)
					fis.close();
			} catch (IOException e) {
				/* ignore this one */
			}
		}
		
		return kp;
	}

	public static void main(String[] args) throws Exception {
		AsymmetricCrypto testPair = new AsymmetricCrypto(CryptoType.RSA_TYPE);
		testPair.testPair();
		
		AsymmetricCrypto c = new AsymmetricCrypto(CryptoType.RSA_TYPE);
		byte [] enc = c.encrypt("This is a test".getBytes());
		System.out.println("enc to String: " + enc);
		System.out.println("enc: " + new AsymmetricCrypto(CryptoType.RSA_TYPE).encryptToString("This is a test"));
		System.out.println("dec: " + new AsymmetricCrypto(CryptoType.RSA_TYPE).decryptToString(enc));
		String encString = c.encryptToString("Here is something else");
		System.out.println("-> " + encString);
		System.out.println("---> " + c.hexToByteArray(encString));
		System.out.println(c.hexToByteArray(encString));
		System.out.println("----------> " + c.decryptToString(c.hexToByteArray(encString)));
	}
}
