/*
 * Checked exception that carries a lower-level failure as its cause.
 */
package com.solbelor.rpc.exception;

public class RpcException extends Exception {
	public RpcException(Throwable cause) {
		super(cause);
	}
}
