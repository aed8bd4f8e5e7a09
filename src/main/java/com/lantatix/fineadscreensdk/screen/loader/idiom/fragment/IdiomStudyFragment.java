/*
 * Runs one multiple-choice idiom quiz inside a CommonStudyActivity, which owns the progress and
 * correct counters this fragment reads and advances. onCreateView wires the four option views.
 * loadData then fills the static mStudyList, and showQuestion draws the question at the activity's
 * progress. Each tap goes to onAnswer, which saves the result through IdiomDataManager.setStudy,
 * advances the counters, and either shows the next question or opens IdiomStudyResultActivity and
 * finishes the activity. mStudyList is static, so it outlives this fragment and a redo session
 * reads the previous one.
 */
package com.lantatix.fineadscreensdk.screen.loader.idiom.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lantatix.fineadscreensdk.common.activity.CommonStudyActivity;
import com.lantatix.fineadscreensdk.model.IdiomModel;
import com.lantatix.fineadscreensdk.screen.loader.idiom.activity.IdiomMainActivity;
import com.lantatix.fineadscreensdk.screen.loader.idiom.activity.IdiomStudyResultActivity;
import com.lantatix.fineadscreensdk.screen.loader.idiom.data.IdiomDataManager;
import com.lantatix.util.RManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * 사자성어 문제 풀이: type 0 shows the explanation and asks for the idiom, type 1 shows the hanja
 * and asks for the sound. Four options a question; each answer is stored as the item's study
 * result, and after the last question the result screen opens.
 */
public class IdiomStudyFragment extends Fragment {
    public static final int TYPE_EXPLAIN = 0;
    public static final int TYPE_SOUND = 1;
    /**
     * This must match the number of option views, which are looked up as tv_idiom_study_option_1
     * to tv_idiom_study_option_4.
     */
    private static final int OPTION_COUNT = 4;

    /**
     * The questions of the session, read by the result screen.
     */
    public static ArrayList<IdiomModel> mStudyList;

    /**
     * Used when no STUDY_TYPE argument was given.
     */
    private int studyType = TYPE_EXPLAIN;
    /**
     * Every idiom is kept as the pool for wrong options, whichever questions the session asks.
     */
    private ArrayList<IdiomModel> allList;
    private final ArrayList<IdiomModel> optionList = new ArrayList<>();
    private final Random random = new Random();
    private TextView questionText;
    private final TextView[] optionTexts = new TextView[OPTION_COUNT];

    public static IdiomStudyFragment newInstance(int studyType) {
        IdiomStudyFragment fragment = new IdiomStudyFragment();
        Bundle args = new Bundle();
        args.putInt("STUDY_TYPE", studyType);
        fragment.setArguments(args);
        return fragment;
    }

    private CommonStudyActivity getStudyActivity() {
        // The cast assumes a CommonStudyActivity host. getActivity returns null when the fragment
        // is detached, which is why onAnswer checks for it.
        return (CommonStudyActivity) getActivity();
    }

    /**
     * Redo keeps the questions of the last session not answered right; otherwise the session asks
     * the list the study screen was started for (every idiom when none was set).
     */
    private void loadData() {
        IdiomDataManager dataManager = IdiomDataManager.getInstance(getContext());
        // Every idiom is loaded even on redo, because the wrong options are drawn from the full
        // set.
        allList = dataManager.getAllData();
        ArrayList<IdiomModel> list = new ArrayList<>();
        // Redo keeps only the previous session's questions that are now marked not correct.
        // Example: 10 asked and 7 answered right gives 3 questions.
        if ("redo".equals(getStudyActivity().getDisplayMode()) && mStudyList != null) {
            for (IdiomModel model : mStudyList) {
                if (!dataManager.isCorrect(model.getId())) list.add(model);
            }
        } else if (IdiomMainActivity.mStudyList != null && !IdiomMainActivity.mStudyList.isEmpty()) {
            for (IdiomModel model : IdiomMainActivity.mStudyList) list.add(new IdiomModel(model));
        } else {
            list.addAll(allList);
        }
        while (list.size() > getStudyActivity().getMAX_PROBLEM_NUM()) list.remove(list.size() - 1);
        // mStudyList is replaced only after the new list is built, so the redo filter above still
        // reads the previous session.
        mStudyList = list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument or key keeps TYPE_EXPLAIN.
        if (getArguments() != null) studyType = getArguments().getInt("STUDY_TYPE", TYPE_EXPLAIN);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(RManager.getLayoutID(getContext(), "fassdk_idiom_fragment_study"), container, false);
        questionText = view.findViewById(RManager.getID(getContext(), "tv_idiom_study_question"));
        for (int i = 0; i < OPTION_COUNT; i++) {
            final int index = i;
            optionTexts[i] = view.findViewById(RManager.getID(getContext(), "tv_idiom_study_option_" + (i + 1)));
            optionTexts[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAnswer(index);
                }
            });
        }
        // loadData must run before showQuestion, which reads both mStudyList and allList.
        loadData();
        showQuestion();
        return view;
    }

    /**
     * The question at the progress count, with its answer and three other idioms in random order.
     */
    private void showQuestion() {
        int progress = getStudyActivity().getProgressCnt();
        // With no questions, or after the last one, nothing is drawn and the views keep their
        // previous content.
        if (progress >= mStudyList.size()) return;
        IdiomModel question = mStudyList.get(progress);
        // The label is 1-based. Example: progress 0 of 10 questions shows "1/10".
        getStudyActivity().setProgress((progress + 1) + "/" + mStudyList.size());
        // The sound type asks with the hanja, and the explain type asks with the explanation.
        questionText.setText(studyType == TYPE_SOUND ? question.getIdiom() : question.getExplain());

        ArrayList<IdiomModel> others = new ArrayList<>(allList);
        others.remove(question);
        Collections.shuffle(others, random);
        optionList.clear();
        optionList.add(question);
        // After shuffling, the first three other idioms fill the remaining slots. With fewer than
        // three others, fewer options are built.
        for (int i = 0; i < others.size() && optionList.size() < OPTION_COUNT; i++) optionList.add(others.get(i));
        // A second shuffle keeps the answer from always being in the first slot.
        Collections.shuffle(optionList, random);
        for (int i = 0; i < OPTION_COUNT; i++) {
            if (i < optionList.size()) {
                IdiomModel option = optionList.get(i);
                // The sound type shows only sounds. The explain type shows "sound (hanja)" so the
                // idiom can be recognized.
                optionTexts[i].setText(studyType == TYPE_SOUND ? option.getSound() : option.getSound() + " (" + option.getIdiom() + ")");
                optionTexts[i].setVisibility(View.VISIBLE);
            } else {
                // Unused slots are hidden when fewer than four options exist; taps on them are
                // also rejected in onAnswer.
                optionTexts[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the answer, then shows the next question or, after the last, the result screen.
     */
    private void onAnswer(int index) {
        CommonStudyActivity activity = getStudyActivity();
        if (activity == null) return;
        int progress = activity.getProgressCnt();
        // Ignores taps after the last question and taps on slots that have no option.
        if (progress >= mStudyList.size() || index >= optionList.size()) return;
        IdiomModel question = mStudyList.get(progress);
        // Answers are compared by id, not by object, so a question built as a separate model still
        // matches its option.
        boolean isCorrect = optionList.get(index).getId() == question.getId();
        // The result is stored for the item before the counters move, so the correct mark shown
        // later reflects this answer.
        IdiomDataManager.getInstance(activity).setStudy(question.getId(), isCorrect);
        if (isCorrect) activity.setCorrectCnt(activity.getCorrectCnt() + 1);
        activity.setProgressCnt(progress + 1);

        if (activity.getProgressCnt() >= mStudyList.size()) {
            // The result screen gets the correct count, the total and the type. The study activity
            // then finishes so going back does not return to the finished quiz.
            IdiomStudyResultActivity.startActivity(activity, activity.getCorrectCnt(), mStudyList.size(), studyType);
            activity.finish();
        } else {
            showQuestion();
        }
    }
}
