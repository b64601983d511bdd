/*
 * Reads a stream fully into a byte array and closes it whether or not reading throws.
 */
package org.fenlarex.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ByteUtils {

	/**
	 * 读取流中的全部字节并关闭流
	 */
	public byte[] readStream(InputStream ins) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Only the len bytes of each read are copied, so a short final read adds no leftover
			// buffer bytes.
			while ((len = ins.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			ins.close();
		}
	}
}
