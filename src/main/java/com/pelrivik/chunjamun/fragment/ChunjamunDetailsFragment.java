/*
 * Shows one entry in full on a detail page: meaning, sound, hanja, example, the example's sound
 * and an explanation, plus a drawing pad for tracing the character. When opened from search, the
 * model comes from the fragment arguments; otherwise it is loaded from the database by list
 * position. Hanja visibility is one stored preference: the hide button writes it, and setHanja
 * reads it both on creation and on every resume. While a stroke is drawn, the hosting activity's
 * pager is told not to intercept touches, and the left and right arrows ask that activity to move
 * to the neighbouring index.
 */
package com.pelrivik.chunjamun.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lantatix.fineadscreensdk.common.fragment.BaseDetailsFragment;
import com.lantatix.fineadscreensdk.model.ChunjamunModel;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.fineadscreensdk.util.TextHelper;
import com.lantatix.fineadscreensdk.view.DrawingView;
import com.lantatix.util.RManager;
import com.pelrivik.chunjamun.activity.ChunjamunDetailsActivity;
import com.pelrivik.chunjamun.constants.ChunjamunConstants;
import com.pelrivik.chunjamun.utill.ChunjamunPreferenceManager;
import com.pelrivik.chunjamun.utill.ChunjamunSQLiteManager;

public class ChunjamunDetailsFragment extends BaseDetailsFragment {

    public ChunjamunModel getChunjamunModel() {

        return model;
    }

    public ImageView arrowLeft, arrowRight;

    public TextView meansText, soundText, hanjaText, exampleText, exampleSoundText, explainText, undoText, hideText;

    public RelativeLayout drawLayout;

    public DrawingView drawingView;

    public ChunjamunModel model;

    /**
     * At least one isSearch value must be passed, since only isSearch[0] is read and a call with
     * none throws ArrayIndexOutOfBoundsException. The search string stored here later decides
     * whether the explanation is highlighted.
     */
    public static ChunjamunDetailsFragment newInstance(@Nullable ChunjamunModel model, int listSize, int listIndex, String findStr, boolean... isSearch) {
        ChunjamunDetailsFragment pagerFragment = new ChunjamunDetailsFragment();

        Bundle args = new Bundle();

        args.putParcelable(ChunjamunConstants.CHUNJAMUN_MODEL, model);
        args.putInt("listSize", listSize);
        args.putInt("listIndex", listIndex);
        args.putBoolean("isSearch", isSearch[0]);
        args.putString("str_find_word", findStr);

        pagerFragment.setArguments(args);

        return pagerFragment;
    }

    /**
     * Same as above but with no search string, so initViews applies no highlight. A four-argument
     * call resolves here, because Java picks a fixed-arity overload before a varargs one.
     */
    public static ChunjamunDetailsFragment newInstance(ChunjamunModel model, int listSize, int listIndex, boolean isSearch) {
        ChunjamunDetailsFragment pagerFragment = new ChunjamunDetailsFragment();

        Bundle args = new Bundle();

        args.putParcelable(ChunjamunConstants.CHUNJAMUN_MODEL, model);
        args.putInt("listSize", listSize);
        args.putInt("listIndex", listIndex);
        args.putBoolean("isSearch", isSearch);

        pagerFragment.setArguments(args);

        return pagerFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(RManager.getLayoutID(getContext(), "fassdk_chunjamun_fragment_details"), container, false);

        getIntentData();

        // loadModel must come before initViews, which reads model for every text field. initViews
        // must come before setUndoColor and setHanja, which use the views it finds.
        loadModel(); //데이터 로드(DB 또는 arguments)
        initViews(rootView); //뷰 설정

        // The undo button starts in its disabled colour until onDrawLine reports a stroke.
        setUndoColor(false);
        setHanja();

        setArrowView(arrowLeft, arrowRight);

        return rootView;
    }

    private void initViews(View rootView) {
        ((ChunjamunDetailsActivity) getContext()).getVp_common_details().setBackgroundResource(0);

        // 좌 우 화살표 설정
        arrowLeft = rootView.findViewById(RManager.getID(getContext(), "iv_chunjamun_details_arrow_left"));
        arrowLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity cast is guarded here, and no bounds check is made, so moving from 5
                // to 4 or from 0 to -1 is handled entirely by moveItem.
                if(getActivity() instanceof ChunjamunDetailsActivity)
                    ((ChunjamunDetailsActivity) getActivity()).moveItem(mListIndex -1);

            }
        });

        arrowRight = rootView.findViewById(RManager.getID(getContext(), "iv_chunjamun_details_arrow_right"));
        arrowRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(getActivity() instanceof ChunjamunDetailsActivity)
                    ((ChunjamunDetailsActivity) getActivity()).moveItem(mListIndex + 1);
            }
        });

        drawingView = rootView.findViewById(RManager.getID(getContext(), "dv_chunjamun_details"));
        drawingView.bringToFront();

        drawingView.setOnTouchListener(new DrawingView.OnTouchListener() {
            // While a finger moves on the pad, the pager is asked not to intercept, so strokes are
            // not taken as page swipes; onActionUp hands touches back to the pager.
            @Override
            public void onActionMove() {
                ((ChunjamunDetailsActivity)getContext()).getVp_common_details().requestDisallowInterceptTouchEvent(true);
            }

            @Override
            public void onActionUp() {
                ((ChunjamunDetailsActivity)getContext()).getVp_common_details().requestDisallowInterceptTouchEvent(false);
            }

            // Any drawn line switches undo to its enabled colour.
            @Override
            public void onDrawLine() {
                setUndoColor(true);
            }
        });

        undoText = rootView.findViewById(RManager.getID(getContext(), "tv_chunjamun_details_undo"));
        undoText.bringToFront();
        undoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the whole drawing rather than one stroke, so the button goes back to its
                // disabled colour.
                drawingView.clearDrawing();
                setUndoColor(false);
                FirebaseAnalyticsHelper.getInstance(getContext()).writeLog("CLICK_DETAIL_ERASE_HANJA");
            }
        });

        hideText = rootView.findViewById(RManager.getID(getContext(), "tv_chunjamun_details_hide"));
        hideText.bringToFront();
        hideText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Visibility is flipped from the current view state and saved. setHanja then
                // re-derives both the visibility and the button label from the saved preference.
                if(hanjaText.getVisibility() == View.VISIBLE) {
                    hanjaText.setVisibility(View.INVISIBLE);
                    ChunjamunPreferenceManager.getInstance(getContext()).setIsHanjaHide(true);
                    FirebaseAnalyticsHelper.getInstance(getContext()).writeLog("CLICK_DETAIL_HIDE_HANJA");
                } else {
                    hanjaText.setVisibility(View.VISIBLE);
                    ChunjamunPreferenceManager.getInstance(getContext()).setIsHanjaHide(false);
                    FirebaseAnalyticsHelper.getInstance(getContext()).writeLog("CLICK_DETAIL_SHOW_HANJA");
                }
                setHanja();
            }
        });

        drawLayout = rootView.findViewById(RManager.getID(getContext(), "rl_chunjamun_details_draw"));
        drawLayout.bringToFront();

        meansText = rootView.findViewById(RManager.getID(getContext(), "tv_chunjamun_details_means"));
        meansText.setText(model.getMeans());

        soundText = rootView.findViewById(RManager.getID(getContext(), "tv_chunjamun_details_sound"));
        soundText.setText(model.getSound());

        hanjaText = rootView.findViewById(RManager.getID(getContext(), "tv_chunjamun_details_hanja"));
        hanjaText.setText(model.getHanja());

        exampleText = rootView.findViewById(RManager.getID(getContext(), "tv_chunjamun_details_example"));
        exampleText.setText(model.getExample());

        exampleSoundText = rootView.findViewById(RManager.getID(getContext(), "tv_chunjamun_details_example_sound"));
        exampleSoundText.setText(model.getExample_sound());

        explainText = rootView.findViewById(RManager.getID(getContext(), "tv_chunjamun_details_explain"));
        // ScrollingMovementMethod lets the explanation scroll inside its own TextView.
        explainText.setMovementMethod(new ScrollingMovementMethod());
        // With a non-empty search string, matches of it in the explanation are shown with
        // HILIGHT_COLOR; otherwise the text is set plain.
        if(!TextUtils.isEmpty(mFindStr)) {
            TextHelper.findText(explainText, model.getExample_means(), mFindStr, ChunjamunConstants.HILIGHT_COLOR, true);
        } else {
            explainText.setText(model.getExample_means());
        }
    }

    /**
     * Both colours are looked up by resource name, and undoText must already have been found by
     * initViews.
     */
    public final void setUndoColor(boolean ifEnable) {
        if(ifEnable) {
            undoText.setTextColor(ContextCompat.getColor(getContext(), RManager.getColorID(getContext(), "fassdk_chunjamun_undo_enable_color")));
        } else {
            undoText.setTextColor(ContextCompat.getColor(getContext(), RManager.getColorID(getContext(), "fassdk_chunjamun_undo_disable_color")));
        }
    }

    //데이터를 로드합니다.
    public final void loadModel() {
        // In search mode the model is read back from the arguments. In list mode the list index is
        // mapped to a row id and that row is loaded. Either way model must be non-null afterwards,
        // since initViews reads it without a check.
        if(isSearch) { //검색화면 호출
            model = getArguments().getParcelable(ChunjamunConstants.CHUNJAMUN_MODEL);
        } else { //리스트 형식화면 호출
            ChunjamunSQLiteManager dbManager = ChunjamunSQLiteManager.getInstance(getActivity());
            int id = dbManager.getIdFromPosition(mListIndex);

            model = dbManager.getData(id);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the shared hide preference, so a change saved from another detail page shows
        // here when this one resumes.
        setHanja();
    }

    public void setHanja() {
        // INVISIBLE rather than GONE keeps the hanja's space in the layout, so the views around it
        // do not move. The button label switches between the show and hide strings.
        if(ChunjamunPreferenceManager.getInstance(getContext()).isHanjaHide()) {
            hideText.setText(RManager.getText(getContext(), "fassdk_chunjamun_show"));
            hanjaText.setVisibility(View.INVISIBLE);
        } else {
            hideText.setText(RManager.getText(getContext(), "fassdk_chunjamun_hide"));
            hanjaText.setVisibility(View.VISIBLE);
        }
    }

}
