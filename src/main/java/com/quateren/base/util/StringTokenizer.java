/*
 * Splits a string on a delimiter string, one token per nextToken() call, with position marking
 * where the next search starts; empty tokens between adjacent delimiters are skipped.
 */
package com.quateren.base.util;

/**
 * This class provides method to break a String into tokens using the specified delimiter.
 */
 
public class StringTokenizer {
  private String input;
  private String delimiter;
  private int position;
    
  public StringTokenizer(String input, String delimiter) {
    this.input = input;
    this.delimiter = delimiter;
  }

  private int indexOfDelimiter() {
    return input.indexOf(delimiter, position);
  }
    
  public String nextToken() {
    String result = null;
    
    // For "a,,b" with "," the calls return "a", then "b", then null once position has reached the
    // end.
    while ((position < input.length()) && (result == null || result.length() == 0)) {
      int delimIndex = indexOfDelimiter();
      if (delimIndex == -1) {
        delimIndex = input.length();
      }
      result = input.substring(position, delimIndex);
      position = delimIndex + delimiter.length();
    }
    
    return result;
  }    
}
