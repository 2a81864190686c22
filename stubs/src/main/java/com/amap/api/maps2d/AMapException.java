/**
 * Stand-in for the AMap 2D map SDK: thrown when the AMap app cannot be opened.
 */
package com.amap.api.maps2d;

public class AMapException extends Exception {

	public AMapException(String message) {
		super(message);
	}
}
