/*
 * Fetches the Google advertising ID on a background thread and hands the result to a listener on
 * the main thread. The first valid ID is cached in a static field shared by all instances, so
 * later loaders return it without calling the ad client. A failure leaves the result null and
 * passes the recorded exception to the listener.
 */
package com.lantatix.fineadscreensdk.util;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.lantatix.util.LogUtil;

public class GoogleAdvertisingIdLoader extends AsyncTask<Void, String, String> {
	protected static final String TAG = "GoogleAdvertisingIdLoader";
	/**
	 * Shared cache; an empty string means no valid ID has been fetched yet in this process.
	 */
	protected static String mLastAdvertisingId = "";
          
	protected Context mContext = null;
	protected OnAdvertisingIdListener mListener = null;
	protected Exception mException = null;

	public GoogleAdvertisingIdLoader(Context context, OnAdvertisingIdListener listener) {
		mContext = context;
		mListener = listener;
	}

	public interface OnAdvertisingIdListener {
		public void onAdvertisingIdReceived(Context context, String adId, Throwable t);
	}

	/**
	 * Rejects null, empty and whitespace-only values; for example "  " gives false and "abc" gives
	 * true.
	 */
	private static boolean isValidString(String s) {
		return (s != null && s.length() >= 1 && s.trim().length() > 0);
	}

	@Override
	protected String doInBackground(Void... params) {
		String result = null;
		// A cached ID returns at once, so mException stays null and the listener sees no error.
		if (mLastAdvertisingId != null && mLastAdvertisingId.length() > 0) {
			return mLastAdvertisingId;
		}
		try {
			// This call blocks, which is why it runs in doInBackground rather than on the main
			// thread.
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mContext);
			if (adInfo == null) {
				mException = new Exception("getAdvertisingIdInfo returns :" + adInfo);
			} else {
				String adId = adInfo.getId();
				if (isValidString(adId)) {
					// Stores the ID in both the cache and the result, so only a valid ID is ever
					// cached.
					mLastAdvertisingId = result = adId;
				} else {
					mException = new Exception("AdvertisingIdClient.Info.getId() returns :" + adId);
				}
			}
		} catch (Exception e) {
			mException = e;
		}
		if (mException != null)
			LogUtil.printStackTrace(mException);
		// Null whenever mException was set, because result is only assigned on the valid-ID path.
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		if (mListener != null) {
			// On failure the listener gets a null ID together with the non-null exception.
			mListener.onAdvertisingIdReceived(mContext, result, mException);
		}
		super.onPostExecute(result);
	}
}
