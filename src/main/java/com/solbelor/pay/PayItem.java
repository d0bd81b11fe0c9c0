/*
 * Plain holder for a store item: product id, price and count.
 */
package com.solbelor.pay;

public class PayItem {
	public String pid;
	public float price;
	public int count;
}
