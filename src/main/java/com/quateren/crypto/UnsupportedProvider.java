package com.quateren.crypto;

/*
 * A crypto provider that guarantees that if any of the methods
 * are called, the implementation has not specified a valid crypto
 * provider. 
 */
public final class UnsupportedProvider implements CryptoProvider
{
	/**
	 * Returned rather than thrown so each method can write "throw unsupported()" as its last
	 * statement.
	 */
	private static RuntimeException unsupported()
	{
		return new RuntimeException("ProxyCryptoProvider: Unsupported method");
	}
	
	@Override
	public final TextCodec createTextCodec() {
		// Every method throws, so a missing provider surfaces at first use.
		throw unsupported();
	}

	@Override
	public final BigNumber createBigNumber(int signum, byte[] magnitude) {
		throw unsupported();
	}
	
	@Override
	public final Digest createDigest(int type) {
		throw unsupported();
	}

	@Override
	public final SecureRandomSource createRandom() {
		throw unsupported();
	}
}
