package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Stand-in for the app's backend: a small HTTP server on the loopback address that answers the
 * backend's endpoints from an in-memory Store (seeded from seed.json). Requests
 * are routed on the path only (the hosts in the app are placeholders); a trailing slash does not
 * count. GET query parameters and POST bodies (form or JSON) are read alike.
 */
public class StubServer {

	/** One endpoint: answers a request with the whole JSON envelope. */
	public interface Endpoint {
		JSONObject answer(Request req) throws Exception;
	}

	private final Store mStore;
	/** "path" or "METHOD path" -> endpoint. */
	private final Map<String, Endpoint> mRoutes = new HashMap<String, Endpoint>();
	private HttpServer mServer;
	private ExecutorService mExecutor;

	private StubServer(Store store) {
		mStore = store;
		new CityApi(store).addTo(this);
		new CommonApi(store).addTo(this);
		new CourseApi(store).addTo(this);
		new CoverApi(store).addTo(this);
		new AdvertisementApi(store).addTo(this);
		new UserApi(store).addTo(this);
		new FavoritApi(store).addTo(this);
		CatalogApi catalog = new CatalogApi(store);
		catalog.addTo(this);
		new AccountApi(store).addTo(this);
		new OrderApi(store, catalog).addTo(this);
		new PlanApi(store).addTo(this);
	}

	/** Starts a server on 127.0.0.1:port (0 = a free port) with a fresh store from the seed. */
	public static StubServer start(int port) throws IOException {
		StubServer s = new StubServer(Store.load());
		s.mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.mServer.createContext("/", s::handle);
		s.mExecutor = Executors.newCachedThreadPool();
		s.mServer.setExecutor(s.mExecutor);
		s.mServer.start();
		return s;
	}

	public int getPort() {
		return mServer.getAddress().getPort();
	}

	/** The server's data, for tests that check what it now holds. */
	public Store getStore() {
		return mStore;
	}

	public void stop() {
		mServer.stop(0);
		mExecutor.shutdownNow();
	}

	/** Any method may reach the endpoint. */
	void route(String path, Endpoint endpoint) {
		mRoutes.put(path, endpoint);
	}

	/** Only this method reaches the endpoint (for paths whose GET and POST mean different things). */
	void route(String method, String path, Endpoint endpoint) {
		mRoutes.put(method + " " + path, endpoint);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Request req = Request.read(ex);
			System.out.println("[stub] " + req);
			Endpoint e = mRoutes.get(req.method + " " + req.path);
			if (e == null) {
				e = mRoutes.get(req.path);
			}
			if (e == null) {
				reply(ex, 404, "no endpoint " + req.method + " " + req.path, "text/plain;charset=UTF-8");
				return;
			}
			reply(ex, 200, e.answer(req).toString(), "application/json;charset=UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, String.valueOf(e), "text/plain;charset=UTF-8");
		} finally {
			ex.close();
		}
	}

	private static void reply(HttpExchange ex, int status, String text, String type) throws IOException {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length);
		OutputStream out = ex.getResponseBody();
		out.write(data);
		out.close();
	}

	/** Runs the server alone: port from args[0], default 8080. */
	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		StubServer s = start(port);
		System.out.println("Stub server listening on http://127.0.0.1:" + s.getPort()
				+ "  (set -Dmandaring.server=http://127.0.0.1:" + s.getPort() + " for the app)");
	}
}
