/*
 * Signs data with RSA after a PSS-style encoding. It hashes a zero prefix, the data and a random
 * salt, builds a masked data block that carries the salt, then raises the encoded value to the
 * exponent modulo the modulus. SignatureDecoder sets both public fields; sign needs them non-null.
 */
package com.quateren.aid.lib.b;

import com.quateren.aid.lib.AccountUrlCodec;
import com.quateren.crypto.BigNumber;
import com.quateren.crypto.Crypto;
import com.quateren.crypto.Digest;
import com.quateren.crypto.SecureRandomSource;

/**
* RSA signature with a PSS-style encoding of the data.
*/

public final class RsaSignature implements SignatureAlgorithm {

    private SecureRandomSource random = Crypto.createRandom();

    public BigNumber modulus;
    public BigNumber exponent;
    
    /**
     * Returns the algorithm oid.
     */
    @Override
    public String getAlgorithm() {
        return "2.16.840.1.113862.9.2.0";
    }

    /**
     * Sign
     */
    @Override
    public byte[] sign(byte[] data) {
        Digest digestObject = Crypto.createDigest(1);
        
        int hashSize = digestObject.getDigestLength();
        
        // For a 2048-bit modulus: modulusLength is 2047 and emLength is (2047+7)/8 = 256. maskBits
        // is then 1, so the mask 0x7f clears the top bit and keeps the encoded value below the
        // modulus.
        int modulusLength = modulus.bitLength() -1; // rule in PSS(from math formula)
            
        int emLength = ((modulusLength + 7) / 8);   // rule in PSS(from math formula)
        
        byte[] mask = new byte[1];
        int maskBits = emLength * 8 - modulusLength;  
        mask[0] = (byte) (0xff >> maskBits);
            
        byte[] zeroPrefix = new byte[8];
        
        // generate salt which is nonce
        byte[] salt = new byte[hashSize];
        random.nextBytes(salt);

        digestObject.update(zeroPrefix);
        digestObject.update(data);
        digestObject.update(salt);
        byte[] hash = digestObject.digest();

        // aggregation of salt which is nonce and 01 byte
        byte[] db = new byte[(emLength - hashSize - 1)];
        // With a 32-byte hash and emLength 256, db has 223 bytes: zeros, then 0x01 at index 190
        // separating them from the salt, then the salt at 191..222.
        System.arraycopy(salt, 0, db, (db.length - salt.length), salt.length);
        db[(db.length - salt.length - 1)] = (byte)1;

        byte[] keyStream = AccountUrlCodec.deriveKeyStream(hash, db.length);

        // mask the data block
        for(int i=0; i<keyStream.length; i++) {
            db[i] = (byte) (db[i] ^ keyStream[i]);
        }
        db[0] = (byte)(db[0] & mask[0]);

        // construct input to encrypt
        byte[] inputdata = new byte[emLength];
        System.arraycopy(db,0,inputdata,0,db.length);
        System.arraycopy(hash,0,inputdata,db.length,hash.length);
        // 188 is 0xBC, the PSS trailer byte; it fills the last byte left after db and the hash
        // (223 + 32 = 255 of 256).
        inputdata[inputdata.length - 1] = (byte)188;

        // encrypt
        byte[] output =  Crypto.createBigNumber(1, inputdata).modPow(exponent, modulus).toBytes();

        //remove leading zero bytes
        if(output[0] == 0x00) {
            // Every leading zero byte is stripped, so the signature can be shorter than the
            // modulus length in bytes.
            int leadingZeros = 0;
            while (leadingZeros < output.length && output[leadingZeros] == 0) {
                leadingZeros++;
            }

            byte[] ret = new byte[output.length-leadingZeros];
            System.arraycopy(output,leadingZeros,ret,0,ret.length);
            output = ret;
        }

        return output;
    }

}
