package com.lantatix.finead.loader;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lantatix.common.util.Logger;
import com.lantatix.finead.FineADListener;
import com.lantatix.finead.config.FineADConfig;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.view.FineADView;

/**
 * One ad network's loader for one placement. Its settings come from the ad config (placement_id,
 * adFormat, adSize, platformCode); the network's answers go to the listener through notify*.
 */
public abstract class FineADLoader {

	public Context mContext;
	/**
	 * 0 banner, 1 wide (MREC).
	 */
	public int mADSize;
	/**
	 * 0 banner, 1 wide, 2 interstitial, 4 reward.
	 */
	public int mADFormat;
	/**
	 * The view a banner is shown in; onADLoaded hands it to the listener.
	 */
	public FineADView fineADView;

	private final JsonObject mConfig;
	private final String mPlacement;
	private FineADListener mListener;
	private Dialog mCloseDialog;


	/**
	 * Constructor
	 */
	public FineADLoader(Context context, JsonObject config, String placement) {
		mContext = context;
		mConfig = config;
		mPlacement = placement;
		mADFormat = getIntSettingValue("adFormat");
		mADSize = getIntSettingValue("adSize");
		fineADView = new FineADView(context);
		fineADView.setFineADLoader(this);
	}

	public void setFineADListener(FineADListener listener) {
		mListener = listener;
	}

	/**
	 * A setting of this loader as a string; "" when it is not set.
	 */
	public String getSettingValue(String name) {
		if (mConfig == null) {
			return "";
		}
		JsonElement value = mConfig.get(name);
		if (value == null || !value.isJsonPrimitive()) {
			return "";
		}
		return value.getAsString();
	}

	private int getIntSettingValue(String name) {
		try {
			return Integer.parseInt(getSettingValue(name));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The ad network's code (e.g. "vungle", "adrop").
	 */
	public String getPlatformCode() {
		return getSettingValue("platformCode");
	}

	/**
	 * The id a rewarded ad reports its reward for: FineAD's own id of this user.
	 */
	public String getUserIdForReward() {
		return FineADConfig.getInstance(mContext).getUUID();
	}

	/**
	 * A page of an HTML ad failed to load; the ad's own result still comes from its WebView.
	 */
	public void onReceivedWebViewClientError(int errorCode, String url) {
		log("onReceivedWebViewClientError " + errorCode + " : " + url);
	}

	/**
	 * Shows the close ad's view in a dialog over the activity; closing the dialog closes the ad.
	 */
	public void showCloseDialog(View adView, ViewGroup.LayoutParams layoutParams) {
		if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
			log("showCloseDialog : no activity");
			return;
		}
		RelativeLayout content = new RelativeLayout(mContext);
		content.setGravity(Gravity.CENTER);
		if (adView.getParent() instanceof ViewGroup) {
			((ViewGroup) adView.getParent()).removeView(adView);
		}
		content.addView(adView, layoutParams);

		if (mCloseDialog != null && mCloseDialog.isShowing()) {
			mCloseDialog.dismiss();
		}
		mCloseDialog = new Dialog(mContext);
		mCloseDialog.setContentView(content);
		mCloseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				notifyAdClosed();
			}
		});
		mCloseDialog.show();
	}

	public void log(String message) {
		Logger.e("FineADLoader", getPlatformCode() + "(" + mPlacement + ") > " + message);
	}

	public void notifyResultSuccess() {
		log("notifyResultSuccess");
		if (mListener != null) {
			mListener.onADLoaded(fineADView);
		}
	}

	public void notifyResultFailed(int errorCode) {
		notifyResultFailed(errorCode, null);
	}

	public void notifyResultFailed(int errorCode, String message) {
		log("notifyResultFailed " + errorCode + (message == null ? "" : " : " + message));
		if (mListener != null) {
			mListener.onADFailed(new FineADError.Builder()
					.setFineADLoader(this)
					.setErrorCode(errorCode)
					.build());
		}
	}

	public void notifyADShow() {
		log("notifyADShow");
		if (mListener != null) {
			mListener.onADShow();
		}
	}

	public void notifyADClick() {
		log("notifyADClick");
	}

	/**
	 * A fullscreen ad is on screen.
	 */
	public void notifyAdOpened() {
		notifyADShow();
	}

	public void notifyAdClosed() {
		log("notifyAdClosed");
		if (mListener != null) {
			mListener.onAdClosed();
		}
	}

	public void notifyUserEarnedReward(Object reward) {
		log("notifyUserEarnedReward " + reward);
	}

	public void notifyRewardedCompleted() {
		log("notifyRewardedCompleted");
	}

	public abstract void loadBanner();

	public abstract void loadClose();

	public abstract void loadInterstitial();

	public abstract void loadReward();

	public abstract void loadWide();

	public abstract void showBanner();

	public abstract void showClose();

	public abstract void showInterstitial();

	public abstract void showReward();

	public abstract void onPause();

	public abstract void onResume();

	public abstract void onDestroy();

	public abstract void updateCloseDialog();
}
