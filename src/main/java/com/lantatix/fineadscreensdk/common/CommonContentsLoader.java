/*
 * Shows a list of cards in a SwipeViewPager, records in a BookmarkLoader how far the user has
 * paged, and shows or hides the wide banner of the current page. setContentsView finds the views,
 * initOnpageChangeListener builds the listener, and setOnPageChangeListener attaches it, so the
 * pager must exist before the last step. Selecting a page updates mListIndex, marks each newly
 * reached card as shown and refreshes the notification. Releasing a drag on the last card jumps
 * back to the first. Static handlers let other code ask for a request refresh or a move to a given
 * index.
 */
package com.lantatix.fineadscreensdk.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lantatix.fineadscreensdk.common.fragment.WideBannerAdLayout;
import com.lantatix.fineadscreensdk.data.ThemePreviewData;
import com.lantatix.fineadscreensdk.model.OnUserInterAction;
import com.lantatix.fineadscreensdk.screen.loader.OnPreparedListener;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoaderRequest;
import com.lantatix.fineadscreensdk.view.SwipeViewPager;
import com.lantatix.util.RManager;
import com.ralvarel.english.util.ScreenPreference;
import com.ralvarel.english.util.TNotificationManager;

public class CommonContentsLoader extends ScreenContentsLoader {

    public boolean mIsShowWideBanner = false;

    public boolean mIsFirstItem = true;

    public RelativeLayout rl_default_screen;

    public SwipeViewPager vp_common_screen;
    public int mListIndex = 0;
    /**
     * mPreviousPosition is the last selected page and mLastPosition the furthest page already
     * marked as shown; together they make marking happen only on forward moves past earlier
     * progress.
     */
    public int mPreviousPosition = 0;
    public int mLastPosition = 0;
    public int mListSize = 0;
    public PagerAdapter pagerAdapter;
    public ViewPager.OnPageChangeListener mOnPageChangeListener;

    /**
     * Last state reported to onPageScrollStateChanged, which handleScrollState reads before it is
     * overwritten.
     */
    public int scrollState;

    public int currentIndex;

    public static int mFirstIndex;


    public static Handler mGetRequestHandler;
    public static Handler mMoveItemHandler;
    public OnUserInterAction mOnUserInterAction;


    public CommonContentsLoader(Context context) {
        super(context);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void setPreview(@NonNull ThemePreviewData previewData) {

    }

    public void onUserInterAction() {
    }

    public void setOnUserInterAction() {
        mOnUserInterAction = new OnUserInterAction() {
            @Override
            public void onTouch() {
                onUserInterAction();
            }
        };
    }

    @Override
    public void setView(LinearLayout llContentsView) {
    }

    public void setContentsView(LinearLayout llContentsView) {
        rl_default_screen = (RelativeLayout) llContentsView.findViewById(RManager.getID(context, "rl_default_screen"));
        rl_default_screen.setBackgroundResource(0);
        vp_common_screen = (SwipeViewPager) llContentsView.findViewById(RManager.getID(context, "vp_common_screen"));
    }

    @Override
    public void prepareContents(OnPreparedListener onPreparedListener) {
    }

    public void setSwipeOutAtEnd() {

    }

    /**
     * Resolves the card at mListIndex to its row id, makes it the notification item, sets its
     * shown flag to 1, saves the index as the stored order and refreshes the notification.
     */
    public void setShown(BookmarkLoader sqLite) {
        int id = sqLite.getIdFromPosition(mListIndex);
        sqLite.setNotiData(id);
        sqLite.setShownData(id, 1);
        sqLite.setOrder(mListIndex);
        TNotificationManager.updateNotification(context);
    }

    public void initOnpageChangeListener(final BookmarkLoader sqLite) {
        mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Must run before setScrollState, so that handleScrollState compares the new state
                // with the previous one.
                handleScrollState(state);

                setScrollState(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (getCurrentFragmet() != null) {
                    getCurrentFragmet().onPageScrolled();
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (getCurrentFragmet() != null) {
                    getCurrentFragmet().onPageSelected();
                }

                mListIndex = position;
                setCurrentIndex(mListIndex);

                applyBannerState(true);

                // Example: with mPreviousPosition 2 and mLastPosition 3, selecting 3 marks
                // nothing, selecting 4 marks card 4 and sets mLastPosition to 4, and paging back
                // to 2 marks nothing.
                if ((mListIndex) > mPreviousPosition) {
                    if ((mListIndex) > mLastPosition) {
                        setShown(sqLite);
                        mLastPosition = position;
                    }
                }

                mPreviousPosition = position;
            }
        };
    }

    public void setPagerAdapter(PagerAdapter pagerAdapter) {
        // Starts the forward comparison in onPageSelected from the current index; the adapter is
        // only stored here, not attached to the pager.
        this.mPreviousPosition = mListIndex;
        this.pagerAdapter = pagerAdapter;
    }

    public WideBannerAdLayout getCurrentFragmet() {
        if (vp_common_screen != null) {
            // findViewWithTag compares tags with equals, so the boxed current item number matches
            // a page tagged with the same Integer; if no page carries that tag, the result is
            // null.
            return (WideBannerAdLayout) vp_common_screen.findViewWithTag(vp_common_screen.getCurrentItem());
        }

        return null;
    }

    public void setOnPageChangeListener(BookmarkLoader sqLite) {
        vp_common_screen.addOnPageChangeListener(mOnPageChangeListener);
        // With delay false, the posted check only hides a banner that is showing and never
        // requests one.
        applyBannerState(false);
    }

    public void removeOnPageChagneListener() {
        vp_common_screen.removeOnPageChangeListener(mOnPageChangeListener);
    }


    public final void updateBanner(final boolean delay) {
        // Posted to the pager's queue, so the checks run on the UI thread against whatever page is
        // current when the runnable executes, not when it was posted.
        vp_common_screen.post(new Runnable() {
            @Override
            public void run() {
                if (getRequest() == null) {
                    return;
                }

                if (ScreenPreference.getInstance(context).getFullVersion()) {
                    return;
                }

                if (getCurrentFragmet() == null) {
                    return;
                }

                // A banner is requested only when none is showing and delay is true; a banner that
                // is showing is hidden regardless of delay.
                if (!getCurrentFragmet().isShowWideBanner()) {
                    if (delay) {
                        getShowBannerRequest().doShowBannerAD();
                    }
                } else {
                    getHideBannerRequest().doHideBannerAD();
                }
            }
        });
    }

    public final void handleScrollState(final int state) {

        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Going from dragging straight to idle means the drag was released without the pager
            // settling on another page.
            if (scrollState == ViewPager.SCROLL_STATE_DRAGGING) {

                handleScrollEnd();
            }
        }
    }

    public final void handleScrollEnd() {
        if (!isSettling()) {

            wrapToStartAtEnd();
        }
    }

    public final void wrapToStartAtEnd() {
        int lastIndex = vp_common_screen.getAdapter().getCount()-1;

        // Example: with 10 pages lastIndex is 9, so releasing a drag while currentIndex is 9 calls
        // setSwipeOutAtEnd and jumps to page 0 without animation.
        if (currentIndex == lastIndex) {

            setSwipeOutAtEnd();

            vp_common_screen.setCurrentItem(0, false);
        }
    }

    public final boolean isSettling() {
        return scrollState == ViewPager.SCROLL_STATE_SETTLING;
    }

    public final void moveToPosition(int index) {
        // Indexes below 0, or at least mListSize, are ignored instead of being passed to the
        // pager.
        if (index < 0)  {
            return;
        }

        if (index >= mListSize) {
            return;
        }
        vp_common_screen.setCurrentItem(index, true);
    }


    public final void refreshRequest() {
        if (getCurrentFragmet() != null) {
            getCurrentFragmet().setRequest(screenContentsLoaderRequest);
        }
    }


    @SuppressLint("HandlerLeak")
    public void setHandler() {
        // Both handlers are built without a Looper, so they bind to the calling thread's Looper,
        // and setHandler must run on a thread that has one. Because they are static, a later call
        // replaces the handlers set by any earlier loader.
        mGetRequestHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                refreshRequest();

                return true;
            }
        });

        mMoveItemHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                Bundle bundle = msg.getData();

                int index = bundle.getInt("list_index", 0);

                moveToPosition(index);

                return true;
            }
        });
    }


    private ScreenContentsLoaderRequest getRequest() {
        return screenContentsLoaderRequest;
    }

    public void showToastForReset(final Context context, final String category) {
        if (context != null) {
            // Posted to the main Looper so the toast can be requested from any thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    String msg = context.getResources().getString(RManager.getStringID(context,
                            "fassdk_common_reset_noti_swhipe"), category);
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private ScreenContentsLoaderRequest getShowBannerRequest() {
        return screenContentsLoaderRequest;
    }

    private ScreenContentsLoaderRequest getHideBannerRequest() {
        return screenContentsLoaderRequest;
    }

    private void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

    private void setCurrentIndex(int index) {
        this.currentIndex = index;
    }

    public static void setFirstIndex(int index) {
        mFirstIndex = index;
    }

    public static int getFirstIndex() {
        return mFirstIndex;
    }

    public void resetShown(BookmarkLoader sqLite, String navigation) {
        sqLite.setIsChangedList(false);
        sqLite.setIsSeeingAll(false);

        sqLite.createListTable();
        // Swiping past the last card ends the round even when a card (the one a lock screen
        // opened at) was never paged to: the new round starts at the top with no marks.
        sqLite.clearShownData();

        // The new round resumes at the stored comparison order. That card is marked shown at once
        // and becomes both the previous and the furthest position, so only later cards get marked
        // on forward swipes.
        mListIndex = sqLite.getOrderForCompare();

        setShown(sqLite);

        mPreviousPosition = mLastPosition = mListIndex;

        showToastForReset(context, navigation);
    }

    public void initValue() {
        // With both at 0, the next forward selection of any page above 0 marks that page shown.
        mPreviousPosition = 0;

        mLastPosition = 0;
    }

    private void applyBannerState(boolean delay) {
        updateBanner(delay);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Forwards the resume to the visible page and hands it the current request again.
        if(getCurrentFragmet() != null) {
            getCurrentFragmet().onResume();
            getCurrentFragmet().setRequest(getRequest());
        }
    }
}
