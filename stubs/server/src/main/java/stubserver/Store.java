package stubserver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The stand-in's data. The seed (seed.json on the class path: cities with districts and business
 * areas, course types, gyms, courses, groupons, ads, app rules, ad config, app versions) is read
 * once at start and not changed; the state that requests change (sessions, favourites, IM keys)
 * lives beside it. Methods that touch the state are synchronized: requests run on many threads.
 */
public class Store {

	final List<JSONObject> cities;
	final List<JSONObject> courseTypes;
	final List<JSONObject> gyms;
	final List<JSONObject> courses;
	final List<JSONObject> groupons;
	final List<JSONObject> ads;
	final List<JSONObject> appRules;
	final List<JSONObject> appVersions;
	final JSONObject advertiseConfig;

	/** token -> userId of a logged-in user; the login endpoints fill it. */
	private final Map<String, String> mSessions = new HashMap<String, String>();
	/** userId -> favourites as "typeId-id" (e.g. "2-11"), in the order added. */
	private final Map<String, Set<String>> mFavourites = new HashMap<String, Set<String>>();
	/** device (client) id -> anonymous IM account key. */
	private final Map<String, String> mHxKeys = new HashMap<String, String>();

	static Store load() throws IOException {
		try {
			return new Store(seed("seed.json"));
		} catch (JSONException e) {
			throw new IOException("bad seed.json", e);
		}
	}

	/** A seed file of stubserver/ on the class path. */
	static JSONObject seed(String name) throws IOException {
		InputStream in = Store.class.getResourceAsStream(name);
		if (in == null) {
			throw new IOException("stubserver/" + name + " not on the class path");
		}
		try {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException("bad " + name, e);
		} finally {
			in.close();
		}
	}

	private Store(JSONObject seed) throws JSONException {
		cities = list(seed.getJSONArray("cities"));
		courseTypes = list(seed.getJSONArray("courseTypes"));
		gyms = list(seed.getJSONArray("gyms"));
		courses = list(seed.getJSONArray("courses"));
		groupons = list(seed.getJSONArray("groupons"));
		ads = list(seed.getJSONArray("ads"));
		appRules = list(seed.getJSONArray("appRules"));
		appVersions = list(seed.getJSONArray("appVersions"));
		advertiseConfig = seed.getJSONObject("advertiseConfig");

		// Courses are seeded as days from today, so the schedule is always current.
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		for (JSONObject c : courses) {
			Calendar cal = Calendar.getInstance();
			cal.add(Calendar.DAY_OF_MONTH, c.optInt("dayOffset"));
			c.put("courseDate", day.format(cal.getTime()));
		}
	}

	static List<JSONObject> list(JSONArray ar) throws JSONException {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < ar.length(); i++) {
			l.add(ar.getJSONObject(i));
		}
		return l;
	}

	JSONObject gym(int gymId) {
		return find(gyms, "gymId", gymId);
	}

	JSONObject course(int courseId) {
		return find(courses, "courseId", courseId);
	}

	JSONObject groupon(int grouponId) {
		return find(groupons, "grouponId", grouponId);
	}

	private static JSONObject find(List<JSONObject> items, String key, int id) {
		for (JSONObject o : items) {
			if (o.optInt(key) == id) {
				return o;
			}
		}
		return null;
	}

	/** The city code of the gym where a course or groupon takes place. */
	String cityOf(JSONObject courseOrGroupon) {
		JSONObject g = gym(courseOrGroupon.optInt("gymId"));
		return g == null ? "" : g.optString("cityCode");
	}

	/** How many courses of a type the city's gyms offer. */
	int countCourses(int typeId, String cityCode) {
		int n = 0;
		for (JSONObject c : courses) {
			if (c.optInt("typeId") == typeId && cityOf(c).equals(cityCode)) {
				n++;
			}
		}
		return n;
	}

	/** Great-circle distance in km between two points given in degrees. */
	static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	/** Name of a business area (商圈) by its code, "" if unknown. */
	String baName(int baCode) {
		for (JSONObject city : cities) {
			JSONArray districts = city.optJSONArray("districtList");
			for (int i = 0; i < districts.length(); i++) {
				JSONArray areas = districts.optJSONObject(i).optJSONArray("commerciallist");
				for (int j = 0; j < areas.length(); j++) {
					if (areas.optJSONObject(j).optInt("baCode") == baCode) {
						return areas.optJSONObject(j).optString("baName");
					}
				}
			}
		}
		return "";
	}

	// ---- sessions

	public synchronized void addSession(String token, String userId) {
		mSessions.put(token, userId);
	}

	/** The user a token belongs to, null when the token is unknown. */
	public synchronized String userOf(String token) {
		return mSessions.get(token);
	}

	/** True when the token is a session of exactly this user. */
	boolean isLoggedIn(String userId, String token) {
		String u = userOf(token);
		return u != null && u.equals(userId);
	}

	// ---- favourites

	public synchronized void addFavourite(String userId, String typeId, String id) {
		Set<String> s = mFavourites.get(userId);
		if (s == null) {
			s = new LinkedHashSet<String>();
			mFavourites.put(userId, s);
		}
		s.add(typeId + "-" + id);
	}

	public synchronized void removeFavourite(String userId, String typeId, String id) {
		Set<String> s = mFavourites.get(userId);
		if (s != null) {
			s.remove(typeId + "-" + id);
		}
	}

	public synchronized boolean isFavourite(String userId, String typeId, String id) {
		Set<String> s = mFavourites.get(userId);
		return s != null && s.contains(typeId + "-" + id);
	}

	/** A copy of the user's favourites as "typeId-id". */
	public synchronized List<String> favouritesOf(String userId) {
		Set<String> s = mFavourites.get(userId);
		return s == null ? new ArrayList<String>() : new ArrayList<String>(s);
	}

	// ---- anonymous IM accounts

	/** The IM key of a device, made on its first request and kept after. */
	synchronized String hxKeyFor(String clientId) {
		String key = mHxKeys.get(clientId);
		if (key == null) {
			key = "anon" + (100000 + mHxKeys.size() + 1);
			mHxKeys.put(clientId, key);
		}
		return key;
	}
}
