/*
 * Immutable holder for the body text of a successful HTTP response.
 */
package com.solbelor.unityandroid.pay.verify;

public class HttpRespons {
	private final String content;

	public HttpRespons(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}
}
