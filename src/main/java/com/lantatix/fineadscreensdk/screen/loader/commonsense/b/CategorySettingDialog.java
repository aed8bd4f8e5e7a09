/*
 * Builds a multiple-choice list of the content categories from CommonsenseDataLoader; each box
 * starts checked unless its category is in the preference's hidden set. Three arrays line up by
 * index: categories, names and checked, and the same index is the ListView position. OK turns the
 * unchecked ids into the new hidden set and stores it. It then asks the loader to update the list
 * and refreshes the main screen when that is the context.
 */
package com.lantatix.fineadscreensdk.screen.loader.commonsense.b;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.lantatix.fineadscreensdk.screen.loader.commonsense.activity.CommonsenseMainActivity;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsenseDataLoader;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsensePreference;
import com.lantatix.util.RManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Which content categories (history, science, ...) the list and the lock screen show. "OK" with
 * at least one category on stores the choice and rebuilds the list; the main screen shows it.
 */
public class CategorySettingDialog extends AlertDialog {
    private final ArrayList<String[]> categories;
    /**
     * Mirrors the list's check marks; each tap updates it, and OK reads it.
     */
    private final boolean[] checked;

    public CategorySettingDialog(final Context context) {
        super(context);
        final CommonsenseDataLoader db = CommonsenseDataLoader.getInstance(context);
        final CommonsensePreference preference = CommonsensePreference.getInstance(context);
        categories = db.getCategories();
        Set<Integer> hidden = preference.getHiddenCategories();
        String[] names = new String[categories.size()];
        checked = new boolean[categories.size()];
        for (int i = 0; i < categories.size(); i++) {
            names[i] = categories.get(i)[1];
            // Ids are stored as text and parsed back: for example, ["3", name] with 3 in the
            // hidden set starts with its box cleared.
            checked[i] = !hidden.contains(Integer.parseInt(categories.get(i)[0]));
        }

        setTitle(RManager.getText(context, "fassdk_commonsense_category_setting"));
        final ListView listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, names));
        for (int i = 0; i < checked.length; i++) listView.setItemChecked(i, checked[i]);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                checked[position] = listView.isItemChecked(position);
                // OK is turned off when the last box is cleared and turned on again when a box is
                // checked.
                getButton(BUTTON_POSITIVE).setEnabled(countChecked() > 0);
            }
        });
        setView(listView);
        // With a null listener, Cancel just closes the dialog and the taps are discarded.
        setButton(BUTTON_NEGATIVE, RManager.getText(context, "fassdk_common_cancel"), (OnClickListener) null);
        setButton(BUTTON_POSITIVE, RManager.getText(context, "fassdk_common_ok"), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Set<Integer> hiddenIds = new HashSet<>();
                for (int i = 0; i < categories.size(); i++) {
                    if (!checked[i]) hiddenIds.add(Integer.parseInt(categories.get(i)[0]));
                }
                // Stored before updateList, since createListTable reads the hidden set from the
                // preference.
                preference.setHiddenCategories(hiddenIds);
                db.updateList();
                // Other contexts get no refresh here.
                if (context instanceof CommonsenseMainActivity) ((CommonsenseMainActivity) context).refreshList();
            }
        });
    }

    private int countChecked() {
        int count = 0;
        // For example, {true, false, true} counts 2.
        for (boolean value : checked) if (value) count++;
        return count;
    }
}
