// Stand-in for the app's backend (the ASP.NET handlers /ShouJi/<name>.ashx): a small JDK-only server
// that keeps its records in memory (Store), seeded from stubs/server/data, and computes every answer.
// The app reaches it through the JVM's proxy settings, so any host name is accepted.
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class StandIn {
	/** One handler of an action (or of a page, under the action ""). */
	public interface Action {
		Object run(Req r) throws Exception;
	}

	/** The modules that register their actions; each has a static register(). */
	static final String[] MODULES = { "server.CoreActions", "server.NoticeActions", "server.KaoqinActions",
			"server.LeaveActions", "server.HouseholdActions", "server.LeaderActions", "server.ProductActions",
			"server.MarketActions", "server.ReportActions" };

	static final Map<String, Action> ACTIONS = new HashMap<String, Action>();
	private static HttpServer server;

	/** Registers an action of the handler "name" (main for /ShouJi/main.ashx); case does not matter. */
	public static void on(String name, String action, Action a) {
		ACTIONS.put(name.toLowerCase() + "/" + action.toLowerCase(), a);
	}

	public static synchronized void start(int port) throws Exception {
		if (server != null) {
			return;
		}
		Store.reset();
		for (String m : MODULES) {
			try {
				Class.forName(m).getMethod("register").invoke(null);
			} catch (ClassNotFoundException e) {
				// module not written yet
			}
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		} catch (java.net.BindException e) {
			System.out.println("using the stand-in that already runs on port " + port);
			return;
		}
		server.createContext("/", StandIn::handle);
		server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
		server.start();
	}

	static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String lower = path.toLowerCase();
			if (lower.startsWith("/files/")) {
				byte[] data = Store.file(path.substring(7));
				reply(ex, data == null ? 404 : 200, "image/png", data == null ? new byte[0] : data);
				return;
			}
			Req r = new Req(ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"),
					readAll(ex.getRequestBody()), ex.getRequestHeaders().getFirst("Host"));
			String name = lower.substring(lower.lastIndexOf('/') + 1);
			if (name.indexOf('.') > 0) {
				name = name.substring(0, name.indexOf('.'));
			}
			Action a = ACTIONS.get(name + "/" + r.p("action").toLowerCase());
			if (a == null) {
				reply(ex, 404, "text/plain; charset=utf-8", ("no action " + name + "/" + r.p("action")).getBytes("UTF-8"));
				return;
			}
			Object out;
			synchronized (Store.class) {
				out = a.run(r);
			}
			if (out instanceof byte[]) {
				reply(ex, 200, "image/png", (byte[]) out);
			} else {
				String s = String.valueOf(out);
				reply(ex, 200, (s.startsWith("<") ? "text/html" : "text/plain") + "; charset=utf-8", s.getBytes("UTF-8"));
			}
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				reply(ex, 500, "text/plain", String.valueOf(t).getBytes("UTF-8"));
			} catch (Exception ignored) {
			}
		}
	}

	static void reply(HttpExchange ex, int code, String type, byte[] body) throws java.io.IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	static byte[] readAll(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** java server.StandIn [port]: runs the stand-in until it is stopped. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		start(port);
		System.out.println("stand-in server on 127.0.0.1:" + port);
	}
}
