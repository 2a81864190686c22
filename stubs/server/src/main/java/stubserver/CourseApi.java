package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** course/*: course categories. */
class CourseApi {

	private final Store mStore;

	CourseApi(Store store) {
		mStore = store;
	}

	void addTo(StubServer server) {
		server.route("/course/type", this::type);
	}

	/** cityCode. r.courseType[] {typeName, typeId}: the types that have courses in the city. */
	JSONObject type(Request req) throws Exception {
		String city = req.get("cityCode");
		JSONArray types = new JSONArray();
		for (JSONObject t : mStore.courseTypes) {
			if (mStore.countCourses(t.optInt("typeId"), city) > 0) {
				types.put(new JSONObject()
						.put("typeName", t.optString("typeName"))
						.put("typeId", t.optInt("typeId")));
			}
		}
		return V3.ok("获取成功", new JSONObject().put("courseType", types));
	}
}
