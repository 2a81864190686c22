package stubserver;

/** courses, group deals, gyms, coaches, keyword search and the favourites list. */
class CatalogApi {

	private final Store mStore;

	CatalogApi(Store store) {
		mStore = store;
	}

	void addTo(StubServer server) {
	}
}
