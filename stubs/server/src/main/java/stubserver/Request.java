package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One request as the endpoints see it: method, path without trailing slash, and the parameters of
 * the query string and of the body (form-encoded or a JSON object) in one map of texts.
 */
public class Request {

	final String method;
	final String path;
	final Map<String, String> params = new LinkedHashMap<String, String>();

	static Request read(HttpExchange ex) throws IOException, JSONException {
		String path = ex.getRequestURI().getPath();
		while (path.length() > 1 && path.endsWith("/")) {
			path = path.substring(0, path.length() - 1);
		}
		Request req = new Request(ex.getRequestMethod().toUpperCase(), path);
		req.addForm(ex.getRequestURI().getRawQuery());

		InputStream in = ex.getRequestBody();
		String body = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
		in.close();
		if (body.startsWith("{")) {
			JSONObject jo = new JSONObject(body);
			Iterator<String> keys = jo.keys();
			while (keys.hasNext()) {
				String k = keys.next();
				req.params.put(k, jo.isNull(k) ? "" : jo.get(k).toString());
			}
		} else {
			req.addForm(body);
		}
		return req;
	}

	Request(String method, String path) {
		this.method = method;
		this.path = path;
	}

	private void addForm(String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** The parameter's text, "" when absent. */
	String get(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	/** The parameter as a number, def when absent or not a number (e.g. the app's "null"). */
	double getDouble(String name, double def) {
		try {
			return Double.parseDouble(get(name));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	int getInt(String name, int def) {
		try {
			return Integer.parseInt(get(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/**
	 * The page of items that pageStart/pageSize ask for. pageStart is a 1-based page number;
	 * 0 (or absent) is the first page too. pageSize defaults to 10.
	 */
	<T> List<T> page(List<T> items) {
		int size = Math.max(1, getInt("pageSize", 10));
		int start = Math.max(0, getInt("pageStart", 1) - 1) * size;
		if (start >= items.size()) {
			return new ArrayList<T>();
		}
		return items.subList(start, Math.min(items.size(), start + size));
	}

	@Override
	public String toString() {
		return method + " " + path + (params.isEmpty() ? "" : " " + params);
	}
}
