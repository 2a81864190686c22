/**
 * Stand-in for the AMap search SDK: thrown when a search request cannot be made.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {

	public AMapException(String message) {
		super(message);
	}
}
