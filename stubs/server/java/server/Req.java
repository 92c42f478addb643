// Part of the backend stand-in (see StandIn): one request's fields and uploaded files.
package server;

import java.util.LinkedHashMap;
import java.util.Map;

public class Req {
	/** Form fields by lower-cased name. */
	final Map<String, String> fields = new LinkedHashMap<String, String>();
	/** Uploaded files, whatever their field name: file name to content. */
	public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	public final String host;

	Req(String query, String contentType, byte[] body, String host) throws Exception {
		this.host = host == null ? "www.server.example" : host;
		parseForm(query);
		if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
			parseMultipart(contentType.substring(contentType.indexOf("boundary=") + 9), body);
		} else {
			parseForm(new String(body, "UTF-8"));
		}
	}

	/** The field's value, "" when absent; field names match without regard to case. */
	public String p(String name) {
		String v = fields.get(name.toLowerCase());
		return v == null ? "" : v;
	}

	public boolean has(String name) {
		return fields.containsKey(name.toLowerCase());
	}

	/** The first uploaded file, or null. */
	public byte[] file() {
		return files.isEmpty() ? null : files.values().iterator().next();
	}

	private void parseForm(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = StandIn.decode(eq < 0 ? pair : pair.substring(0, eq));
			fields.put(k.toLowerCase(), eq < 0 ? "" : StandIn.decode(pair.substring(eq + 1)));
		}
	}

	private void parseMultipart(String boundary, byte[] body) throws Exception {
		String all = new String(body, "ISO-8859-1");
		String sep = "--" + boundary.replace("\"", "");
		for (String part : all.split(java.util.regex.Pattern.quote(sep))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String content = part.substring(headEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = attr(head, "name");
			String filename = attr(head, "filename");
			if (filename != null) {
				files.put(filename, content.getBytes("ISO-8859-1"));
			} else if (name != null) {
				fields.put(name.toLowerCase(), new String(content.getBytes("ISO-8859-1"), "UTF-8"));
			}
		}
	}

	private static String attr(String head, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}
}
