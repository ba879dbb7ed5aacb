/*
 * Part of the stand-in server (see StandInServer): reads a multipart/form-data body into its text fields
 * and its files.
 */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;

/**
 * Splits a multipart/form-data body at its boundary, putting each part with a filename into files
 * as bytes and each other named part into fields as UTF-8 text; a repeated name keeps its last
 * part.
 */
final class Multipart {

	static void parse(byte[] body, String contentType, Map<String, String> fields, Map<String, byte[]> files) {
		String boundary = contentType.substring(contentType.indexOf("boundary=") + "boundary=".length()).split(";")[0].trim().replace("\"", "");
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, delimiter, 0);
		while (start >= 0) {
			int headerStart = start + delimiter.length + 2;
			int next = indexOf(body, delimiter, headerStart);
			if (next < 0 || headerStart >= body.length) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
			String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			String name = attribute(headers, "name");
			if (attribute(headers, "filename") != null) {
				files.put(name, content);
			} else if (name != null) {
				fields.put(name, new String(content, StandardCharsets.UTF_8));
			}
			start = next;
		}
	}

	private static String attribute(String headers, String attribute) {
		String marker = " " + attribute + "=\"";
		int at = headers.indexOf(marker);
		if (at < 0) {
			marker = ";" + attribute + "=\"";
			at = headers.indexOf(marker);
		}
		if (at < 0) {
			return null;
		}
		int from = at + marker.length();
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private Multipart() {
	}
}
