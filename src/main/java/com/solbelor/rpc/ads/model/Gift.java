/*
 * Reward granted by a redeemed gift code: a kind and an amount.
 */
package com.solbelor.rpc.ads.model;

public class Gift {
	// 0 gold, 1 gem
	public int type;
	public int count;
}
