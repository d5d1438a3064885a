package com.lanrodex.common.security.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * This class provides functionality for symmetric key creation and encryption.
 * Keys are looked up in the key store by application alias and generated and
 * stored there if they are not found.
 * 
 */
public class SymmetricCrypto extends CryptoBase {

	private KeyGenerator kgen;
	private SecretKey skey;
	private SecretKeySpec skeySpec;
	private Cipher cipher;
	
	protected SymmetricCrypto(String appKey, CryptoType type,
			int strength) throws CryptoException {
		this(appKey, type.getName(), strength);
		
	}
	


	private SymmetricCrypto(String appKey, String algorithm, int strength) throws CryptoException {
		try {
			kgen = KeyGenerator.getInstance(algorithm);
			if ((strength != 128) && (strength != 192) && (strength != 256))
				strength = 128;
			kgen.init(strength);
			skey = getStoredKey(appKey); 
			skeySpec = new SecretKeySpec(skey.getEncoded(), algorithm);
			cipher = Cipher.getInstance(algorithm);
			
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException(e);
		} catch (NoSuchPaddingException e) {
			throw new CryptoException(e);
		}
	}
	/** This method will encrypt a given string based on the security details
	 * 	that were given when the class was created.  The encrypted data will
	 *  be returned as a byte array.
	 * @param data The data to encrypt.
	 * @return The encrypted data stored as the bytes that were returned from
	 * 	the encryption algorithm.
	 * @throws CryptoException Thrown if any errors occur while trying to 
	 * encrypt the data.
	 */
	public byte[] encrypt(String data) throws CryptoException {
		try {
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			return cipher.doFinal(data.getBytes());
		} catch (InvalidKeyException e) {
			throw new CryptoException(e);
		} catch (IllegalBlockSizeException e) {
			throw new CryptoException(e);
		} catch (BadPaddingException e) {
			throw new CryptoException(e);
		}
	}
	/** This method is similar to the <code>encrypt(String)</code> but stores
	 * the encrypted data as a String.
	 * @param data The data to encrypt.
	 * @return The encrypted data converted into a String.
	 * @throws CryptoException Thrown if any errors occur while trying to encrypt
	 * the data.
	 */
	@Override
	public String encryptToString(String data) throws CryptoException {
		try {
			return asHex(encrypt(data));
		} catch (CryptoException e) {
			throw new CryptoException(e);
		}
	}
	/** This method will try to decrypt the given data.
	 * @param data The bytes that were encrypted using this class
	 * @throws CryptoException Thrown for any errors that may occur
	 * decrypting the data given.
	 */
	public byte[] decrypt(byte[] data) throws CryptoException {
		try {
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			return cipher.doFinal(data);
		} catch (InvalidKeyException e) {
			throw new CryptoException(e);
		} catch (IllegalBlockSizeException e) {
			throw new CryptoException(e);
		} catch (BadPaddingException e) {
			throw new CryptoException(e);
		}
	}
	/** This method will try to decrypt the given data and return the resulting
	 * bytes as a String.
	 * @param data An array of bytes that were encrypted using this class
	 * @return The original string that was encrypted.
	 * @throws CryptoException Thrown if any errors occur during the
	 * attempt to decrypt the given data.
	 */
	@Override
	public String decryptToString(byte[] data) throws CryptoException {
		try {
			return new String(decrypt(data));
		} catch (CryptoException e) {
			throw new CryptoException(e);
		}
	}
	
	private SecretKey getStoredKey(String applicationAlias) throws CryptoException {
		KeyStore.SecretKeyEntry skEntry = null;
		try {
			skEntry = getSecretKeyEntry(applicationAlias);
		} catch (FileNotFoundException e) {
			// missing key store: a new key is generated below
			skEntry = null;
		} catch (IOException e) {
			throw new CryptoException(e);
		}
		SecretKey secretKey = null;
		if (skEntry == null) {
			secretKey = kgen.generateKey();
			storeSecretKeyEntry(applicationAlias, secretKey);
		} else {
			secretKey = skEntry.getSecretKey();
		}
		return secretKey;
	}
	private KeyStore.SecretKeyEntry getSecretKeyEntry(String applicationAlias) throws CryptoException, IOException {
		try (FileInputStream fis = new FileInputStream(getSecurityFile())) {
			KeyStore ks = KeyStore.getInstance("JCEKS");
			ks.load(fis, getSecurityPassword());
			return (KeyStore.SecretKeyEntry)ks.getEntry(applicationAlias, 
						new KeyStore.PasswordProtection(getSecurityPassword()));
		
		} catch (KeyStoreException e) {
			throw new CryptoException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException(e);
		} catch (CertificateException e) {
			throw new CryptoException(e);
		} catch (UnrecoverableEntryException e) {
			throw new CryptoException(e);
		}
	}
	private void storeSecretKeyEntry(String applicationAlias, SecretKey secretKey) throws CryptoException {
		try {
			KeyStore ks = KeyStore.getInstance("JCEKS");
			File file = new File(getSecurityFile());
			try (FileInputStream fis = file.exists() ? new FileInputStream(file) : null) {
				ks.load(fis, getSecurityPassword());
			}
			ks.setEntry(applicationAlias, new KeyStore.SecretKeyEntry(secretKey),
					new KeyStore.PasswordProtection(getSecurityPassword()));
			try (FileOutputStream fos = new FileOutputStream(file)) {
				ks.store(fos, getSecurityPassword());
			}
		} catch (FileNotFoundException e) {
			throw new CryptoException(e);
		} catch (KeyStoreException e) {
			throw new CryptoException(e);
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException(e);
		} catch (CertificateException e) {
			throw new CryptoException(e);
		} catch (IOException e) {
			throw new CryptoException(e);
		}
	}

	public static void main(String[] args) throws Exception {
		String data = "Test Data";
		if (args.length > 0)
			data = args[0];
		SymmetricCrypto ch = 
			new SymmetricCrypto("testApplication", CryptoType.AES_TYPE.getName(), 128);
		byte[] enc = ch.encrypt(data);
		System.out.println(data + " encrypted is: " + ch.encryptToString(data));
		System.out.println("decrypted is: " + ch.decryptToString(enc));
		System.out.println(ch.asHex(enc) + " decrypted is: " +
				new SymmetricCrypto("testApplication", CryptoType.AES_TYPE,
						256).decryptToString(enc));
 }
}
