package com.lanrodex.common.security.crypto;

/**
 * The enumeration of key types used to depict which key generator is being
 * used.  The names are the algorithm names used with the
 * JCE/JCA libraries.
 * 
 * This provides types to support symmetric and asymmetric
 * key generators.
 * 
 */
public enum CryptoType {

	AES_TYPE("AES"),
	DSA_TYPE("DSA"),
	RSA_TYPE("RSA");
	
	private String name;

	CryptoType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
