/*
 * Logs each Activity lifecycle callback to standard output before passing it on to the platform.
 * Every line is tagged with the prefix from getLogPrefix, so a subclass can relabel all of them by
 * overriding that one method.
 */
package com.quateren.aid.android;

import android.app.Activity;
import android.content.Intent;

public class ActivityAbstract extends Activity{


	@Override
	public void onRestart() {
		System.out.println(getLogPrefix() + " - onRestart()");
		super.onRestart();
	}

	@Override
	public void onStart() {
		System.out.println(getLogPrefix() + " - onStart()");
		super.onStart();
	}
	
	@Override
	public void onResume() {
		System.out.println(getLogPrefix() + " - onResume()");
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		System.out.println(getLogPrefix() + " - onPause()");
		super.onPause();
	}

	
	@Override
	public void onStop()
	{
		System.out.println(getLogPrefix() + " - onStop()");
		super.onStop();
	}

	@Override
	public void onNewIntent(Intent intent) {
		System.out.println(getLogPrefix() + " - onNewIntent()");
		super.onNewIntent(intent);
	}
	
	@Override
	public void onDestroy() {
			// isFinishing is true when the activity is being finished rather than destroyed for
			// recreation, so this extra line tells a real exit apart from other destroys.
			if (this.isFinishing()) {
				System.out.println(getLogPrefix() + " - isFinishing");
			}
		
		System.out.println(getLogPrefix() + " - onDestroy()");

		super.onDestroy();
	}
	
	protected String getLogPrefix() {
		return "QuaterenID";
	}

}
