/*
 * Passes bytes through from a wrapped stream and stops at two consecutive zero bytes. It keeps two
 * bytes of lookahead in firstByte and secondByte: each read returns the older one and pulls one
 * more from the wrapped stream, so the marker is seen before it is handed out. On finding the
 * marker with pass-through on, it also tells a wrapped instance of this class to check for its own
 * marker. Running out of input before the marker throws EOFException.
 */
package unnamed;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public final class EndOfContentsInputStream extends WrappedInputStream {
  private boolean endReached = false;
  private boolean passThrough = true;

  private int firstByte;
  private int secondByte;

  public EndOfContentsInputStream(InputStream wrapped) throws IOException {
    super(wrapped);
    firstByte = wrapped.read();
    secondByte = wrapped.read();
    if (secondByte < 0) {
      throw new EOFException();
    }
    atEndOfContents();
  }

  /**
   * The marker counts only while pass-through is on. Once endReached is set, it stays true.
   */
  private boolean atEndOfContents() {
    if (!endReached && passThrough) {
      if (firstByte == 0 && secondByte == 0) {
        endReached = true;
        enablePassThrough(true);
      }
    }
    return endReached;
  }

  public final void setPassThrough(boolean flag) {
    passThrough = flag;
    atEndOfContents();
  }

  @Override
  public final int read() throws IOException {
    if (atEndOfContents()) {
      return -1;
    }
    int i = wrapped.read();
    if (i < 0) {
      throw new EOFException();
    } else {
      int j = firstByte;
      firstByte = secondByte;
      secondByte = i;
      return j;
    }
  }

  @Override
  public final int read(byte buffer[], int offset, int length) throws IOException {
    // With pass-through on, or room for fewer than three bytes, InputStream's default bulk read is
    // used. It goes through read() one byte at a time, so it still stops at the marker.
    if (passThrough || length < 3) {
      return super.read(buffer, offset, length);
    }
    if (endReached) {
      return -1;
    }
    // The two held bytes go first and the wrapped stream fills the rest. Then two fresh lookahead
    // bytes are read for the next call to inspect.
    int count = wrapped.read(buffer, offset + 2, length - 2);
    if (count < 0) {
      throw new EOFException();
    } else {
      buffer[offset    ] = (byte) firstByte;
      buffer[offset + 1] = (byte) secondByte;
      firstByte          = wrapped.read();
      secondByte         = wrapped.read();
      if (secondByte < 0) {
        throw new EOFException();
      }
      return count + 2;
    }
  }
}
