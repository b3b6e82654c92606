/*
 * Stand-in for the sign-in service that LoginActivityPage posts to
 * (http://login.example/App/DXB/login). It holds the accounts it is given when it starts, each
 * with the id of its place in the list (1, 2, ...), answers a matching name and password with
 * that id and refuses anything else with 401. Point the app at it with
 * -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
 * Usage: java -cp target/classes hosts.SignInService <port> <name>:<password> ...
 */
package hosts;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class SignInService {

	public static HttpServer start(int port, String... accounts) throws IOException {
		final Map<String, String> ids = new HashMap<String, String>();
		for (int i = 0; i < accounts.length; i++)
			ids.put(accounts[i], Integer.toString(i + 1));

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/App/DXB/login", exchange -> {
			Map<String, String> form = new HashMap<String, String>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
			String id = ids.get(form.get("username") + ":" + form.get("password"));
			if (id == null) {
				exchange.sendResponseHeaders(401, -1);
			} else {
				byte[] body = id.getBytes("UTF-8");
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		String[] accounts = new String[args.length - 1];
		System.arraycopy(args, 1, accounts, 0, accounts.length);
		start(Integer.parseInt(args[0]), accounts);
		System.out.println("Sign-in service on 127.0.0.1:" + args[0] + " with " + accounts.length + " accounts");
	}
}
