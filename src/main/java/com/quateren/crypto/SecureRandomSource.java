package com.quateren.crypto;

import java.security.SecureRandom;

/*
 * Provide a simple abstraction mechanism to 
 * a secure random source.
 */
public class SecureRandomSource {
	private java.security.SecureRandom random = new SecureRandom();
	public SecureRandomSource()
	{
		
	}

	public void nextBytes(byte[] data) {
		// Fills the whole array; a zero-length array is left unchanged.
		random.nextBytes(data);
	}
}
