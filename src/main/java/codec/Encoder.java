package codec;

import java.io.IOException;
import java.io.OutputStream;

/**
 * an interface for stream based encoders.
 */
public interface Encoder
{
    /**
     * encode the contents of the block starting at offset for length in data
     * into the stream out.
     *
     * @param data the data containing the block.
     * @param off  the offset in data where the block starts.
     * @param length   the length of the block to be encoded.
     * @param out  the stream to write the result to.
     */
    int encode(byte[] data, int off, int length, OutputStream out)
        throws IOException;
}
