package stubserver;

/** the fitness plan and invite codes. */
class PlanApi {

	private final Store mStore;

	PlanApi(Store store) {
		mStore = store;
	}

	void addTo(StubServer server) {
	}
}
