package standin.server;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Test support of the order tests: the doctor's side of an order, which the doctor app does (it logs in
 * elsewhere; here a seed doctor is logged in by code and makes the same calls over HTTP), a call made
 * with a patient's login token, a look at an order as the stand-in keeps it, and a case to link.
 */
public final class OrderDesk {

	/** The doctor (a seed doctor's accountId) posts form fields (name, value, ...) to a path of the server. */
	public static JSONObject asDoctor(StandInServer server, String doctorAccountId, String path, String... fields)
			throws Exception {
		String token = "doctor-" + UUID.randomUUID();
		server.loginTokens.put(token, doctorAccountId);
		return post(server, token, path, fields);
	}

	/** Posts form fields (name, value, ...) to a path of the server with the login token given. */
	public static JSONObject post(StandInServer server, String token, String path, String... fields) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i + 1 < fields.length; i += 2) {
			form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		connection.setRequestProperty("Account", token);
		OutputStream out = connection.getOutputStream();
		out.write(form.toString().getBytes(StandardCharsets.UTF_8));
		out.close();
		int status = connection.getResponseCode();
		byte[] body = StandInServer.readAll(status < 400 ? connection.getInputStream() : connection.getErrorStream());
		return new JSONObject(new String(body, StandardCharsets.UTF_8));
	}

	/** The order as the stand-in keeps it (the live object), or null. */
	public static JSONObject order(StandInServer server, String id) {
		return server.orders.get(id);
	}

	/** The orders of a patient as the stand-in keeps them, oldest first. */
	public static List<JSONObject> ordersOf(StandInServer server, String accountId) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject order : server.orders.values()) {
			if (accountId.equals(order.optString("accountId"))) {
				found.add(order);
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(Long.parseLong(a.optString("id")), Long.parseLong(b.optString("id")));
			}
		});
		return found;
	}

	/** The attrValue of an order's attr, or null. */
	public static String attr(JSONObject order, String name) throws Exception {
		for (int i = 0; i < order.getJSONArray("attrVal").length(); i++) {
			if (name.equals(order.getJSONArray("attrVal").getJSONObject(i).getString("attr"))) {
				return order.getJSONArray("attrVal").getJSONObject(i).getString("attrValue");
			}
		}
		return null;
	}

	/** A health-record case in the stand-in's case store, as the record calls keep one. */
	public static void putCase(StandInServer server, String id, String title, String accountId) throws Exception {
		server.cases.put(id, new JSONObject().put("id", id).put("title", title).put("owner", accountId));
	}

	private OrderDesk() {
	}
}
