/*
 * Callable repeatedly: the server is made once, but each start() resets http.proxyHost and
 * http.proxyPort to its port; missing paths get 404.
 */
package assetserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the sticker and callout asset servers. A small HTTP server on 127.0.0.1 that the
 * JVM reaches as its proxy (http.proxyHost, http.proxyPort), so the URLs in the code stay as
 * they are. It routes by the URL's path under stubs/assetserver/files: a folder answers with its
 * file names, one a line, and a file with its bytes.
 */
public class AssetServer {

	static HttpServer server;

	/** Starts the server once, points the JVM's HTTP proxy at it and returns its port. */
	public static synchronized int start() throws IOException {
		if (server == null) {
			final File root = new File(System.getProperty("assetserver.root", "stubs/assetserver/files"));
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", (HttpExchange ex) -> {
				File f = new File(root, ex.getRequestURI().getPath());
				byte[] body;
				if (f.isDirectory()) {
					String[] names = f.list();
					Arrays.sort(names);
					body = (String.join("\n", names) + "\n").getBytes("UTF-8");
				} else if (f.isFile()) {
					body = Files.readAllBytes(f.toPath());
				} else {
					ex.sendResponseHeaders(404, -1);
					ex.close();
					return;
				}
				ex.sendResponseHeaders(200, body.length);
				OutputStream out = ex.getResponseBody();
				out.write(body);
				out.close();
			});
			server.start();
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}
}
