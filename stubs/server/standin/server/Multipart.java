// Stand-in for Qiniu's upload host: reads a multipart/form-data body.
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The parts of a multipart/form-data body: name, file name (null for plain fields), type, bytes. */
public class Multipart {
	public static class Part {
		public String name, filename, type;
		public byte[] data;
	}

	public static List<Part> parse(String contentType, byte[] body) {
		List<Part> parts = new ArrayList<Part>();
		String boundary = null;
		for (String p : contentType.split(";")) {
			p = p.trim();
			if (p.toLowerCase().startsWith("boundary="))
				boundary = unquote(p.substring("boundary=".length()));
		}
		if (boundary == null)
			return parts;
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break; // closing delimiter
			start = skipCrlf(body, start);
			int next = indexOf(body, delim, start);
			if (next < 0)
				break;
			int end = next;
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n')
				end -= 2;
			parts.add(part(Arrays.copyOfRange(body, start, end)));
			pos = next;
		}
		return parts;
	}

	private static Part part(byte[] raw) {
		Part part = new Part();
		int headEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
		int dataStart = headEnd + 4;
		if (headEnd < 0) {
			headEnd = raw.length;
			dataStart = raw.length;
		}
		String head = new String(raw, 0, headEnd, StandardCharsets.UTF_8);
		for (String line : head.split("\r\n")) {
			String lower = line.toLowerCase();
			if (lower.startsWith("content-disposition:")) {
				for (String attr : line.substring(line.indexOf(':') + 1).split(";")) {
					attr = attr.trim();
					if (attr.startsWith("name="))
						part.name = unquote(attr.substring(5));
					else if (attr.startsWith("filename="))
						part.filename = unquote(attr.substring(9));
				}
			} else if (lower.startsWith("content-type:")) {
				part.type = line.substring(line.indexOf(':') + 1).trim();
			}
		}
		part.data = Arrays.copyOfRange(raw, dataStart, raw.length);
		return part;
	}

	private static String unquote(String s) {
		s = s.trim();
		if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\""))
			return s.substring(1, s.length() - 1);
		return s;
	}

	private static int skipCrlf(byte[] b, int i) {
		if (i + 1 < b.length && b[i] == '\r' && b[i + 1] == '\n')
			return i + 2;
		return i;
	}

	static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
