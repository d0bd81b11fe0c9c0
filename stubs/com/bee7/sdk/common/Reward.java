// Stand-in for the Bee7 SDK's reward.
package com.bee7.sdk.common;

public class Reward {
	private final int virtualCurrencyAmount;

	public Reward(int virtualCurrencyAmount) {
		this.virtualCurrencyAmount = virtualCurrencyAmount;
	}

	public int getVirtualCurrencyAmount() {
		return virtualCurrencyAmount;
	}
}
