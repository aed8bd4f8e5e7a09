/*
 * Sets up the shared web search screen for one commonsense text: getIntent puts the text under the
 * "search_text" extra, and onCreate sets the purple back icon and then starts the search.
 */
package com.lantatix.fineadscreensdk.screen.loader.commonsense.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.common.activity.CommonWebSearchActivity;

/**
 * Web search of a commonsense item's title.
 */
public class CommonsenseWebSearchActivity extends CommonWebSearchActivity {

    /**
     * Only builds the intent; the caller starts it.
     */
    public static Intent getIntent(Context context, String searchText) {
        Intent intent = new Intent(context, CommonsenseWebSearchActivity.class);
        intent.putExtra("search_text", searchText);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHomeAsUpIndicator("fassdk_btn_back_purple");
        startSearch();
    }
}
