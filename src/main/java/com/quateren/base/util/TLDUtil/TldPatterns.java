/*
 * Reads a public-suffix rule list from the first classpath resource found among three names and
 * sorts each rule into one of three static Vectors. TLDUtils creates an instance on first use and
 * then reads these Vectors to find registrable domains. Each line is read char by char, cut at
 * "//", trimmed, and classified by its prefix.
 */
package com.quateren.base.util.TLDUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import org.apache.regexp.RE;

public class TldPatterns{


	/**
	 * Being static, these lists are shared by every instance, and each construction appends to
	 * them again.
	 */
	static Vector suffixes = new Vector();
	static Vector wildcardSuffixes = new Vector();
	static Vector exceptionRules = new Vector();

	public static RE regularExp = null;

	TldPatterns(){

		int cnt =0;

		try{
			InputStream suffixListStream = getClass().getResourceAsStream("/list.txt");
			// The fallback names are tried in this order.
			if(suffixListStream == null) suffixListStream = getClass().getResourceAsStream("/otpsuflist.txt");
			if(suffixListStream == null) suffixListStream = getClass().getResourceAsStream("/pkisuflist.txt");

			InputStreamReader suffixListReader = new InputStreamReader(suffixListStream, "UTF-8");

			int emptyLineCount = 0;

			// read till the end of the file.
			String line;
			while (true) {
				if (   ((line = readLine(suffixListReader)) == null) ) {
					break;
				}
				cnt++;

				// Text from "//" onward is a comment, so lines[0] holds the rule, e.g. "com // x"
				// gives "com".
				String[] lines = split(line,"//");

				// skip the line if it is empty.
				if (lines.length == 0) {
					continue;
				}

				line = lines[0].trim();
				// skip if the line does not contain anything.
				if (line != null && line.trim().length() == 0) {
					emptyLineCount++;
					continue;
				}

				if (line.startsWith("*.")) {
					//actually starts with *.
					wildcardSuffixes.addElement(line.substring(2));
				}
				else {
					if(line.startsWith("!") == true){
						exceptionRules.addElement(line.substring(1));
					}
					else {
						suffixes.addElement(line);
					}
				}
			}
			suffixListReader.close();

		}catch(Exception e){
			System.out.println("Error reading from puffix list "+e);
		}

	}


	/**
	 * This returns null only when the stream is already at its end. The '\n' is consumed but not
	 * kept, and '\r' is dropped so CRLF lines match.
	 */
	private static String readLine(InputStreamReader f) {

		int ch = 0; StringBuffer buffer = null;
		Exception ex = null;

		try {

			ch = f.read();
			if (ch == -1) return null;

			buffer = new StringBuffer("");

			while (ch != -1 && ch != '\n') {
				if ((char)ch != '\r')
					buffer.append((char)ch);
				ch = f.read();
			}

		}
		catch ( Exception e) {
			ex = e;
		}

		return buffer.toString();

	}

	public static int indexOf(StringBuffer source, String dest, int start) {
		if (start >= source.length() || start < -1 || dest.length() <= 0) {
			return -1;
		}
		int tempInt = start;
		char[] destChar = dest.toCharArray();
		while (tempInt < source.length()) {
			// For example, searching "a.b.c" for ".c" fails at 1 and returns 3.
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
							return -1;
						}
					}
				}
			}
			tempInt++;
		}
		return -1;
	}

	public static String[] split(String value, String regExStr){

		regularExp = new RE(regExStr);

		return regularExp.split(value);
	}

}
