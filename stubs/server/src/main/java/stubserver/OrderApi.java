package stubserver;

/** orders and payment, bookings, ratings, refunds, coupons, balance, gift cards, packages. */
class OrderApi {

	private final Store mStore;

	OrderApi(Store store) {
		mStore = store;
	}

	void addTo(StubServer server) {
	}
}
