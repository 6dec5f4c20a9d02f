/*
 * Returns the pieces of a text between occurrences of a literal delimiter string, one per call,
 * skipping empty pieces.
 */
package com.quateren.core.text;

public final class  DelimitedTokenizer {
		private String text;
		private String delimiter;
		private int    position;
		
		/**
		 * Returns null once position reaches the end; if only empty pieces remain, it can return
		 * "" (for "a,," with ",", the second call gives "").
		 */
		public final String nextToken () 
		{
			String tok = null;
			while ((position < text.length ()) && ((tok == null || tok.length () == 0))) {
				int nextDelimiterLocation = this.text.indexOf (delimiter, position);
				if(nextDelimiterLocation == -1)
					nextDelimiterLocation = text.length ();
        tok = text.substring (position, nextDelimiterLocation);
				// Move the pointer to the next location
				position = nextDelimiterLocation + delimiter.length ();
			}
			return tok;
		}
		
		public DelimitedTokenizer (String text, String delimiter) 
		{
			this.text = text;
			this.delimiter = delimiter;
		}
	}
