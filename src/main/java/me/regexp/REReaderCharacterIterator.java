package me.regexp;

import java.io.IOException;
import java.io.Reader;

/**
 * A concrete implementation of the interface <code>RECharacterIterator</code> to support regular expression
 * indexing over instances of the class <code>java.io.Reader</code>.
 */

public final class REReaderCharacterIterator implements org.apache.regexp.CharacterIterator {

  /** Base <code>Reader</code> instance. **/
  private final Reader reader;

  /** Character buffer contains all characters already read. **/
  private final StringBuffer buffer;

  /** <code>false</code> until the end of the reader has been reached. **/
  private boolean atEnd;

  /**
   * Constructor.
   */
  public REReaderCharacterIterator(Reader reader) {
    this.reader = reader;
    // Every char read so far is kept and indexes count from the start of the reader. Memory
    // therefore grows with the furthest index requested.
    this.buffer = new StringBuffer(512);
    this.atEnd = false;
  }

  /**
   * Enlarges the internal character buffer by at least <code>size</code> characters.
   * 
   * Fewer than <code>size</code> characters may be read in the case that the end of the associated reader is reached.
   * 
   * @return The number of missing characters read
   */
  private int fill(int size) throws IOException {
    // Once the reader has returned -1 it is never read again.
    if (atEnd)
      return 0;

    int nread = 0;
    // Reader.read may return fewer chars than asked for, so the loop repeats. The total appended
    // can exceed size, because each read may take up to a full block.
    char[] block = new char[size];

    do {
      int res = reader.read(block);

      // Only a negative result marks the end. A read of 0 chars loops again.
      if (res < 0) {
        atEnd = true;
        break;
      }

      nread += res;
      buffer.append(block, 0, res);

    } while (nread < size);

    return nread;
  }

  /**
   * Enlarges the internal character buffer until the entire reader is buffered.
   * 
   * This method is called to support the method <code>substring(int)</code>.
   */
  private void fillAll() throws IOException {
    while (!atEnd) {
      fill(1000);
    }
  }

  /**
   * Enlarges the internal character buffer as necessary to ensure that the buffer has had an (attempt to) fill relative
   * to the specified character index.
   * 
   * The buffer is filled only if the specified index is not less than the number of buffered characters and the end of
   * the reader has not yet been reached.
   * 
   * @param index
   *          non-negative character index relative to the character iterator
   */
  private void ensureAvailable(int index) throws IOException {
    if (!atEnd && index >= buffer.length()) {
      // For example, with 10 chars buffered and index 14, this asks for 5 more chars, covering
      // indexes 10 to 14.
      fill(index + 1 - buffer.length());
    }
  }

  /**
   * 
   * @see RECharacterIterator#charAt(int)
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
   * The current buffer is enlarged as necessary to ensure that a character at index <code>index</code> is
   * available, if one exists.
   * 
   * @see RECharacterIterator#isEnd(int)
   */
  @Override
  public boolean isEnd(int index) {
    // An index that is already buffered is answered without touching the reader.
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
   * The current buffer is enlarged as necessary to completely buffer the reader.
   * 
   * @see RECharacterIterator#substring(int)
   */
  @Override
  public String substring(int beginIndex) {
    try {
      // substring(int) needs everything to the end, so the whole reader is buffered first.
      fillAll();
      return buffer.toString().substring(beginIndex);

    } catch (IOException e) {
      throw new StringIndexOutOfBoundsException(e.getMessage());
    }
  }

  @Override
  public String substring(int beginIndex, int endIndex) {
    try {
      // This buffers through endIndex, one char past the needed range. Near the end of input that
      // extra char may simply be absent.
      ensureAvailable(endIndex);
      return buffer.toString().substring(beginIndex, endIndex);

    } catch (IOException e) {
      throw new StringIndexOutOfBoundsException(e.getMessage());
    }
  }
}
