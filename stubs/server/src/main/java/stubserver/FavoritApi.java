package stubserver;

import org.json.JSONObject;

/**
 * favorit/ and disfavorit/: add and remove a favourite of the logged-in user. typeId 1 = course,
 * 2 = groupon, 3 = activity (a groupon shown as an activity card); id = the course or groupon id.
 */
class FavoritApi {

	private final Store mStore;

	FavoritApi(Store store) {
		mStore = store;
	}

	void addTo(StubServer server) {
		// GET favorit is the favourites list, a different call.
		server.route("POST", "/favorit", this::add);
		server.route("POST", "/disfavorit", this::remove);
	}

	/** JSON {V, client, userId, token, typeId, id}. No responseObject. */
	JSONObject add(Request req) throws Exception {
		String userId = req.get("userId");
		if (!mStore.isLoggedIn(userId, req.get("token"))) {
			return V3.notLoggedIn();
		}
		if (!exists(req.get("typeId"), req.getInt("id", 0))) {
			return V3.fail(V3.CODE_FAILED, "收藏的内容不存在");
		}
		mStore.addFavourite(userId, req.get("typeId"), req.get("id"));
		return V3.ok("收藏成功", null);
	}

	/** JSON {V, client, userId, token, typeId, id}. Removing what is not a favourite also succeeds. */
	JSONObject remove(Request req) throws Exception {
		String userId = req.get("userId");
		if (!mStore.isLoggedIn(userId, req.get("token"))) {
			return V3.notLoggedIn();
		}
		mStore.removeFavourite(userId, req.get("typeId"), req.get("id"));
		return V3.ok("已取消收藏", null);
	}

	private boolean exists(String typeId, int id) {
		if (typeId.equals("1")) {
			return mStore.course(id) != null;
		}
		if (typeId.equals("2") || typeId.equals("3")) {
			return mStore.groupon(id) != null;
		}
		return false;
	}
}
