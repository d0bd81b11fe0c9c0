/*
 * Fetches a URL with GET and returns the whole body as text. Any status other than 200 becomes an
 * IOException, and the connection is always released.
 */
package com.solbelor.unityandroid.pay.verify;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class HttpRequester {
	public HttpRespons sendGet(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
			}
			// The \A delimiter makes next() return the entire stream as one token. An empty body
			// yields no token, hence the empty string.
			Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A");
			return new HttpRespons(scanner.hasNext() ? scanner.next() : "");
		} finally {
			conn.disconnect();
		}
	}
}
