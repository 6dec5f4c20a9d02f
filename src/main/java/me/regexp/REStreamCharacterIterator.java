package me.regexp;

import java.io.IOException;
import java.io.InputStream;

/**
 * A concrete implementation of the interface <code>RECharacterIterator</code> to support regular
 * expression indexing over instances of the class <code>java.io.InputStream</code>.
 */

public final class REStreamCharacterIterator implements org.apache.regexp.CharacterIterator {

  /** Base <code>InputStream</code> instance. **/
  private final InputStream stream;

  /** Byte buffer contains all characters already read. **/
  private final StringBuffer buffer;

  /** <code>false</code> until the end of the stream has been reached. **/
  private boolean atEnd;

  /**
   * Constructor.
   */
  public REStreamCharacterIterator(InputStream stream) {
    this.stream = stream;
    this.buffer = new StringBuffer(512);
    this.atEnd = false;
  }

  /**
   * Enlarges the internal character buffer by at most <code>size</code> characters.
   * 
   * Fewer than <code>size</code> characters may be read in the case that the end of the associated stream is reached.
   */
  private int fill(int size) throws IOException {
    // Once the stream has returned -1 it is never read again.
    if (!atEnd) {
      int res, remaining = size;

      // This reads one byte per call until size bytes have been taken or the stream ends.
      while (--remaining >= 0) {
        if ((res = stream.read()) >= 0) {
          // Each byte becomes one char with the same value, 0 to 255. Multi-byte encodings are not
          // decoded.
          buffer.append((char) res);

        } else {
          atEnd = true;
          break;
        }
      }

      return size - remaining;
    }

    return 0;
  }

  /**
   * Enlarges the internal character buffer until the entire stream is buffered.
   * 
   * This method is called to support the method <code>substring(int)</code>.
   */
  private void fillAll() throws IOException {
    while (!atEnd) {
      // The stream is read in chunks of up to 1000 bytes until its end.
      fill(1000);
    }
  }

  /**
   * Enlarges the internal character buffer as necessary to ensure that the buffer has had an (attempt to)
   * fill relative to the specified character index.
   * 
   * The buffer is filled only if the specified index is not less than the number of buffered characters
   * and the end of the stream has not yet been reached.
   * 
   * @param index non-negative character index relative to the character iterator
   */
  private void ensureAvailable(int index) throws IOException {
    if (!atEnd && index >= buffer.length()) {
      // For example, with 10 chars buffered and index 14, this asks for 5 more bytes.
      fill(index + 1 - buffer.length());
    }
  }

  /**
   * 
   * @see RECharacterIterator#charAt(int)
   * 
   */
  @Override
  public char charAt(int index) {
    try {
      ensureAvailable(index);
      return buffer.charAt(index);

    } catch (IOException e) {
      // These methods declare no checked exception, so an I/O failure surfaces as an unchecked
      // index exception.
      throw new StringIndexOutOfBoundsException(e.getMessage());
    }
  }

  /**
   * The current buffer is enlarged as necessary to ensure that a character at index
   * <code>index</code> is available, if one exists.
   * 
   * @see RECharacterIterator#isEnd(int)
   */
  @Override
  public boolean isEnd(int index) {
    // An index that is already buffered is answered without touching the stream.
    if (buffer.length() <= index) {
      try {
        ensureAvailable(index);
        if (buffer.length() <= index)
          return true;
      } catch (IOException e) {
        throw new StringIndexOutOfBoundsException(e.getMessage());
      }
    }

    return false;
  }

  /**
   * The current buffer is enlarged as necessary to completely buffer the stream.
   * 
   * @see RECharacterIterator#substring(int)
   */
  @Override
  public String substring(int beginIndex) {
    try {
      // substring(int) needs everything to the end, so the whole stream is buffered first.
      fillAll();
      return buffer.toString().substring(beginIndex);

    } catch (IOException e) {
      throw new StringIndexOutOfBoundsException(e.getMessage());
    }
  }

  /**
   * @see RECharacterIterator#substring(int,int)
   */
  @Override
  public String substring(int beginIndex, int endIndex) {
    try {
      // This buffers through endIndex, one char past the needed range.
      ensureAvailable(endIndex);
      return buffer.toString().substring(beginIndex, endIndex);

    } catch (IOException e) {
      throw new StringIndexOutOfBoundsException(e.getMessage());
    }
  }
}
