/*
 * Displays the bundled EULA HTML asset in a WebView with JavaScript and zoom controls enabled,
 * under an action bar titled from the TERMS_CONDITIONS string. Unlike the other screens, the
 * header gets no home action and its setup has no exception handling, so a missing action bar view
 * makes onCreate fail.
 */
package com.quateren.aid.android.screens;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.quateren.aid.android.R;
import com.markupartist.android.widget.ActionBar;

public class TermsAndConditions extends Activity
{
    String[] languages = {
                    "en",   //english
                    "es",   //spanish
                    "fr",   //french
                    "de",   //german
                    "it",   //italian
                    "ja"   //japanese
    };
    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tc);
        layoutHeader(getResources().getString(R.string.TERMS_CONDITIONS));
        
        //find the web view and set the initial content
        WebView view = (WebView) findViewById(R.id.htmlcontent);
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setBuiltInZoomControls(true);
        view.loadUrl(getEulaUrl());
    }

    /**
     * Returns a fixed path in the app's assets folder; the device locale plays no part in choosing
     * it.
     */
    private String getEulaUrl()
    {
    	return "file:///android_asset/Mobile-EULA.html";
    }
    public void layoutHeader(String s){
    	ActionBar ab = (ActionBar)findViewById(R.id.actionbar);
    	ab.setTitle(s);
    }
}
