/*
 * Builds one swipeable page that shows a single commonsense entry, chosen by its list position,
 * with its texts, bookmark and search menus, arrows, ads and an optional YouTube video. The
 * constructor stores the base-class fields and the hosting pager, then init inflates the layout
 * into this view, loads the model, binds every widget in setView and fills the views. Arrow taps
 * post a "list_index" message to the shared CommonContentsLoader handler instead of moving the
 * pager directly. During video full screen, paging is disabled, and onChangedOrientation moves the
 * player view between the contents layout and a full-screen container.
 */
package com.lantatix.fineadscreensdk.screen.loader.commonsense.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.TextViewCompat;

import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.common.CommonContentsLoader;
import com.lantatix.fineadscreensdk.common.fragment.CommonScreenView;
import com.lantatix.fineadscreensdk.model.CommonsenseModel;
import com.lantatix.fineadscreensdk.screen.loader.BannerAdRequest;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.activity.CommonsenseMainActivity;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.activity.CommonsenseWebSearchActivity;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsensePreference;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsenseDataLoader;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsenseTextUtils;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsenseUtil;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.util.CommonsenseYoutubeLoader;
import com.lantatix.fineadscreensdk.view.SwipeViewPager;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.view.androidyoutubeplayer.player.YouTubePlayerView;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.view.androidyoutubeplayer.player.YouTubePlayer;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.view.androidyoutubeplayer.player.listener.YouTubePlayerFullScreenListener;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.RManager;

/**
 * Each instance is tied to one list index for its whole life; a different entry needs a new view.
 */
public class CommonsenseScreenView extends CommonScreenView {

    private RelativeLayout parentLayout;
    private RelativeLayout contentsParentLayout;
    private RelativeLayout newBadgeLayout;
    private ImageView arrowLeft;
    private ImageView arrowRight;

    private TextView titleView;
    private TextView subTitleView;
    private TextView soundMeansView;
    private TextView originView;
    private TextView explainView;
    private TextView reportUserView;
    private RelativeLayout showExplainLayout;
    private RelativeLayout contentsLayout;
    private RelativeLayout videoFullscreenLayout;

    private RelativeLayout bookmarkMenu;
    private CheckBox bookmarkCheckBox;
    private RelativeLayout searchMenu;

    private YouTubePlayerView playerView;
    private YouTubePlayer youTubePlayer;

    private TextView channelNameView;

    private ScrollView scrollView;
    private ViewGroup explainLayout;

    /**
     * Pager that hosts this page; kept so full-screen video can turn its swiping off and back on.
     */
    private SwipeViewPager viewPager;

    /**
     * Loaded once in init; only the posted bookmark refresh checks it for null.
     */
    private CommonsenseModel model;

    /**
     * The inherited fields are assigned before init because init, setView and the click handlers
     * all read mListIndex, mRequest and mContext.
     */
    public CommonsenseScreenView(Context context, int listIndex, BannerAdRequest request, boolean isShowWideBanner, SwipeViewPager viewPager) {
        super(context);

        mContext = context;
        mListIndex = listIndex;
        mRequest = request;
        mIsShowWideBanner = isShowWideBanner;
        this.viewPager = viewPager;

        init();
    }

    /**
     * The list position is first turned into an entry id by the singleton loader, and that id is
     * used to fetch the model.
     */
    private void getModel() {
        CommonsenseDataLoader dataLoader = CommonsenseDataLoader.getInstance(mContext);
        model = dataLoader.getData(dataLoader.getIdFromPosition(mListIndex));
    }

    /**
     * Order matters: inflateLayout must run before setView, whose findViewById calls search this
     * view, and getModel plus setView must both finish before bindContentTexts and the video setup
     * read the model and the bound widgets.
     */
    private void init() {
        inflateLayout();

        setListSize(CommonsenseDataLoader.getInstance(getContext()).getListSize());

        getModel();
        initAd();
        setView(this);

        bindContentTexts();
        setArrowView(arrowLeft, arrowRight);
        setAdListener();
        setAd();

        updateNewBadge();
        setupVideoContents();
        setSearchView(searchMenu);
    }

    /**
     * A null title leaves the layout's own text in place. The subtitle is hidden whenever it is
     * null or the category id is 6.
     */
    private void bindContentTexts() {
        if (model.getTitle() != null) {
            titleView.setText(model.getTitle());
        }

        if (model.getSubTitle() != null && model.getCategoryId() != 6) {
            subTitleView.setText(model.getSubTitle());
            subTitleView.setVisibility(VISIBLE);
        } else {
            subTitleView.setText("");
            subTitleView.setVisibility(GONE);
        }

        // The capital and the sound meaning share one view. When both are non-empty, the capital
        // is written first and then replaced by CommonsenseTextUtils.getIdiom. When both are
        // empty, the view keeps the layout's default visibility.
        if (!TextUtils.isEmpty(model.getCapital())) {
            soundMeansView.setText(model.getCapital());
            soundMeansView.setVisibility(VISIBLE);
        }

        if (!TextUtils.isEmpty(model.getSound_means())) {
            soundMeansView.setText(CommonsenseTextUtils.getIdiom(model));
            soundMeansView.setVisibility(VISIBLE);
        }

        if (!TextUtils.isEmpty(model.getOrigin())) {
            originView.setText(model.getOrigin());
            originView.setVisibility(VISIBLE);
        }

        // The explanation is always set, even for video entries, whose explain layout is then
        // hidden.
        explainView.setText(CommonsenseTextUtils.getExplain(model));
        CommonsenseTextUtils.setReportUser(getContext(), reportUserView, model, false);
    }



    /**
     * The badge starts GONE from setView and is only ever switched on here, never back off.
     */
    private void updateNewBadge() {
        if (CommonsenseUtil.isUpdateNew(model.getDate())) {
            newBadgeLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Video handling only happens inside ScreenActivity; elsewhere the player, channel name and
     * explain layout keep whatever the layout declares.
     */
    private void setupVideoContents() {
        if (mContext instanceof ScreenActivity) {
            channelNameView.setVisibility(GONE);
            if (model.isVideoContents()) {
                playerView.setVisibility(VISIBLE);
                // INVISIBLE rather than GONE keeps the explain area's space in the layout while
                // the player is shown.
                explainLayout.setVisibility(INVISIBLE);

                if (!TextUtils.isEmpty(model.getChannel_name())) {
                    channelNameView.setText(mContext.getString(ResourceLoader.createInstance(mContext).string.get("fassdk_youtube_channel_name"), model.getChannel_name()));
                    channelNameView.setVisibility(VISIBLE);
                }

                setTitleAutoSize();

                // The player reference is stored only when loading reports ready, so until then
                // pauseYoutube does nothing.
                CommonsenseYoutubeLoader.loadYoutube(playerView, model, new CommonsenseYoutubeLoader.OnPlayerReadyListener() {
                    @Override
                    public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                        CommonsenseScreenView.this.youTubePlayer = youTubePlayer;
                        setupFullScreenListener(youTubePlayer);
                    }
                });

                // The play button only records an analytics event; playback itself is left to the
                // player UI.
                playerView.getPlayerUIController().setPlayButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FirebaseAnalyticsHelper.getInstance(getContext()).writeLog("CLICK_SCREEN_PLAY_YOUTUBE");
                    }
                });
            } else {
                playerView.setVisibility(GONE);
                explainLayout.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Entering full screen switches orientation and locks swiping, so a horizontal drag cannot
     * leave the page mid-video; exiting restores both.
     */
    private void setupFullScreenListener(YouTubePlayer youTubePlayer) {
        playerView.addFullScreenListener(new YouTubePlayerFullScreenListener() {
            @Override
            public void onYouTubePlayerEnterFullScreen() {
                setOrientation(true);
                viewPager.setPagingEnabled(false);
            }

            @Override
            public void onYouTubePlayerExitFullScreen() {
                setOrientation(false);
                viewPager.setPagingEnabled(true);
            }
        });
    }

    /**
     * Passing this as the root of the two-argument inflate attaches the inflated hierarchy
     * directly to this view.
     */
    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(RManager.getLayoutID(mContext, "fassdk_commonsense_fragment_screen"), this);
    }

    /**
     * The title shrinks between the min and max dimension values in steps of 1, all treated as
     * pixels because of COMPLEX_UNIT_PX.
     */
    private void setTitleAutoSize() {
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(titleView,
                ResourceLoader.createInstance(getContext()).getDimension("fassdk_commonsense_title_text_min_size"),
                ResourceLoader.createInstance(getContext()).getDimension("fassdk_commonsense_title_text_max_size"),
                1, TypedValue.COMPLEX_UNIT_PX);
    }

    public CommonsenseModel getCommonsenseModel() {
        return model;
    }

    /**
     * Returns true only when it consumed the back press by leaving full screen; otherwise the
     * caller handles back normally.
     */
    public boolean onBackPressed() {
        if (playerView != null && playerView.isFullScreen()) {
            playerView.exitFullScreen();
            setOrientation(false);
            return true;
        }

        return false;
    }

    /**
     * Landscape detaches the player from contentsLayout and adds it to the full-screen container,
     * and portrait does the reverse. The getParent null checks matter because Android's addView
     * throws if the child still has a parent. This path reads playerView without a null check.
     */
    @Override
    public void onChangedOrientation(boolean isLandscape) {
        super.onChangedOrientation(isLandscape);

        if (isLandscape) {
            if (contentsParentLayout != null) contentsParentLayout.setVisibility(INVISIBLE);
            if (contentsLayout != null) {
                contentsLayout.removeView(playerView);
            }
            if (videoFullscreenLayout != null) {
                if (playerView.getParent() == null) {
                    videoFullscreenLayout.addView(playerView);
                }
                videoFullscreenLayout.setVisibility(VISIBLE);
            }
        } else {
            if (videoFullscreenLayout != null) {
                videoFullscreenLayout.removeView(playerView);
                videoFullscreenLayout.setVisibility(GONE);
            }
            if (contentsLayout != null) {
                if (playerView.getParent() == null) {
                    contentsLayout.addView(playerView);
                }
            }
            if (contentsParentLayout != null) contentsParentLayout.setVisibility(VISIBLE);
            // Leaving landscape also ends the player's full-screen state, so its UI matches the
            // portrait layout.
            playerView.exitFullScreen();
        }
    }

    /**
     * Any pager scroll pauses the video, so audio does not continue from a page being swiped away.
     */
    @Override
    public void onPageScrolled() {
        super.onPageScrolled();
        pauseYoutube();
    }

    @Override
    public void onPageSelected() {
        super.onPageSelected();
    }

    /**
     * Each resume re-applies bookmark state for this entry's id through the base-class
     * setBookmark.
     */
    @Override
    public void onResume() {
        super.onResume();

        setBookmark(CommonsenseDataLoader.getInstance(mContext), bookmarkCheckBox, model.getId());
    }

    /**
     * 유튜브 동영상 끄기
     */
    public void pauseYoutube() {
        // Player errors are only printed, so a failing pause never interrupts page scrolling.
        try {
            if (youTubePlayer != null) {
                youTubePlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 설명 보기 영역과 내용 영역의 표시 상태 설정
     */
    @Override
    public void setContentsVisibility(int value) {
        // The try block also covers calls made before setView binds the two layouts, where either
        // field is still null.
        try {
            showExplainLayout.setVisibility(value);
            contentsLayout.setVisibility(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The "show explanation" cover is shown only when the loader does not hide explanations and
     * this list index has not yet been recorded in the preference. The record is keyed by list
     * index, not by entry id.
     */
    @Override
    public void setExplain() {
        if (!CommonsenseDataLoader.getInstance(mContext).isExplainHide()
                && !CommonsensePreference.getInstance(mContext).isExplain(mListIndex)) {
            showExplainLayout.setVisibility(VISIBLE);
            contentsLayout.setVisibility(GONE);
        } else {
            showExplainLayout.setVisibility(GONE);
            contentsLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Posting to parentLayout delays the bookmark refresh until the current UI work finishes. An
     * id of -1 skips it.
     */
    @Override
    public void setOnUserInterAction(CommonSenseInteractionListener listener) {
        super.setOnUserInterAction(listener);

        if (parentLayout != null) {
            parentLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (model != null && model.getId() != -1) {
                        setBookmark(CommonsenseDataLoader.getInstance(mContext), bookmarkCheckBox, model.getId());
                    }
                }
            });
        }
    }


    @Override
    public void setView(View v) {
        super.setView(v);

        parentLayout = v.findViewById(RManager.getID(mContext, "rl_commonsense_screen_parent"));
        // Resource 0 clears any background declared by the layout.
        parentLayout.setBackgroundResource(0);

        contentsParentLayout = v.findViewById(RManager.getID(mContext, "rl_commonsense_screen_contents_parent"));
        scrollView = v.findViewById(RManager.getID(mContext, "sv_commonsense_screen"));
        setTypepace(scrollView);
        // The first touch reports user interaction once, then the listener replaces itself with a
        // no-op. Both return false, so the ScrollView still receives every event and scrolls.
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onUserInterAction();

                v.setOnTouchListener(new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });

                return false;
            }
        });

        explainLayout = v.findViewById(RManager.getID(mContext, "ll_commonsense_screen_explain"));
        videoFullscreenLayout = v.findViewById(RManager.getID(mContext, "rl_commonsense_screen_video_fullscreen"));

        newBadgeLayout = v.findViewById(RManager.getID(mContext, "rl_commonsense_screen_new"));
        newBadgeLayout.setVisibility(GONE);

        arrowLeft = v.findViewById(RManager.getID(mContext, "iv_commonsense_screen_arrow_left"));
        // Left sends mListIndex - 1 and right sends mListIndex + 1; for example, index 4 sends 3
        // or 5. The value is not clamped here, so the handler receives it as computed.
        arrowLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInterAction();

                int nextIndex = mListIndex - 1;

                Bundle bundle = new Bundle();
                bundle.putInt("list_index", nextIndex);

                Message msg = new Message();
                msg.setData(bundle);
                CommonContentsLoader.mMoveItemHandler.sendMessage(msg);
            }
        });

        arrowRight = v.findViewById(RManager.getID(mContext, "iv_commonsense_screen_arrow_right"));
        arrowRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInterAction();

                int nextIndex = mListIndex + 1;

                Bundle bundle = new Bundle();
                bundle.putInt("list_index", nextIndex);

                Message msg = new Message();
                msg.setData(bundle);
                CommonContentsLoader.mMoveItemHandler.sendMessage(msg);
            }
        });

        titleView = v.findViewById(RManager.getID(mContext, "tv_commonsense_screen_title"));
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInterAction();
                // The tap hands the main activity's intent for this list index to the request's
                // doUnlockClick instead of starting it directly.
                mRequest.doUnlockClick(CommonsenseMainActivity.getIntent(mContext, mListIndex, "main", true), false);
            }
        });
        subTitleView = v.findViewById(RManager.getID(mContext, "tv_commonsense_screen_title_bottom"));

        contentsLayout = v.findViewById(RManager.getID(mContext, "rl_commonsense_screen_contents"));
        reportUserView = v.findViewById(RManager.getID(mContext, "tv_commonsense_screen_report_user"));
        explainView = v.findViewById(RManager.getID(mContext, "tv_commonsense_screen_explain"));
        soundMeansView = v.findViewById(RManager.getID(mContext, "tv_commonsense_screen_sound_means"));
        originView = v.findViewById(RManager.getID(mContext, "tv_commonsense_screen_origin"));

        bookmarkMenu = v.findViewById(RManager.getID(mContext, "rl_commonsense_screen_menu_bookmark"));
        // The row only flips the checkbox. bookmarkCheckBox is assigned a few lines later, which
        // works because clicks can only arrive after setView returns.
        bookmarkMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInterAction();
                if (bookmarkCheckBox.isChecked()) {
                    bookmarkCheckBox.setChecked(false);
                } else {
                    bookmarkCheckBox.setChecked(true);
                }
            }
        });

        bookmarkCheckBox = v.findViewById(RManager.getID(mContext, "cb_commonsense_screen_menu_bookmark"));

        searchMenu = v.findViewById(RManager.getID(mContext, "rl_commonsense_screen_menu_search"));
        searchMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInterAction();
                // The search query is the model's title as read at click time.
                mRequest.doUnlockClick(CommonsenseWebSearchActivity.getIntent(mContext, model.getTitle()), false);
            }
        });

        showExplainLayout = v.findViewById(RManager.getID(mContext, "rl_commonsense_screen_show_explain"));
        // Revealing the contents also adds this list index to the preference list, so later
        // setExplain calls go straight to the contents.
        showExplainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInterAction();
                showExplainLayout.setVisibility(GONE);
                contentsLayout.setVisibility(VISIBLE);
                CommonsensePreference.getInstance(mContext).addExplainList(mListIndex);
            }
        });

        channelNameView = v.findViewById(RManager.getID(mContext, "tv_commonsense_screen_channel_name"));
        playerView = v.findViewById(RManager.getID(mContext, "ytpv_commonsense_screen"));
        // The player is registered as a lifecycle observer only when the context is an
        // AppCompatActivity.
        if (mContext instanceof AppCompatActivity) {
            ((AppCompatActivity) mContext).getLifecycle().addObserver(playerView);
        }

        // setExplain runs last because it needs showExplainLayout and contentsLayout, which are
        // bound just above.
        setExplain();
    }
}
