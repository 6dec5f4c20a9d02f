package com.quateren.base.txt;

/**
 * This class has methods to format the text before embedding it in XML elements or attribute values
 * and to restore it to the original text.
 */ 
public class XMLFormat {
  /**
   * Replaces a given text with its contents replaced by the Xml predefined entity references.
   * &lt; --> &amp;lt;
   * &gt; --> &amp;gt;
   * &apos; --> &amp;apos;
   * &quot; --> &amp;quot;
   * &amp; --> &amp;amp;
   * @param text Source text.
   * @return Transformed text
   * @see com.quateren.base.txt.XMLFormat#parse(String)
   */
  public static String format(String text) {
    StringBuffer sb = new StringBuffer();
    // A null text fails at text.length() with NullPointerException.
    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);
      if (ch == '<') {
        sb.append("&lt;");
      } else if (ch == '>') {
        sb.append("&gt;");
      } else if (ch == '"') {
        sb.append("&quot;");
      } else if (ch == '\'') {
        sb.append("&apos;");
      } else if (ch == '&') {
        // Each input character is replaced once, so the '&' inside the other entities is never
        // escaped again.
        sb.append("&amp;");
      } else {
        sb.append(ch);
      }
    }
    return sb.toString();
  }
  
  /**
   * Replaces a given text with its contents replaced by the Xml predefined entity references replaced by 
   * its associated character values.
   * &amp;lt; --> &lt;
   * &amp;gt; --> &gt;
   * &amp;apos; --> &apos;
   * &amp;quot; --> &quot;
   * &amp;amp; --> &amp;
   * @param buf Source text.
   * @return Transformed text.
   * @see com.quateren.base.txt.XMLFormat#format(String)
   */
  public static String parse(String buf) {
    int pos = 0;
    // Text with no '&' is returned unchanged without copying.
    if ((pos = buf.indexOf('&', 0)) != -1) {
      StringBuffer sb = new StringBuffer();
      int last = 0;
      char ch;
      // Each entity is decoded once and scanning resumes after it, so "&amp;lt;" becomes "&lt;",
      // not "<".
      while ((pos = buf.indexOf('&', last)) != -1) {
        sb.append(buf.substring(last, pos));
        if (buf.startsWith("&lt;", pos)) { 
          ch = '<';
          pos += 4;
        } else if (buf.startsWith("&amp;", pos)) {
          ch = '&';
          pos += 5;
        } else if (buf.startsWith("&gt;", pos)) {
          ch = '>';
          pos += 4;
        } else if (buf.startsWith("&quot;", pos)) {
          ch = '"';
          pos += 6;
        } else if (buf.startsWith("&apos;", pos)) {
          ch = '\'';
          pos += 6;
        } else {
          // Any other '&', including numeric references such as "&#60;", is kept as is and
          // scanning resumes at the next character.
          ch = buf.charAt(pos);
          pos++;
        }
        sb.append(ch);
        last = pos;
      }
      // Append the text after the last '&'.
      sb.append(buf.substring(last));
      buf = sb.toString();
    }
    return buf;
  }
}
