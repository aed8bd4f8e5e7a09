/*
 * A pager page view that decides from its list position whether it carries a wide native banner
 * ad, and manages that banner's container along with orientation, fonts, bookmarks and touch
 * forwarding. The host supplies the request with setRequest, the container with setView, and the
 * list size and index. It must call setAdListener before setAd, because setAd hands adListener to
 * the request. initAd sets the shared static remainder from the first page's index, so each later
 * page shows the banner only when its index modulo 5 matches. A loaded ad is wrapped in a
 * WideAdView and revealed; a failure falls back to requestWideAd2.
 */
package com.lantatix.fineadscreensdk.common.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.view.FineADView;
import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.common.CommonContentsLoader;
import com.lantatix.fineadscreensdk.common.BookmarkLoader;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.LibraryConfig;
import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.fineadscreensdk.screen.loader.BannerAdRequest;
import com.lantatix.fineadscreensdk.screen.loader.WideAdView;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.fragment.CommonSenseInteractionListener;
import com.lantatix.fineadscreensdk.util.AnimationHelper;
import com.lantatix.util.GraphicsUtil;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.util.ScreenPreference;

public class CommonScreenView extends WideBannerAdLayout {
	public final static String TAG = CommonScreenView.class.getSimpleName();

	/**
	 * Shared by every instance. It is set in initAd from the first page's index modulo groupSize,
	 * and isShowWideBannerForSlide compares each page against it.
	 */
	public static int remainder = 0;
	
	/**
	 * Pages per banner cycle. With remainder 2, indexes 2, 7 and 12 qualify.
	 */
	private final int groupSize = 5;
	
	public Context mContext;
	private FrameLayout mAdWideBannerContainer;
	public boolean mIsShowWideBanner;
	public boolean mIsFirstItem = false;
	public int mListIndex = 0;
	public int mListSize = 0;
	public BannerAdRequest mRequest;
	private int pendingIndex = 0;
	/**
	 * Set only in onADLoaded once a banner view was built. onResume re-shows the container only
	 * when this is true.
	 */
	private boolean wideAdLoaded = false;

	private FineADListener.SimpleFineADListener adListener;

	private CommonSenseInteractionListener userInteractionListener;

	public CommonScreenView(Context context) {
		super(context);
		// font 설정
		this.post(new Runnable() {
			@Override
			public void run() {
				setTypepace(CommonScreenView.this);
				GraphicsUtil.setShadow(CommonScreenView.this);
			}
		});
	}

	// 슬라이드 배너
	private void requestWideAd2() {
		LogUtil.d("CommonTAG", "requestWideAd()");
		// Runs after a failed or broken native load. It hides the container, which also reruns
		// setExplain, and asks the request to show its own banner instead. It does nothing without
		// a request.
		if (mRequest != null) {
			setAdVisible(false);
			mRequest.doShowBannerAD();
		}
	}
	// 슬라이드 배너
	private void setWideBannerAd2() {
		LogUtil.d("CommonTAG", "setWideBannerAd()");
		// fullversion 체크
		if (mRequest != null
				&& !ScreenPreference.getInstance(mContext).getFullVersion()) {
			if (mIsFirstItem) {
				mRequest.doLoadNativeBanner(this, adListener);
			} else {
				mRequest.doLoadSubNativeBanner(this, adListener);
			}
		} else {
			setAdVisible(false);
		}
	}


	/**
	 * Nothing happens until setView has found the container. Showing first hides the page
	 * contents, but the container only becomes visible and animates while the screen is on. Hiding
	 * restores the explanation before the container disappears.
	 */
	private void setAdVisible(boolean isVisible) {
		if(mAdWideBannerContainer != null) {
			if(isVisible) {
				setContentsVisibility(GONE);
				if(LibraryConfig.isScreenOn(mContext)) {
					mAdWideBannerContainer.setVisibility(VISIBLE);
					Animation anim = AnimationHelper.getWideBannerAdAnimation(mContext, null);
					mAdWideBannerContainer.startAnimation(anim);
				}
			} else {
				setExplain();
				mAdWideBannerContainer.setVisibility(GONE);
			}
		}
	}

	/**
	 * 초기 광고 설정
	 */
	public void initAd() {
		// 슬라이드 배너
		if (mListIndex == CommonContentsLoader.mFirstIndex) {
			// The first page fixes the shared remainder, so a first index of 7 gives 7%5=2 and
			// pages 2, 7 and 12 carry the banner. Other pages derive mIsShowWideBanner from that
			// remainder.
			remainder = mListIndex % groupSize;
			mIsFirstItem = true;
			if (mIsShowWideBanner) {
				BannerAdRequest request = mRequest;
			}
		} else {
			mIsShowWideBanner = isShowWideBannerForSlide();
		}
	}
	
	/**
	 * 배너광고를 보여야 할지 여부 리턴
	 */
	public boolean isShowWideBanner() {
		return mIsShowWideBanner;
	}
	
	// 슬라이드 배너
	public boolean isShowWideBannerForSlide() {
		// With remainder 2, index 12 gives 12%5=2 and returns true, while index 13 gives 3 and
		// returns false.
		return mListIndex%groupSize == remainder;
	}
	
	/**
	 * 배너광고 보여지는 상태 체크
	 */
	public boolean isWideBannerVisible() {
		return mAdWideBannerContainer!=null && mAdWideBannerContainer.getVisibility() == View.VISIBLE;
	}

	/**
	 * 터치 이벤트를 전달한다.
	 */
	public void onUserInterAction(){
		if(userInteractionListener != null){
			userInteractionListener.onTouch();
		}
	}	
	
	// 슬라이드 배너
	public void onPageSelected() {
		// The explanation is restored only when no banner covers it. Font and shadow are reapplied
		// on every selection.
		if(isWideBannerVisible() == false) {
			setExplain();
		} 
		setTypepace(this);
		GraphicsUtil.setShadow(this);
	}
	
	public void onPageScrolled(){
		
	}

	/**
	 * 광고 광고 배너 노출 상태에 따라서 광고설정 여부를 결정한다.
	 */
	// 슬라이드 배너
	public void setAd() {
		// On the first page mIsShowWideBanner keeps whatever value it was given from outside,
		// while the slide test is true by construction. On other pages both values come from the
		// same test.
		if(mIsShowWideBanner) {
			if(isShowWideBannerForSlide()) {
				setWideBannerAd2();
			}
		} 
	}

	public void onResume() {
		// 슬라이드 배너
		if (this.wideAdLoaded && this.isShowWideBanner() && this.isShowWideBannerForSlide()) {
			setAdVisible(true);
		} else {
			setAdVisible(false);
		}

		// For the full version, the request's banner is hidden as well, overriding the branch
		// above.
		if (mRequest != null
				&& ScreenPreference.getInstance(mContext).getFullVersion()) {
			mRequest.doHideBannerAD();
			setAdVisible(false);
		}
	}

	public void onChangedOrientation(boolean FullScreen){};

	/**
	 * 화면 방향을 전환한다.
	 */
	@SuppressLint("SourceLockedOrientationActivity")
	public void setOrientation(boolean isLandscape) {
		// Requires mContext to be a ScreenActivity and mRequest to be non-null. Landscape hides
		// the request's banner and its top and bottom bars, and sets fullscreen, keep-screen-on
		// and low-profile system UI. Portrait clears those flags and shows the bars. In window
		// mode 0 the activity rotates itself; otherwise the request applies the orientation.
		if (isLandscape) {
			
			mRequest.doHideBannerAD();
			mRequest.setVisibleTopAndBottom(View.GONE);
			WindowManager.LayoutParams attrs = ((Activity)mContext).getWindow().getAttributes();
			attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
			attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
			((Activity)mContext).getWindow().setAttributes(attrs);
			((Activity)mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

			if(((ScreenActivity)mContext).mWindowMode == 0){
				((ScreenActivity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			} else {
				mRequest.updateScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		} else {
			mRequest.setVisibleTopAndBottom(View.VISIBLE);
			WindowManager.LayoutParams attrs = ((Activity)mContext).getWindow().getAttributes();
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
			attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
			((Activity)mContext).getWindow().setAttributes(attrs);
			((Activity)mContext).getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

			if(((ScreenActivity)mContext).mWindowMode == 0){
				((ScreenActivity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			} else {
				mRequest.updateScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
		}
		
		// Subclasses react here after the window has been updated; the base does nothing.
		onChangedOrientation(isLandscape);
	}

	public void setListSize(int listSize) {
		mListSize = listSize;
	}

	public void setRequest(BannerAdRequest request) {
		mRequest = request;
	}
	
	// 슬라이드 배너
	public void setView(View convertView) {
		// Until this runs, setAdVisible does nothing and isWideBannerVisible reports false.
		mAdWideBannerContainer = (FrameLayout) convertView
				.findViewById(RManager.getID(mContext,
						"layout_ad_wide_banner_container"));
	}
	
	/**
	 * 화살표 이미지 설정
	 */
	public void setArrowView(ImageView leftArrow, ImageView rightArrow) {
		// A single page hides both arrows. Otherwise the first page hides the left arrow and the
		// last page hides the right.
		if(mListSize==1) {
			leftArrow.setVisibility(View.INVISIBLE);
			rightArrow.setVisibility(View.INVISIBLE);
		} else {
			if(mListIndex==0) {
				leftArrow.setVisibility(View.INVISIBLE);
			} else if (mListIndex==mListSize-1) {
				rightArrow.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	public void setSearchView(View convertView) {
		if(convertView != null && getContext() != null) {
			// While the config ignores ads for a recent install, the view is made invisible but
			// keeps its space. Otherwise its visibility is left unchanged.
			if(ConfigManager.getInstance(getContext()).isIgnoreADForRecentInstall()) {
				convertView.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * view 내부에 노출될 콘텐츠 요소를 설정형태에 따라서 노출할지 여부를 결정한다.
	 */
	public void setContentsVisibility(int visibility) {
		
	}
	
	/**
	 * 광고 등이 적용되기 전에 설명란 Visibility를 노출시키기 전에 설명 등을 설정한다.
	 */
	public void setExplain() {}

	public void setBookmark(final BookmarkLoader bookmarkLoader, final CheckBox checkbox, final int id) {
		// Loading runs later on the checkbox's message queue. Any exception is printed and
		// swallowed, so a failed load leaves the checkbox as it was.
		checkbox.post(new Runnable() {
			@Override
			public void run() {
				try {
					bookmarkLoader.loadBookmark(checkbox, id, userInteractionListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void setAdListener() {
		// Must be built before setAd, which passes this listener to the request.
		adListener = new FineADListener.SimpleFineADListener(){
			@Override
			public void onADFailed(FineADError error) {
				super.onADFailed(error);
				LogUtil.e("CommonTAG", "onLoadAdSuccess >>> onLoadAdFail");
				// A failed native load falls back to the request's own banner.
				requestWideAd2();
			}

			@Override
			public void onADLoaded(FineADView adView) {
				super.onADLoaded(adView);
				LogUtil.d("CommonTAG", "onLoadAdSuccess");
				// A banner is attached only while the container is hidden, so a load that arrives
				// while one is showing is ignored. Setting wideAdLoaded lets onResume show it
				// again later.
				if (mAdWideBannerContainer != null && mAdWideBannerContainer.getVisibility() == GONE) {
					try {
						WideAdView wideBanner = new WideAdView(mContext);
						wideBanner.addAdContentsView(adView);
						wideBanner.setCloseButtonListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								setAdVisible(false);
							}
						});
						// 체크 상태값 변경
						wideAdLoaded = true;
						setAdVisible(true);
						mAdWideBannerContainer.addView(wideBanner);
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.e("CommonTAG", "onLoadAdSuccess >>> Exception");
						// A failure while building the banner also falls back to the request's
						// banner.
						requestWideAd2();
					}
				}
			}
		};
	}

	public void setTypepace(View view) {
		try {
			// Font errors are logged rather than thrown, and a null current typeface leaves the
			// view's fonts unchanged.
			Typeface typeface = FineFontManager.getInstance(getContext()).getCurrentTypface();
			if(typeface != null){
				GraphicsUtil.setTypepace(view, typeface);
			}
		} catch (Exception e){
			LogUtil.printStackTrace(e);
		}
	}

	public void setOnUserInterAction(CommonSenseInteractionListener l){
		userInteractionListener = l;
	}

}
