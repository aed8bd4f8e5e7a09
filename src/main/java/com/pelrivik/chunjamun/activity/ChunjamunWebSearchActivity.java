/*
 * Opens a web search screen for a given text. Both static helpers store the text under
 * "search_text". getIntent returns the intent without starting it, while startActivity launches it
 * at once. onCreate sets the back indicator and then starts the search.
 */
package com.pelrivik.chunjamun.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.common.activity.CommonWebSearchActivity;

public class ChunjamunWebSearchActivity extends CommonWebSearchActivity {

    public static Intent getIntent(Context context, String searchText) {
        Intent intent = new Intent(context, ChunjamunWebSearchActivity.class);
        intent.putExtra("search_text", searchText);
        return intent;
    }

    public static void startActivity(Context context, String searchText) {
        Intent intent = new Intent(context, ChunjamunWebSearchActivity.class);
        intent.putExtra("search_text", searchText);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The indicator is set before startSearch, so it is in place when the search begins.
        setHomeAsUpIndicator("fassdk_btn_back_orange");
        startSearch();
    }

}
