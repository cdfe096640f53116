// Stand-in for the game's web servers (webapp and api), which can't be had: a small HTTP server on
// 127.0.0.1 that answers the app's version check, info message, login, user status and play-mode
// requests from what it is sent. The app reaches it when the system property fenlabex.server holds
// its address (see app_config.blue_sky.co.jp.Url).
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {

	/** The system property that points the app's release server URLs here. */
	public static final String SERVER_PROPERTY = "fenlabex.server";

	private HttpServer server;

	/** The newest version code of the app, as version.html reports it. */
	private volatile int versionCode = 1;

	/** The info message per language ("ja", "en"); an empty message means none. */
	private final Map<String, String> messages = new HashMap<String, String>();

	/** Known accounts: login id to password and profile. */
	private final Map<String, Account> accounts = new HashMap<String, Account>();

	private static final class Account {
		final String password;
		final int id;
		final int uid;
		final String nickname;

		Account(String password, int id, int uid, String nickname) {
			this.password = password;
			this.id = id;
			this.uid = uid;
			this.nickname = nickname;
		}
	}

	public GameServer() {
		messages.put("ja", "新しいキャラクターが近日登場します。");
		messages.put("en", "New characters are coming soon.");
		addAccount("player", "secret", 1, 1001, "Player");
		addAccount("amélie", "s&cret wörd%", 2, 1002, "Amélie");
	}

	private synchronized void addAccount(String loginId, String password, int id, int uid, String nickname) {
		accounts.put(loginId, new Account(password, id, uid, nickname));
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public synchronized void setMessage(String language, String message) {
		messages.put(language, message);
	}

	/** Starts on 127.0.0.1 at the given port (0 picks a free one) and returns the base URL. */
	public String start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/version.html", new Handler() {
			String answer(HttpExchange exchange, Map<String, String> form) {
				return "versionCode=" + versionCode;
			}
		});
		server.createContext("/messages/text", new Handler() {
			String answer(HttpExchange exchange, Map<String, String> form) {
				synchronized (GameServer.this) {
					String message = messages.get(form.get("language"));
					return message == null ? "" : message;
				}
			}
		});
		server.createContext("/connects/index", new Handler() {
			String answer(HttpExchange exchange, Map<String, String> form) {
				return login(form.get("uname"), form.get("pass"));
			}
		});
		server.createContext("/users/get_convert_status", new Handler() {
			String answer(HttpExchange exchange, Map<String, String> form) {
				return convertStatus(form.get("uid"));
			}
		});
		server.createContext("/characters/get_play_mode", new Handler() {
			String answer(HttpExchange exchange, Map<String, String> form) throws JSONException {
				return playMode(form.get("panelAction"));
			}
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized String login(String loginId, String password) {
		Account account = loginId == null ? null : accounts.get(loginId);
		if (account == null || !account.password.equals(password)) {
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><error>login failed</error></result>";
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><result><id>" + account.id + "</id><uid>"
				+ account.uid + "</uid><nickname>" + account.nickname + "</nickname></result>";
	}

	private synchronized String convertStatus(String uid) {
		for (Account account : accounts.values()) {
			if (String.valueOf(account.uid).equals(uid)) {
				return "{\"ser_id\":\"" + (account.uid * 10 + 7) + "\"}";
			}
		}
		return "{\"ser_id\":\"not found\"}";
	}

	/**
	 * Each key of the mode's play mode names a level per animation; a higher level moves further
	 * and faster.
	 */
	private String playMode(String panelAction) throws JSONException {
		JSONObject request = new JSONObject(panelAction);
		JSONObject reply = new JSONObject();
		Iterator<String> keys = request.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			JSONObject levels = request.getJSONObject(key);
			JSONObject entry = new JSONObject();
			if (levels.has("Scale")) {
				int level = levels.getInt("Scale");
				JSONObject scale = new JSONObject();
				scale.put("x_scale_min", String.valueOf(1.0 - 0.1 * level));
				scale.put("x_scale_max", String.valueOf(1.0 + 0.1 * level));
				scale.put("y_scale_min", String.valueOf(1.0 - 0.1 * level));
				scale.put("y_scale_max", String.valueOf(1.0 + 0.1 * level));
				scale.put("speed", 1200 / level);
				entry.put("Scale", scale);
			}
			if (levels.has("Rotation")) {
				int level = levels.getInt("Rotation");
				JSONObject rotation = new JSONObject();
				rotation.put("degree_min", String.valueOf(-15 * level));
				rotation.put("degree_max", String.valueOf(15 * level));
				rotation.put("speed", 1200 / level);
				entry.put("Rotation", rotation);
			}
			reply.put(key, entry);
		}
		return reply.toString();
	}

	/** Answers a GET query or a POSTed form; a request it can't read gets 400. */
	private abstract static class Handler implements HttpHandler {

		abstract String answer(HttpExchange exchange, Map<String, String> form) throws Exception;

		public void handle(HttpExchange exchange) throws IOException {
			byte[] body;
			int status = 200;
			try {
				String query = exchange.getRequestURI().getRawQuery();
				Map<String, String> form = parseForm(query == null ? "" : query);
				form.putAll(parseForm(new String(readAll(exchange.getRequestBody()), "UTF-8")));
				body = answer(exchange, form).getBytes("UTF-8");
			} catch (Exception e) {
				status = 400;
				body = "bad request".getBytes("UTF-8");
			}
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(status, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}

		private static Map<String, String> parseForm(String text) throws IOException {
			Map<String, String> form = new HashMap<String, String>();
			for (String pair : text.split("&")) {
				int equals = pair.indexOf('=');
				if (equals > 0) {
					form.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
							URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
				}
			}
			return form;
		}

		private static byte[] readAll(InputStream in) throws IOException {
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int read;
			while ((read = in.read(chunk)) != -1) {
				buffer.write(chunk, 0, read);
			}
			return buffer.toByteArray();
		}
	}
}
