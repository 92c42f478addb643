// Part of the backend stand-in (see StandIn): the records in memory, seeded from the data files.
package server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records by kind; each record is a map of string fields with a unique "id" across all kinds.
 * Seed lines read "Kind|key=value|key=value"; # starts a comment.
 */
public class Store {
	static final Map<String, List<Map<String, String>>> TABLES = new HashMap<String, List<Map<String, String>>>();
	static final Map<String, byte[]> FILES = new HashMap<String, byte[]>();
	static int nextId;
	/** Where the seed files are; -Dstandin.data overrides it. */
	static String dataDir() {
		return System.getProperty("standin.data", "stubs/server/data");
	}

	public static synchronized void reset() {
		TABLES.clear();
		FILES.clear();
		nextId = 1;
		File[] seeds = new File(dataDir()).listFiles();
		if (seeds == null) {
			throw new IllegalStateException("no seed data in " + new File(dataDir()).getAbsolutePath());
		}
		Arrays.sort(seeds);
		for (File f : seeds) {
			try {
				if (f.getName().endsWith(".txt")) {
					for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
						seed(line);
					}
				} else {
					FILES.put(f.getName(), Files.readAllBytes(f.toPath()));
				}
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	static void seed(String line) {
		if (line.trim().isEmpty() || line.startsWith("#")) {
			return;
		}
		String[] parts = line.split("\\|");
		Map<String, String> rec = new LinkedHashMap<String, String>();
		for (int i = 1; i < parts.length; i++) {
			int eq = parts[i].indexOf('=');
			rec.put(parts[i].substring(0, eq), parts[i].substring(eq + 1));
		}
		add(parts[0].trim(), rec);
	}

	public static synchronized List<Map<String, String>> all(String kind) {
		List<Map<String, String>> t = TABLES.get(kind);
		if (t == null) {
			TABLES.put(kind, t = new ArrayList<Map<String, String>>());
		}
		return t;
	}

	/** Adds a record, giving it a new "id" unless it has one; returns it. */
	public static synchronized Map<String, String> add(String kind, Map<String, String> rec) {
		if (rec.get("id") == null || rec.get("id").isEmpty()) {
			rec.put("id", String.valueOf(nextId++));
		} else if (rec.get("id").matches("\\d+")) {
			nextId = Math.max(nextId, Integer.parseInt(rec.get("id")) + 1);
		}
		all(kind).add(rec);
		return rec;
	}

	/** A new record from alternating keys and values. */
	public static Map<String, String> rec(String... kv) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		}
		return m;
	}

	public static Map<String, String> byId(String kind, String id) {
		for (Map<String, String> m : all(kind)) {
			if (m.get("id").equals(id)) {
				return m;
			}
		}
		return null;
	}

	/** Records whose field key equals value. */
	public static List<Map<String, String>> where(String kind, String key, String value) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : all(kind)) {
			if (value != null && value.equals(m.get(key))) {
				out.add(m);
			}
		}
		return out;
	}

	public static Map<String, String> first(String kind, String key, String value) {
		List<Map<String, String>> l = where(kind, key, value);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Keeps an uploaded file and gives the URL that serves it. */
	public static synchronized String saveFile(byte[] data) {
		String name = "up" + (nextId++) + ".png";
		FILES.put(name, data);
		return url(name);
	}

	/** The URL of the plain placeholder picture, for records without one. */
	public static String placeholder() {
		return url("placeholder.png");
	}

	static String url(String name) {
		return "http://www.server.example/files/" + name;
	}

	static byte[] file(String name) {
		return FILES.get(name);
	}
}
