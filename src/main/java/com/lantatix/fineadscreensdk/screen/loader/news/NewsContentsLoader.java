/*
 * Fills a screen layout with a swipeable pager of news cards, and for non-full versions mixes ad
 * slots in among them. setView inflates the pager on the UI thread and starts the contents hub. It
 * then asks NewsDataLoader for news; on success, or from the saved list after a one-second delay
 * on failure, setupAdapter tags the items and installs NewsPagerAdapter, otherwise it reports 999
 * to the prepared listener. A page-change listener highlights the selected card, dims the one left
 * behind and toggles the bottom banner ad. The bottom bar's event button opens the current item's
 * URL.
 */
package com.lantatix.fineadscreensdk.screen.loader.news;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.viewpager.widget.ViewPager;

import com.lantatix.fineadscreensdk.api.CustomSettingItem;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.fineadscreensdk.data.ThemePreviewData;
import com.lantatix.fineadscreensdk.screen.loader.OnPreparedListener;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.SlideAdBannerView;
import com.lantatix.fineadscreensdk.screen.view.data.ScreenBottomData;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.finead.config.FineADConfig;
import com.lantatix.finechubsdk.ChubSdk;
import com.lantatix.finechubsdk.data.NewsData;
import com.lantatix.finechubsdk.interfaces.OnCHubInitializeListener;
import com.lantatix.finechubsdk.util.LandingUrlLauncher;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.util.TNotificationManager;

import java.util.ArrayList;

/**
 * The type News display loader.
 */
public class NewsContentsLoader extends ScreenContentsLoader {

	private ViewPager pager;
	private NewsPagerAdapter adapter;
	/**
	 * Shared by the adapter, the page-change listener and the bottom-bar click; its indices match
	 * pager positions, inserted ad entries included.
	 */
	ArrayList<NewsData> newsList;
	OnPreparedListener preparedListener;
	/**
	 * Last selected page, starting at 0, used to find the view to dim when another page is
	 * selected.
	 */
	private int currentPosition;
	NewsDataLoader newsDataLoader;
	/**
	 * Captured once in setView; when true an ad entry is put at the front of the list and
	 * canShowBannerAD returns false.
	 */
	private boolean needWideBannerAd;
	/**
	 * Instantiates a new News contents loader.
	 *
	 * @param context the activity
	 */
	public NewsContentsLoader(Context context) {
		super(context);
	}

	@Override
	public boolean isPrepareContents() {
		// 데이터 로드를 해야 하므로 무조건 true
		return true;
	}

	@Override
	public void prepareContents(OnPreparedListener preparedListener) {
		// Reports 1 right away because news loads later in setView; failures there report 999
		// through this same listener.
		this.preparedListener = preparedListener;
		if (preparedListener != null)
			preparedListener.onPrepared(1);
	}

	/**
	 * News Setting
	 *
	 * @param layout the layout
	 */
	@Override
	public void setView(final LinearLayout layout) {
		needWideBannerAd = isNeedToShowWideBannerAD();
		// The worker thread only posts back to the UI thread, so all view and loader work runs
		// there; context must be an Activity or the cast fails.
		new Thread(new Runnable() {
			@Override
			public void run() {
				((Activity) context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						//뉴스 최상위 레이아웃 셋팅
						initPagerView(layout);
						newsDataLoader = new NewsDataLoader(context);
						newsDataLoader.setOnNewsDataListener(new NewsDataLoader.OnNewsDataListener() {
							@Override
							public void onSuccess(ArrayList<NewsData> news) {
								newsList = news;
								setupAdapter();
							}

							@Override
							public void onFailure() {
								// Waits one second before falling back to the saved list.
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										// The saved list may be null or empty, in which case 999
										// is reported instead of building the adapter.
										newsList = newsDataLoader.getSavedNewsList();
										//Null 체크해야함
										if(newsList != null && !newsList.isEmpty()) {
											setupAdapter();
										}else {
											if(preparedListener != null) {
												preparedListener.onPrepared(999);
											}
										}
									}
								}, 1000);
							}
						});
						newsDataLoader.requestNews(false);
					}
				});
			}
		}).start();
	}

	final void setupAdapter() {
		// Assumes newsList is non-null; any exception here is logged and reported as 999.
		try {
			//타입 셋팅 (0: 뉴스, 1: 광고)
			int newsSize = newsList.size();
			for (int i = 0; i < newsSize; i++)
				newsList.get(i).setType(0);

			if (!ScreenAPI.getInstance(context).isFullVersion()) {
				NewsData adData;
				// One ad per four news items, inserted at 4, 9, 14 and so on. With 10 items addCnt
				// is 2: an ad goes in at 4 (size 11), then at 9, so four news cards precede each
				// ad. Each index stays within the list size because 4i+4 ≤ newsSize for every i
				// below newsSize/4.
				int addCnt = (newsSize / 4);
				for (int i = 0; i < addCnt; i++) {
					adData = new NewsData();
					adData.setType(1);
					newsList.add(i * 5 + 4, adData);
				}
				if (needWideBannerAd) {
					adData = new NewsData();
					adData.setType(1);
					// Inserted after the periodic ads, so it shifts every entry by one and becomes
					// the first page.
					newsList.add(0, adData);
				}
			}
			adapter = new NewsPagerAdapter(context, screenContentsLoaderRequest, newsList, pager);
			pager.setAdapter(adapter);

			TNotificationManager.updateNotification(context);
		}catch (Exception e) {
			LogUtil.printStackTrace(e);
			if (preparedListener != null) {
				preparedListener.onPrepared(999);
			}
		}
	}

	final void initPagerView(LinearLayout layout) {
		//레이아웃 Inflate해서 추가
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		layout.addView(RManager.getLayout(context,"fassdk_view_screen_news"), lp);

		// 페이저 margin 설정
		int pagerBoxHorizontalMargin = 0;
		try {
			Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
			Point point = new Point();
			display.getSize(point);
			// Spare width beyond 300dp, a quarter of which becomes the margin. Example: 1080px at
			// density 3 gives 1080 − 900 = 180, so the margin is 45px, the page margin is 45 and
			// each side gets 90px of padding; at 300dp or narrower the margin stays 0.
			int margin = (int) (point.x - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, context.getResources().getDisplayMetrics()));
			if (margin > 0)
				pagerBoxHorizontalMargin = margin / 4;
		}catch (Exception e) {
			LogUtil.printStackTrace(e);
			// Used when the Activity cast or the display query throws.
			pagerBoxHorizontalMargin = context.getResources().getDimensionPixelSize(RManager.getDimenID(context, "fassdk_pager_box_horizontal_margin"));
		}
		ConfigManager configManager = ConfigManager.getInstance(context);
		FirebaseAnalyticsHelper.getInstance(context).writeLog("NEWS_FROM_NOTIFICATION");
		// The callbacks are empty, so pager setup goes on without waiting for the hub to finish
		// initializing.
		ChubSdk.initialize(context, ScreenAPI.getInstance(context).isFullVersion(), false, FineFontManager.getInstance(context).getCurrentTypface()
				, configManager.getAppKey(),configManager.getContentsHubAppKey(), FineADConfig.getInstance(context).getGoogleADID(), new OnCHubInitializeListener() {
			@Override
			public void onLoaded() {

			}

			@Override
			public void onFailed() {

			}
		});
		pager = (ViewPager) layout.findViewById(RManager.getID(context, "pager_news_layout"));
		pager.setOffscreenPageLimit(1);
		pager.setPageMargin(pagerBoxHorizontalMargin);
		// With clipping off, the neighbouring pages show inside the side padding set below.
		pager.setClipToPadding(false);
		pager.setPadding(pagerBoxHorizontalMargin*2, 0, pagerBoxHorizontalMargin*2, 0);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			@Override
			public void onPageScrollStateChanged(int state) {}
			@Override
			public void onPageSelected(int position) {
				// Page views are found by tags equal to their integer position.
				View v = pager.findViewWithTag(position);
				View prev = pager.findViewWithTag(currentPosition);
				if (v != null) {
					// Type 0 is a news card and type 1 is an ad slot, which is cast to
					// SlideAdBannerView.
					int viewType = newsList.get(position).getType();
					switch (viewType) {
						case 0:
							//타이틀, 작성자 정보 표시
							View imgView = v.findViewWithTag("newsImageView");
							//이미지 투명도 표시
							if (imgView != null) {
								imgView.setAlpha(1);
							}
							View titleView = v.findViewWithTag("newsTitleTextView");
							if (titleView != null) {
								titleView.setVisibility(View.VISIBLE);
							}
							View authorView = v.findViewWithTag("newsAuthorTextView");
							if (authorView != null) {
								authorView.setVisibility(View.VISIBLE);
							}
							//배너 광고 보여주기
							screenContentsLoaderRequest.doShowBannerAD();
							break;
						case 1:
							//배너 광고 감추기
							screenContentsLoaderRequest.doHideBannerAD();
							((SlideAdBannerView) v).showAdView(true);
							break;
					}
				}
				if (prev != null) {
					int viewType = newsList.get(currentPosition).getType();
					switch (viewType) {
						case 0:
							//타이틀, 작성자 정보 감추기
							View imgView = prev.findViewWithTag("newsImageView");
							//이미지 투명도 표시
							if (imgView != null) {
								imgView.setAlpha(0.3f);
							}
							View titleView = prev.findViewWithTag("newsTitleTextView");
							if (titleView != null) {
								titleView.setVisibility(View.GONE);
							}
							View authorView = prev.findViewWithTag("newsAuthorTextView");
							if (authorView != null) {
								authorView.setVisibility(View.GONE);
							}
							break;
						case 1:
							((SlideAdBannerView) prev).showAdView(false);
							break;
					}
				}
				// Updated only after both the new and the previous page are handled, so the next
				// selection dims this one.
				currentPosition = position;
			}
		});
	}

	@Override
	public void setPreview(@NonNull ThemePreviewData data) {
		//뉴스 최상위 레이아웃
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				context.getResources().getDimensionPixelSize(RManager.getDimenID(context, "fassdk_pager_box_height")));
		// The 45dp left and right margins add up to the 90dp subtracted from the preview width
		// below, so the image is scaled to the card's width.
		lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
				context.getResources().getDisplayMetrics());
		lp.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45,
				context.getResources().getDisplayMetrics());
		View topLayout = RManager.getLayout(context,"fassdk_view_pager_news");
		ImageView newsImg = (ImageView) topLayout.findViewById(RManager.getID(context, "iv_pager_news_image"));
		TextView title = (TextView) topLayout.findViewById(RManager.getID(context, "tv_pager_news_title"));
		try {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) RManager.getDrawable(context, "fassdk_theme_sample_img");
			RoundedBitmapDrawable roundBitmapDrawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmapDrawable.getBitmap());
			roundBitmapDrawable.setCornerRadius((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
					context.getResources().getDisplayMetrics()));
			newsImg.setImageDrawable(roundBitmapDrawable);
			newsImg.setScaleType(ImageView.ScaleType.MATRIX);
			Matrix matrix = newsImg.getImageMatrix();
			float imageWidth = newsImg.getDrawable().getIntrinsicWidth();
			int previewWidth = context.getResources().getDisplayMetrics().widthPixels
					- (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90,
					context.getResources().getDisplayMetrics());
			// Example: a 1080px screen at density 3 gives 1080 − 270 = 810, and an image 405px
			// wide is scaled by 2.0 from its top-left corner.
			float scaleRatio = previewWidth / imageWidth;
			matrix.postScale(scaleRatio, scaleRatio, 0f, 0f);
			newsImg.setImageMatrix(matrix);
		}catch (Exception e) {
			// Fallback when the drawable is not a BitmapDrawable or scaling fails; the plain image
			// is shown without rounding or scaling.
			newsImg.setImageResource(RManager.getDrawableID(context, "fassdk_theme_sample_img"));
			LogUtil.printStackTrace(e);
		}
		newsImg.setTag(RManager.getID(context, "exclude_shadow"), true);
		title.setText(RManager.getText(context, "fassdk_theme_sample_text_news"));
		title.setVisibility(View.VISIBLE);
		data.parentsView.addView(topLayout, lp);
		data.parentsView.setGravity(Gravity.CENTER);
	}

	@Override
	public boolean canShowBannerAD() {
		// The wide banner already occupies the first page, so the separate banner ad is
		// suppressed.
		return !needWideBannerAd;
	}

	@Override
	public void onNativeAdRefresh() {
		//광고 데이터를 새로 받아왔으면 처리
		if(needWideBannerAd && adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public boolean handleBackey() {
		return false;
	}

	@Override
	public boolean canShowCurtainNews() {
		return false;
	}

	@Override
	public ArrayList<CustomSettingItem> getContenstSetting() {
		return null;
	}

	@Override
	public ScreenBottomData getScreenBottomData() {
		int eventIcon = RManager.getDrawableID(context, "fassdk_btn_news");
		View.OnClickListener eventClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(newsList != null && newsList.size() > 0) {
					// Indexes newsList by the pager's current item; the isEmpty check skips any
					// item whose URL is null or empty.
					String url = newsList.get(pager.getCurrentItem()).getNewsUrl();
					if(!TextUtils.isEmpty(url)) {
						screenContentsLoaderRequest.doUnlockClick(LandingUrlLauncher.getLandingURLIntent(context, url),false);
					}
				}
			}
		};
		int unlockIcon = RManager.getDrawableID(context, "fassdk_btn_unlock");
		View.OnClickListener unlockClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Sent with true as the second argument, unlike the event button's landing intent,
				// which passes false.
				intent.setAction("ACTION_SAVE_SCORE_AND_CLOSE");
				screenContentsLoaderRequest.doUnlockClick(intent,true);
			}
		};
		return new ScreenBottomData(eventIcon, null, eventClick, unlockIcon, null, unlockClick);
	}

	@Override
	public void destroy() {
		if(adapter != null) {
			adapter = null;
		}

		if(this.newsList != null) {
			// Clears the list object that was also passed to the adapter, then drops both
			// references.
			newsList.clear();
			newsList = null;
		}
	}
}
