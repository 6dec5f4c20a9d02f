package com.quateren.aid.lib.b;

import com.quateren.aid.lib.AIDException;
import com.quateren.aid.lib.asn1.Asn1;
import com.quateren.aid.lib.asn1.Asn1Reader;

/**
* This class decodes the signature into its components.
*/

public final class SignatureDecoder {

    private static final String[] SUPPORTED_ALGORITHMS = {"2.16.840.1.113862.9.2.0", "2.16.840.1.113862.9.2.0", "QUATEREN/RSA"};

    /**
     * Parses the encoded data into a signature and returns the signature algorithm.
     * @param encoded the encoded signature bytes
     * @return null if the algorithm is not supported.
     */
    public static SignatureAlgorithm parse(byte[] encoded) throws AIDException {
        // Expected layout: SEQUENCE { INTEGER version, SEQUENCE { OID, ... }, OCTET STRING
        // parameters }. The parameters in turn encode SEQUENCE { INTEGER modulus, INTEGER exponent
        // }.
        Asn1Reader sigReader = Asn1.parse(encoded);

        SignatureInfo sigInfo = new SignatureInfo();
        //NOTE: NOT PROCESSING THE VERSION
        sigReader.getInt(0);
        Asn1Reader algIdReader =
            sigReader.getSequence(1);
        sigInfo.algorithm = algIdReader.getOid(0);
        sigInfo.parameters = sigReader.getOctets(2);
        
        for (int i = 0; i < SUPPORTED_ALGORITHMS.length; i++) {
            
            // Matching is exact string comparison, and every accepted identifier yields an
            // RsaSignature.
            if (sigInfo.algorithm.equals(SUPPORTED_ALGORITHMS[i])) {
                
                //we have supported RSA for now.

                // get algorithm parameters
                Asn1Reader paramReader = Asn1.parse(sigInfo.parameters);
                KeyParams keyParams = new KeyParams();
                keyParams.modulus = paramReader.getBigInteger(0);
                keyParams.exponent = paramReader.getBigInteger(1);
                
                //set the signature info
                RsaSignature signature = new RsaSignature();
                signature.modulus = keyParams.modulus;
                signature.exponent = keyParams.exponent;
                return signature;
                
            }
        }
        // An unknown algorithm returns null instead of throwing, so callers must check.
        return null;     
    }
    
}
