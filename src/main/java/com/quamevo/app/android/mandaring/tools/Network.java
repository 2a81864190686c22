package com.quamevo.app.android.mandaring.tools;

import android.util.Log;

import com.quamevo.app.android.mandaring.protocols.version1.ProtocolBase;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one protocol to the server on a new background thread (产生线程) and hands the reply to
 * protocol.parseProtocol on that thread. type 0 sends a GET with packageProtocol() as query string,
 * any other value a POST with packageProtocol() as body. On any failure (bad URL, I/O error,
 * timeout, non-2xx answer) parseProtocol(null) is called, so every caller hears back once.
 * When the system property mandaring.server is set (e.g. http://127.0.0.1:8080), the request goes
 * to that address in place of the URL's scheme and host, keeping path and query.
 */
public class Network {

	private static final String TAG = "Network";
	/** System property naming the server that replaces the hosts in the protocol URLs. */
	public static final String SERVER_PROPERTY = "mandaring.server";

	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private static final int READ_TIMEOUT = 30 * 1000;

	public Network() {
	}

	public void send(final ProtocolBase protocol, final int type) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String _strResponse = null;
				try {
					_strResponse = request(protocol, type);
				} catch (Exception e) {
					MyLog.e(TAG, "request failed: " + e);
				}
				try {
					protocol.parseProtocol(_strResponse);
				} catch (RuntimeException e) {
					// Some parsers dereference missing JSON parts; the worker thread must not die.
					MyLog.e(TAG, Log.getStackTraceString(e));
				}
			}
		}, "Network").start();
	}

	/** Returns the reply text of a 2xx answer, null for any other status. */
	private String request(ProtocolBase protocol, int type) throws Exception {
		String _strUrl = protocol.getUrl();
		String _strBody = protocol.packageProtocol();
		if (_strBody == null) {
			_strBody = "";
		}
		if (type == 0 && _strBody.length() > 0) {
			_strUrl = _strUrl + (_strUrl.contains("?") ? "&" : "?") + _strBody;
		}
		URL _url = serverUrl(_strUrl);
		MyLog.d(TAG, (type == 0 ? "GET " : "POST ") + _url + (type == 0 ? "" : " " + _strBody));

		HttpURLConnection _conn = (HttpURLConnection) _url.openConnection();
		try {
			_conn.setConnectTimeout(CONNECT_TIMEOUT);
			_conn.setReadTimeout(READ_TIMEOUT);
			_conn.setUseCaches(false);
			if (type == 0) {
				_conn.setRequestMethod("GET");
			} else {
				byte[] _data = _strBody.getBytes("UTF-8");
				_conn.setRequestMethod("POST");
				_conn.setDoOutput(true);
				if (_strBody.startsWith("{") || _strBody.startsWith("[")) {
					_conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
				} else {
					_conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				}
				_conn.setFixedLengthStreamingMode(_data.length);
				OutputStream _out = _conn.getOutputStream();
				try {
					_out.write(_data);
				} finally {
					_out.close();
				}
			}
			int _code = _conn.getResponseCode();
			if (_code < 200 || _code >= 300) {
				MyLog.e(TAG, "HTTP " + _code + " " + _url);
				return null;
			}
			InputStream _in = _conn.getInputStream();
			try {
				ByteArrayOutputStream _buf = new ByteArrayOutputStream();
				byte[] _chunk = new byte[4096];
				int _n;
				while ((_n = _in.read(_chunk)) != -1) {
					_buf.write(_chunk, 0, _n);
				}
				return new String(_buf.toByteArray(), "UTF-8");
			} finally {
				_in.close();
			}
		} finally {
			_conn.disconnect();
		}
	}

	/** The URL as written, or with scheme and host replaced by the mandaring.server setting. */
	private static URL serverUrl(String strUrl) throws Exception {
		URL _url = new URL(strUrl);
		String _server = System.getProperty(SERVER_PROPERTY);
		if (_server == null || _server.trim().length() == 0) {
			return _url;
		}
		_server = _server.trim();
		while (_server.endsWith("/")) {
			_server = _server.substring(0, _server.length() - 1);
		}
		// getFile() is the path plus "?query"
		String _file = _url.getFile();
		if (!_file.startsWith("/")) {
			_file = "/" + _file;
		}
		return new URL(_server + _file);
	}
}
