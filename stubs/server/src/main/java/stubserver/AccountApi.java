package stubserver;

/** users: codes, login, profile, notifications, feedback. */
class AccountApi {

	private final Store mStore;

	AccountApi(Store store) {
		mStore = store;
	}

	void addTo(StubServer server) {
	}
}
