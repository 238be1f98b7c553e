/*
 * Stand-in for the servers the app talks to, which can't be had here: Google's Directions web
 * service (GET /maps/api/directions/json) and the app maker's install report (POST /install).
 * A plain JDK HTTP server on this machine. It has no road data: a route runs from the origin along
 * its latitude to the destination's longitude, then to the destination.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

public class StandInServer {
	public final AtomicInteger installs = new AtomicInteger();
	private final HttpServer server;

	/** Listens on the port of the given address, e.g. the app's server_url setting. */
	public StandInServer(String url) throws IOException {
		server = HttpServer.create(new InetSocketAddress("localhost", URI.create(url).getPort()), 0);
		server.createContext("/maps/api/directions/json", exchange -> answer(exchange, 200, route(exchange.getRequestURI().getQuery())));
		server.createContext("/install", exchange -> {
			exchange.getRequestBody().readAllBytes();
			boolean post = exchange.getRequestMethod().equals("POST");
			answer(exchange, post ? 200 : 405, post ? "installs=" + installs.incrementAndGet() : "");
		});
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	private static String route(String query) {
		double[] from = null, to = null;
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("origin=")) {
				from = point(pair.substring(7));
			} else if (pair.startsWith("destination=")) {
				to = point(pair.substring(12));
			}
		}
		if (from == null || to == null) {
			return "{\"routes\":[],\"status\":\"INVALID_REQUEST\"}";
		}
		double[] turn = { from[0], to[1] };
		return "{\"routes\":[{\"legs\":[{\"steps\":[" + step(from, turn) + "," + step(turn, to)
				+ "]}]}],\"status\":\"OK\"}";
	}

	private static double[] point(String text) {
		String[] parts = text.split(",");
		try {
			return parts.length == 2 ? new double[] { Double.parseDouble(parts[0]), Double.parseDouble(parts[1]) } : null;
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String step(double[] start, double[] end) {
		return "{\"start_location\":{\"lat\":" + start[0] + ",\"lng\":" + start[1]
				+ "},\"end_location\":{\"lat\":" + end[0] + ",\"lng\":" + end[1] + "}}";
	}

	private static void answer(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
