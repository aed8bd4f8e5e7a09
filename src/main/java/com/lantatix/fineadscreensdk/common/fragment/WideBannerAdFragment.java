/*
 * Base fragment for one page of a paged list. It decides whether that page shows a wide native
 * banner ad and places the ad in adContainer. getIntentData reads the page index, list size and
 * show flag from the arguments. initAd then compares each page's index modulo 5 with a static
 * remainder set by the page at CommonContentsLoader.mFirstIndex. setView must run before any
 * visibility change, and setAdListener before a load. A loaded ad is wrapped in a WideAdView with
 * a close button; a failure falls back to requestWideAd2.
 */
package com.lantatix.fineadscreensdk.common.fragment;

import android.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.view.FineADView;
import com.lantatix.fineadscreensdk.common.BookmarkLoader;
import com.lantatix.fineadscreensdk.common.CommonContentsLoader;
import com.lantatix.fineadscreensdk.model.OnUserInterAction;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoaderRequest;
import com.lantatix.fineadscreensdk.screen.loader.WideAdView;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.util.ScreenPreference;

public class WideBannerAdFragment extends Fragment {
    /**
     * Static, so every instance uses the one request passed to setRequest.
     */
    public static ScreenContentsLoaderRequest mRequest;
    public FrameLayout adContainer;
    /**
     * A banner slot comes once every 5 page indices.
     */
    public final int adInterval = 5;
    public OnUserInterAction userInterActionListener;
    public FineADListener.SimpleFineADListener adListener;
    public boolean mIsShowWideBanner = false;
    public boolean mIsFirstItem = false;
    /**
     * Static, so every page compares against the value stored by the first-index page. Until that
     * page runs initAd, the value is 0.
     */
    public static int remainder;
    public int mListIndex = 0;
    public int mListSize = 0;
    /**
     * Counts native banner loads made by requestWideAd2, which allows only one per instance.
     */
    public int loadCount = 0;
    public WideBannerAdFragment(){}

    public final void requestWideAd2(){
        Log.i("CommonTAG","requestWideAd()");
        // The first call with a listener loads a native banner into adContainer and hides the
        // container until onADLoaded shows it.
        if(mRequest != null && adListener != null && getActivity() != null && loadCount < 1) {
            mRequest.doLoadNativeBanner(adContainer, adListener);
            setAdVisible(false);
            loadCount++;
        } else if(mRequest != null && getActivity() != null) {
            mRequest.doShowBannerAD();
            setAdVisible(false);
        }
    }

    public final void setAdVisible(boolean isVisible) {
        if (isVisible){
            // Showing hides the page contents through the hook, then empties the container so the
            // caller can add the new ad afterwards.
            setContentsVisibility(View.GONE);
            adContainer.setVisibility(View.VISIBLE);
            adContainer.removeAllViews();
        } else {
            // Hiding restores the explanation through the hook and discards any ad view.
            setExplain();
            adContainer.removeAllViews();
            adContainer.setVisibility(View.GONE);
        }
    }

    public void setContentsVisibility(int visibility) {
        return;
    }

    public void setExplain() {
        return;
    }
    public final void loadWideBannerAd() {
        // Full-version users get no load, and the container is hidden.
        if (mRequest != null && !ScreenPreference.getInstance(getActivity()).getFullVersion()) {
            // The first page loads the main native banner; other pages load the sub banner.
            if (mIsFirstItem) {
                mRequest.doLoadNativeBanner(adContainer, adListener);
            } else {
                mRequest.doLoadSubNativeBanner(adContainer, adListener);
            }
        }else{
            setAdVisible(false);
        }
    }

    public void getIntentData() {
        mListIndex = getArguments().getInt("listIndex");
        mListSize = getArguments().getInt("listSize");
        mIsShowWideBanner = getArguments().getBoolean("isShowWideBanner");
    }
    public void initAd() {
        // Example: with mFirstIndex 7, remainder becomes 7 % 5 = 2, so pages 2, 12, 17 and so on
        // share the slot. On the first page the argument flag is kept, and if it is set, the
        // request's own banner is hidden.
        if (mListIndex == CommonContentsLoader.mFirstIndex) {
            remainder = mListIndex % adInterval;
            mIsFirstItem = true;
            if(mIsShowWideBanner && mRequest != null) mRequest.doHideBannerAD();
        } else if(CommonContentsLoader.mFirstIndex != mListIndex) {
            if(isShowWideBannerForSlide()){
                mIsShowWideBanner = true;
            }else{
                mIsShowWideBanner = false;
            }
        }
    }

    public boolean isShowWideBanner() {
        return mIsShowWideBanner;
    }
    public boolean isShowWideBannerForSlide() {
        return (mListIndex % adInterval) == remainder;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adContainer != null){
            // If no ad is showing, the explanation is refreshed. If an ad is showing, the
            // request's own banner is hidden.
            if (adContainer.getVisibility() != View.VISIBLE) {
                setExplain();
            }else if (mRequest != null) {
                mRequest.doHideBannerAD();
            }
        }

        // Full version overrides both branches above and hides every banner.
        if(mRequest != null && ScreenPreference.getInstance(getActivity()).getFullVersion()){
            mRequest.doHideBannerAD();
            setAdVisible(false);
        }
    }

    public void onUserInterAction() {
        if(userInterActionListener != null) userInterActionListener.onTouch();
    }

    public void setAd() {
        // A load needs both the flag and the slot match.
        if(mIsShowWideBanner && isShowWideBannerForSlide()) {
            loadWideBannerAd();
        }
    }
    public void setAdListener() {
        adListener = new FineADListener.SimpleFineADListener() {
            @Override
            public void onADFailed(FineADError error) {
                super.onADFailed(error);
                LogUtil.e("CommonTAG", "onLoadAdSuccess >>> onLoadAdFail : " + error.getErrorMessage());
                // A failed load falls back to requestWideAd2, which shows the request's banner
                // once loadCount is spent.
                requestWideAd2();
            }

            @Override
            public void onADLoaded(FineADView view) {
                super.onADLoaded(view);
                LogUtil.d("CommonTAG", "onLoadAdSuccess");
                try {
                    // The ad is added only while the container is hidden, so a second load
                    // arriving while an ad is shown is dropped.
                    if (adContainer != null && adContainer.getVisibility() == View.GONE) {
                        WideAdView wideAdLayout = new WideAdView(getActivity());
                        wideAdLayout.addAdContentsView(view);
                        wideAdLayout.setCloseButtonListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                setAdVisible(false);
                            }
                        });
                        // setAdVisible(true) empties the container, so the add must come after it.
                        setAdVisible(true);
                        adContainer.addView(wideAdLayout);
                      }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.e("CommonTAG", "onLoadAdSuccess >>> Exception");
                    // Any exception while building the view also falls back to requestWideAd2.
                    requestWideAd2();
                }
            }
        };
    }
    public void setArrowView(ImageView left, ImageView right) {
        // A single-item list hides both arrows. The first page hides only the left arrow and the
        // last page hides only the right one. Arrows are never made visible here.
        if(mListSize == 1) {
            left.setVisibility(View.INVISIBLE);
            right.setVisibility(View.INVISIBLE);
            return;
        }
        if(mListIndex == 0) {
            left.setVisibility(View.INVISIBLE);
        } else if (mListIndex == (mListSize-1)) {
            right.setVisibility(View.INVISIBLE);
        }
    }

    public void setBookmark(final BookmarkLoader bookmarkLoader, final CheckBox cb, final int status) {
        // Runs later on the checkbox's message queue. Exceptions from loadBookmark are printed and
        // swallowed.
        cb.post(new Runnable() {
            @Override
            public void run() {
                try { bookmarkLoader.loadBookmark(cb, status, userInterActionListener); } catch (Exception e) { e.printStackTrace(); }
            }
        });
    }
    public static void setRequest(ScreenContentsLoaderRequest request) {
        mRequest = request;
    }

    public void setOnUserInterAction(OnUserInterAction mOnUserInterAction) {
        userInterActionListener = mOnUserInterAction;
    }
    public void setView(View view) {
        // Must run before setAdVisible or the listener, since both use adContainer.
        adContainer = (FrameLayout) view.findViewById(RManager.getID(getActivity(), "layout_ad_wide_banner_container"));
    }
}
