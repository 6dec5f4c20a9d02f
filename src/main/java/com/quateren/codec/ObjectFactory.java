/*
 * Implements CryptoProvider by returning a new object from each factory call; the big number wraps
 * a java.math.BigInteger.
 */
package com.quateren.codec;

import com.quateren.crypto.BigNumber;
import com.quateren.crypto.CryptoProvider;
import com.quateren.crypto.Digest;
import com.quateren.crypto.SecureRandomSource;
import com.quateren.crypto.TextCodec;

import java.math.BigInteger;

public final class  ObjectFactory 
	implements CryptoProvider {
	
	
		@Override
		public final TextCodec createTextCodec () 
		{
			return new TextCodec ();
		}
		
		@Override
		public final BigNumber createBigNumber (int  sign_number,byte[]  magnitude) 
		{
			// BigInteger throws NumberFormatException if the sign is not -1, 0 or 1, or if it is 0
			// while the magnitude is nonzero.
			return new BigNumber (new BigInteger (sign_number, magnitude));
		}
		
		@Override
		public final Digest createDigest (int  algoid) 
		{
			return new Digest (algoid);
		}
		
		@Override
		public final SecureRandomSource createRandom () 
		{
			return new SecureRandomSource ();
		}
	}
