/*
 * Routes an incoming parameter set to one Mode object chosen by the "mode" parameter, then
 * forwards later user input to that mode. The setters for library, listener and HTTP client must
 * run before process, since each Mode is built from the values held at that moment. process
 * lowercases the keys, hashes the lowercased mode name and compares it with the Str constants; a
 * missing or unknown name falls back to Manage and switches launchMode to dashboard. Every submit
 * method delegates to the current mode, so calling one before process throws NullPointerException.
 */
package com.quateren.aid.flow;

import com.quateren.aid.flow.mode.Auth;
import com.quateren.aid.flow.mode.Del;
import com.quateren.aid.flow.mode.Manage;
import com.quateren.aid.flow.mode.Mode;
import com.quateren.aid.flow.mode.Sign;
import com.quateren.aid.flow.mode.Store;
import com.quateren.aid.flow.mode.Use;
import com.quateren.aid.flow.mode.ViewLog;
import com.quateren.aid.flow.model.ArAnswerListType;
import com.quateren.aid.lib.AIDException;
import com.quateren.aid.lib.API;
import com.quateren.aid.lib.Account;
import com.quateren.base.log.Log;
import com.quateren.base.net.HttpClient;

import java.util.Enumeration;
import java.util.Hashtable;

public class Flow
{
    public static int BROWSER_LAUNCH = 0;
    public static int DASHBOARD_LAUNCH = 1;
    
    public static void log(Object obj)
    {
        Log.log("Flow - " + obj);
    }
    
    protected static void log(Throwable thr)
    {
        Log.log(thr);
    }

    /**
     * Convert a hashtable with possibly case variant keys (as could come from
     * an HTTP request) to an all lower case hashtable. They are both hash tables
     * of String to String
     */
    public static Hashtable toCaseInsensitive(Hashtable cased)
    {
        // Only the keys are lowercased and the values are copied as they are. Keys that differ
        // only in case, such as "Mode" and "MODE", collapse into one entry, and whichever the
        // enumeration yields last wins; a non-String key or value throws ClassCastException.
        Hashtable uncased = new Hashtable();

        Enumeration e = cased.keys();
        while (e.hasMoreElements())
        {
        	
            String key = (String) e.nextElement();
            System.out.println("Flow params - key:" + key );
            String value = (String) cased.get(key);
            uncased.put(key.toLowerCase(), value);
        }

        return uncased;
    }

    private Hashtable params;

    private FlowListener listener;
    
    private API library;
    
    private HttpClient httpClient = null;
    
    private Mode mode;
    
    /**
     * Hash of the lowercased mode name, or Str.M_MANAGE after a fallback; getMode exposes it for
     * comparison with the Str constants.
     */
    private int modeHash;
    
    //By default the launch mode is from Browser
    private int launchMode = BROWSER_LAUNCH;

    public int getLaunchMode() {
    	return launchMode;
    }
    
    public int getMode()
    {
        return modeHash;
    }

    public void process(Hashtable newParams) throws AIDException
    {
        log("Flow:process()");
        
        // convert to consistent case
        params = Flow.toCaseInsensitive(newParams);

        // let the modes do their stuff
        String modeName = (String)params.get(Str.P_MODE);
        System.out.println("mode=" + modeName);
        // A null mode is hashed as the empty string, so it runs through the same comparisons as an
        // empty name. Matching is by hash code alone, so a different name with an equal hash would
        // select that mode.
        modeHash = (modeName == null ? "" : modeName).toLowerCase().hashCode();

        if (modeHash == Str.M_MANAGE)
        {
            this.mode = new Manage(library, listener, this.params);
        }
        else if (modeHash == Str.M_USE)
        {
            // Only Use receives the HTTP client, which is still null unless setHttpClient was
            // called first.
            this.mode = new Use(library, listener, this.params, httpClient);
        }
        else if (modeHash == Str.M_VIEW_LOG)
        {
            this.mode = new ViewLog(library, listener, this.params);
        }
        else if (modeHash == Str.M_SIGN)
        {
            // if no ID specified then we treat as auth
            if (this.params.get(Str.P_ID) == null)
            {
                this.mode = new Auth(library, listener, this.params);
            }
            else
            {
                this.mode = new Sign(library, listener, this.params);
            }
        }
        else if (modeHash == Str.M_AUTH)
        {
            this.mode = new Auth(library, listener, this.params);
        }
        else if (modeHash == Str.M_STORE)
        {
            this.mode = new Store(library, listener, this.params);
        }
        else if (modeHash == Str.M_DEL)
        {
            this.mode = new Del(library, listener, this.params);
        }
        else
        {
            // Unknown or missing mode: launch the Dashboard
        	modeHash = Str.M_MANAGE;
            this.mode = new Manage(library, listener, this.params);
            // Nothing in process resets this to browser, so a later call with a known mode keeps
            // the dashboard value unless setLaunchMode changes it.
            launchMode = Flow.DASHBOARD_LAUNCH;
        }

        // The mode is swapped in before it runs, so the new mode stays current even if its process
        // throws an AIDException.
        this.mode.process();
    }

    public void setFlowListener(FlowListener aListenerIn)
    {
        this.listener = aListenerIn;
    }
    
    public void setHttpClient(HttpClient httpClientIn)
    {
        this.httpClient = httpClientIn;
    }

    public void setLaunchMode(int launchModeIn) {
    	
    	// Set the launch mode to Browser or Dashboard
    	this.launchMode = launchModeIn;
    	
    }

    public void setLibrary(API library)
    {
        this.library = library;
    }

    public void submitAccount(Account account)
    {
        this.mode.submitAccount(account);
    }

    public void submitAnswers(ArAnswerListType answers) throws AIDException
    {
        this.mode.submitAnswers(answers);
    }

    public void submitCancel()
    {
        this.mode.submitCancel();
    }

    /**
     * The index is passed through unchecked, so any range handling is up to the mode.
     */
    public void submitChoice(int index) throws AIDException
    {
        this.mode.submitChoice(index);
    }

	public void submitFyp() throws AIDException {
        this.mode.submitFyp();
	}

	public void submitOk() 
	{
        this.mode.submitOk();
        
	}

	public void submitPwd(String pwd) throws AIDException
    {
        this.mode.submitPwd(pwd);
    }

	public void submitChoiceToDelete(int index) {
		 this.mode.submitChoiceToDelete(index);
		
	}
}
