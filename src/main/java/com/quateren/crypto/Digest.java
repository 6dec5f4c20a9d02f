/*
 * Wraps a MessageDigest picked by an integer type, where only 1 (SHA-1) is accepted; the other
 * methods pass straight through to it.
 */
package com.quateren.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digest {
	private MessageDigest md;

	public Digest(int type) {

		if (type == 1) {

			try {
				md = MessageDigest.getInstance("SHA-1");
			} catch (NoSuchAlgorithmException e) {
			}
		}

		// Any other type, or SHA-1 being unavailable, leaves md null and fails construction here.
		if (md == null) {
			throw new RuntimeException("Digest type " + type
					+ " not supported");
		}
	}

	public int getDigestLength() {
		return md.getDigestLength();

	}

	public void update(byte[] hashData) {
		md.update(hashData, 0, hashData.length);
		

	}

	public byte[] digest() {
		return md.digest();
	}

	public void reset() {
		md.reset();

	}
}
