package com.lanrodex.common.security.crypto;

/**
 * This class is used to throw the various exceptions having to do with
 * the encryption/decryption process.
 * 
 * 
 */
public class CryptoException extends Exception {

	private static final long serialVersionUID = -1164944237474191596L;

	public CryptoException(String msg) {
		super(msg);
	}
	public CryptoException(Throwable reason) {
		super(reason);
	}
	
}
