/*
 * Converts accounts between a replaceable Store, '&'-separated URL query text and ASN.1
 * structures, and supplies the byte helpers those conversions use. load and loadAll fetch from the
 * store, and save writes to it; each of them stamps an account's storeId with its current id,
 * which a later save compares against to drop an entry kept under an older id. parseAid splits the
 * query text into a table and picks the 1.0 or 1.1 parser from its version key, while format
 * always writes the 1.1 form. parseEnvelope walks a container into records and attribute maps. The
 * remaining static methods cover key stream XOR, byte comparison and hashing, and hand-written
 * UTF-8 conversion.
 */
package com.quateren.aid.lib;

import com.quateren.aid.lib.asn1.Asn1Constructed;
import com.quateren.aid.lib.asn1.Asn1Object;
import com.quateren.aid.lib.asn1.Asn1Reader;
import com.quateren.aid.lib.asn1.Asn1;
import com.quateren.aid.lib.model.Attribute;
import com.quateren.aid.lib.store.Store;
import com.quateren.aid.lib.store.ProxyStore;
import com.quateren.codec.Base64Codec;
import com.quateren.crypto.Crypto;
import com.quateren.crypto.Digest;
import com.quateren.base.util.StringTokenizer;
import com.quateren.base.net.URLEncoder;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The only instance state is the Store; every codec routine below is static and needs no instance.
 */
public class AccountUrlCodec {

    /**
     * Builds an Account from the 1.1 query table: the aid becomes the account id, Creation, Last
     * and Uses become numbers, and any other key becomes an attribute.
     */
    private static Account parseV11(Hashtable ht) {
        // The aid value is UTF8 encoded and then escaped to ISO8859-1
        // So, we unescape and convert to UTF8
        String aid = (String) ht.get("aid");
        Account ret;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            for (int i = 0; i < aid.length(); i++) {
                char c = aid.charAt(i);
                if (c == '+') {
                    c = ' ';
                }
                if (c == '%') {
                    String s = aid.substring(i + 1, i + 3);
                    c = (char) Integer.parseInt(s, 16);
                    i += 2;
                }
                // ByteArrayOutputStream.write keeps only the low 8 bits of the char, so a char
                // above 255 loses its high bits here.
                baos.write(c);
            }
            byte[] bs = baos.toByteArray(); // utf8 encoded
            String s = new String(bs, "utf-8");
            ret = new Account(s);
        } catch (Exception ex) {
            throw new RuntimeException("Error parsing account"
                                       + ex.getMessage());
        }

        // Hashtable gives keys in no fixed order, so attributes are set in an order unrelated to
        // the query text.
        for (Enumeration e = ht.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            String value = (String) ht.get(key);
            if (key.equals("version") || key.equals("aid")) {
                continue;
            }
            // Unlike the aid, these values are decoded escape by escape into single chars, so a
            // multi-byte UTF-8 sequence becomes several chars.
            value = percentDecode(value);
            if (key.equals("Creation")) {
                ret.creationTime = Long.parseLong(value);
            } else if (key.equals("Last")) {
                ret.lastUsed = Long.parseLong(value);
            } else if (key.equals("Uses")) {
                ret.uses = Integer.parseInt(value);
            } else {
                try {
                    ret.setAttribute(key, value);
                } catch (Exception ex) {
                    throw new RuntimeException("Error parsing account - "
                                               + ex.getMessage());
                }
            }
        }
        ret.version = "1.1";
        return ret;
    }

    /**
     * Defaults to a ProxyStore until setStore replaces it; all store calls go through this field.
     */
    private Store store = new ProxyStore();

    public void setStore(Store store) {
        this.store = store;
    }

    public Account load(String id) throws AIDException{
        // Lookups use the lowercased id, so "Alice" and "alice" load the same entry; a null id is
        // passed on unchanged.
        id = normalizeKey(id);

        Account a;
        try{
            a = store.load(id);
        }catch(Exception e){
            throw Err.newErrorWithCause(Err.E_STORE_READ, e);
        }
        
        // Records the id the account was loaded under, so save can tell when the id has since
        // changed.
        syncStoreId(a);

        return a;
    }

    public Account[] loadAll() throws AIDException{
        Account[] all;
        
        try{
            all = store.loadAll();
        }catch(Exception e){
            throw Err.newErrorWithCause(Err.E_STORE_READ, e);
        }

        for(int i=0; i<all.length; i++){
            syncStoreId(all[i]);
        }

        return all;
    }

    public void save(Account a) throws AIDException{
        // If the id changed since the last load or save, for example storeId "old" and getId()
        // "new", the "old" entry is removed before the account is written, so the store never
        // keeps both.
        if (a.storeId != null && !a.storeId.equals(a.getId())) {
            remove(a.storeId);
        }
        syncStoreId(a);
        try{
            store.save(a);
        }catch(Exception e){
            throw Err.newErrorWithCause(Err.E_STORE_WRITE, e);
        }
    }

    public void remove(String id) throws AIDException{
        id = normalizeKey(id);
        try{
            store.remove(id);
        }catch(Exception e){
            throw Err.newErrorWithCause(Err.E_STORE_DELETE, e);
        }
    }

    private static String normalizeKey(String id){
        // Null passes through so the store decides how to handle a missing id.
        return id == null ? null : id.toLowerCase();
    }

    private static void syncStoreId(Account a){
        if(a != null){
            a.storeId = a.getId();
        }
    }

    // codec routines

    public static com.quateren.aid.lib.block.Container parseEnvelope(byte[] bs)
        throws AIDException{
        // The envelope is a sequence of version, label, a sequence of records and an optional
        // attribute sequence.
        Asn1Reader s = Asn1.parse(bs);

        com.quateren.aid.lib.block.Container ret 
            = new com.quateren.aid.lib.block.Container();
        ret.version = s.getInt(0);
        ret.label = s.getString(1);

        Asn1Reader recs = s.getSequence(2);

        Vector items = new Vector();
        for (int i = 0; i < recs.size(); i++) {
            items.addElement(parseRecord(recs.getSequence(i)));
        }
        ret.items = items;

        // The attribute element is optional, so a three-element envelope leaves ret.attributes
        // unset.
        if(s.size() > 3){
            ret.attributes = parseAttributes(s.getSequence(3));
        }

        return ret;
    }

    public static com.quateren.aid.lib.block.SecureBlock parseRecord(Asn1Reader s){
        com.quateren.aid.lib.block.SecureBlock ret 
            = new com.quateren.aid.lib.block.SecureBlock();
        ret.type = s.getInt(0);
        ret.id = s.getString(1);

        // Elements from index 2 on are optional context-tagged parts and may appear in any order;
        // each is chosen by its tag.
        for(int i=2; i<s.size(); i++){
            switch(s.getTag(i)){
            case 0xA0: {
                Asn1Reader s1 = s.getTaggedSequence(i);
                com.quateren.aid.lib.block.BlockHeader header
                    = new com.quateren.aid.lib.block.BlockHeader();
                Asn1Reader s2 = s1.getSequence(0);

                com.quateren.aid.lib.block.Mask mask
                    = new com.quateren.aid.lib.block.Mask();
                String label = s2.getOid(0);
                mask.label = label;

                // The mask label maps to 0 or 1 for the two known identifiers and stays -1 for any
                // other.
                int digestType = -1;
                if(label.equals("2.16.840.1.113862.9.1.1")){
                    digestType = 0;
                }else if(label.equals("2.16.840.1.113862.9.1.2")){
                    digestType = 1;
                }
                mask.digestType = digestType;

                // Mask parameters are read by position: salt, length, seed bits, bit length, bit
                // offset.
                Asn1Reader s3 = s2.getSequence(1);
                mask.salt = s3.getOctets(0);
                mask.length = s3.getInt(1);
                mask.seed = s3.getBitString(2);
                mask.bitLength = s3.getInt(3);
                mask.bitOffset = s3.getInt(4);
                header.mask = mask;
                header.data = s1.getOctets(1);
                ret.header = header;
                break;
            }
            case 0xA1:
                // A 0xA1 part is read but nothing from it is kept.
                s.getTaggedSequence(i);
                break;
            case 0xA2: {
                // Keeps the whole encoding of the 0xA2 element, tag included, rather than its
                // contents.
                ret.data = s.getEncoded(i);
                break;
            }                
            case 0xA3:
                Asn1Reader s6 = s.getTaggedSequence(i);
                ret.attributes = parseAttributes(s6);
                break;
            // Unknown tags are skipped so newer records still parse.
            default:
                break;
            }
        }
        return ret;
    }

    public static com.quateren.aid.lib.block.AttributeMap parseAttributes(Asn1Reader s){
        com.quateren.aid.lib.block.AttributeMap ret 
            = new com.quateren.aid.lib.block.AttributeMap();
        for(int i=0; i<s.size(); i++){
            Asn1Reader a = s.getSequence(i);
            // Each attribute is a two-element sequence of name string and value octets.
            ret.setBytes(a.getString(0), a.getOctets(1));
        }
        return ret;
    }

    public static Asn1Object encodeAttributes(com.quateren.aid.lib.block.AttributeMap map){
        Asn1Constructed ret = new Asn1Constructed();
        for(Enumeration e = map.keys(); e.hasMoreElements();){
            String name = (String) e.nextElement();
            byte[] value = map.getBytes(name);

            // Each entry becomes a two-child constructed object, name then value, the order
            // parseAttributes reads.
            Asn1Constructed a = new Asn1Constructed();
            a.addChild(Asn1.newIa5String(name));
            a.addChild(Asn1.newRawObject(value));

            ret.addChild(a);
        }
        return ret;
    }

    public static Asn1Object encodeAttribute(Attribute a){
        Asn1Constructed ret = new Asn1Constructed();
        // An attribute is encoded as its name as an object identifier followed by a NULL.
        ret.addChild(Asn1.newObjectIdentifier(a.name));
        ret.addChild(Asn1.newNull());
        return ret;
    }

    /**
     * Expands base into n bytes by hashing base followed by a 4-byte counter and joining the
     * digests; with a 20-byte digest and n = 50, counters 0, 1 and 2 give 20, 20 and 10 bytes. An
     * n of 0 runs no rounds and returns an empty array.
     */
    public static byte[] deriveKeyStream(byte[] base, int n){
        byte[] c = new byte[4];
        int out = 0;
        byte[] res = new byte[n];

        Digest md = Crypto.createDigest(1);

        for (int counter = 0; out < n; counter++) {
            
            // The counter is written big-endian, so counter 1 gives bytes 00 00 00 01.
            c[0] = (byte) (counter >>> 24);
            c[1] = (byte) (counter >> 16);
            c[2] = (byte) (counter >> 8);
            c[3] = (byte) counter;
            
            md.reset();
            md.update(base);
            md.update(c);
            byte[] ibs = md.digest();
            // The final digest is cut so exactly n bytes are filled and the loop ends.
            if (ibs.length + out > n) {
                System.arraycopy(ibs, 0, res, out, n - out);
                out = n;
            } else {
                System.arraycopy(ibs, 0, res, out, ibs.length);
                out += ibs.length;
            }
        }
        return res;
    }

    public static byte[] xorBytes(byte[] in, byte[] key){
        byte[] out = new byte[in.length];
        // The key stream is as long as the input, and XOR undoes itself, so calling this again
        // with the same key restores the input.
        byte[] xor = deriveKeyStream(key, in.length);
        for(int i=0; i<in.length; i++){
            out[i] = (byte) (in[i] ^ xor[i]);
        }
        return out;
    }

    private static String percentDecode(String s){
        int len = s.length();
        int actualLen = 0;
        // The first pass counts output chars so the buffer is sized once: each %XX counts as one
        // char.
        for (int i = 0; i < len; i++) {
            if (s.charAt(i) == '%') {
                i += 2;
            }
            actualLen++;
        }

        StringBuffer sb = new StringBuffer(actualLen);
        char c;
        int i = 0;
        while (i < len) {
            c = s.charAt(i);
            if (c == '%') {
                // Each escape becomes one char from its two hex digits, so "a%20b+c" decodes to "a
                // b c".
                String sub = s.substring(i + 1, i + 3);
                c = (char) Integer.parseInt(sub, 16);
                i += 2;
            } else if (c == '+') {
                c = ' ';
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }


    /**
     * True for the same reference, including both null; false when only one is null or the lengths
     * differ; otherwise compares byte by byte.
     */
    public static boolean arraysEqual(byte[] arr1, byte[] arr2){
        boolean ret = false;
        if(arr1 == arr2){
            ret = true;
        }else if(arr1 != null && arr2 != null && arr1.length == arr2.length){
            ret = true;
            for(int i=0; i!=arr1.length; i++){
                if(arr1[i] != arr2[i]){
                    ret = false;
                    break;
                }
            }
        }
        return ret;
    }

    public static int hashBytes(byte[] arr){
        int ret;
        if(arr == null){
            ret = 0;
        }else{
            // Equal arrays hash equally, matching arraysEqual. For {1}: start 2, then 2*257 ^ 1 =
            // 515; multiplication binds before XOR.
            ret = arr.length+1;
            for(int i=arr.length; --i >= 0; ){
                ret = ret * 257 ^ arr[i];
            }
        }
        return ret;
    }

    public static String decodeUtf8(byte[] bs){
        int charCount = 0;
        // The first pass sizes the char array from lead bytes: a 4-byte sequence needs two chars
        // for its surrogate pair, others need one.
        for(int i=0; i<bs.length; ){
            charCount++;
            if((bs[i] & 240) == 240){
                charCount++;
                i+=4;
            }else if((bs[i] & 224) == 224){
                i+=3;
            }else if((bs[i] & 192) == 192){
                i+=2;
            }else{
                i+=1;
            }
        }
        char[] out = new char[charCount];
        int pos = 0;
        for(int i=0; i<bs.length; pos++){
            char ch;

            // 4 bytes
            if( (bs[i] & 240) == 240 ){
                // F0 9F 98 80 gives 0x1F600, minus 0x10000 is 0xF600, so the high surrogate is
                // 0xD83D and the low is 0xDE00.
                int cp = (( bs[i] & 7 ) << 18 | ( bs[i+1] & 63 ) << 12 | ( bs[i+2] & 63 ) << 6 | ( bs[i+3] & 63)) - 65536;
                // Writes the high surrogate and moves pos on. The low surrogate is written below.
                out[ pos++ ] = ( char )(0xD800 | (cp >> 10 ));
                ch = (char) (0xDC00 | ( cp & 0x3FF ));
                
                i+=4;
            }
            // 3 bytes
            else if( (bs[i] & 224) == 224 ){
                //A 3 byte sequence
                ch = (char) ( ( bs[i] & 15 ) << 12 | ( bs[i+1] & 63 ) << 6 | ( bs[i+2] & 63));
                // The 3-byte case takes 4 bits from the lead and 6 from each follower: E2 82 AC
                // gives 0x20AC.
                i+=3;
            }
            // 2 bytes
            else if((bs[i] & 208) == 208){
                //A 2 byte sequence
                ch = (char) ( ( bs[i] & 31 ) << 6 | ( bs[i+1] & 63));
                i+=2;
            }else if((bs[i] & 192) == 192){
                //A 2 byte sequence
                ch = (char) ( ( bs[i] & 31 ) << 6 | ( bs[i+1] & 63));
                i+=2;
            }
            //One byte
            else{
                //A one byte sequence
                ch = (char) (bs[i] & 0xff);
                i+=1;
            }
            // Continuation bytes are read without bounds checks, so the input must hold complete
            // sequences.
            out[pos] = ch;
        }
        return new String(out);
    }

    public static byte[] encodeUtf8(String input){
        char[] chars  = input.toCharArray();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        
        for (int i = 0; i < chars.length; i++) {
            /* 00000000 00000000 0bbbbbbb aaaaaaaa */
            int ch = chars[i];
            
            /* if 1 byte character */
            if(ch < 128){
                // ASCII chars are written as themselves.
                stream.write((byte)ch);
            }
            
            /* if 2 byte character */
            else if(ch < 2048){
                byte b1, b2;
                
                byte bytemaskBB= (byte)192;
                byte bytemaskOverBB= (byte)31;
                byte bytemaskLastB= (byte)63;
                
                // Five high bits go under a 110 prefix and six low bits under 10: 0xE9 gives C3
                // A9.
                b1 = (byte)((ch >> 6) & bytemaskOverBB);
                b1 = (byte)(b1 | bytemaskBB);
                b2 = (byte)(ch & bytemaskLastB);
                b2 = (byte)(b2 | (byte)128);
                stream.write(b1);
                stream.write(b2);
            }
            // Handle the 4-byte code points
            else if (ch >= 55296 && ch <= 57343) {
                /* 00000000 000wwwww zzzzyyyy yyxxxxxx */
                if((i+1) >= chars.length)
                    throw new IllegalStateException("invalid UTF-16 codepoint");
                // A high surrogate must be followed by another char, taken here as the low half; a
                // low surrogate first is rejected.
                char w = chars[++i];
                if(ch > 56319)
                    throw new IllegalStateException("invalid UTF-16 codepoint");
                
                byte bytemaskFirst = (byte) 240;
                byte bytemaskB = (byte) 128;
                byte bytemaskLastB = (byte) 63;
                
                // Rejoins the pair into one code point: D83D DE00 gives 0x1F600, written as F0 9F
                // 98 80.
                int codePoint = (((ch & 1023) << 10) | (w & 1023)) + 65536;
                byte b0, b1, b2, b3;
                
                b0 = (byte)(codePoint >> 18);
                b0 = (byte)(b0 | bytemaskFirst);
                b1 = (byte)((codePoint >> 12) & bytemaskLastB);
                b1 = (byte)(b1 | bytemaskB);
                b2 = (byte)((codePoint >> 6) & bytemaskLastB);
                b2 = (byte)(b2 | bytemaskB);
                b3 = (byte)(codePoint & bytemaskLastB);
                b3 = (byte)(b3 | bytemaskB);
                stream.write(b0);
                stream.write(b1);
                stream.write(b2);
                stream.write(b3);
            }
            
            /* if 3 byte character */
            else {
                /* 00000000 00000000 zzzzyyyy yyxxxxxx */
                byte bytemaskLast8B = (byte)128;
                byte bytemaskOverBB = (byte)63;
                
                byte b1, b2, b3;
                
                // Remaining chars below 0x10000 take three bytes: 1110 plus four bits, then two
                // 10-prefixed six-bit groups.
                b1 = (byte)((ch >> 12) | 224);
                b2 = (byte)((ch >> 6) & bytemaskOverBB);
                b2 = (byte)(b2 | bytemaskLast8B);
                b3 = (byte)((ch & bytemaskOverBB) | bytemaskLast8B);
                stream.write(b1);
                stream.write(b2);
                stream.write(b3);
            }
        }
        
        return stream.toByteArray();
    }


    /*
     * Account version 1.0 and 1.1 specific formatting
     *
     */

    public static Account parseAid(String data) {
        // Each '&'-separated token is split at its first '=', so a value may itself contain '='; a
        // later duplicate key replaces an earlier one.
        StringTokenizer st = new StringTokenizer(data, "&");
        Hashtable ht = new Hashtable();
        while (true) {
            String token = st.nextToken();
            if (token == null) {
                break;
            }

            int index = token.indexOf("=");

            String key = token.substring(0, index);

            String value = token.substring(index + 1);

            ht.put(key, value);
        }
        String version = (String) ht.get("version");

        // A missing version is read as 1.0; any version other than 1.0 or 1.1 gives null rather
        // than an exception.
        if (version == null || version.equals("1.0")) {
            return parseV10(ht);
        } else if (version.equals("1.1")) {
            return parseV11(ht);
        } else {
            return null;
        }
    }
    
    /**
     * Every value but the version, including the aid, is Base64 text.
     */
    private static Account parseV10(Hashtable ht) {
        // The aid param is the original utf8 str, then base64 encoded
        // We get back our aidLong, decode it to utf8 string
        String aid = (String) ht.get("aid");
        // The aid is Base64 decoded and then turned into text by the crypto text codec.
        String aidLong = Crypto.createTextCodec().decode(Base64Codec.decode(aid));
        Account ret; 
        try {
             ret = new Account(aidLong);
        } catch (AIDException ex) {
            throw new RuntimeException("Error parsing account - "
                                       + ex.getMessage());
        }
        ret.version = "1.0";

        for (Enumeration e = ht.keys(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            String value = (String) ht.get(key);
            if (key.equals("version") || key.equals("aid")) {
                continue;
            }
            // Every other value is Base64 decoded first; the named keys are read as UTF-8 into
            // account fields.
            byte[] bs = Base64Codec.decode(value);
            if (key.equals("userid")) {
                // uid is utf8 string
                ret.accountId = decodeUtf8(bs);
            } else if (key.equals("ns")) {
                // ns is utf8 string
                ret.ns = decodeUtf8(bs);
            } else if (key.equals("org")) {
                // org is utf8 string
                ret.org = decodeUtf8(bs);
            } else if (key.equals("name")) {
                // name is utf8 string
                ret.name = decodeUtf8(bs);
            } else if (key.equals("logoUrl")) {
                // logoUrl is utf8 string
                ret.logoUrl = decodeUtf8(bs);
            } else if (key.equals("provUrl")) {
                // provUrl is utf8 string
                ret.provisioningURL = decodeUtf8(bs);
            } else {
                try {
                    // Unrecognised keys are kept as attributes holding the raw decoded bytes.
                    ret.setAttribute(key, bs);
                } catch (AIDException ex) {
                    throw new RuntimeException("Error parsing account - "
                                               + ex.getMessage());
                }
            }
        }
        return ret;
    }

    public static String format(Account a) {
        return formatV11(a);
    }

    private static String formatParam(String name, String value) {
        try {
            // A null value yields an empty string so the parameter is left out; otherwise the
            // value is URL encoded as UTF-8 and followed by '&'.
            return value == null ? "" : name + "=" + URLEncoder.encodeUTF8(value) + "&";
        } catch (java.io.UnsupportedEncodingException e) {
            throw new RuntimeException("Error formatting account - " + e.getMessage());
        }
    }

    private static String formatV11(Account a) {
        String aidBase64;
        try {
            aidBase64 = URLEncoder.encodeUTF8(a.getBase64Aid()); 
        } catch (Exception e) {
            throw new RuntimeException("Error formatting account - "
                                       + e.getMessage());
        }
        // Produces text such as "version=1.1&aid=...&Creation=5&Last=7&Uses=2&", ending in '&';
        // the numeric fields are never null, so all three always appear.
        return
            new StringBuffer()
            .append("version=1.1&")
            .append("aid=" + aidBase64 + "&")
            .append(formatParam("Creation", a.creationTime + ""))
            .append(formatParam("Last", a.lastUsed + ""))
            .append(formatParam("Uses", a.uses + ""))
            .toString();
    }

}
