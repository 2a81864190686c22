package com.quamevo.app.android.mandaring.service;

import com.quamevo.app.android.mandaring.protocols.version1.Protocol_checkversion;
import com.quamevo.app.android.mandaring.protocols.version2.Protocol_getAllGyms;

import java.util.ArrayList;

/**
 * Singleton that keeps the listeners of the old home screen (Navigation) for version-check and
 * gym-search results. A listener registered twice is kept once; the screen unregisters itself
 * when it is destroyed.
 */
public class DataService {

	private static DataService instance;

	private ArrayList<Protocol_checkversion.Protocol_checkversionDelegate> mHomeListeners = new ArrayList<Protocol_checkversion.Protocol_checkversionDelegate>();
	private ArrayList<Protocol_getAllGyms.Protocol_getAllGymDelegate> mSearchListeners = new ArrayList<Protocol_getAllGyms.Protocol_getAllGymDelegate>();

	private DataService() {
	}

	public static synchronized DataService getInstance() {
		if (instance == null) {
			instance = new DataService();
		}
		return instance;
	}

	public void registerHomeListener(Protocol_checkversion.Protocol_checkversionDelegate listener) {
		if (!mHomeListeners.contains(listener)) {
			mHomeListeners.add(listener);
		}
	}

	public void registerSearchListener(Protocol_getAllGyms.Protocol_getAllGymDelegate listener) {
		if (!mSearchListeners.contains(listener)) {
			mSearchListeners.add(listener);
		}
	}

	public void unregisterHomeListener(Protocol_checkversion.Protocol_checkversionDelegate listener) {
		mHomeListeners.remove(listener);
	}

	public void unregisterSearchListener(Protocol_getAllGyms.Protocol_getAllGymDelegate listener) {
		mSearchListeners.remove(listener);
	}
}
