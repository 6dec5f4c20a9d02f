/*
 * Presents the contents of consecutive octet-string elements from an ASN.1 stream parser as one
 * continuous byte stream. Both read methods open the first element on their first call. When the
 * current element's stream is exhausted, they take the next element and keep reading. The
 * notStarted flag and a null current stream together hold the state: before the first element,
 * null means start, and afterwards it means the parser has run out, so every later read returns
 * -1. Each element the parser yields must be an octet-string parser, or the cast fails.
 */
package unnamed;

import org.bouncycastle.asn1.ASN1OctetStringParser;
import org.bouncycastle.asn1.ASN1StreamParser;

import java.io.IOException;
import java.io.InputStream;

public final class ChainedInputStream extends InputStream {
  private InputStream current;
  private boolean notStarted = true;
  private final ASN1StreamParser source;

  public ChainedInputStream(ASN1StreamParser source) {
    this.source = source;
  }

  @Override
  public final int read() throws IOException {
    do {
      if (current == null) {
        if (!notStarted) {
          return -1;
        }
        ASN1OctetStringParser element = (ASN1OctetStringParser) source.readObject();
        if (element == null) {
          return -1;
        }
        notStarted = false;
        current = element.getOctetStream();
      }
      int value = current.read();
      if (value >= 0) {
        return value;
      }
      ASN1OctetStringParser element = (ASN1OctetStringParser) source.readObject();
      if (element == null) {
        current = null;
        return -1;
      }
      current = element.getOctetStream();
    } while (true);
  }

  @Override
  public final int read(byte buffer[], int offset, int length) throws IOException {
    int total = 0;
    do {
      if (current == null) {
        if (!notStarted) {
          return -1;
        }
        ASN1OctetStringParser element = (ASN1OctetStringParser) source.readObject();
        if (element == null) {
          return -1;
        }
        notStarted = false;
        current = element.getOctetStream();
      }
      // The loop keeps reading across elements until length bytes are gathered or the elements run
      // out. For example, length 10 with 4 bytes left in one element and 20 in the next returns
      // 10.
      int count = current.read(buffer, offset + total, length - total);
      if (count >= 0) {
        total += count;
        if (total == length) {
          break;
        }
      } else {
        ASN1OctetStringParser element = (ASN1OctetStringParser) source.readObject();
        if (element == null) {
          current = null;
          // Bytes already gathered are returned first. -1 comes only when this call produced none.
          if (total <= 0) {
            total = -1;
          }
          break;
        }
        current = element.getOctetStream();
      }
    } while (true);
    return total;
  }
}
