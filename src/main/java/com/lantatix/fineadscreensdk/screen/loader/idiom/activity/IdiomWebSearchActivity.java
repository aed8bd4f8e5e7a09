/*
 * Opens the shared web search screen for an idiom's text. getIntent puts the text under the
 * search_text extra, and onCreate sets the green back icon and then starts the search.
 */
package com.lantatix.fineadscreensdk.screen.loader.idiom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.common.activity.CommonWebSearchActivity;

/**
 * Web search of an idiom's sound.
 */
public class IdiomWebSearchActivity extends CommonWebSearchActivity {

    public static Intent getIntent(Context context, String searchText) {
        Intent intent = new Intent(context, IdiomWebSearchActivity.class);
        intent.putExtra("search_text", searchText);
        return intent;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHomeAsUpIndicator("fassdk_btn_back_green");
        // This runs after super.onCreate, so the base screen is set up before the search begins.
        startSearch();
    }
}
