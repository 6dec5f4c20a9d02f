package com.quateren.aid.android;

/**
 * Process-wide app version. ActivityBase.loadVersion overwrites it and HttpClientImpl sends it
 * with every request.
 */
public class Globals {

	/**
	 * Initialised from PackageInfo.versionName in AndroidManifest.xml
	 */

	public static String version = "0.0";
	
}
