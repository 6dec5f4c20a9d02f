package com.quateren.base.net;

import java.util.Vector;

public class FQDN {

	/**
	 * Top-level labels after which two labels are kept.
	 */
	private static String[] genericTlds =	{"aero", "biz", "com", "coop", "edu", "gov", "info", "jobs", 
											 "mil", "mobi", "museum", "name", "net", "org", "travel", "xxx"};
	/**
	 * Second labels that, under a two-letter top-level label, make the kept domain three labels
	 * long.
	 */
	private static String[] secondLevelTlds = {"ac", "biz", "co", "com", "edu", "gov", "mil", "net", "nic", "org"};
	
	public static String getDomain(String fqdn) {
		int currentIndex	= 0;
		String temp			= fqdn.toLowerCase();
		Vector structure	= new Vector();
		int previousIndex	= 0;
		while (currentIndex<temp.length()) {
			if (temp.charAt(currentIndex)=='.') {
				// Inserting at index 0 reverses the order, e.g. "a.b.c" ends up as [c, b, a].
				structure.insertElementAt(temp.substring(previousIndex, currentIndex), 0);
				previousIndex	= currentIndex + 1;
			}
			currentIndex++;
		}
		structure.insertElementAt(temp.substring(previousIndex), 0);

		if (structure.size()>2) {	// at least three labels
			boolean ipAddress	= true;
			int index			= 0;
			while (ipAddress && index<structure.size()) {
				String current	= (String) structure.elementAt(index);
				try {
					// Labels such as "192" parse as integers, so a dotted numeric address is
					// returned unchanged.
					Integer.parseInt(current);
				} catch (NumberFormatException e) {
					ipAddress	= false;
				}
				index++;
			}
			
			if (!ipAddress) {
				String tld	= (String) structure.elementAt(0);
				String sld	= (String) structure.elementAt(1);
				String ssld	= (String) structure.elementAt(2);
				String shortDomain	= sld + "." + tld;
				String longDomain	= ssld + "." + shortDomain;
		
				boolean genericTld	= false;
				index				= 0;
				while (!genericTld && index<genericTlds.length) {
					if (tld.equals(genericTlds[index])) {
						genericTld	= true;
					}
					index++;
				}
				
				if (genericTld) {
					temp	= shortDomain;
				} else {
					boolean secondLevelTld	= false;
					index					= 0;
					if (tld.length()==2) {
						while (!secondLevelTld && index<secondLevelTlds.length) {
							if (sld.equals(secondLevelTlds[index])) {
								secondLevelTld	= true;
							}
							index++;
						}
					}
					if (secondLevelTld) {
						temp	= longDomain;
					} else {
						temp	= shortDomain;
					}
				}
			}
		}
		return temp;
	}

	/**
	 * Prints the reduced form of one sample name.
	 */
	public static void main(String args[]) {

		System.out.println(getDomain("icicibank.co.in"));

	}

}
