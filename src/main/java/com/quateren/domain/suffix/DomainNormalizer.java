package com.quateren.domain.suffix;

import java.util.Vector;

public final class  DomainNormalizer
	{
		private static org.apache.regexp.RE splitter = null;
		private static SuffixList suffixList = null;
		
		/*
		 * All the forms of a "domain name full stop", one of the following:
		 * 
		 * U+002E full stop (period)
		 * U+3002 ideographic full stop
		 * U+FF0E fullwidth full stop
		 * U+FF61 halfwidth ideographic full stop
		 */
		private static final String regEx_for_dots_in_FQDN = "\\.|\u3002|\uff0e|\uff61";
		
		// Reduces a host name to the domain just below its public suffix, prefixed with a dot.
		public static String normalize (String domain) 
		{
			
			String sld = null;
			String curDomain = null;
			boolean isInSuffixList = false;
			try {
				// Loaded only once. SuffixList's constructor appends to static lists, so building
				// it again would duplicate every entry.
				if(suffixList == null) {
					suffixList = new SuffixList();
				}
				
				if ((domain == null) || (domain.trim ().length () == 0)) {
					return null;
				}
				domain = domain.toLowerCase ();
				
				
				//get the normalised FQDN.
				String normDomain = DomainNormalizer.replaceAll (domain,regEx_for_dots_in_FQDN ,".");
				if (normDomain != null && normDomain.trim ().length () != 0) {
					//get the processed FQDN
					String processedDomain = DomainNormalizer.replaceAll (normDomain.trim ().toLowerCase (),regEx_for_dots_in_FQDN ,".");
					
					boolean isProcessedDomainValid = true;
					//test this processed FQDN against valid pattern... 
					if (processedDomain == null || processedDomain.trim ().length () == 0) {
						isProcessedDomainValid = false;
					} else {
						final String processedDomainLowerCase = DomainNormalizer.replaceAll (processedDomain.toLowerCase (),regEx_for_dots_in_FQDN ,".").trim ();
						// Names over 253 characters or 127 labels, names containing a space, or
						// names with other characters skip the suffix search and go to the label
						// fallback below.
						if (processedDomainLowerCase.length () > 253) {
							isProcessedDomainValid = false;
						} 
						else if (DomainNormalizer.splitBy (processedDomainLowerCase,"\\.").length > 127) {
							isProcessedDomainValid = false;
						} else if (DomainNormalizer.splitBy (processedDomainLowerCase,"\u0020").length > 1) {
							isProcessedDomainValid = false;
						} else {
							for(int i = 0; i < processedDomainLowerCase.length () ; i++)
							{
								final char c = processedDomainLowerCase.charAt (i);
								// Only letters, digits, '_', '-' and '.' are accepted. isLowerCase
								// and isUpperCase also accept non-ASCII letters.
								if (! (Character.isDigit (c) || Character.isLowerCase (c) || Character.isUpperCase(c) || c == '_' || c =='-' || c =='.') ) {
									isProcessedDomainValid = false;
									break;
								}
							}
						}
					}
					
					if (isProcessedDomainValid == true) {
						if (processedDomain != null) {
							String lbldomainReplaced = processedDomain.trim ();
							if(lbldomainReplaced.length () != 0) {
								String domainReplaced = DomainNormalizer.replaceAll (lbldomainReplaced.toLowerCase (),regEx_for_dots_in_FQDN ,".");
								if(domainReplaced.endsWith (".")) {
									domainReplaced = domainReplaced.substring (0, domainReplaced.length ()-1);
								}
								// An exception entry (a "!" line in the list) is never treated as
								// a public suffix itself.
								if (SuffixList.exceptionSuffixes.contains (domainReplaced)) {
									isInSuffixList = false;
								}
								//Do the suffix list test
								else {
									if (SuffixList.suffixes.contains (domainReplaced)) {
										isInSuffixList = true;
									}
									/*
									 * A wildcard entry matches any name with one more label
									 * in front of it: if the suffix list has "*.kawasaki.jp"
									 * as an entry, then "beshow.kawasaki.jp" matches it.
									 */
									else if (domainReplaced.indexOf (".") != -1 ) {
										// Drops the first label: "beshow.kawasaki.jp" tests
										// "kawasaki.jp".
										String testSuffix = DomainNormalizer.splitLimit (domainReplaced, "\\.", 2)[1];
										if (SuffixList.wildcardSuffixes.contains (testSuffix)) {
											isInSuffixList = true;
										}
									}
								}
							}
						}
					
						if (isInSuffixList == false) {
							
							if(processedDomain.endsWith (".")) {
								processedDomain = processedDomain.substring (0, processedDomain.length ()-1);
							}
							String prevDomain = null;
							while ((processedDomain.indexOf (".") != -1 )) {
								if (SuffixList.exceptionSuffixes.contains (processedDomain)) {
									curDomain = processedDomain;
									break;
								}
								
								String nextTest = DomainNormalizer.splitLimit (processedDomain, "\\.", 2)[1];
								if (prevDomain != null) {
									// A wildcard makes the remainder's first label part of the
									// suffix, so the previous, longer name is kept. With
									// "*.kawasaki.jp", "a.b.kawasaki.jp" gives ".a.b.kawasaki.jp".
									if (SuffixList.wildcardSuffixes.contains (nextTest)) {
										curDomain = prevDomain;
										break;
									}
								} else {
									// If the whole name is a wildcard base, no match is recorded
									// and the label fallback applies.
									if (SuffixList.wildcardSuffixes.contains (processedDomain)) {
										break;
									}
								}
								
								if (SuffixList.suffixes.contains (nextTest)) {
									curDomain = processedDomain;
									break;
								}
								
								prevDomain = processedDomain;
								processedDomain = nextTest;
							}
						}
					}
				}
				if (curDomain != null && curDomain.trim ().length () != 0) {
					sld = "."+curDomain;
					
				} else {
					/*
					 * Fall back to splitting by labels.
					 */
					String[] labels = DomainNormalizer.splitBy (normDomain, "\\.");
					/*
					 * If the input is a single label (www) then return it as is.
					 * If the input has two labels (a.b) then return .a.b
					 * If the input is a.b.c then return .b.c
					 */
					if (labels == null || labels.length == 1 || labels.length == 0) {
						sld = normDomain;//no dots
					} else if (labels.length == 2) {
						sld = "."+normDomain;
					} else {
						sld = "."+DomainNormalizer.splitLimit (normDomain, "\\.", 2)[1];
					}
					
				}
			} catch (Exception e) {
				// On any failure, the input is returned as it stood when the failure happened.
				sld = domain;
			}
			return sld;
		}
		/**
		 * The callers only read entry 1, the text after the first separator.
		 */
		private static String[] splitLimit (String inner, String pattern, int limit) {
			org.apache.regexp.RE splitter = new org.apache.regexp.RE (pattern);
			
			Vector matchList = new Vector ();
			int currStart = 0;
			int currEnd = 0;
			int index = 0;
			
			int innerLength = inner.length ();
			 while (index < innerLength) {
				if (splitter.match (inner, index)) {
					currStart = splitter.getParenStart (0);
					currEnd   = splitter.getParenEnd (0);
					if (currEnd == index) { // 0-width match, advance index
						matchList.addElement (inner.substring (index, currStart+1));
						index = currEnd+1;
					} else { // Got a match
						matchList.addElement (inner.substring (index, currStart));
						index = currEnd;
					}
				} else { // no more matches
					break;
				}
	
			}
			matchList.addElement (inner.substring (index));
			String[] matches = new String[matchList.size ()];
			matchList.copyInto (matches);
			
			int found=2;
			if(found > matchList.size ()) {
				found = matchList.size ();
			}
			if(found <= 0) {
				found = matchList.size ();
			}
			String[] newarray = new String[found];
			String soFar = "";
			for(int j=0;j<found-1;j++){
				newarray[j] = matches[j];
				soFar = soFar + matches[j];
			}
			int skip=0;
			while(soFar.length () > 0 && soFar.indexOf (matches[found-1])!=-1){
				  skip = skip + 1;
				  soFar = soFar.substring (soFar.indexOf (matches[found-1])+1);
			}
			int ind=0;
			if(skip>0){
				for(int k2=0;k2<skip;k2++){
				  ind = inner.indexOf (matches[found-1],ind) + 1;
				}
	 
			}
			int lastMatch;
			if(ind>0)
				lastMatch = inner.indexOf (matches[found-1],ind+1);
			else
				lastMatch = found-1;
			 // The last entry is cut from inner itself, so it keeps the separators of the rest:
			 // with pieces a, b and c from "a.b.c", it is "b.c".
			 newarray[found-1] = inner.substring (inner.indexOf (matches[found-1],lastMatch),inner.length ());
			
			return newarray;
		  
		}
		/**
		 * Non-overlapping replacement of the regular expression's matches, scanning left to right.
		 * For example, ("a\u3002b", regEx_for_dots_in_FQDN, ".") gives "a.b".
		 */
		private static String replaceAll(String source, String pattern, String replacement) {
		    int i = 0;
		    int previousIndex = 0;
		    org.apache.regexp.RE matcher = new org.apache.regexp.RE (pattern);
		    StringBuffer sb = new StringBuffer ();
		    while (matcher.match (source, previousIndex)) { // found next
		      i = matcher.getParenStart (0);
		      sb.append (source.substring (previousIndex, i)).append (replacement);
		      previousIndex = matcher.getParenEnd (0);
		    }
		    sb.append (source.substring (previousIndex));
		    return sb.toString ();
		}
		private static String[] splitBy (String aString, String delimiter) {
			org.apache.regexp.RE splitter = new org.apache.regexp.RE (delimiter);
			
			return splitter.split (aString);
		}
	}
