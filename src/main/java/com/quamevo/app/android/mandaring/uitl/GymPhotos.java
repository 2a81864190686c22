package com.quamevo.app.android.mandaring.uitl;

import java.util.ArrayList;

/**
 * Process-wide holder of the photo URLs that the full-screen gallery (ActivityShowImage) shows.
 * The screen that opens the gallery fills it first.
 */
public class GymPhotos {

	private static GymPhotos instance;

	private ArrayList<String> mPhotos = new ArrayList<String>();

	public static synchronized GymPhotos getInstance() {
		if (instance == null) {
			instance = new GymPhotos();
		}
		return instance;
	}

	/** Never null. */
	public ArrayList<String> getPhotos() {
		return mPhotos;
	}

	public void setPhotos(ArrayList<String> photos) {
		mPhotos = (photos == null) ? new ArrayList<String>() : photos;
	}

	/** Empties the list. */
	public void clearInstance() {
		mPhotos = new ArrayList<String>();
	}
}
