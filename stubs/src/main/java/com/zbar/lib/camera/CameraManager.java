/**
 * Stand-in for the ZBar demo's camera manager: there is no camera, so the torch and driver calls
 * do nothing. get() always returns the one instance.
 */
package com.zbar.lib.camera;

public final class CameraManager {

	private static final CameraManager sInstance = new CameraManager();

	private CameraManager() {
	}

	public static CameraManager get() {
		return sInstance;
	}

	public void offLight() {
	}

	public void closeDriver() {
	}
}
