// 대역(stand-in): 퍼블리셔 서버와 허브 서버를 흉내내는 작은 HTTP 서버
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {
	public final List<String> credits = new CopyOnWriteArrayList<>();
	public final List<Map<String, String>> messages = new CopyOnWriteArrayList<>();
	private final HttpServer server;

	public StubServer(int port, String gameIp, String gamePort) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		String redirect = "<?xml version=\"1.0\" encoding=\"euc-kr\"?><result><server><ip>" + gameIp
				+ "</ip><port>" + gamePort + "</port></server></result>";
		server.createContext("/game/elpise/redirect.c2s", exchange -> answer(exchange, redirect.getBytes("EUC-KR")));
		server.createContext("/game/elpise/tapjoy.c2s", exchange -> {
			Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
			credits.add(query.get("snuid") + " " + query.get("currency"));
			answer(exchange, "OK".getBytes());
		});
		server.createContext("/dm/write", exchange -> {
			Map<String, String> message = parse(new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
			messages.add(message);
			answer(exchange, ("{\"result\":\"ok\",\"id\":" + messages.size() + "}").getBytes());
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static Map<String, String> parse(String form) throws IOException {
		Map<String, String> values = new HashMap<>();
		for (String pair : form.split("&")) {
			String[] keyValue = pair.split("=", 2);
			values.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"));
		}
		return values;
	}

	private static void answer(HttpExchange exchange, byte[] body) throws IOException {
		exchange.sendResponseHeaders(200, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
