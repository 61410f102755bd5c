// Stand-in for the app's index service, for trying the app on this machine: not the real service.
// Run from the project's top folder as `java stubs/IndexServer.java`; it listens on localhost:8080.
// POST /app/index answers {"status":"0","data":...} with stubs/<AppUserID>.json, or status "1" and
// a message for an AppUserID it does not know. GET /stubs/<name>.png serves the ad images.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class IndexServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
		server.createContext("/app/index", IndexServer::index);
		server.createContext("/stubs/", exchange -> {
			Path image = Path.of("stubs").resolve(Path.of(exchange.getRequestURI().getPath()).getFileName());
			boolean found = image.toString().endsWith(".png") && Files.isRegularFile(image);
			send(exchange, found ? 200 : 404, "image/png", found ? Files.readAllBytes(image) : new byte[0]);
		});
		server.start();
		System.out.println("index stand-in on http://localhost:8080/app/index");
	}

	static void index(HttpExchange exchange) throws IOException {
		String appUserId = "";
		for (String field : new String(exchange.getRequestBody().readAllBytes()).split("&")) {
			if (field.startsWith("AppUserID=")) {
				appUserId = URLDecoder.decode(field.substring(10), StandardCharsets.UTF_8);
			}
		}
		Path data = Path.of("stubs", appUserId + ".json");
		String reply = "{\"status\":\"1\",\"message\":\"unknown AppUserID\"}";
		if (appUserId.matches("\\w+") && Files.isRegularFile(data)) {
			reply = "{\"status\":\"0\",\"data\":" + Files.readString(data) + "}";
		}
		System.out.println("POST /app/index AppUserID=" + appUserId);
		send(exchange, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
