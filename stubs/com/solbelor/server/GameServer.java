// Stand-in for the game's server, on loopback at http.proxyPort: pay verify against the Play billing stand-in,
// gift codes from gifts.properties beside this file, game starts counted by device. Anything unknown: 404.
package com.solbelor.server;

import com.android.vending.billing.PlayBillingStandIn;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.FileReader;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/**
 * start() makes one listener once and routes every path to handle. Splitting on slashes leaves
 * index 0 empty and index 1 the package. Buy answers only when the token equals the one owned
 * holds for that SKU.
 */
public class GameServer implements HttpHandler {
	public static final Map<String, Integer> starts = new ConcurrentHashMap<String, Integer>();
	private static HttpServer server;

	public static synchronized void start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
			server.createContext("/", new GameServer());
			server.start();
		}
	}

	// /{package}/Buy/{sku}/{token}, /{package}/Gift/{device}/{code}, /{package}/Start/{device}
	public void handle(HttpExchange exchange) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		String answer = null;
		if (path.length == 5 && path[2].equals("Buy")) {
			if (path[4].equals(PlayBillingStandIn.owned.get(path[3]))) {
				answer = "{\"purchaseState\":0,\"consumptionState\":0}";
			}
		} else if (path.length == 5 && path[2].equals("Gift")) {
			Properties gifts = new Properties();
			try (FileReader reader = new FileReader("stubs/com/solbelor/server/gifts.properties")) {
				gifts.load(reader);
			}
			answer = gifts.getProperty(path[4]);
		} else if (path.length == 4 && path[2].equals("Start")) {
			synchronized (starts) {
				Integer count = starts.get(path[3]);
				starts.put(path[3], count == null ? 1 : count + 1);
			}
			answer = "{}";
		}
		exchange.sendResponseHeaders(answer == null ? 404 : 200, 0);
		if (answer != null) {
			exchange.getResponseBody().write(answer.getBytes("UTF-8"));
		}
		exchange.close();
	}
}
