/*
 * Stand-in for the SMS check service that Login2 posts to (POST /api/sms/check with Phone, Code and
 * Type), on the JDK's own HTTP server. It is given the codes it "sent" as phone=code pairs and answers
 * 200 with JSON: {} when Code is the one sent to Phone, else ErrorCode and Message. It listens on
 * 127.0.0.1:80; stubs/hosts points the service's name there.
 * By hand: java -cp target/classes sms.SmsCheckServer 13800138000=1234
 */
package sms;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class SmsCheckServer {
	public static HttpServer start(Map<String, String> sent) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/api/sms/check", exchange -> {
			Map<String, String> form = new HashMap<String, String>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				if (kv.length == 2) {
					form.put(URLDecoder.decode(kv[0], UTF_8), URLDecoder.decode(kv[1], UTF_8));
				}
			}
			String code = sent.get(form.get("Phone"));
			String reply = code != null && code.equals(form.get("Code"))
					? "{}" : "{\"ErrorCode\":1,\"Message\":\"Wrong code\"}";
			byte[] bytes = reply.getBytes(UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		Map<String, String> sent = new HashMap<String, String>();
		for (String arg : args) {
			String[] kv = arg.split("=", 2);
			sent.put(kv[0], kv[1]);
		}
		start(sent);
	}
}
