package com.quateren.base.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Hashtable;

/**
 *  The <code>Properties</code> class represents a set of
 *  properties loaded from a stream. Each key and its corresponding
 *  value in the property list is a string.
*/
public class Properties extends Hashtable {

  /**
   * Function to determine if the resource has unicode as an encoding. 
   * @param inStream the input stream containing the resources
   * @return <code>true</code> if the resource is unicode, <code>false</code> otherwise. 
   */
  private boolean  hasUnicodeHeader(InputStream inStream) 
  throws IOException {
    byte ch1;
    boolean rValue = false;
    // Scan until a 0x15 marker byte or the first line/comment/separator character
    while(true) {
      // read() returns -1 at end of stream, and the cast keeps it -1; a data byte 0xFF also casts
      // to -1 and ends the scan.
      ch1 = (byte) inStream.read();
      if((ch1 == -1) || // end of file
        (ch1 == '#') ||  // start of comment
        (ch1 == '\n') || // end of input line
        (ch1 == '=')) // key/value separator too.
      { rValue = false; break; }
      else if( ch1 == 0x15 )
      { rValue = true; break; }
    }

    return rValue;
  }

  /**
   * Returns null when the key is absent.
   */
  public String getProperty(String key) {
    return (String ) super.get(key);
  }

  public void load( InputStream inStream)
  throws IOException
  {
    if (inStream == null)
	 throw new NullPointerException ();
     
    // The large read limit lets reset() go back to the first byte whatever the scan consumed;
    // InputStream's default reset() throws IOException when mark is not supported.
    inStream.mark (Integer.MAX_VALUE);
    boolean hasUnicodeEnc = hasUnicodeHeader(inStream);
    inStream.reset();
 
    if(!hasUnicodeEnc){ // Is NOT unicode encoded 
      // No 0x15 marker before the first '#', newline or '=' means ISO8859-1; otherwise the
      // platform default charset is used.
      load(new InputStreamReader(inStream, "ISO8859-1"));
    }else{
      load(new InputStreamReader(inStream));
    }
  }

  public synchronized void load(Reader reader)
  throws IOException
  {
      int mode = 0;
      int unicode = 0;
      int count = 0;
      char nextChar;
      int buf_size = 40;
      char[] buf = new char[buf_size];

      // keyLength -1 means the key has not ended yet; otherwise buf[0..keyLength) is the key and
      // the rest is the value.
      int offset = 0, keyLength = -1, intVal;
      boolean firstChar = true;
      
      while (true) {
        intVal = reader.read();
        if (intVal == -1) {
          break;
        }
        nextChar = (char)intVal;

        // Doubles capacity when full, e.g. 40 to 80, before any character is stored.
        if (offset == buf.length) {
          char[] newBuf = new char[buf.length*2];
          System.arraycopy(buf, 0, newBuf, 0, offset);
          buf = newBuf;
        }
        if (mode == 2) {
          int digit = com.quateren.base.Character.digit(nextChar, 16);
          if (digit >= 0) {
            unicode = (unicode << 4) + digit;
            if (++count < 4) {
              continue;
            }
          } else if (count <= 4) {
		  throw new IllegalArgumentException(
							   "Invalid Unicode sequence: illegal character");
		}
          
          mode = 0;
          buf[offset++] = (char)unicode;

          if (nextChar != '\n' && nextChar != '\u0085') {
            continue;
          }
        }
        
        if (mode == 1) {
          mode = 0;
          switch (nextChar) {
          case '\r':
            mode = 3;
            continue;
          case 'b':
            nextChar = '\b';
            break;
          case 'f':
            nextChar = '\f';
            break;
          case 'n':
            nextChar = '\n';
            break;
          case 'r':
            nextChar = '\r';
            break;
          case 'u':
            mode = 2;
            unicode = count = 0;
            continue;
          case 't':
            nextChar = '\t';
            break;
          case '\n':
          case '\u0085':
            mode = 5;
            continue;
          default:
            break;
          }
          // An escaped character is stored literally
          buf[offset++] = nextChar;
          firstChar = false;
          continue;
        }

        switch (nextChar) {
        case '!':
        case '#':
          // '#' or '!' start a comment only before any character of the line is stored, leading
          // whitespace included; the rest of the line and its terminator are discarded.
          if (firstChar) {
            while (true) {
              intVal = reader.read();
              if (intVal == -1) {
                break;
              } else {
                nextChar = (char)intVal;
              }
              if (nextChar == '\r' || nextChar == '\n' || nextChar == '\u0085') {
                break;
              }
            }
            continue;
          }
          break;
        case '\n':
          // A '\n' right after an escaped '\r' is the second half of a CRLF continuation, not the
          // end of the entry; otherwise control falls through to the line-end handling.
          if (mode == 3) {
            mode = 5;
            continue;
          }
        case '\r':
        case '\u0085':
          // Stores the line when it holds text or an empty key set by a separator: "abc" gives
          // ("abc", ""), and "=" gives ("", "").
          if (offset > 0 || (offset == 0 && keyLength == 0)) {
            if (keyLength == -1) {
              keyLength = offset;
            }
            
            String temp = new String(buf, 0, offset);
            put(temp.substring(0, keyLength), temp.substring(keyLength));            
          }
          keyLength = -1;
          offset = 0;
          firstChar = true;
          mode = 0;
          continue;
        
        case '\\':
          // A backslash after key-ending whitespace ends the key there, so "a \=b" gives key "a"
          // and value "=b".
          if (mode == 4) {
            keyLength = offset;
          }
          mode = 1;
          continue;
        
        case ':':
        case '=':
          // Only the first separator splits, e.g. "a=b=c" gives key "a" and value "b=c".
          if (keyLength == -1) {
            mode = 0;
            keyLength = offset;
            continue;
          }
          break;
        }

        // Whitespace is dropped at line start, right after the key, and at the start of a
        // continued line; whitespace inside a key switches to mode 4, so "a = b" and "a b" both
        // give key "a" and value "b". Whitespace inside a value is kept.
        if (com.quateren.base.Character.isWhitespace (nextChar)) {
          if (mode == 3) {
            mode = 5;
          }
          if (offset == 0 || offset == keyLength || mode == 5) {
            continue;
          }
          if (keyLength == -1) {
            mode = 4;
            continue;
          }
        }

        // The first non-whitespace char of a continued line ends the skipping state.
        if (mode == 5 || mode == 3) {
          mode = 0;
        }

        if (mode == 4) {
          mode = 0;
          keyLength = offset;
        }
        buf[offset++] = nextChar;
        firstChar = false;
      }
      if (mode == 2 && count <= 4) {
        // End of input inside an incomplete \\uxxxx escape is an error.
        throw new IllegalArgumentException(
					  "Invalid Unicode sequence: expected format \\uxxxx");
      }
    
      // A final line without a terminator is stored like any other line.
      if (keyLength == -1 && offset > 0) {
        keyLength = offset;
      }
      if (keyLength >= 0) {
        String temp = new String(buf, 0, offset);
        String key = temp.substring(0, keyLength);
        String value = temp.substring(keyLength);
        // Input ending right after a backslash appends a NUL char, e.g. "a=b\" stores "b\0".
        if (mode == 1) {
          value += "\0";
        }
        put(key, value);
      }
    }

  public void load(String filename) throws IOException {
    // Class.getResourceAsStream resolves the name relative to this class's package unless it
    // starts with '/'; the stream is closed even if parsing throws.
    InputStream in = this.getClass().getResourceAsStream(filename);
    try {
      load(in);
    } finally {
      in.close();
    }
  }

  /**
   * Returns the key's previous value, or null if there was none.
   */
  public Object setProperty( String key, String value) {
  	return put(key, value);
  }
}
