/*
 * Public facade for the library. Each account operation logs a line, puts its arguments in a task
 * object that is given this instance, and runs it through execute. execute passes AIDException
 * through unchanged and turns any other exception into an E_UNKNOWN AIDException. Storage and
 * device locking go through two holder objects made in the constructor and filled by setStore and
 * setDeviceLock; static ...Of accessors hand them to code outside the instance. signWithWallet
 * builds a signed challenge response from a wallet's first item and wipes the password array
 * afterwards.
 */
package com.quateren.aid.lib;

import com.quateren.aid.lib.asn1.Asn1;
import com.quateren.aid.lib.asn1.Asn1Constructed;
import com.quateren.aid.lib.model.Attribute;
import com.quateren.aid.lib.model.Blob;
import com.quateren.aid.lib.model.Entry;
import com.quateren.aid.lib.model.TypedBlob;
import com.quateren.aid.lib.model.Record;
import com.quateren.aid.lib.b.SignatureDecoder;
import com.quateren.aid.lib.b.SignatureAlgorithm;
import com.quateren.aid.lib.store.DeviceLock;
import com.quateren.aid.lib.store.DeviceLocker;
import com.quateren.aid.lib.store.Store;
import com.quateren.aid.lib.block.Container;
import com.quateren.aid.lib.block.BlockHeader;
import com.quateren.aid.lib.block.SecureBlock;
import com.quateren.crypto.Crypto;
import com.quateren.crypto.TextCodec;
import com.quateren.crypto.Digest;
import com.quateren.base.log.Log;
import com.quateren.a.a.TextCharset;

import java.io.UnsupportedEncodingException;

import unnamed.AidWalletTask;
import unnamed.CreateAccountTask;
import unnamed.FindAccountsTask;
import unnamed.GetAccountTask;
import unnamed.GetAccountsTask;
import unnamed.GetStatusTask;
import unnamed.RemoveAccountTask;
import unnamed.SaveAccountTask;
import unnamed.SignChallengeTask;
import unnamed.ApiTask;

/**
 * The main facade to the QuaterenID client library.
 */
public class API
{    
	/**
	 * Package-private and non-final. AID declares its own VERSION and overrides getVersion, so on
	 * an AID instance this value is not the one reported.
	 */
	static  String VERSION = "2.2.1";

    /**
     * Constructor.
     */
    public API()
    {
        logMessage("Constructing...");
        // Both holders are created before any setter runs, so setStore and setDeviceLock only
        // replace their contents, never the holders themselves.
        storeHolder = new AccountUrlCodec();
        deviceLockHolder = new DeviceLocker();
    }
    
    /**
     * Runs a task and returns its result untyped; each caller casts it to what its task produces
     * (Account, Account[] or String).
     */
    private Object execute(ApiTask task)
    {
        try
        {
            try
            {
                return task.execute();    
            }
            catch (AIDException ae)
            {
                // AIDException passes through unchanged so its original code survives; only other
                // exceptions become E_UNKNOWN, with the original as cause.
                throw ae;
            }
            catch (Exception e)
            {
                throw Err.newErrorWithCause(Err.E_UNKNOWN, e);
            }
        }
        catch (Throwable t)
        {
            // Everything caught here, including Errors and the exceptions thrown above, leaves
            // through rethrow, which lets checked throwables escape a method that declares none.
            throw rethrow(t);
        }
    }
    
    
    public  void deleteAccount(String id)
    {
    	logMessage("Deleting account..." + id);
        execute(new RemoveAccountTask(this, id));
    }

    
    public  Account getAccount(String id)
    {
    	logMessage("Getting account..." + id);
    	return (Account) execute(new GetAccountTask(this, id));
    }
    
    
    public  Account[] getAllAccounts()
    {
    	logMessage("Getting all accounts...");
    	// The no-argument form; the two overloads below pass a host name, or an ns/org/user
    	// triple, to their own tasks.
    	return (Account[]) execute(new GetStatusTask(this));
    }
    public  Account[] getAllAccounts(String hostName)
    {
        logMessage("Getting all accounts for hostname..." + hostName);
        return (Account[]) execute(new GetAccountsTask(this, hostName));
    }

    public  Account[] getAllAccounts(String ns, String org, String user)
    {
        logMessage("Getting all accounts for host: " + ns + " org: " + org + " username: " + user);
        return (Account[]) execute(new FindAccountsTask(this, ns, org, user));
    }
    
    public  String getVersion()
    {
        return VERSION;
    }
    
    /*
     * Provision an account from the given QuaterenID and provisioning URL.
     */
    
    public  Account provisionAccount(String aid,String provisioningUrl)
    {
        logMessage("Provision an account. Provisioning URL:" + provisioningUrl);
        return (Account) execute(new CreateAccountTask(this, provisioningUrl, aid));
    }

    
    public  void saveAccount(Account acct)
    {
    	// acct must be non-null, because getId is read for the log line before the task is built.
    	logMessage("Saving account..." + acct.getId());
    	execute(new SaveAccountTask(this, acct));
    }
    
    /**
     * Useful method for setting the device lock.
     * @param deviceLock the device lock
     */
    public  void setDeviceLock(DeviceLock deviceLock)
    {
    	logMessage("Setting device lock...");
        deviceLockHolder.setDeviceLock(deviceLock);
    }
    
    /**
     * Useful method for setting the store.
     * @param aidStore the id store
     */
    public  void setStore(Store aidStore)
    {
    	logMessage("Setting store...");
        storeHolder.setStore(aidStore);
    }
    

    
    public  String signWithAccount(String context, String account, String password) throws AIDException
    {
        // Null, empty or whitespace-only passwords are rejected with E_BAD_PIN before any task
        // runs.
        if (!isNotBlank(password))
        {
            throw Err.newError(Err.E_BAD_PIN);
        }
        // Only this char[] copy can be cleared later; the String itself stays in memory until it
        // is collected, because Java strings are immutable.
        char[] chars = password.toCharArray();
        
        return signWithAccount(context, account, chars);
    }
    
    public  String signWithAccount(String context, String account, char[] password)
    {    							
    	logMessage("Signing challenge with account...");
        return (String) execute(new SignChallengeTask(this, account, context, password));
    }
    
    public  String signWithQuaterenID(String context, String aid, char[] password)
    {
    	logMessage("Signing challenge with QuaterenID...");    	
    	return (String) execute(new AidWalletTask(this, aid, password, context));
    }
    
        
    private  String signWithWallet(String challenge, Container wallet, char[] password) throws AIDException
    {
        logMessage("Signing challenge with wallet...");
        String result = null;
        try
        {           
            // Reverses the '+' to '_' mapping applied at the end of this method, e.g. "ab_c"
            // becomes "ab+c", before the text codec turns the challenge into bytes.
            challenge = urlSafeToStandard(challenge);
        
            // Step 0. Get raw challenge, raw password, and process wallet
            byte[] raw = textCodec().encode(challenge);
            byte[] key = toUtf8Bytes(password);            
            // Only the first wallet item is used; an empty item list throws before any signing
            // happens.
            SecureBlock item = (SecureBlock) wallet.items.elementAt(0);
            BlockHeader header = item.header;
            
            // Step 1. Do unmasking and parsing for the signing key            
            byte[] keyData = new byte[header.data.length];
            // The masked key is copied so that unmasking works on the copy and the wallet's header
            // bytes stay masked.
            System.arraycopy(header.data, 0, keyData, 0, header.data.length);
            // The password's UTF-8 bytes are the unmask key; the unmasked bytes are parsed as the
            // signing key on the next line.
            header.mask.unmask(keyData, key);
            
            SignatureAlgorithm signer = SignatureDecoder.parse(keyData);
            
            // Step 2. Raw challenge -> Blob -> ASN.1 object -> raw A1            
            Blob blob = new Blob();
            blob.data = raw;
            // A1 is the challenge wrapped as one raw ASN.1 object; it is digested and is also
            // embedded unchanged in the signed record later.
            byte[] A1 = Asn1.encode(Asn1.newRawObject(blob.data));
                   
            // Step 3. Digest of A1 with its algorithm identifier -> A2
            Digest dig = Crypto.createDigest(1);
            dig.update(A1);
            byte[] digest = dig.digest();
            
            Attribute attr = new Attribute();
            attr.name = SHA1_OID;
            attr.value = null;
            
            Entry digestEntry = new Entry();
            digestEntry.attribute = attr;
            digestEntry.data = digest;
            
            Asn1Constructed sequence = new Asn1Constructed();
            sequence.addChild(AccountUrlCodec.encodeAttribute(digestEntry.attribute));            
            sequence.addChild(Asn1.newRawObject(digestEntry.data));
            // A2 = SEQUENCE { encoded digest attribute, raw digest }; this, not the challenge
            // itself, is what gets signed.
            byte[] A2 = Asn1.encode(sequence);
            
            // Step 4. Sign A2 with the QuaterenID key            
            byte[] sig = signer.sign(A2);
            
            Attribute attr2 = new Attribute();
            // The signer reports its own algorithm name, so the output names the algorithm of the
            // key that was actually parsed.
            attr2.name = signer.getAlgorithm();   
            
            Record signed = new Record();
            signed.id = A1;
            signed.attribute = attr2;
            signed.data = sig;
            
            sequence = new Asn1Constructed();
            sequence.addChild(Asn1.decode(signed.id));
            sequence.addChild(AccountUrlCodec.encodeAttribute(signed.attribute));
            sequence.addChild(Asn1.newBitString(signed.data));
            // a3 = SEQUENCE { A1, signature algorithm attribute, BIT STRING signature }.
            byte[] a3 = Asn1.encode(sequence);
            
            // Step 5. Build portable context.
            TypedBlob block = new TypedBlob();
            block.type = 0;
            // item.data is copied, so overwriting its first byte below leaves the wallet item
            // unchanged; an empty item.data makes that write throw.
            block.iv = new byte[item.data.length];
            System.arraycopy(item.data, 0, block.iv, 0, item.data.length);
            block.data = a3;
                    
            sequence = new Asn1Constructed();
            sequence.addChild(Asn1.newInteger(0));
            // Set first byte to the SEQUENCE tag
            block.iv[0] = 0x30;
            // With its first byte forced to 0x30, the copied item data is parsed as a SEQUENCE and
            // placed between INTEGER 0 and a3.
            sequence.addChild(Asn1.decode(block.iv));
            sequence.addChild(Asn1.decode(block.data));           
            // Final layout: SEQUENCE { INTEGER 0, item data as SEQUENCE, a3 }.
            byte[] encoded = Asn1.encode(sequence);
            
            result = textCodec().decode(encoded);       
            // Only '+' is mapped to '_'; all other characters of the codec output pass through
            // unchanged.
            result = result.replace('+', '_');
            
            return result;
        }
        finally
        {
            // Runs whether signing succeeds or throws, so the caller's password array is always
            // zeroed and cannot be reused after this call.
            for (int i = 0; i < password.length; i++)
            {
                password[i] = (char) 0;
            }
        }
    }
                        
    //------------------------------------------------------------------
    // Support methods
    //------------------------------------------------------------------
    
    private static TextCodec textCodec()
    {
        return Crypto.createTextCodec();
    }
    
    public static TextCodec getTextCodec()
    {
        return textCodec();
    }
    
    /**
     * Exposes the private store holder to code that holds only an API reference.
     */
    public static AccountUrlCodec getStoreHolderOf(API api)
    {
        return api.storeHolder;
    }
    
    public static DeviceLocker getDeviceLockHolderOf(API api)
    {
        return api.deviceLockHolder;
    }
    
    /**
     * Static entry to the private signing routine; it zeroes the password array passed in.
     */
    public static String signWithWalletOf(API api, String challenge, Container wallet, char[] password) throws AIDException
    {
        return api.signWithWallet(challenge, wallet, password);
    }
    
    public static void log(String message)
    {
        logMessage(message);
    }
    
    public static boolean hasPassword(char[] password)
    {
        // True for any non-empty array, even one holding only spaces, unlike isNotBlank for
        // strings.
        return isNonEmptyChars(password);
    }
    
    private static boolean isNotBlank(String str)
    {
    	boolean result = false;
        if (str != null && str.trim().length() != 0)
        {
            result = true;
        } 
        return result;
    }

    public static boolean isPresent(String str)
    {
        return isNotBlank(str);
    }
 
    private static boolean isNonEmptyChars(char[] ca)
    {
    	boolean result = false;
        if (ca != null && ca.length != 0)
        {
            result = true;
        } 
        return result;
    }
    
    private static void logMessage(String out)
    {
        Log.log("Lib - " + out);    
    }
 
    private static String urlSafeToStandard(String str)
    {
        // Example: "a_b" becomes "a+b"; a null argument throws NullPointerException.
        return str.replace('_', '+');
    }
    
    public static String toStandardBase64(String str)
    {
        return urlSafeToStandard(str);
    }
    
    private static byte[] toUtf8Bytes(char[] ca) throws AIDException
    {
        try
        {
            // UnsupportedEncodingException is reported as E_UNSUPPORTED_ENCODING, with the
            // original as cause.
            return TextCharset.forName("UTF-8").encode(ca);
        }
        catch (UnsupportedEncodingException e)
        {
            throw Err.newErrorWithCause(Err.E_UNSUPPORTED_ENCODING, e);
        }
    }
    
    private static String upperCaseOrNull(String arg)
    {
        String result = null;
        if (arg != null)
        {
            // toUpperCase with no arguments uses the JVM's default locale.
            result = arg.toUpperCase();
        } 
        return result;
    }
    
    public static String upperCase(String arg)
    {
        return upperCaseOrNull(arg);
    }
    
    // Throws any throwable without it having to be declared
    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T
    {
        // The cast is erased, so the throwable is thrown as it is. The RuntimeException return
        // type only lets callers write throw rethrow(t); this method never returns.
        throw (T)cause;
    }
    
    public static void setLogEnabled(boolean logEnabled)
    {
        // Switches the shared Log used by logMessage and by Account; Account's System.out prints
        // are not affected.
        Log.setEnabled(logEnabled);
    }
    
    /**
     * Filled by setStore and handed out by getStoreHolderOf; deviceLockHolder is filled by
     * setDeviceLock in the same way.
     */
    private AccountUrlCodec storeHolder;
    private DeviceLocker deviceLockHolder;
    /**
     * Object identifier encoded beside the digest in A2.
     */
    private static final String SHA1_OID = "1.3.14.3.2.26";
}
