package com.quateren.base.util.TLDUtil;

import org.apache.regexp.RE;

/**
 * Reduces a domain to its registrable domain using the suffix rules that TldPatterns loads into
 * its static vectors.
 */
public class TLDUtils{

	public static RE regularExp = null;
	public static TldPatterns m_tldPattern = null;

	/**
	 * Returns the registrable domain for the input domain.
	 * Registrable Domain is the public suffix plus one label.
	 * Returns null if there is none.
	 */
	private static String getRegistrableDomain(String domain){

		if(domain == null || domain.trim().length() == 0){
			return null;
		}
		domain = domain.trim().toLowerCase();
		// replacing all IDN separators with '.' for validations.
		domain = replace(domain, "\\.|\u3002|\uFF0E|\uFF61", ".");

		// domain must be valid
		if(!isValidDomain(domain)){
			// invalid domain
			logError("Domain is not valid ");
			return null;
		}

		// domain must not be a public suffix
		if(isPublicSuffix(domain)){
			// public suffix
			logError("Domain is a public suffix");
			// A domain that is itself a public suffix has no registrable domain.
			return null;
		}

		// Trailing dots may be ignored.
		if(domain.endsWith(".")){
			// Only one trailing dot is removed.
			domain = domain.substring(0, domain.length()-1);
		}

		// Holds the domain one label longer than the current one, so that a wildcard match on the
		// super-domain can return it.
		String previousString = null;

		while(domain.indexOf(".") != -1){

			// if the domain is an exception rule, return the domain.
			if(TldPatterns.exceptionRules.contains(domain) == true){
				return domain;
			}

			// A limit of 2 drops only the leftmost label, e.g. "a.b.zz" gives "b.zz".
			String superDomain = split(domain, "\\.", 2)[1];

			// if the immediate superdomain had a wildcard rule, return the previous domain.
			if(previousString != null){

				if(TldPatterns.wildcardSuffixes.contains(superDomain)){
					return previousString;
				}
			}
			else if(TldPatterns.wildcardSuffixes.contains(domain)){
				return null;
			}

			// if the superdomain matched a rule, return the domain itself.
			if(TldPatterns.suffixes.contains(superDomain)){
				return domain;
			}

			previousString = domain;
			domain = superDomain;
		}
		//The TLD is hit here, since 'domain' is of the formal <TLD>, say, .com, .org etc which does not have a dot before it.
		//so, return null in that case as well :
		return null;
	}




	private static boolean isValidDomain(String domain){

		if(domain == null || domain.trim().length() == 0){
			return false;
		}

		// replacing all IDN separators with '.' for validations.
		domain = replace(domain.toLowerCase(), "\\.|\u3002|\uFF0E|\uFF61", ".");
		domain = domain.trim();

		//check the total length, the number of parts and that there are no spaces

		if(domain.length() > 253 || (split(domain,"\\.")).length > 127 || ( split(domain," ")).length > 1){
			return false;
		}

		// The domain should contain only letters, digits, '_', '-' and '.'
		boolean valid = true;
		int i = 0;
		while(i < domain.length()){
			char c = domain.charAt(i);

			// Character tests accept non-ASCII letters and digits as well as ASCII ones.
			if(Character.isDigit(c)
					|| Character.isLowerCase(c)
					|| Character.isUpperCase(c)
					|| c == '_'
					|| c == '-'
					|| c == '.'){
				i++;
			}
			else{
				valid = false;
				break;
			}
		}

		return valid;

	}





	/**
	 * Returns true only if the input domain exactly matches a suffix rule or is covered
	 * by a wildcard rule, and is not an exception rule.
	 * 
	 */
	private static boolean isPublicSuffix(String domain){


		if(domain== null || domain.trim().length() == 0){
			return false;
		}

		// replacing all IDN separators with '.' for validations.
		domain = replace(domain.toLowerCase(), "\\.|\u3002|\uFF0E|\uFF61", ".");
		domain = domain.trim();

		if(domain.endsWith(".")){
			domain = domain.substring(0, domain.length()-1);
		}

		// Exception rules are checked first, so they override both exact and wildcard matches.
		if(TldPatterns.exceptionRules.contains(domain)==true){
			return false;
		}

		if(TldPatterns.suffixes.contains(domain)){
			return true;
		}

		if(domain.indexOf(".") != -1){
			// A wildcard covers exactly one extra label: "a.zz" matches "*.zz", but "b.a.zz" does
			// not.
			String superDomain = split(domain, "\\.", 2)[1];
			if(TldPatterns.wildcardSuffixes.contains(superDomain)){
				return true;
			}
		}
		return false;

	}



	private static void logError(String msg){

	}



	/**
	 * Returns "." plus the registrable domain. When there is none, a single label is returned
	 * unchanged, two labels get a leading dot, and longer names lose their first label ("a.b.c.d"
	 * gives ".b.c.d"). Blank input gives null.
	 */
	public static String getNormalizedDomain(String domainName){

		String normalizedDomain = null;

		try{

			// The rules live in static vectors, and constructing TldPatterns fills them. Each
			// construction appends again, so it runs only while the field is null.
			if(m_tldPattern == null) {
				m_tldPattern = new TldPatterns();
			}

			// return only null if the input is null.
			if(domainName == null || domainName.trim().length() == 0){
				domainName = null;
				logError("null input domain");
			}
			else {

				// Convert the domain to lower case.
				domainName = domainName.toLowerCase();

				//replace all IDN separators with '.' for validations.
				domainName = replace(domainName, "\\.|\u3002|\uFF0E|\uFF61",".");

				String registrableDomain = getRegistrableDomain(domainName);

				if(registrableDomain != null && registrableDomain.trim().length() != 0){
					registrableDomain = "." + registrableDomain;
					normalizedDomain = registrableDomain;
				}
				else{

					String[] splitStr = split(domainName, "\\.");
					//Domain has no dots and no proper suffix
					if(splitStr == null || splitStr.length == 1 || splitStr.length == 0 ){
						//Consider the domain as a TLD itself
						normalizedDomain = domainName;
					}
					else if(splitStr.length == 2) { //only second-level
						//return the domain as '.domain.com'
						registrableDomain = "." + domainName;
						normalizedDomain = registrableDomain;
					}
					else {  //has third and fourth levels.
						//Drop the first label of the domain.
						registrableDomain = split(domainName, "\\.", 2)[1];
						registrableDomain = "." + registrableDomain;
						normalizedDomain = registrableDomain;
					}

				}
			}

		}catch (Exception exception) {
			logError("Error in getNormalizedDomain: "+exception+" \n returning the input");
			// Falls back to the input as lower-cased so far.
			normalizedDomain = domainName;
		}

		return normalizedDomain;
	}



	/**
	 * Returns the first index at or after start where dest occurs in source. Returns -1 for an
	 * empty dest or a start at or past the end.
	 */
	public static int indexOf(StringBuffer source, String dest, int start) {
		if (start >= source.length() || start < -1 || dest.length() <= 0) {
			return -1;
		}
		int tempInt = start;
		char[] destChar = dest.toCharArray();
		while (tempInt < source.length()) {
			if (source.charAt(tempInt) == destChar[0]) {
				if (1 == destChar.length) {
					return tempInt;
				}
				else {
					for (int cnt=1; cnt < destChar.length;cnt++) {
						char tempChar = destChar[cnt];
						if ((tempInt + cnt) < source.length()) {
							if (tempChar == source.charAt(tempInt + cnt)) {
								if (cnt == ((destChar.length)-1)) {
									return tempInt;
								}
								continue;
							}
							else {
								break;
							}
						}
						else {
							// A partial match that runs off the end means no later start can fit
							// either.
							return -1;
						}
					}
				}
			}
			tempInt++;
		}
		return -1;
	}



	/**	
	 *  Replaces all matches of the regular expression with the replacementStr
	 *
	 * @param inputStr
	 * @param regularExpression
	 * @param replacementStr
	 */
	public static String replace(String inputStr,String regularExpression,String replacementStr)
	{
		int index=0;
		int prevIndex=0;
		RE separator=new RE(regularExpression);
		StringBuffer finalStr=new StringBuffer();
		while(separator.match(inputStr,prevIndex))
		{
			index=separator.getParenStart(0);
			finalStr=finalStr.append(inputStr.substring(prevIndex,index));
			finalStr=finalStr.append(replacementStr);
			// Scanning resumes after the match, so replacement text is never rescanned.
			prevIndex=separator.getParenEnd(0);
		}
		finalStr=finalStr.append(inputStr.substring(prevIndex));
		return finalStr.toString();
	}

	public static String[] split(String value, String regExStr){

		// Compiles the pattern again on every call, into a local so that concurrent calls don't share it.
		RE regularExp = new RE(regExStr);

		return regularExp.split(value);
	}

	public static String[] split(String value, String regExStr, int limit){

		RE regularExp = new RE(regExStr);

		// At most limit pieces (no limit when limit <= 0); the last piece keeps the rest of value.
		java.util.Vector parts = new java.util.Vector();
		int index = 0;
		while ((limit <= 0 || parts.size() < limit - 1) && regularExp.match(value, index) && regularExp.getParenEnd(0) > index) {
			parts.addElement(value.substring(index, regularExp.getParenStart(0)));
			index = regularExp.getParenEnd(0);
		}
		parts.addElement(value.substring(index));
		String[] returnString = new String[parts.size()];
		parts.copyInto(returnString);
		return returnString;
	}
}
