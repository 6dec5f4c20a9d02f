/*
 * Wraps a parsed wallet container as an editable account. The String constructor turns the Base-64
 * text into bytes, parses the envelope, and copies the wallet label and the first item's
 * attributes into public fields. getBase64Aid writes those fields back into the same attribute map
 * and label, then encodes everything as ASN.1 and text again. Custom attributes share that map but
 * may not use reserved names. allowHost and addDomain read and extend a comma-separated
 * "crossdomain" attribute; when present, it replaces the namespace check.
 */
package com.quateren.aid.lib;

import com.quateren.aid.lib.asn1.Asn1;
import com.quateren.aid.lib.asn1.Asn1Constructed;
import com.quateren.aid.lib.block.AttributeMap;
import com.quateren.aid.lib.block.Container;
import com.quateren.aid.lib.block.Mask;
import com.quateren.aid.lib.block.BlockHeader;
import com.quateren.aid.lib.block.SecureBlock;
import com.quateren.crypto.Crypto;
import com.quateren.crypto.TextCodec;
import com.quateren.base.log.Log;
import com.quateren.base.util.StringTokenizer;

import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A class representing an QuaterenID account.
 */
public class Account
{
    /** Attribute name for last used. */
    public static final String A_LASTUSED    = "Last";
    /** Attribute name for use count. */
    public static final String A_USES        = "Uses";
    /** Attribute name for creation. */
    public static final String A_CREATION    = "Creation";

    /**
     * Keys under which the public fields are kept in the primary entry's map;
     * rejectReservedAttribute blocks these and the three public names above from the attribute
     * accessors.
     */
    private static final String A_NAMESPACE        = "domain";
    private static final String A_ORGANIZATION     = "Org";
    private static final String A_NAME             = "name";
    private static final String A_LOGO_URL         = "logourl";
    private static final String A_PROVISIONING_URL = "provurl";
        
    /**
     * The name of the account.
     */
    public String name;
    
    /**
     * The namespace for the account.
     */
    public String ns;

    /**
     * The organization for the account.
     */
    public String org;

    /**
     * The account identifier.
     */
    public String accountId;

    /**
     * The provisioning source URL.
     */
    public String provisioningURL;

    /**
     * The logo URL.
     */
    public String logoUrl;

    /**
     * The creation time for the account.
     */
    public long creationTime;
    
    /**
     * The last used time of the account.
     */
    public long lastUsed;
    
    /**
     * The number of times the account has been used.
     */
    public int uses;
    
   
    
    /**
     * Get the full account identifier from the account data.
     * @return the full account identifier
     */
    public String getId()
    {
        // Null parts count as empty, and the parts are joined with no separator. Example:
        // accountId "Bob", org "Acme", ns "ex.com" gives "bobacmeex.com".
        String id2 = accountId == null ? "" : accountId;
        String org2 = org == null ? "" : org;
        String ns2 = ns == null ? "" : ns;
        return (id2 + org2 + ns2).toLowerCase();
    }

    /**
     * Encode the wallet of this account, with its current attributes, as a Base-64 QuaterenID.
     * @return a Base-64 string
     */
    public String getBase64Aid() throws AIDException
    {
    	Log.log("get b64 aid and set attributes ...");    
        // Requires wallet to be set, as the String constructor does; with the no-argument
        // constructor it stays null and the next line throws NullPointerException.
        Container w = wallet;

        // Public fields are copied back first, so edits made to them after parsing reach the
        // encoded output; the map written is the primary entry's, not the wallet's own attributes.
        wallet.label = this.accountId;
        this.attributes.setString(A_NAMESPACE, ns);
        this.attributes.setString(A_ORGANIZATION, this.org);
        this.attributes.setString(A_NAME, this.name);
        this.attributes.setString(A_LOGO_URL, this.logoUrl);
        this.attributes.setString(A_PROVISIONING_URL, this.provisioningURL);
        byte[] ba;
        
        Asn1Constructed b = new Asn1Constructed();
        
        // Top level: SEQUENCE { INTEGER version, UTF8String label, SEQUENCE of items, wallet
        // attributes }.
        b.addChild(Asn1.newInteger(w.version));
        b.addChild(Asn1.newUtf8String(w.label));
        
        Vector items = w.items;
        Asn1Constructed b2 = new Asn1Constructed();
        // Each item becomes SEQUENCE { type, UTF8String id, [0] { { label, { salt, length, seed,
        // bitLength, bitOffset } }, masked data }, item.data as decoded, [3] attributes }.
        for (int i = 0; i < items.size(); i++)
        {
            SecureBlock item = (SecureBlock) items.elementAt(i);
            Asn1Constructed b3 = new Asn1Constructed();
            b3.addChild(Asn1.newInteger(item.type));
            b3.addChild(Asn1.newUtf8String(item.id));
            BlockHeader header = item.header;
            Asn1Constructed b4 = new Asn1Constructed();
            Mask mask = header.mask;
            Asn1Constructed b5 = new Asn1Constructed();
            b5.addChild(Asn1.newObjectIdentifier(mask.label));
            Asn1Constructed b6 = new Asn1Constructed();
            b6.addChild(Asn1.newRawObject(mask.salt));
            b6.addChild(Asn1.newInteger(mask.length));
            b6.addChild(Asn1.newBitString(mask.seed));
            b6.addChild(Asn1.newInteger(mask.bitLength));
            b6.addChild(Asn1.newInteger(mask.bitOffset));
            b5.addChild(b6);
            b4.addChild(b5);            
            b4.addChild(Asn1.newRawObject(header.data));
            b3.addChild(Asn1.newTagged(0, b4));
            // item.data holds encoded ASN.1, so it is decoded and nested as an object instead of
            // being wrapped as raw bytes.
            b3.addChild(Asn1.decode(item.data));
            b3.addChild(Asn1.newTagged(3, AccountUrlCodec.encodeAttributes(item.attributes))); 
            b2.addChild(b3);
        }
        b.addChild(b2);
        b.addChild(AccountUrlCodec.encodeAttributes(w.attributes));  
        ba = Asn1.encode(b);
        // Unlike the signing output in API, no '+' to '_' replacement is applied here.
        return Crypto.createTextCodec().decode(ba);
    }

    

    /**
     * Set an arbitrary attribute.
     * @param name the name
     * @param value the value
     * @throws AIDException on internal usage of a reserved attribute name
     */
    public void setAttribute(String name, String value) throws AIDException
    {
        // Values go into the same map that getBase64Aid encodes, so custom attributes travel in
        // the exported text.
        rejectReservedAttribute(name);        
        attributes.setString(name, value);    
    }
    /**
     * Lookup an arbitrary attribute value.
     * @param name the name
     * @return the value
     * @throws AIDException on internal usage of a reserved attribute name
     */
    public String getAttribute(String name) throws AIDException
    {
        // Reserved names are refused even for reads, although their values sit in the same map.
        rejectReservedAttribute(name);
        return attributes.getString(name);
    }
    
    protected byte[] getAttributeBytes(String name) throws AIDException
    {
        rejectReservedAttribute(name);
        return attributes.getBytes(name);
    }

    protected void setAttribute(String name, byte[] bytes) throws AIDException
    {
        rejectReservedAttribute(name);
        attributes.setBytes(name, bytes);
    }
    
    protected Enumeration getAttributeNames()
    {
        // The keys include the reserved names, because they live in the same map.
        return attributes.keys();
    }
    
    
    public boolean allowHost(String host) throws AIDException
    { 
        boolean retval = false;
        System.out.println( "doing Domain check for: " + this.getId() + " with host " + host);
        // A present crossdomain list replaces the namespace check entirely; host must be non-null.
        String crossdomain = getAttribute("crossdomain") ;
        host = host.toLowerCase();
        if ( null != crossdomain )
        {
            System.out.println(" crossdomain list : " + crossdomain);
            StringTokenizer st = new StringTokenizer(crossdomain,",");
            // Iteration relies on nextToken returning null after the last entry.
            String hostname = st.nextToken();
            while( hostname !=null )
            {                
                hostname = hostname.toLowerCase();
                // An entry ".ex.com" accepts "ex.com" and "a.ex.com" but not "badex.com"; entries
                // without a leading dot must match exactly.
                if(hostname.startsWith(".") )
                {
                    if( host.endsWith(hostname) || host.equals(hostname.substring(1) ))
                        retval = true;
                    else
                        retval = false;
                       
                }
                else 
                {
                    retval = host.equals(hostname);
                }               
 
                // The first match ends the search; a non-match leaves retval false for the next
                // entry.
                if( retval == true )
                    break;  
                
                hostname = st.nextToken();  
            }
        }
        else
        {
            System.out.println(" no crossdomain specified reverting to ns: " + ns  );
            host = host.toLowerCase();
            // Without crossdomain, ns must be non-null. Example: ns "Ex.com" accepts "ex.com" and
            // "login.ex.com" but not "myex.com".
            String nsc = ns.toLowerCase();
            if( host.equals(nsc) || host.endsWith("." + nsc) )
                retval =  true;
            else
                retval = false;
            
        }
        System.out.println(" result: " + retval);
        return retval;
    }

    private static void rejectReservedAttribute(String name) throws AIDException
    {
        // The comparison is exact and case-sensitive, so "Domain" or "org" pass as ordinary
        // attributes while "domain" and "Org" are refused with E_BAD_ATTR.
        if (name == null || name.equals(A_NAMESPACE) || name.equals(A_LOGO_URL) || 
                name.equals(A_NAME) || name.equals(A_ORGANIZATION) || 
                name.equals(A_PROVISIONING_URL) || name.equals(A_CREATION) || 
                name.equals(A_LASTUSED) || name.equals(A_USES))
        {
            throw Err.newError(Err.E_BAD_ATTR);
        }
    }
    
    /**
     * Constructor.
     */
    private Account()
    {            
        name = null; 
        ns = null;
        org = null;
        accountId = null;
        provisioningURL = null;
        logoUrl = null;       
        // Current epoch milliseconds; lastUsed starts equal to it and uses starts at zero.
        creationTime = new Date().getTime();
        lastUsed = creationTime;
        uses = 0;      
    }
    
    
    
    public Account(String aidstr) throws AIDException
    {    	
    	try
    	{    		    		
    		Log.log("Create an account ...");		
    		// A null aidstr throws NullPointerException here, and the catch below does not handle
    		// it.
    		Log.log("B64AID length:" + aidstr.length() );
    		TextCodec codec = Crypto.createTextCodec();                                                             
    		// The text codec turns the Base-64 text into raw bytes for envelope parsing.
    		byte[] aid = codec.encode(aidstr);
    		
    		Log.log("AID length:" + aid.length );
    		
    		Log.log("Create wallet object ..."); 
    		wallet = AccountUrlCodec.parseEnvelope(aid);			
            // The first item is the primary entry; an empty item list throws here.
            primaryEntry = (SecureBlock) wallet.items.elementAt(0);            
			// This is the primary entry's own map, not a copy, so later setAttribute calls change
			// the wallet directly.
			attributes = primaryEntry.attributes;
						
			// creationTime, lastUsed and uses are not read from the envelope, so they keep Java's
			// default of 0.
			accountId = wallet.label;
			ns = attributes.getString(A_NAMESPACE);
            org = attributes.getString(A_ORGANIZATION);
            name = attributes.getString(A_NAME);
            logoUrl = attributes.getString(A_LOGO_URL);
            provisioningURL = attributes.getString(A_PROVISIONING_URL);                                                
            
            Log.log("accId: " + accountId);
            Log.log("ns: " + ns);
            Log.log("org: " + org);
            Log.log("name: " + name);
            Log.log("logoUrl: " + logoUrl);
    	} 
    	catch(AIDException aidex)
        {
    		// Only AIDException is logged before being rethrown; other exceptions pass up
    		// unlogged.
    		Log.log(aidex);
    		throw aidex;
        } 
    	
    }
    
    public void addDomain(String host) throws AIDException
    {
        Log.log("Adding domain to the existing AuthID ...");
        // Stored entries are compared exactly with the lowercased host. Example: list "a.com" plus
        // "B.com" becomes "a.com,b.com"; adding "a.com" again changes nothing.
        host = host.toLowerCase();
        String crossdomain = getAttribute("crossdomain"); 
        if ( null != crossdomain )
        {            
            StringTokenizer st = new StringTokenizer(crossdomain,",");
            String hostname = st.nextToken();
            while( hostname !=null )
            {
                if( hostname.equals(host))
                    return;
                hostname = st.nextToken();
            }
            
            setAttribute("crossdomain", crossdomain+ "," + host);
        }    
        else
           setAttribute("crossdomain", host);        
    }

   

    
    
    // Fields
    public Container wallet;
    protected String storeId;
    protected String version;
    /**
     * The first wallet item, set by the String constructor.
     */
    private SecureBlock primaryEntry;
    /**
     * The same object as primaryEntry.attributes; the public fields are read from it on parsing
     * and written back by getBase64Aid.
     */
    private AttributeMap attributes;
   
}
