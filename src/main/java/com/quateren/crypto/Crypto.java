package com.quateren.crypto;

/*
 * Provide a static dispatch class to enable pluggable support
 * of alternate crypto implementations.
 * 
 * If the Crypto class is not preloaded with a specific implementation
 * then a special UnsupportedProvider is used to detect and 
 * handle the use of methods that depend on the provider.
 */
public final class Crypto 
{
	/**
	 * Global for all callers; until setProvider runs, every factory method throws
	 * RuntimeException.
	 */
	private static CryptoProvider provider = new UnsupportedProvider();
	
	public static void setProvider(CryptoProvider provider)
	{
		// Replaces the provider for every caller; passing null makes later calls throw
		// NullPointerException.
		Crypto.provider = provider;
	}
	
	public static TextCodec createTextCodec()
	{
		return provider.createTextCodec();
	}
	
	public static BigNumber createBigNumber(int signum, byte[] magnitude)
	{
		return provider.createBigNumber(signum, magnitude);
	}

	public static Digest createDigest(int type) {
		return provider.createDigest(type);
	}

	public static SecureRandomSource createRandom()
	{
		return provider.createRandom();
	}
}
