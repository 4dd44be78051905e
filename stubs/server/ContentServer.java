// Stand-in for the app's content server (purchaseItem.php and getFile.php on server.example:8000): a small HTTP
// server that answers from the product catalogue in stubs/server/catalogue and the PNG folder stubs/server/files.
// Start it from the project root with: java stubs/server/ContentServer.java
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class ContentServer {
	static final String PATH = "/webServices/semkBDuckCamera/android/";
	private final HttpServer http;
	private final File root;

	public ContentServer(File root, int port) throws IOException {
		this.root = root;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext(PATH + "purchaseItem.php", exchange -> answer(exchange, "catalogue", "productKey", ".json", "application/json"));
		http.createContext(PATH + "getFile.php", exchange -> answer(exchange, "files", "filename", ".png", "image/png"));
	}

	public ContentServer start() {
		http.start();
		return this;
	}

	public void stop() {
		http.stop(0);
	}

	// Answers the file named by the form field from the folder, or 404 when there is none.
	private void answer(HttpExchange exchange, String folder, String field, String suffix, String type) throws IOException {
		String name = decode(form(exchange).get(field));
		File dir = new File(root, folder);
		File file = new File(dir, name + suffix);
		byte[] body = null;
		if (!name.isEmpty() && file.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator) && file.isFile())
			body = Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().set("Content-Type", body == null ? "text/plain" : type);
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> fields = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return fields;
	}

	// The app sends each value as hex of its UTF-8 bytes XORed with 0x58 (NetworkManager.encode).
	static String decode(String hex) {
		if (hex == null)
			return "";
		byte[] data = new byte[hex.length() / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) (Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16) ^ 0x58);
		return new String(data, StandardCharsets.UTF_8);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
		new ContentServer(new File("stubs/server"), port).start();
		System.out.println("Content server on http://server.example:" + port + PATH + " (serving stubs/server)");
	}
}
