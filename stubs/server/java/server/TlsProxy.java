// Part of the backend stand-in (see StandIn): the https proxy. It answers CONNECT on the port of the
// system property https.proxyPort, serves TLS with a self-signed certificate that it makes at start
// (keytool) into the file of javax.net.ssl.trustStore, which the client trusts, and hands the inner
// request to the same action table as the http stand-in.
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class TlsProxy {
	/** The https host names that the app calls. */
	static final String HOSTS = "dns:www.ixlerix-server.example,dns:www.login-server.example,dns:www.app-server.example,"
			+ "dns:www.server.example,dns:server.example,dns:service.example,dns:localhost";
	private static ServerSocket server;

	public static synchronized void start() {
		Integer port = Integer.getInteger("https.proxyPort");
		if (server != null || port == null) {
			return;
		}
		String path = System.getProperty("javax.net.ssl.trustStore", "target/standin.p12");
		String password = System.getProperty("javax.net.ssl.trustStorePassword", "changeit");
		try {
			File store = new File(path);
			if (!store.exists()) {
				store.getAbsoluteFile().getParentFile().mkdirs();
				Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias",
						"standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname",
						"CN=www.ixlerix-server.example", "-ext", "SAN=" + HOSTS, "-storetype", "PKCS12", "-keystore", path,
						"-storepass", password, "-keypass", password).inheritIO().start();
				if (p.waitFor() != 0) {
					throw new IllegalStateException("keytool failed");
				}
			}
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				ks.load(in, password.toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, password.toCharArray());
			// the default provider: under Robolectric that is Conscrypt (SunJSSE fails there)
			final SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			try {
				server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
			} catch (java.net.BindException e) {
				System.out.println("using the https proxy that already runs on port " + port);
				return;
			}
			Thread t = new Thread(() -> {
				while (true) {
					try {
						final Socket s = server.accept();
						Thread c = new Thread(() -> serve(tls, s));
						c.setDaemon(true);
						c.start();
					} catch (Exception e) {
						return;
					}
				}
			}, "https proxy");
			t.setDaemon(true);
			t.start();
		} catch (Exception e) {
			throw new IllegalStateException("https proxy", e);
		}
	}

	/** CONNECT host:port, then one request inside TLS; the tunnel closes after the reply. */
	static void serve(SSLContext tls, Socket raw) {
		try {
			String connect = head(raw.getInputStream());
			String host = connect.split(" ")[1];
			raw.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("ISO-8859-1"));
			raw.getOutputStream().flush();
			SSLSocket s = (SSLSocket) tls.getSocketFactory().createSocket(raw, host.split(":")[0], raw.getPort(), true);
			s.setUseClientMode(false);
			InputStream in = s.getInputStream();
			String head = head(in);
			String[] lines = head.split("\r\n");
			String target = lines[0].split(" ")[1];
			String type = null;
			int length = 0;
			for (String l : lines) {
				String lower = l.toLowerCase();
				if (lower.startsWith("content-length:")) {
					length = Integer.parseInt(l.substring(15).trim());
				} else if (lower.startsWith("content-type:")) {
					type = l.substring(13).trim();
				}
			}
			byte[] body = new byte[length];
			for (int n = 0; n < length;) {
				int k = in.read(body, n, length - n);
				if (k < 0) {
					break;
				}
				n += k;
			}
			int q = target.indexOf('?');
			String path = q < 0 ? target : target.substring(0, q);
			String name = path.toLowerCase().substring(path.lastIndexOf('/') + 1);
			if (name.indexOf('.') > 0) {
				name = name.substring(0, name.indexOf('.'));
			}
			Req r = new Req(q < 0 ? null : target.substring(q + 1), type, body, host.split(":")[0]);
			StandIn.Action a = StandIn.ACTIONS.get(name + "/" + r.p("action").toLowerCase());
			int code = 200;
			String out;
			if (a == null) {
				code = 404;
				out = "no action " + name + "/" + r.p("action");
			} else {
				synchronized (Store.class) {
					out = String.valueOf(a.run(r));
				}
			}
			byte[] data = out.getBytes("UTF-8");
			OutputStream os = s.getOutputStream();
			os.write(("HTTP/1.1 " + code + (code == 200 ? " OK" : " Not Found") + "\r\nContent-Type: text/plain; charset=utf-8"
					+ "\r\nContent-Length: " + data.length + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
			os.write(data);
			os.flush();
			s.close();
		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try {
				raw.close();
			} catch (Exception ignored) {
			}
		}
	}

	/** The request head up to the blank line, read byte by byte so that nothing after it is taken. */
	static String head(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) >= 0) {
			b.write(c);
			int n = b.size();
			byte[] a = b.toByteArray();
			if (n >= 4 && a[n - 4] == '\r' && a[n - 3] == '\n' && a[n - 2] == '\r' && a[n - 1] == '\n') {
				break;
			}
		}
		return b.toString("ISO-8859-1");
	}
}
