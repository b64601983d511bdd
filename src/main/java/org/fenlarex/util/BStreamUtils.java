/*
 * Reads classpath resources through the current thread's context class loader, either as a stream
 * or as bytes.
 */
package org.fenlarex.util;

import java.io.InputStream;

public class BStreamUtils {

	public static BStreamUtils Create() {
		return new BStreamUtils();
	}

	/**
	 * 得到文件流
	 * 
	 * @param url
	 * @return
	 */
	public InputStream GotInputStream(String url) {

		try {
			// getResourceAsStream returns null for a missing resource, and this method passes that
			// null on.
			InputStream _inputStream = Thread.currentThread()
					.getContextClassLoader().getResourceAsStream(url);
			return _inputStream;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 根据地址读取资源的字节数据 byte[]
	 * 
	 * @throws Exception
	 */
	public byte[] ReaderResource(String url) throws Exception {

		// 得到资源流
		InputStream ins = Create().GotInputStream(url);
		return new ByteUtils().readStream(ins);

	}
}
