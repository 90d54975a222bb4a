package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URI;

/**
 * Stand-in for the servers this machine cannot reach (the store's lists, config, images and APKs;
 * the music CDN): one HTTP server on 127.0.0.1 that answers a request for http://<host>/<path>
 * with the file <root>/<host>/<path> (HEAD with its Content-Length, GET whole or a Range of it),
 * else with the file "default" of that folder (one file serves many paths), else 404. It becomes
 * the JVM's proxy for plain http, so the code's own URLs stay.
 */
public final class LocalServer {
	private static HttpServer server;
	/** False: a Range is ignored and a GET answers the whole file with 200, as some servers do. */
	public static boolean ranges = true;

	public static int start(File root) throws IOException {
		stop();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try {
				serve(root, exchange);
			} finally {
				exchange.close();
			}
		});
		server.start();
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("http.nonProxyHosts", "");
		return port;
	}

	/** Stops the server; the proxy settings stay, so a later request fails as with no network. */
	public static void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void serve(File root, HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").replaceAll(":.*", "");
		File file = new File(new File(root, host), uri.getPath());
		if (!file.isFile())
			file = new File(file.getParentFile(), "default");
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			return;
		}
		long length = file.length();
		long from = 0;
		long to = length - 1;
		int code = 200;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (ranges && range != null && range.startsWith("bytes=")) {
			String[] ends = range.substring(6).split("-", -1);
			from = Long.parseLong(ends[0].trim());
			if (!ends[1].trim().isEmpty()) {
				to = Math.min(to, Long.parseLong(ends[1].trim()));
			}
			if (from > to) {
				exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
				exchange.sendResponseHeaders(416, -1);
				return;
			}
			code = 206;
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
		}
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		if ("HEAD".equals(exchange.getRequestMethod())) {
			exchange.getResponseHeaders().set("Content-Length", String.valueOf(to - from + 1));
			exchange.sendResponseHeaders(code, -1);
			return;
		}
		exchange.sendResponseHeaders(code, to - from + 1);
		try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
			in.seek(from);
			byte[] buf = new byte[16384];
			for (long left = to - from + 1; left > 0;) {
				int n = in.read(buf, 0, (int) Math.min(buf.length, left));
				out.write(buf, 0, n);
				left -= n;
			}
		}
	}
}
