/*
 * GCM's stand-in: a small HTTP server that answers GCM's send requests on this machine, for runs
 * and tests that can't reach GCM. It is not GCM and delivers nothing; it prints what it would
 * deliver.
 *
 * Start: java gcm.GcmServer <port> <api key> <devices file>
 * The devices file has a line a device: "<token>" for a registered one, "<token> unavailable"
 * for one out of reach, "<token> <newer token>" for one that now has a newer id. Tokens that the
 * file does not name are not registered.
 */
package gcm;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class GcmServer {
	private static final String UNAVAILABLE = "unavailable";

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), args[1], new File(args[2]));
		System.out.println("GCM stand-in listening on http://localhost:" + server.getAddress().getPort() + "/gcm/send");
	}

	/**
	 * Starts the server on localhost; port 0 takes a free one.
	 */
	public static HttpServer start(int port, final String apiKey, File devicesFile) throws IOException {
		final Map<String, String> devices = new HashMap<String, String>();
		for (String line : Files.readAllLines(devicesFile.toPath(), StandardCharsets.UTF_8)) {
			String[] words = line.trim().split("\\s+");
			if (words[0].length() > 0) {
				devices.put(words[0], words.length > 1 ? words[1] : words[0]);
			}
		}
		final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		// Any path and any HTTP method reach this handler, unlike GCM, which takes POST requests
		// only at its send endpoint.
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				if (!("key=" + apiKey).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
					answer(exchange, 401, "text/plain", "Unauthorized");
					return;
				}
				JsonArray ids;
				JsonElement data;
				try {
					JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
					// Only registration_ids is read, and data is only printed. A request that
					// names its target with to, which GCM accepts, gets a 400 here, and other GCM
					// fields such as time_to_live are ignored.
					ids = request.get("registration_ids").getAsJsonArray();
					data = request.get("data");
				} catch (RuntimeException e) {
					answer(exchange, 400, "text/plain", "The request is not JSON with registration_ids");
					return;
				}

				JsonObject response = new JsonObject();
				JsonArray results = new JsonArray();
				int success = 0;
				int canonical = 0;
				for (JsonElement id : ids) {
					String token = id.getAsString();
					String device = devices.get(token);
					JsonObject result = new JsonObject();
					if (device == null) {
						result.addProperty("error", "NotRegistered");
					} else if (device.equals(UNAVAILABLE)) {
						result.addProperty("error", "Unavailable");
					} else {
						result.addProperty("message_id", "0:" + nextId.incrementAndGet());
						if (!device.equals(token)) {
							result.addProperty("registration_id", device);
							canonical++;
						}
						success++;
						System.out.println("delivered to " + device + ": " + data);
					}
					results.add(result);
				}
				response.addProperty("multicast_id", nextId.incrementAndGet());
				response.addProperty("success", success);
				response.addProperty("failure", ids.size() - success);
				response.addProperty("canonical_ids", canonical);
				response.add("results", results);
				answer(exchange, 200, "application/json; charset=UTF-8", response.toString());
			}
		});
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, int code, String contentType, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
