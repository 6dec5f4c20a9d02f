/*
 * Android entry point: the constructor sets static logging, crypto and ASN.1 providers, then gives
 * the inherited API a database store and a device-ID lock built from the Context. Calling close()
 * releases that store.
 */
package com.quateren.aid.lib;

import android.content.Context;

import com.quateren.aid.lib.asn1.Asn1;
import com.quateren.aid.lib.asn1.DefaultAsn1Provider;
import com.quateren.aid.lib.store.DbStore;
import com.quateren.aid.lib.store.DeviceIdLock;
import com.quateren.crypto.Crypto;
import com.quateren.codec.ObjectFactory;
import com.quateren.a.c.Logger;
import com.quateren.a.c.AndroidLogSink;

public class AID extends API 
{	
    private DbStore store = null;

    public AID(Context ctx)
    {
    	Logger.setSink(new AndroidLogSink("QuaterenID"));
    	Crypto.setProvider(new ObjectFactory());
    	Asn1.setProvider(new DefaultAsn1Provider());
    	// The store is also kept here because API's holder is private, and close() needs it.
    	store = new DbStore(ctx);
    	setStore(store);
    	setDeviceLock(new DeviceIdLock(ctx));
    }
    
    public void close()
    {
    	if ( store != null )
    		store.close();
    }
    /**
     * Obtain the version number of this library.
     * @return the version number
     */
    public String getVersion()
    {
        return VERSION;
    }
    
    static  String VERSION = "2.2.2";
}
