package com.quateren.crypto;

/*
 * The primary interface that implementations must support.
 */
public interface CryptoProvider
{
	/**
	 * Each factory is reached only through Crypto's static methods.
	 */
	public TextCodec createTextCodec();
	public BigNumber createBigNumber(int signum, byte[] magnitude);
	public Digest createDigest(int type);
	public SecureRandomSource createRandom();
}
