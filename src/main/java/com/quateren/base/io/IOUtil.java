/*
 * Reads an input stream to its end into a byte array, copying through a small buffer into a
 * growable output buffer. The closing variant wraps the same read so that the stream is closed
 * even when reading throws.
 */
package com.quateren.base.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class IOUtil {
	
	public static final int BAOS_SIZE	= 1024;
	public static final int BUFFER_SIZE	= 64;
	
	public static byte[] read(InputStream in) throws IOException {
		if (in!=null) {
			ByteArrayOutputStream baos	= new ByteArrayOutputStream(BAOS_SIZE);
			byte[] buffer				= new byte[BUFFER_SIZE];
			int bytesRead				= 0;
			// read returns -1 only at end of stream, so a read of 0 bytes just loops again.
			while ((bytesRead=in.read(buffer))!=-1) {
				baos.write(buffer, 0, bytesRead);
			}
			return baos.toByteArray();
		}
		// A null stream yields null, not an empty array, and readAndClose then skips closing.
		return null;
	}
	
	public static byte[] readAndClose(InputStream in) throws IOException {
		try {
			return read(in);
		} finally {
			if (in!=null) {
				System.out.println("Closing input stream");
				in.close();
			}
		}
	}
	
}
