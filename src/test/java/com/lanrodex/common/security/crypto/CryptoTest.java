/*
 * Each test first points lanrodex.security.file at a new, empty store file, since CryptoBase reads
 * that property on every getSecurityFile call. The RSA tests then add a key pair with keytool
 * before building AsymmetricCrypto. The property stays set after a test ends, and the next test
 * overwrites it.
 */
package com.lanrodex.common.security.crypto;

import java.io.File;
import java.nio.file.Files;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * AES and RSA encryption on a key store in a temporary folder, named through
 * lanrodex.security.file.
 */
public class CryptoTest {

	/**
	 * The temporary directory is new, so the file does not exist yet;
	 * aesKeyIsStoredAndFoundAgainByName asserts that constructing AESCrypto creates it.
	 */
	private static File useNewKeyStore() throws Exception {
		File file = new File(Files.createTempDirectory("crypto").toFile(), "lanrodex.jceks");
		System.setProperty("lanrodex.security.file", file.getPath());
		return file;
	}

	/** A key store holding the lanrodex key pair, made with the JDK's keytool. */
	private static void useKeyStoreWithLanrodexPair() throws Exception {
		File file = useNewKeyStore();
		// The passwords passed to keytool match the changeit default of getSecurityPassword, and a
		// nonzero exit code fails the test.
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "lanrodex", "-keyalg", "RSA",
				"-storetype", "JCEKS", "-keystore", file.getPath(), "-storepass", "changeit", "-keypass", "changeit",
				"-dname", "CN=lanrodex").inheritIO().start();
		Assert.assertEquals(process.waitFor(), 0);
	}

	@Test
	public void aesKeyIsStoredAndFoundAgainByName() throws Exception {
		File store = useNewKeyStore();
		AESCrypto crypto = new AESCrypto("pricing");
		Assert.assertTrue(store.exists());
		String hex = crypto.encryptToString("secret text");
		Assert.assertEquals(crypto.decryptToString(crypto.hexToByteArray(hex)), "secret text");
		// A second instance with a given key size still decrypts the hex, so the pricing key must
		// be read back from the store rather than made anew.
		Assert.assertEquals(new AESCrypto("pricing", 128).decryptToString(crypto.hexToByteArray(hex)), "secret text");
	}

	@Test
	public void rsaRoundTripWithLanrodexPair() throws Exception {
		useKeyStoreWithLanrodexPair();
		AsymmetricCrypto crypto = new AsymmetricCrypto(CryptoType.RSA_TYPE);
		String hex = crypto.encryptToString("secret text");
		Assert.assertEquals(crypto.decryptToString(crypto.hexToByteArray(hex)), "secret text");
	}

	@Test
	public void storingAKeyKeepsTheOtherEntries() throws Exception {
		useKeyStoreWithLanrodexPair();
		byte[] encrypted = new AESCrypto("first").encrypt("first text");
		// Storing this second key must keep both the first AES key and the keytool pair in the
		// file, as the two decryptions below check.
		new AESCrypto("second");
		Assert.assertEquals(new AESCrypto("first").decryptToString(encrypted), "first text");
		AsymmetricCrypto rsa = new AsymmetricCrypto(CryptoType.RSA_TYPE);
		Assert.assertEquals(rsa.decryptToString(rsa.encrypt("rsa text".getBytes())), "rsa text");
	}

	@Test
	public void aKeyStoreThatCannotBeReadIsLeftAsItIs() throws Exception {
		File store = useNewKeyStore();
		new AESCrypto("first");
		byte[] before = Files.readAllBytes(store.toPath());
		// With the wrong password the store can't be read; the constructor must throw and leave
		// the file's bytes unchanged, and finally restores changeit for later tests.
		System.setProperty("lanrodex.security.password", "wrong");
		try {
			new AESCrypto("second");
			Assert.fail("a key store opened with the wrong password");
		} catch (CryptoException e) {
			Assert.assertEquals(Files.readAllBytes(store.toPath()), before);
		} finally {
			System.clearProperty("lanrodex.security.password");
		}
	}

	@Test(expectedExceptions = CryptoException.class)
	public void decryptingBytesNotEncryptedWithTheKeyFails() throws Exception {
		useNewKeyStore();
		new AESCrypto("pricing").decryptToString("not encrypted".getBytes());
	}
}
