/*
 * Builds one lock-screen page for the entry at mListIndex. The constructor stores its arguments in
 * inherited fields, and init then reads the model from ChunjamunSQLiteManager and binds it to the
 * inflated views. Each tap first reports onUserInterAction, then does one of three things: it
 * posts a move to CommonContentsLoader's static handler, opens an activity through
 * mRequest.doUnlockClick, or changes which of the explanation prompt and contents is shown.
 * Revealed indexes are kept in ChunjamunPreferenceManager, so a page already revealed opens with
 * its explanation visible.
 */
package com.pelrivik.chunjamun.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.common.CommonContentsLoader;
import com.lantatix.fineadscreensdk.common.fragment.WideBannerAdLayout;
import com.lantatix.fineadscreensdk.model.ChunjamunModel;
import com.lantatix.fineadscreensdk.model.OnUserInterAction;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoaderRequest;
import com.lantatix.util.RManager;
import com.pelrivik.chunjamun.activity.ChunjamunMainActivity;
import com.pelrivik.chunjamun.activity.ChunjamunWebSearchActivity;
import com.pelrivik.chunjamun.utill.ChunjamunPreferenceManager;
import com.pelrivik.chunjamun.utill.ChunjamunSQLiteManager;

/**
 * Lock-screen page for the entry at mListIndex, the View form of ChunjamunScreenFragment: hanja,
 * means and sound, the four-character line, its explanation behind a tap-to-reveal cover, bookmark
 * and web search. Page moves go through CommonContentsLoader's handler; the pager finds the page
 * by its tag (the position).
 */
public class ChunjamunScreenView extends WideBannerAdLayout {

    /**
     * These view fields are set by setView and stay null until it runs, which is why
     * setOnUserInterAction checks parentLayout before using it.
     */
    public RelativeLayout parentLayout, titleLayout, contentsLayout, bookmarkMenuLayout, searchMenuLayout, showExplainLayout;
    public ImageView arrowLeft, arrowRight;
    public ScrollView explainScrollView;
    public TextView meansText, soundText, hanjaText, exampleText, explainText;
    public CheckBox bookmarkCheckBox;

    /**
     * Set by loadModel before setView reads it; onResume and the search click also use it without
     * a null check.
     */
    public ChunjamunModel model;

    /**
     * The four fields are set before init because init and loadModel read mContext and mListIndex.
     */
    public ChunjamunScreenView(Context context, int position, ScreenContentsLoaderRequest request, boolean isShowWideBanner) {
        super(context);

        this.mContext = context;
        this.mListIndex = position;
        this.mRequest = request;
        this.mIsShowWideBanner = isShowWideBanner;

        init();
    }

    /**
     * Order matters: the list size before setArrowView, the model before setView, and setView
     * before setArrowView, which uses the arrows found there.
     */
    private void init() {
        setListSize(ChunjamunSQLiteManager.getInstance(mContext).getListSize());
        // Inflating with this as root adds the layout's views to this view, so setView can find
        // them through findViewById on this.
        LayoutInflater.from(mContext).inflate(RManager.getLayoutID(mContext, "fassdk_chunjamun_fragment_screen"), this);

        loadModel();
        initAd();
        setView(this);
        setArrowView(arrowLeft, arrowRight);
        setAdListener();
        setAd();
    }

    public ChunjamunModel getChunjamunModel() {
        return model;
    }

    public final void loadModel() {
        ChunjamunSQLiteManager dbManager = ChunjamunSQLiteManager.getInstance(mContext);

        // The list position is first mapped to a row id, and the row is then fetched by that id
        // rather than by position.
        int id = dbManager.getIdFromPosition(mListIndex);

        model = dbManager.getData(id);
    }

    /**
     * A View has no lifecycle: the loader calls this for the current page when the lock screen
     * resumes. Bookmark state is re-read from the DB, so changes made elsewhere show.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the bookmark for model's id, so a change made on another screen shows when the
        // page comes back.
        setBookmark(ChunjamunSQLiteManager.getInstance(mContext), bookmarkCheckBox, model.getId());

        Handler getRequestHandler = CommonContentsLoader.mGetRequestHandler;

        // The handler is static and null when no loader has set it, so the empty message is sent
        // only when a loader exists.
        if (getRequestHandler != null)
            getRequestHandler.sendEmptyMessage(0);
    }

    @Override
    public void setContentsVisibility(int visibility) {
        showExplainLayout.setVisibility(visibility);
        contentsLayout.setVisibility(visibility);
    }

    @Override
    public void setExplain() {
        // As in ChunjamunScreenFragment: the explanation shows directly when the setting is on or
        // this index was revealed before. Otherwise the reveal prompt covers it.
        if (ChunjamunSQLiteManager.getInstance(mContext).isExplainHide() || ChunjamunPreferenceManager.getInstance(mContext).isExplain(mListIndex)) {
            showExplainLayout.setVisibility(View.GONE);
            contentsLayout.setVisibility(View.VISIBLE);
        } else {
            showExplainLayout.setVisibility(View.VISIBLE);
            contentsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setOnUserInterAction(OnUserInterAction onUserInterAction) {
        super.setOnUserInterAction(onUserInterAction);

        if (parentLayout != null) {
            // post runs the refresh on the view's message queue after the current work; an id of
            // -1 is skipped, and so is a model that is still null.
            parentLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (model != null && model.getId() != -1) {
                        setBookmark(ChunjamunSQLiteManager.getInstance(mContext), bookmarkCheckBox, model.getId());
                    }
                }
            });
        }
    }

    private void moveItem(int index) {
        // The target index travels under "list_index" unchanged, so it can be -1 or listSize;
        // the loader ignores those. A preview has no handler.
        if (CommonContentsLoader.mMoveItemHandler == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("list_index", index);
        Message msgRefresh = new Message();
        msgRefresh.setData(bundle);
        CommonContentsLoader.mMoveItemHandler.sendMessage(msgRefresh);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void setView(View rootView) {
        super.setView(rootView);
        parentLayout = rootView.findViewById(RManager.getID(mContext, "rl_chunjamun_screen_parent"));
        // Resource 0 clears whatever background the layout set on the parent, leaving it empty.
        parentLayout.setBackgroundResource(0);

        arrowLeft = rootView.findViewById(RManager.getID(mContext, "iv_chunjamun_screen_arrow_left"));
        arrowLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onUserInterAction();
                // On the first entry, index 0, this sends -1; on the last it sends listSize.
                // moveItem passes both unchanged.
                moveItem(mListIndex - 1);
            }
        });

        arrowRight = rootView.findViewById(RManager.getID(mContext, "iv_chunjamun_screen_arrow_right"));
        arrowRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onUserInterAction();
                moveItem(mListIndex + 1);
            }
        });

        titleLayout = rootView.findViewById(RManager.getID(mContext, "rl_chunjamun_screen_title"));
        titleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onUserInterAction();
                // Opens the main screen at this page's index; without a request, as in a preview,
                // the tap only reports the interaction.
                if (mRequest != null)
                    mRequest.doUnlockClick(ChunjamunMainActivity.getIntent(mContext, mListIndex, "main", true), false);
            }
        });

        contentsLayout = rootView.findViewById(RManager.getID(mContext, "rl_chunjamun_screen_contents"));
        contentsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInterAction();
            }
        });

        // Reports the interaction on the first touch only, then replaces itself on that view with
        // a listener that does nothing. Returning false leaves the event to the view, so scrolling
        // still works. Both the scroll view and the text share this instance, but each replaces
        // only its own listener through v.
        View.OnTouchListener firstTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onUserInterAction();
                v.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                return false;
            }
        };

        explainScrollView = rootView.findViewById(RManager.getID(mContext, "sv_chunjamun_screen_explain"));
        explainScrollView.setOnTouchListener(firstTouchListener);

        hanjaText = rootView.findViewById(RManager.getID(mContext, "tv_chunjamun_screen_hanja"));
        hanjaText.setText(model.getHanja());

        meansText = rootView.findViewById(RManager.getID(mContext, "tv_chunjamun_screen_means"));
        meansText.setText(model.getMeans());

        soundText = rootView.findViewById(RManager.getID(mContext, "tv_chunjamun_screen_sound"));
        soundText.setText(model.getSound());

        exampleText = rootView.findViewById(RManager.getID(mContext, "tv_chunjamun_screen_example"));
        // The example and its sound are joined by one space; values "A" and "B" show as "A B".
        exampleText.setText(model.getExample() + " " + model.getExample_sound());

        explainText = rootView.findViewById(RManager.getID(mContext, "tv_chunjamun_screen_explain"));
        explainText.setText(model.getExample_means());
        // Lets the text view scroll its own long text, in addition to the surrounding scroll view.
        explainText.setMovementMethod(new ScrollingMovementMethod());
        explainText.setOnTouchListener(firstTouchListener);

        // Tapping the row flips the checkbox; the bookmark is stored by the listener setBookmark
        // puts on it.
        bookmarkMenuLayout = rootView.findViewById(RManager.getID(mContext, "rl_chunjamun_screen_menu_bookmark"));
        // bookmarkCheckBox is looked up only below, which works because the field is read when the
        // click happens, after setView has finished.
        bookmarkMenuLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInterAction();
                bookmarkCheckBox.setChecked(!bookmarkCheckBox.isChecked());
            }
        });

        bookmarkCheckBox = rootView.findViewById(RManager.getID(mContext, "cb_chunjamun_screen_menu_bookmark"));

        searchMenuLayout = rootView.findViewById(RManager.getID(mContext, "rl_chunjamun_screen_menu_search"));
        searchMenuLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInterAction();
                if (mRequest != null)
                    mRequest.doUnlockClick(ChunjamunWebSearchActivity.getIntent(mContext, model.getHanja()), false);
            }
        });

        // setExplain, setContentsVisibility and this click all switch this layout and
        // contentsLayout, so both must be found before setExplain runs.
        showExplainLayout = rootView.findViewById(RManager.getID(mContext, "rl_chunjamun_screen_show_explain"));
        showExplainLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInterAction();
                // Shows the explanation now and records the index, so setExplain shows it directly
                // on later builds of this page.
                showExplainLayout.setVisibility(View.GONE);
                contentsLayout.setVisibility(View.VISIBLE);
                ChunjamunPreferenceManager.getInstance(mContext).addExplainList(mListIndex);
            }
        });

        // Runs last because it needs both showExplainLayout and contentsLayout to be found.
        setExplain();
    }
}
