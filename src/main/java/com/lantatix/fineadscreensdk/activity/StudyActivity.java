/*
 * Loads a word list once from the user database by category and memorised type, then steps through
 * it with a single index shared by answer and showWord. Each answer saves the current word's
 * result, adds one weekly point on "know", advances the index and redraws. showWord closes the
 * screen once the index passes the end. Views are looked up by name through RManager rather than
 * by generated ids.
 */
package com.lantatix.fineadscreensdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lantatix.util.RManager;
import com.ralvarel.english.data.WordData;
import com.ralvarel.english.db.UserDatabase;

import java.util.ArrayList;

import study.english.core.api.WeeklyScoreManager;

/**
 * Studies the words of the word list's filter one by one: the word, its meaning on request, and
 * "don't know" / "know", saved as on the lock-screen card ("know" earns a point).
 */
public class StudyActivity extends BaseBannerActivity {
    private static final String PARAM_MEMORIZED = "PARAM_MEMORIZED";
    private static final String PARAM_CATEGORY_ID = "PARAM_CATEGORY_ID";

    /**
     * The list is fixed at creation, and index points at the word on screen and only grows.
     */
    private ArrayList<WordData> words;
    private int index = 0;
    private TextView wordText, meanText, countText;

    public static void startActivity(Context context, int memorizedType, int categoryId) {
        Intent intent = new Intent(context, StudyActivity.class);
        intent.putExtra(PARAM_MEMORIZED, memorizedType);
        intent.putExtra(PARAM_CATEGORY_ID, categoryId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RManager.getLayout(this, "fassdk_activity_study"));
        // Absent extras fall back to 2 and category 0, and these go straight to the database query
        // with a third argument of 0.
        int memorizedType = getIntent().getIntExtra(PARAM_MEMORIZED, 2);
        int categoryId = getIntent().getIntExtra(PARAM_CATEGORY_ID, 0);
        words = UserDatabase.getDatabase(this).getWordDataListByCategory(categoryId, memorizedType, 0);

        wordText = findViewById(RManager.getID(this, "tv_word"));
        meanText = findViewById(RManager.getID(this, "tv_mean"));
        countText = findViewById(RManager.getID(this, "tv_study_count"));
        findViewById(RManager.getID(this, "btn_show_mean")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meanText.setVisibility(View.VISIBLE);
            }
        });
        findViewById(RManager.getID(this, "bt_dont_know")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(0);
            }
        });
        findViewById(RManager.getID(this, "bt_know")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(1);
            }
        });
        showWord();
    }

    private void answer(int memorized) {
        // Guards against clicks that arrive after the last word, before finish takes effect, so
        // they don't read past the list.
        if (index >= words.size()) return;
        UserDatabase.getDatabase(this).doSaveStudyAnswer(words.get(index), memorized);
        if (memorized == 1) WeeklyScoreManager.getInstance(this).addScore(1);
        index++;
        showWord();
    }

    /** The next word; the screen closes after the last. */
    private void showWord() {
        // An empty list finishes the screen at once from onCreate without showing any word.
        if (index >= words.size()) {
            finish();
            return;
        }
        WordData word = words.get(index);
        wordText.setText(word.getWord());
        // Prefers the raw meaning and uses getMeanOne only when it is null or empty.
        meanText.setText(TextUtils.isEmpty(word.getRawMean()) ? word.getMeanOne() : word.getRawMean());
        meanText.setVisibility(View.INVISIBLE);
        // Shows a one-based position, so the third of ten words shows 3 / 10.
        countText.setText((index + 1) + " / " + words.size());
    }
}
