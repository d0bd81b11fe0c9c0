package com.solbelor.unityandroid.constant;

public class BuildInfo {
	// Set to true in a build for the Amazon Appstore.
	public static boolean AMAZON = false;

	public static boolean isAmazonVersion() {
		return AMAZON;
	}
}
