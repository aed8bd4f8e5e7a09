package com.lantatix.fineadscreensdk;

/**
 * The answer to PermissionChecker.doCheck: every requested group granted, or not.
 */
public interface PermCheckListener {
	void onPermissionGranted();

	/**
	 * @param dontAskAgain true when the system no longer shows its request for a denied permission
	 */
	void onPermissionDenied(boolean dontAskAgain);
}
