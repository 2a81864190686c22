/*
 * Base type for each request: subclasses build a JSON request body, give their endpoint URL under
 * the shared base URL, and parse the reply.
 */
package com.quamevo.app.android.mandaring.protocols.version1;

public abstract class ProtocolBase {

	public static final String hostURL = "https://service.example";

	public static final String URL = hostURL + "/";

	public abstract String packageProtocol();

	public abstract boolean parseProtocol(String strResponse);

	public abstract String getUrl();
}
