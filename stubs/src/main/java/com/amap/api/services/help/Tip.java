/**
 * Stand-in for the AMap search SDK: one input suggestion.
 */
package com.amap.api.services.help;

public class Tip {

	private final String name;

	public Tip(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
