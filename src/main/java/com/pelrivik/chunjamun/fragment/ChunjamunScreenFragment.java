/*
 * Builds one content page inside a banner-ad fragment. The entry at the given list position is
 * loaded from the database, and its hanja, meaning, sound, example and explanation are shown, with
 * menus for bookmarking and web search. Most taps first call onUserInterAction. Paging is not done
 * here: the arrows post the target index to a static handler on CommonContentsLoader, and opening
 * other screens goes through the request object shared statically via WideBannerAdFragment. The
 * explanation can sit behind a cover, and once the cover is tapped, the preferences record that
 * list index.
 */
package com.pelrivik.chunjamun.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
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
import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.common.CommonContentsLoader;
import com.lantatix.fineadscreensdk.common.fragment.WideBannerAdFragment;
import com.lantatix.fineadscreensdk.model.ChunjamunModel;
import com.lantatix.fineadscreensdk.model.OnUserInterAction;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoaderRequest;
import com.lantatix.util.RManager;
import com.pelrivik.chunjamun.activity.ChunjamunMainActivity;
import com.pelrivik.chunjamun.activity.ChunjamunWebSearchActivity;
import com.pelrivik.chunjamun.utill.ChunjamunPreferenceManager;
import com.pelrivik.chunjamun.utill.ChunjamunSQLiteManager;

public class ChunjamunScreenFragment extends WideBannerAdFragment {

    public RelativeLayout parentLayout, titleLayout, contentsLayout, bookmarkMenuLayout, searchMenuLayout, showExplainLayout;
    public ImageView arrowLeft, arrowRight;
    public ScrollView explainScrollView;
    public TextView meansText, soundText, hanjaText, exampleText, explainText;
    public CheckBox bookmarkCheckBox;

    public ChunjamunModel model;

    public static ChunjamunScreenFragment newInstance(int listSize, int listIndex, ScreenContentsLoaderRequest mRequest, boolean isShowWideBanner) {
        ChunjamunScreenFragment contentsFragment = new ChunjamunScreenFragment();

        Bundle args = new Bundle();

        args.putInt("listSize", listSize);
        args.putBoolean("isShowWideBanner", isShowWideBanner);
        args.putInt("listIndex", listIndex);

        // mRequest is a static field, so every page shares the request from the latest newInstance
        // call.
        WideBannerAdFragment.mRequest = mRequest;

        contentsFragment.setArguments(args);

        return contentsFragment;
    }

    public ChunjamunModel getChunjamunModel() {

        return model;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(RManager.getLayoutID(getActivity(), "fassdk_chunjamun_fragment_screen"), container, false);

        getIntentData();

        // Order matters: setView reads model, and setArrowView needs the arrow views that setView
        // finds.
        loadModel();
        initAd();
        setView(rootView);
        setArrowView(arrowLeft, arrowRight);
        setAdListener();
        setAd();

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the bookmark state from the database each time the page resumes. Then, if the
        // loader's static request handler exists, it sends that handler an empty message with what
        // 0.
        setBookmark(ChunjamunSQLiteManager.getInstance(getActivity()), bookmarkCheckBox, model.getId());

        Handler getRequestHandler = CommonContentsLoader.mGetRequestHandler;

        if(getRequestHandler != null)
            getRequestHandler.sendEmptyMessage(0);
    }

    public final void loadModel() {
        ChunjamunSQLiteManager dbManager = ChunjamunSQLiteManager.getInstance(getActivity());

        // The list position is mapped to a row id, and that row becomes model, which setView and
        // onResume later dereference.
        int id = dbManager.getIdFromPosition(mListIndex);

        model = dbManager.getData(id);
    }

    @Override
    public void setContentsVisibility(int visibility) {
        // The same visibility is applied to both the cover and the contents, unlike setExplain,
        // which shows exactly one of them.
        showExplainLayout.setVisibility(visibility);
        contentsLayout.setVisibility(visibility);
    }

    @Override
    public void setExplain() {
        // The cover is skipped when the database's isExplainHide() returns true, or when the
        // preference reports this index as revealed; the cover's click handler records that
        // through addExplainList.
        if (ChunjamunSQLiteManager.getInstance(getActivity()).isExplainHide() || ChunjamunPreferenceManager.getInstance(getActivity()).isExplain(mListIndex)) {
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

        // Before setView runs, parentLayout is null and nothing is refreshed. Posting defers the
        // bookmark refresh to the view's message queue, and an id of -1 is skipped.
        if(parentLayout != null) {
            parentLayout.post(new Runnable() {
                @Override
                public void run() {
                    if(model != null && model.getId() != -1) {
                        setBookmark(ChunjamunSQLiteManager.getInstance(getActivity()), bookmarkCheckBox, model.getId());
                    }
                }
            });
        }
    }

    @Override
    public void setView(View rootView) {
        super.setView(rootView);
        parentLayout = rootView.findViewById(RManager.getID(getActivity(), "rl_chunjamun_screen_parent"));
        parentLayout.setBackgroundResource(0);

        arrowLeft = rootView.findViewById(RManager.getID(getActivity(), "iv_chunjamun_screen_arrow_left"));
        arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onUserInterAction();

                // With mListIndex 4 this sends list_index 3. No bounds check is made here, so the
                // handler receiving the message decides what an out-of-range index does.
                int index = mListIndex -1;
                Bundle bundle = new Bundle();
                bundle.putInt("list_index",index);
                Message msgRefresh = new Message();
                msgRefresh.setData(bundle);
                CommonContentsLoader.mMoveItemHandler.sendMessage(msgRefresh);
            }
        });

        arrowRight = rootView.findViewById(RManager.getID(getActivity(), "iv_chunjamun_screen_arrow_right"));
        arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onUserInterAction();

                // Same message as the left arrow but with mListIndex + 1, so 4 becomes 5.
                int index = mListIndex + 1;
                Bundle bundle = new Bundle();
                bundle.putInt("list_index",index);
                Message msgRefresh = new Message();
                msgRefresh.setData(bundle);
                CommonContentsLoader.mMoveItemHandler.sendMessage(msgRefresh);
            }
        });

        titleLayout = rootView.findViewById(RManager.getID(getActivity(), "rl_chunjamun_screen_title"));
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onUserInterAction();
                // Opens the main screen at the current index through the shared request object,
                // passing the string "main" and true to getIntent.
                mRequest.doUnlockClick(ChunjamunMainActivity.getIntent(getActivity(), mListIndex,"main", true), false);
            }
        });

        contentsLayout = rootView.findViewById(RManager.getID(getActivity(), "rl_chunjamun_screen_contents"));
        contentsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInterAction();
            }
        });

        explainScrollView = rootView.findViewById(RManager.getID(getActivity(), "sv_chunjamun_screen_explain"));
        explainScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onUserInterAction();
                // Only the first touch reports user interaction, because the listener then
                // replaces itself with one that does nothing. Both listeners return false, so
                // scrolling still gets the event.
                v.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                return false;
            }
        });

        hanjaText = rootView.findViewById(RManager.getID(getActivity(), "tv_chunjamun_screen_hanja"));
        hanjaText.setText(model.getHanja());

        meansText = rootView.findViewById(RManager.getID(getActivity(), "tv_chunjamun_screen_means"));
        meansText.setText(model.getMeans());

        soundText = rootView.findViewById(RManager.getID(getActivity(), "tv_chunjamun_screen_sound"));
        soundText.setText(model.getSound());

        exampleText = rootView.findViewById(RManager.getID(getActivity(), "tv_chunjamun_screen_example"));
        // The example and its sound share one line, joined by a single space.
        exampleText.setText(model.getExample() + " " + model.getExample_sound());

        explainText = rootView.findViewById(RManager.getID(getActivity(), "tv_chunjamun_screen_explain"));
        explainText.setText(model.getExample_means());
        explainText.setMovementMethod(new ScrollingMovementMethod());
        explainText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onUserInterAction();
                // Same one-shot pattern as the scroll view, applied to the explanation text
                // itself.
                v.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return false;
                    }
                });
                return false;
            }
        });

        bookmarkMenuLayout = rootView.findViewById(RManager.getID(getActivity(), "rl_chunjamun_screen_menu_bookmark"));
        bookmarkMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInterAction();
                // A tap anywhere on the menu row flips the checkbox. bookmarkCheckBox is only
                // found below, but it is read only when clicked, after setView has finished.
                if(bookmarkCheckBox.isChecked())
                    bookmarkCheckBox.setChecked(false);
                else
                    bookmarkCheckBox.setChecked(true);
            }
        });

        bookmarkCheckBox = rootView.findViewById(RManager.getID(getActivity(), "cb_chunjamun_screen_menu_bookmark"));

        searchMenuLayout = rootView.findViewById(RManager.getID(getActivity(), "rl_chunjamun_screen_menu_search"));
        searchMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInterAction();
                // Opens web search for this entry's hanja through the shared request object.
                mRequest.doUnlockClick(ChunjamunWebSearchActivity.getIntent(getActivity(), model.getHanja()), false);
            }
        });

        showExplainLayout = rootView.findViewById(RManager.getID(getActivity(), "rl_chunjamun_screen_show_explain"));
        showExplainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onUserInterAction();
                // Reveals the contents and records this index for the isExplain check in
                // setExplain.
                showExplainLayout.setVisibility(View.GONE);
                contentsLayout.setVisibility(View.VISIBLE);
                ChunjamunPreferenceManager.getInstance(getActivity()).addExplainList(mListIndex);
            }
        });

        // Runs last because it needs both showExplainLayout and contentsLayout to have been found.
        setExplain();
    }
}
