/*
 * Adapts the Vungle SDK to the FineADLoader contract. It loads and shows banner or MREC views and
 * full-screen ads for a placement read from the loader settings, and turns SDK callbacks into the
 * loader's notify calls. Building a loader triggers a one-time SDK init using the app id from the
 * "vungle" config. Each load method stores placementId and destroys any current banner before
 * requesting an ad, and the show methods then use that stored placementId. Close, reward and wide
 * requests reuse the interstitial load and show paths, while the close dialog shows a banner view.
 */
package com.lantatix.finead.loader;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.lantatix.common.util.GraphicsUtil;
import com.lantatix.common.util.Logger;
import com.lantatix.finead.FineAD;
import com.google.gson.JsonObject;
import com.vungle.warren.AdConfig;
import com.vungle.warren.BannerAdConfig;
import com.vungle.warren.Banners;
import com.vungle.warren.InitCallback;
import com.vungle.warren.LoadAdCallback;
import com.vungle.warren.PlayAdCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleBanner;
import com.vungle.warren.error.VungleException;

/**
 * Vungle AD load
 *
 */
public class VungleLoader extends FineADLoader{

	/**
	 * Banner returned by the last successful createBanner; onDestroy releases it before every new
	 * load.
	 */
	public VungleBanner bannerAd;
	/**
	 * Built lazily by getPlayAdCallback and then reused by every banner this loader creates.
	 */
	public PlayAdCallback playAdCallback;
	/**
	 * Set by each load method from getPlacementID; the show methods read it, so a load must run
	 * before a show.
	 */
	public String placementId;


	/**
	 * Constructor
	 */
	public VungleLoader(Context context, JsonObject config, String placement) {
		super(context, config, placement);


		// Vungle 초기화 시킨다.
		try {
			// Init runs only when the SDK is not yet initialized and an application is available;
			// any exception is only logged, so the loader is still built.
			if(!Vungle.isInitialized() && FineAD.getApplication() != null){
				initialize(FineAD.getApplication());
				log("init construct");
			}
		}catch (Exception e){
			Logger.printStackTrace(e);
		}
	}

	/**
	 * Vungle 초기화 작업
	 */
	public static void initialize(Application application){
		// Returns at once if the SDK is already initialized, so repeated calls from many loaders
		// are harmless.
		try {
			if(Vungle.isInitialized()){
				return;
			}

			// Vungle 관련 app id 설정
			JsonObject vungleConfig = FineAD.findConfig(application, "vungle");
			String appId = null;
			if(vungleConfig != null && vungleConfig.has("app_id")){
				appId = vungleConfig.get("app_id").getAsString();
			}

			// An empty or missing app_id is replaced by a fixed id only for ad-tester projects;
			// otherwise the empty check below ends init.
			if(TextUtils.isEmpty(appId) && FineAD.isADTesterProject(application)){
				appId = "YOUR_VUNGLE_APP_ID";
			}

			Logger.e("VungleLoader","init app_id : " + appId);
			if(TextUtils.isEmpty(appId)) {
				Logger.e("VungleLoader","initialize incomplete has not config");
				return;
			}

			// Vungle.init is asynchronous and returns before it finishes; its callbacks only log
			// and do not notify any loader.
			Vungle.init(appId, application, new InitCallback() {
				@Override
				public void onSuccess() {
					Logger.e("VungleLoader","init onSuccess");
				}

				@Override
				public void onError(VungleException throwable) {
					Logger.e("VungleLoader","init onError : " + throwable.toString());
				}

				@Override
				public void onAutoCacheAdAvailable(String placementId) {
					Logger.e("VungleLoader","init onAutoCacheAdAvailable : " + placementId);
				}
			});
		}catch (Exception e){
			Logger.printStackTrace(e);
		}
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onResume() {

	}


	/**
	 * 배너 생성
	 */
	public final View createBanner(){

		// mADSize 0 selects BANNER and any other value selects VUNGLE_MREC, the same choice
		// loadBanner makes, so canPlayAd checks the size that was loaded.
		AdConfig.AdSize adSize = mADSize == 0 ? AdConfig.AdSize.BANNER : AdConfig.AdSize.VUNGLE_MREC;

		BannerAdConfig settings = new BannerAdConfig();
		settings.setAdSize(adSize);
		settings.setMuted(true);

		// Returns null when nothing playable is cached for this placement and size; callers report
		// that as failure 12.
		if (Banners.canPlayAd(placementId, adSize)) {
			bannerAd = Banners.getBanner(placementId, settings, getPlayAdCallback());
			return bannerAd;
		}

		return null;

	}


	/**
	 * 배너 Ad 관련한 Play 이벤트 생성
	 */
	public final PlayAdCallback getPlayAdCallback(){
		// One callback instance is shared by all banners; it maps click, reward and viewed events
		// to notifications and any play error to failure 12.
		if (playAdCallback == null) {
			playAdCallback = new PlayAdCallback() {
				@Override
				public void onAdStart(String placementId) {
					log("onAdStart");
				}

				@Override
				public void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
					log("onAdEnd");
				}

				@Override
				public void onAdEnd(String placementId) {
					log("onAdEnd");
				}

				@Override
				public void onAdClick(String placementId) {
					notifyADClick();
				}

				@Override
				public void onAdLeftApplication(String placementId) {
					log("onAdLeftApplication");
				}

				@Override
				public void onAdRewarded(String placementId) {
					notifyRewardedCompleted();
				}

				@Override
				public void onAdViewed(String placementId) {
					notifyADShow();
				}

				@Override
				public void creativeId(String creativeId) {

				}

				@Override
				public void onError(String placementId, VungleException exception) {
					notifyResultFailed(12);
				}
			};
		}
		return playAdCallback;
	}


	/**
	 * RelativeLayout 생성
	 */
	public final RelativeLayout.LayoutParams createBannerLayoutParams() {
		// The close dialog always gets a 300 by 250 dp box, whatever mADSize is.
		return new RelativeLayout.LayoutParams(
				GraphicsUtil.dpToPixel(mContext, 300.0),
				GraphicsUtil.dpToPixel(mContext, 250.0));
	}


	@Override
	public void loadBanner() {
		placementId = getPlacementID();

		// Destroys any banner shown earlier so that only one banner is alive at a time.
		onDestroy();

		AdConfig.AdSize adSize = mADSize == 0 ? AdConfig.AdSize.BANNER : AdConfig.AdSize.VUNGLE_MREC;
		BannerAdConfig settings = new BannerAdConfig();
		settings.setAdSize(adSize);
		settings.setMuted(true);

		Banners.loadBanner(placementId, settings, new LoadAdCallback() {
			@Override
			public void onAdLoad(String loadedPlacementId) {
				// Callbacks for other placements are ignored. The comparison reads the field when
				// the callback runs, so a later load that changes placementId changes what
				// matches.
				if(loadedPlacementId.equalsIgnoreCase(placementId)){
					// Loaded but not playable at the requested size is reported as failure code 1.
					if(Banners.canPlayAd(placementId, adSize)){
						notifyResultSuccess();
					}else{
						notifyResultFailed(1);
					}
				}
			}

			@Override
			public void onError(String placementReferenceId, VungleException exception) {
				// Any SDK load error is reported as failure code 1 together with the exception
				// text.
				notifyResultFailed(1, exception.toString());
			}
		});
	}

	@Override
	public void loadClose() {
		// 전면 광고로 대체한다.
		loadWide();
	}

	@Override
	public void loadInterstitial() {
		placementId = getPlacementID();

		onDestroy();

		// Loads a full-screen ad into the SDK cache; showInterstitial later plays it by the same
		// placementId.
		Vungle.loadAd(placementId, new LoadAdCallback() {
			@Override
			public void onAdLoad(String loadedPlacementId) {
				// A load for a different placement sends no notification, neither success nor
				// failure.
				if(loadedPlacementId.equalsIgnoreCase(placementId)){
					notifyResultSuccess();
				}
			}

			@Override
			public void onError(String placementReferenceId, VungleException exception) {
				notifyResultFailed(1, exception.toString());
			}
		});
	}

	@Override
	public void loadReward() {
		// Reward ads share the interstitial load; the reward itself arrives through onAdRewarded
		// in showInterstitial.
		loadInterstitial();
	}

	@Override
	public void loadWide() {
		loadInterstitial();
	}

	@Override
	public void onDestroy() {
		if(bannerAd != null) {
			bannerAd.destroyAd();
		}
	}

	@Override
	public void showBanner() {
		View bannerView = createBanner();
		if(bannerView != null){
			// bannerAd is the same object createBanner just returned.
			fineADView.setAdView(bannerAd);
		}else{
			notifyResultFailed(12);
		}
	}

	@Override
	public void showClose() {
		View createdView = createBanner();
		if(createdView != null){
			showCloseDialog(createdView, createBannerLayoutParams());
		}else{
			notifyResultFailed(12);
		}

	}

	@Override
	public void showInterstitial() {

		log("showInterstitial 1(" +placementId+")"+ Vungle.canPlayAd(placementId));

		// With nothing cached for the stored placement, failure 0 is reported and nothing is
		// played.
		if (!Vungle.canPlayAd(placementId)) {
			notifyResultFailed(0, "Vungle.canPlayAd("+placementId+") is false");
			return;
		}

		// Only the user id is passed for reward attribution; the other incentivized fields are
		// left null.
		Vungle.setIncentivizedFields(getUserIdForReward(), null, null, null, null);
		Vungle.playAd(placementId, new AdConfig(), new PlayAdCallback() {
			@Override
			public void onAdStart(String placementId) {
				// start 후 바로 리워드 지급하지 않음
				// completed 가 아닌 것도 지급하면 안됨
				log("Ad Start");

			}

			@Override
			public void onAdEnd(String placementReferenceId) {
				log("Ad End");
				// The single-argument onAdEnd is the one that reports the close; the
				// three-argument overload below only logs.
				notifyAdClosed();

			}

			@Override
			public void onAdClick(String placementId) {
				notifyADClick();

			}

			@Override
			public void onAdLeftApplication(String placementId) {
				log("User Left Application");

			}

			@Override
			public void onAdRewarded(String placementId) {
				// Reward is granted only on the SDK's rewarded event, not on start or end.
				notifyUserEarnedReward(null);

			}

			@Override
			public void onAdViewed(String placementId) {
				log("Ad Viewed");
				notifyAdOpened();

			}

			@Override
			public void creativeId(String creativeId) {

			}

			@Override
			public void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked) {
				log("Ad End : Completed : "+wasSuccessfulView+" Clicked : "+wasCallToActionClicked);
			}

			@Override
			public void onError(String placementId, VungleException exception) {
				notifyResultFailed(0, exception.toString());
			}
		});

	}


	@Override
	public void showReward() {
		showInterstitial();
	}

	@Override
	public void updateCloseDialog() {
		log("updateCloseDialog");
		// Destroys the current banner, then reloads through loadClose, which goes on to loadWide
		// and loadInterstitial.
		onDestroy();

		loadClose();
	}


	/**
	 * 설정값으로 부터 placement ID 을 조회한다.
	 */
	private String getPlacementID(){
		// The settings value wins. Only in test mode and when it is empty is an id picked by
		// mADFormat and mADSize. For example, format 0 with size 1 gets the wide id, while pairs
		// not listed, such as format 0 with size 2, stay empty.
		String placementId = getSettingValue("placement_id");
		if(TextUtils.isEmpty(placementId) && FineAD.isTestMode()){
			if(mADFormat == 2){
				placementId = "YOUR_VUNGLE_FULLSCREEN_PLACEMENT_ID";
			}else if(mADFormat == 0){
				if(mADSize == 0){
					placementId = "YOUR_VUNGLE_BANNER_PLACEMENT_ID";
				}else if(mADSize == 1){
					placementId = "YOUR_VUNGLE_WIDE_PLACEMENT_ID";
				}
			}else if(mADFormat == 4){
				placementId = "YOUR_VUNGLE_REWARD_PLACEMENT_ID";
			}else if(mADFormat == 1){
				placementId = "YOUR_VUNGLE_WIDE_PLACEMENT_ID";
			}
		}

		log("placement_id : "+placementId);
		return placementId;
	}
}
