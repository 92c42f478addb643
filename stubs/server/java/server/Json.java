// Part of the backend stand-in (see StandIn): bare JSON arrays of string values.
package server;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class Json {
	/** [{key:value,...}] with the given keys of each record, "" for an absent one; "Out=in" renames. */
	public static String rows(List<Map<String, String>> list, String... keys) {
		StringBuilder sb = new StringBuilder("[");
		for (Map<String, String> m : list) {
			if (sb.length() > 1) {
				sb.append(',');
			}
			sb.append('{');
			for (int i = 0; i < keys.length; i++) {
				String out = keys[i], in = keys[i];
				if (out.contains("=")) {
					in = out.substring(out.indexOf('=') + 1);
					out = out.substring(0, out.indexOf('='));
				}
				String v = m.get(in);
				sb.append(i > 0 ? "," : "").append(str(out)).append(':').append(str(v == null ? "" : v));
			}
			sb.append('}');
		}
		return sb.append(']').toString();
	}

	public static String row(Map<String, String> m, String... keys) {
		return m == null ? "[]" : rows(Collections.singletonList(m), keys);
	}

	static String str(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			switch (c) {
			case '"': sb.append("\\\""); break;
			case '\\': sb.append("\\\\"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\t': sb.append("\\t"); break;
			default:
				if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
		}
		return sb.append('"').toString();
	}
}
