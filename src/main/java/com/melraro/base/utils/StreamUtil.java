package com.melraro.base.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 流读取工具
 */
public class StreamUtil {

	/**
	 * Reads the stream to its end and closes it. A null stream gives null.
	 */
	public static byte[] readStream(InputStream inStream) throws IOException {
		if (inStream == null) {
			return null;
		}
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		try {
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
		} finally {
			inStream.close();
		}
		return outStream.toByteArray();
	}
}
