// Stands in for the update server and the metrics server on 127.0.0.1:8989: it answers the update
// check with the version number it was started with, and prints each metrics report it receives.
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class WebServer {
	public static HttpServer start(final String version) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8989), 0);
		server.createContext("/mc/MirrorMaster/version.ver", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				answer(exchange, version);
			}
		});
		server.createContext("/mc/MirrorMaster/metrics", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				ByteArrayOutputStream report = new ByteArrayOutputStream();
				InputStream in = exchange.getRequestBody();
				for (int b; (b = in.read()) != -1;) {
					report.write(b);
				}
				System.out.println("Metrics report: " + report.toString("UTF-8"));
				answer(exchange, "OK");
			}
		});
		server.start();
		return server;
	}

	static void answer(HttpExchange exchange, String text) throws IOException {
		byte[] body = text.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? args[0] : "");
		System.out.println("Listening on 127.0.0.1:8989");
	}
}
