/*
 * Stream helpers: readFully fills a buffer until it is full or the stream ends, and readAll copies
 * a whole stream into memory in 512-byte chunks.
 */
package lib.core.util.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Streams {

    private static int BUFFER_SIZE = 512;

	public static int readFully(InputStream in, byte[] buf) throws IOException {
		int pos = 0;
		int max = buf.length;

		// A read may return fewer bytes than asked, so this loops; the returned count is below
		// buf.length only when the stream ended early.
		while (pos < max) {
			int l = in.read(buf, pos, max - pos);
			if (l < 0) break;
			pos += l;
		}

		return pos;
	}

	private static void copyStream(InputStream input,
                                 OutputStream output)
            throws IOException {
        int numRead;
        byte[] buf = new byte[BUFFER_SIZE];
        while ((numRead = input.read(buf, 0, buf.length)) >= 0)
            output.write(buf, 0, numRead);
    }

    public static byte[] readAll(InputStream inStream) throws IOException {
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
        copyStream(inStream, bOut);
        return bOut.toByteArray();
    }
}
