/*
 * Runs a multiple-choice quiz over a list of commonsense items: each round shows the current
 * item's explanation and offers that item plus up to two random items from the loader as shuffled
 * choices. onCreate builds the study list, prepares the first choices, binds the views and creates
 * the handlers, in that order. A tap handled by the static AnswerClickListener marks the right and
 * chosen rows, records the result through the loader and posts a message whose handler shows the
 * verdict and schedules the next round one second later. The recycler view, adapter, choice list
 * and click handler are static so the nested listener can reach them. Once mProgressCnt reaches
 * the problem count, the result activity is started and this one finishes.
 */
package com.lantatix.fineadscreensdk.screen.loader.commonsense.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.common.activity.CommonMainActivity;
import com.lantatix.fineadscreensdk.common.activity.CommonStudyActivity;
import com.lantatix.fineadscreensdk.model.CommonsenseModel;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.adapter.CommonsenseAdapter;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsenseDataLoader;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsenseTextUtils;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.view.CharWrapTextView;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.util.RManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class CommonsenseStudyActivity extends CommonStudyActivity {

    /**
     * Static and public so CommonsenseStudyResultActivity can build its result list from it, and
     * so a later "redo" run can pass the same list to the loader.
     */
    public static ArrayList<CommonsenseModel> mStudyList;

    private RecyclerView.LayoutManager layoutManager;
    private TextView progressText;
    private ScrollView explainScrollView;
    private static RecyclerView studyRecyclerView;
    private static CommonsenseAdapter studyAdapter;

    private CharWrapTextView explainText;
    private TextView answerText;

    /**
     * Rebuilt by setupChoices each round and read by both the click listener and itemClickHandler,
     * which index it by the tapped row position.
     */
    private static ArrayList<CommonsenseModel> choiceList;
    private ArrayList<CommonsenseModel> randomList;

    private Handler delayHandler;
    private static Handler itemClickHandler;
    private Runnable nextProblemRunnable;

    /**
     * API 23 and above resolve the color through Context.getColor; older versions fall back to
     * Resources.getColor.
     */
    private int getColorByName(String colorName) {
        int currentApiVersion = Build.VERSION.SDK_INT;
        if (currentApiVersion >= Build.VERSION_CODES.M) {
            return getColor(RManager.getColorID(this, colorName));
        } else {
            return getResources().getColor(RManager.getColorID(this, colorName));
        }
    }

    /**
     * Replaces randomList with whatever the loader returns for this id and category; setupChoices
     * copes with a null or short result.
     */
    private void loadRandomProblems(int id, String category) {
        // 데이터 취득
        randomList = new ArrayList<>();
        randomList.clear();

        CommonsenseDataLoader loader = CommonsenseDataLoader.getInstance(this);
        randomList = loader.getRandomDatas(id, category);
    }

    /**
     * Returns "" once mProgressCnt is past the end of the list or if the catch is hit. The item's
     * example title is replaced by "★★" so the answer is not shown, then the text is split on '['
     * or ']' and only the part before the first bracket is kept. For example, "A ... [note]"
     * yields "A ... ". Items whose category contains "사자성어" get two trailing newlines.
     */
    private String getCurrentExplain() {
        String value = "";

        if (mStudyList.size() > mProgressCnt) {
            try {
                String exampleTitle = CommonsenseTextUtils.getStudyExampleTitle(mStudyList.get(mProgressCnt));
                String[] explainList = mStudyList.get(mProgressCnt).getExplain()
                        .replace(exampleTitle, "★★")
                        .split("[\\[\\]]");

                if (mStudyList.get(mProgressCnt).getCategory().contains("사자성어") ) {
                    value = explainList[0] + "\n\n";
                } else {
                    value = (String)explainList[0];
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }

        }
        return value;
    }

    /**
     * Caps the round at getMAX_PROBLEM_NUM(): with 12 items and a maximum of 10 it returns 10,
     * with 4 items it returns 4, and with a null list it returns 0.
     */
    private int getProblemCount() {
        int value = 0;
        if(mStudyList != null) {
            if(mStudyList.size() < getMAX_PROBLEM_NUM()){
                value = mStudyList.size();
            } else{
                value = getMAX_PROBLEM_NUM();
            }
        }
        return value;
    }

    /**
     * mProgressCnt is a zero-based index, so with 10 problems this stays true up to index 9.
     */
    private boolean hasNextProblem() {
        return (mProgressCnt < getProblemCount());
    }

    /**
     * Builds the choices from models made with the CommonsenseModel constructor: the correct item
     * always, plus the first two random items only when the loader returned at least two. With
     * fewer, the correct item is the single choice. Shuffling with a nanoTime seed varies the row
     * that holds the right answer.
     */
    private void setupChoices() {
        if(hasNextProblem()) {
            choiceList.clear();

            CommonsenseModel m_problem = mStudyList.get(mProgressCnt);

            loadRandomProblems(m_problem.getId(), m_problem.getCategory());

            choiceList.add(new CommonsenseModel(mStudyList.get(mProgressCnt)));

            if(randomList != null && randomList.size() > 1) {
                choiceList.add(new CommonsenseModel(randomList.get(0)));
                choiceList.add(new CommonsenseModel(randomList.get(1)));
            }

            long seed = System.nanoTime();
            Collections.shuffle(choiceList, new Random(seed));
        }
    }

    /**
     * Posted to the UI thread because it is also reached from nextProblemRunnable. Each round gets
     * a new adapter over the rebuilt choiceList. Past the last problem it opens the result screen
     * with mCorrectCnt and the problem count, then finishes.
     */
    private void updateUi() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(hasNextProblem()) {
                    String postFixValue = String.valueOf(mProgressCnt + 1) + "/" + String.valueOf(getProblemCount());
                    progressText.setText(postFixValue);
                    explainText.setText(getCurrentExplain());
                    // Resets the scroll so a long explanation starts at its top each round.
                    explainScrollView.scrollTo(0,0);
                    answerText.setVisibility(View.INVISIBLE);
                    // 리스트 값 셋팅 및 화면갱신
                    studyAdapter = new CommonsenseAdapter(CommonsenseStudyActivity.this, choiceList);
                    studyRecyclerView.setAdapter(studyAdapter);
                    studyAdapter.refresh();
                } else {
                    CommonsenseStudyResultActivity.startActivity(CommonsenseStudyActivity.this, mCorrectCnt, getProblemCount());
                    finish();
                }
            }
        });
    }

    /**
     * A second tap is ignored because the adapter's clickable flag is cleared here before anything
     * else.
     */
    public static class AnswerClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if(!studyAdapter.isClickable()) {
                return;
            }

            studyAdapter.setClickable(false);

            try {
                int position = studyRecyclerView.getChildAdapterPosition(view);

                // 현재 리스트 주입
                choiceList = studyAdapter.getList();
                CommonsenseAdapter.ViewHolder holder = (CommonsenseAdapter.ViewHolder) CommonsenseStudyActivity.studyRecyclerView.getChildViewHolder(view);
                Bundle bundle = new Bundle();
                bundle.putInt("item_position", position);

                Message message = new Message();
                message.setData(bundle);

                //정답 표시
                int count = studyRecyclerView.getChildCount();
                for(int i=0; i<count; i++) {
                    CommonsenseAdapter.ViewHolder iHolder = (CommonsenseAdapter.ViewHolder) CommonsenseStudyActivity.studyRecyclerView.getChildViewHolder(studyRecyclerView.getChildAt(i));
                    if(choiceList.get(i).getId() == mStudyList.get(mProgressCnt).getId()){
                        iHolder.iv_common_study.setImageDrawable(studyAdapter.getDrawarble("fassdk_btn_answer"));
                        iHolder.iv_common_study.setVisibility(View.VISIBLE);
                    } else {
                        iHolder.rl_common_study_example.setBackgroundColor(studyAdapter.getColor("fassdk_commonsense_wrong_bg"));
                    }
                }

                // A wrong pick gets the wrong-answer mark and is stored as false. A right pick
                // raises mCorrectCnt, which is later passed to the result screen, and is stored as
                // true.
                if(choiceList.get(position).getId() != mStudyList.get(mProgressCnt).getId()){
                    holder.iv_common_study.setImageDrawable(studyAdapter.getDrawarble("fassdk_btn_w_answer"));
                    holder.iv_common_study.setVisibility(View.VISIBLE);

                    //incorrect
                    CommonsenseDataLoader loader = CommonsenseDataLoader.getInstance(getContext());
                    loader.setStudy(mStudyList.get(mProgressCnt).getId(), false);
                } else {
                    mCorrectCnt++;
                    CommonsenseDataLoader loader = CommonsenseDataLoader.getInstance(getContext());
                    loader.setStudy(mStudyList.get(mProgressCnt).getId(), true);
                }
                // Hands the tapped position to itemClickHandler, which shows the verdict text and
                // schedules the next round.
                itemClickHandler.sendMessage(message);
            } catch (IllegalArgumentException e) {
                Log.e("CommonTAG", e.getLocalizedMessage());
            }
        }
    }

    /**
     * In "redo" mode the existing static list is handed to the loader's getInCorrectList.
     * Otherwise a new list is filled with CommonsenseModel copies of
     * CommonsenseMainActivity.mStudyList. If getDisplayMode returns null, equals throws and the
     * catch finishes the activity, but the rest of this method still runs.
     */
    private void initStudyList() {
        try{
            String mode = getDisplayMode();
            if(mode.equals("redo")){
                CommonsenseDataLoader loader = CommonsenseDataLoader.getInstance(this);
                loader.getInCorrectList(mStudyList);

                //firebase
                FirebaseAnalyticsHelper.getInstance(this).writeLog("CLICK_RETRY_STUDY");
            } else {
                mStudyList = new ArrayList<>();
                mStudyList.clear();

                for(int i = 0; i < CommonsenseMainActivity.mStudyList.size(); i++) {
                    mStudyList.add(new CommonsenseModel(CommonsenseMainActivity.mStudyList.get(i)));
                }

                //firebase
                FirebaseAnalyticsHelper.getInstance(this).writeLog("CLICK_STUDY");
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        // Must exist before setupChoices and before initViews, which binds the first adapter to
        // it.
        choiceList = new ArrayList<>();

        if(mStudyList != null) {
            setupChoices();
        }
    }

    /**
     * Both handlers are created here on the main thread's looper. The runnable advances
     * mProgressCnt, rebuilds the choices and redraws.
     */
    private void initHandlers() {
        delayHandler = new Handler();
        nextProblemRunnable = new Runnable() {
            @Override
            public void run() {
                mProgressCnt++;
                // 문제 셋업 후 화면갱신
                setupChoices();
                updateUi();
            }
        };

        itemClickHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The "item_position" key is the one AnswerClickListener puts in the bundle.
                int position = (Integer) msg.getData().get("item_position");
                if(choiceList.get(position).getId() == mStudyList.get(mProgressCnt).getId()) {
                    answerText.setText(RManager.getText(CommonsenseStudyActivity.this, "fassdk_common_correct_answer"));
                    answerText.setTextColor(getColorByName("fassdk_commonsense_correct_answer"));
                } else {
                    answerText.setText(RManager.getText(CommonsenseStudyActivity.this, "fassdk_common_wrong_answer"));
                    answerText.setTextColor(getColorByName("fassdk_commonsense_wrong_answer"));
                }

                answerText.setVisibility(View.VISIBLE);
                // The verdict stays visible for 1000 ms before the next round replaces it.
                delayHandler.postDelayed(nextProblemRunnable, 1000);
                return false;
            }
        });
    }

    /**
     * Depends on initStudyList having filled mStudyList and choiceList. For example, with
     * mProgressCnt at 0 and 10 problems the progress text reads "1/10".
     */
    private void initViews() {
        progressText = findViewById(RManager.getID(this, "tv_common_study_progress"));
        progressText.setVisibility(View.VISIBLE);

        String postFixValue = String.valueOf(mProgressCnt + 1) + "/" + String.valueOf(getProblemCount());
        progressText.setText(postFixValue);

        explainScrollView = findViewById(RManager.getID(this, "sv_commonsense_study_explain"));

        explainText = findViewById(RManager.getID(this, "tv_commonsense_study_explain"));
        explainText.setText(getCurrentExplain());

        answerText = findViewById(RManager.getID(this, "tv_commonsense_study_answer"));
        answerText.setVisibility(View.INVISIBLE);

        studyRecyclerView = findViewById(RManager.getID(this, "rv_commonsense_study"));
        studyRecyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(this);
        studyRecyclerView.setLayoutManager(layoutManager);
        studyAdapter = new CommonsenseAdapter(this, choiceList);
        studyRecyclerView.setAdapter(studyAdapter);
    }

    /**
     * The mode travels as the "display_mode" extra: "redo" selects the incorrect-answer path in
     * initStudyList, and null is allowed.
     */
    public static void startActivity(Context context, @Nullable String mode) {
        Intent intent = new Intent(context, CommonsenseStudyActivity.class);
        intent.putExtra("display_mode", mode);
        context.startActivity(intent);
    }

    @Override
    public void inflateView() {
        super.inflateView();

        vs_common.setLayoutResource(RManager.getLayoutID(this, "fassdk_commonsense_activity_study"));
        vs_common.inflate();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The result is discarded here; initStudyList calls getDisplayMode again.
        getDisplayMode();

        initValue();
        initStudyList();
        initViews();
        initHandlers();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending next-round post so it cannot advance or redraw after destruction.
        delayHandler.removeCallbacks(nextProblemRunnable);

        // Releases the static references only if they still belong to this instance.
        if (studyRecyclerView != null
                && studyRecyclerView == findViewById(RManager.getID(this, "rv_commonsense_study"))) {
            // A newly created instance may already have replaced these static fields before this
            // one is destroyed, so they are cleared only when they still point at this instance's
            // recycler view.
            studyRecyclerView = null;
            studyAdapter = null;
            itemClickHandler = null;
        }

        super.onDestroy();

        // Signals the main screen's handler once the study screen is gone.
        if(CommonMainActivity.mStudyRefreshHandler != null) {
            CommonMainActivity.mStudyRefreshHandler.sendEmptyMessage(0);
        }
    }
}
