/*
 * Builds a single-choice list in code. Row 0 is "all words", and each later row is a category read
 * from UserDatabase, so row i+1 stands for categories.get(i). The row matching the stored study
 * category starts checked, or row 0 when none matches. Tapping a row writes its category id back
 * as the study category (0 for all words) and closes the dialog.
 */
package com.lantatix.fineadscreensdk.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.ralvarel.english.data.CategoryData;
import com.ralvarel.english.db.UserDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks which words the English first screen shows: all, or one category of the word store.
 */
public class DataSettingDialog extends Dialog {

    public DataSettingDialog(final Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ResourceLoader resourceLoader = ResourceLoader.createInstance(context);
        final UserDatabase db = UserDatabase.getDatabase(context);

        final List<CategoryData> categories = db.getCategoryList();
        ArrayList<String> names = new ArrayList<>();
        names.add(resourceLoader.getString("fassdk_str_all_words"));
        // For example, with categories of ids 5 and 9 and a stored study category of 9, the loop
        // sets checked to 2, the second category's row.
        int checked = 0;
        for (int i = 0; i < categories.size(); i++) {
            names.add(categories.get(i).getCategory());
            // getStudyCategory is read again for each category. A stored id that matches no
            // category leaves row 0 checked.
            if (categories.get(i).categoryId == db.getStudyCategory()) checked = i + 1;
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // This is 16dp converted to pixels; at density 2.0 it gives 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        TextView title = new TextView(context);
        title.setText(resourceLoader.getString("fassdk_str_set_fristscreen_data"));
        title.setTextSize(18);
        title.setPadding(padding, padding, padding, padding);
        root.addView(title);

        ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names));
        list.setItemChecked(checked, true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 stores 0. Position 2 stores categories.get(1).categoryId, shifted back by
                // the leading row.
                db.setStudyCategory(position == 0 ? 0 : categories.get(position - 1).categoryId);
                dismiss();
            }
        });
        root.addView(list);
        setContentView(root);
    }
}
