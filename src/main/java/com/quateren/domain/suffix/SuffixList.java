/*
 * Loads a public-suffix style list from a classpath resource into three static vectors that
 * DomainNormalizer reads: plain suffixes, wildcard suffixes without their "*." and exception
 * suffixes without their "!". Each construction appends the file's entries to the same shared
 * vectors again.
 */
package com.quateren.domain.suffix;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

public final class  SuffixList
	{
		static Vector suffixes = new Vector () ;
		static Vector wildcardSuffixes = new Vector ();
		static Vector exceptionSuffixes = new Vector ();
		
		
		private static org.apache.regexp.RE splitter = null;
		
		SuffixList () {
			try {
				// The first resource found wins; if none exists, the reader constructor throws,
				// the catch below prints it, and no entries are added.
				InputStream stream = getClass ().getResourceAsStream ("/list.txt");
				if (stream == null) {
					stream = getClass ().getResourceAsStream ("/otpsuflist.txt");
				}
				if (stream == null) {
					stream = getClass ().getResourceAsStream ("/pkisuflist.txt");
				}
				//loading the suffix list
				InputStreamReader r = new InputStreamReader (stream,"UTF-8");
				
				while (true) {
					
					String strLine = readLine (r);
					
					
					if (strLine == null) {
						break;
					}
					// Text after "//" is dropped, so "com // note" keeps "com".
					splitter = new org.apache.regexp.RE ("//");
					String[] splittedstrLine = splitter.split (strLine);
					if (splittedstrLine.length == 0)
						continue;
					strLine = splittedstrLine[0];
					strLine = strLine.trim ();
					if (strLine != null && strLine.trim ().length () == 0) {
						continue;
					}
	
					if (strLine.startsWith ("*.")) {
						wildcardSuffixes.addElement (strLine.substring (2));
						continue;
					}
					if (strLine.startsWith ("!")) {
						exceptionSuffixes.addElement (strLine.substring (1));
						continue;
					}
					
					
					suffixes.addElement (strLine);
	
				}
				r.close ();
			} catch (Exception e) {
				System.out.println ("Error reading from puffix list "+e);
			}
		}
		/**
		 * Reads one character at a time up to '\n', dropping '\r' so CRLF lines match LF lines; it
		 * returns null only when the stream ends before a line starts.
		 */
		private static String readLine (InputStreamReader reader) {
			
			StringBuffer buffer = null;
			try {
				int read = reader.read ();
				if (read == -1) {
					return null;
				}
				buffer = new StringBuffer ("");
				// A last line with no newline is still returned.
				while (read != -1 && read != '\n') {
					if (read != '\r') {
						buffer.append ((char) read);
					}
					read = reader.read ();
				}
			} catch (Exception e) {
				//ignore
			}
			return buffer.toString ();
		}
	}
