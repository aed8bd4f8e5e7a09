/*
 * Shows every idiom in a list and offers three study lists. On each resume it reloads the data and
 * scrolls to the idiom the lock screen showed, identified by the list position the intent carries.
 * The study buttons open IdiomCategoryActivity with a category id: 0 for all, 10000 for wrong,
 * 9999 for right.
 */
package com.lantatix.fineadscreensdk.screen.loader.idiom.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.model.CommonCategoryModel;
import com.lantatix.fineadscreensdk.model.IdiomModel;
import com.lantatix.fineadscreensdk.screen.loader.idiom.adapter.IdiomCategoryAdapter;
import com.lantatix.fineadscreensdk.screen.loader.idiom.data.IdiomDataManager;
import com.lantatix.util.RManager;

import java.util.ArrayList;

/**
 * The idiom list, scrolled to the item the lock screen showed, with the ways to study it: all of
 * the list, the ones answered wrong, the ones answered right.
 */
public class IdiomMainActivity extends AppCompatActivity {
    /**
     * The idioms a study session asks; set by whoever starts the study screen.
     */
    public static ArrayList<IdiomModel> mStudyList;

    /**
     * Created empty in onCreate and filled in onResume, so the list reflects study results made on
     * other screens.
     */
    private IdiomCategoryAdapter adapter;

    /**
     * @param listIndex   the lock screen's list position to show
     * @param displayMode "main" for the list
     * @param isFromScreen true when opened from the lock screen
     */
    public static Intent getIntent(Context context, int listIndex, String displayMode, boolean isFromScreen) {
        // The extras keys here are the ones onResume reads back. display_mode and is_from_screen
        // are written but not read in this class.
        Intent intent = new Intent(context, IdiomMainActivity.class);
        intent.putExtra("list_index", listIndex);
        intent.putExtra("display_mode", displayMode);
        intent.putExtra("is_from_screen", isFromScreen);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(RManager.getLayoutID(this, "fassdk_idiom_activity_main"));

        RecyclerView recyclerView = findViewById(RManager.getID(this, "rv_idiom_main_list"));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new IdiomCategoryAdapter(this, new ArrayList<IdiomModel>());
        // A tap is passed back to the adapter by position. Long presses are ignored.
        adapter.setItemListener(new IdiomCategoryAdapter.ItemListener() {
            @Override
            public void onClick(View v, int position) {
                adapter.onClick(position);
            }

            @Override
            public void onLongClick(View v, int position) {
            }
        });
        recyclerView.setAdapter(adapter);

        TextView study = findViewById(RManager.getID(this, "tv_idiom_main_study"));
        study.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Id 0 is the category for the whole list, with the "all" title.
                openCategory(0, "fassdk_idiom_study_all");
            }
        });
        TextView wrong = findViewById(RManager.getID(this, "tv_idiom_main_wrong"));
        wrong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategory(10000, "fassdk_idiom_study_wrong");
            }
        });
        TextView right = findViewById(RManager.getID(this, "tv_idiom_main_right"));
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategory(9999, "fassdk_idiom_study_right");
            }
        });
    }

    private void openCategory(int id, String titleName) {
        // The count passed is always 0, since only the id and title select what the category
        // screen shows.
        IdiomCategoryActivity.startActivity(this, new CommonCategoryModel(id, RManager.getText(this, titleName), 0));
    }

    @Override
    protected void onResume() {
        // Reloading on every resume keeps the list current after returning from a study screen.
        super.onResume();
        IdiomDataManager dataManager = IdiomDataManager.getInstance(this);
        adapter.setList(dataManager.getAllData());
        adapter.refresh();

        // The item the lock screen showed, by its list position.
        int id = dataManager.getIdFromPosition(getIntent().getIntExtra("list_index", 0));
        // The RecyclerView is looked up again because onCreate keeps it only in a local variable.
        RecyclerView recyclerView = findViewById(RManager.getID(this, "rv_idiom_main_list"));
        // The first idiom whose id matches gets the scroll. When none matches, for example when
        // the position maps to an id no longer in the data, the list stays where it was.
        for (int i = 0; i < adapter.getList().size(); i++) {
            if (adapter.getList().get(i).getId() == id) {
                recyclerView.scrollToPosition(i);
                break;
            }
        }
    }
}
