package com.ralvarel.english.data;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import com.lantatix.fineadscreensdk.util.ResourceLoader;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The languages handwriting can be read in, and the list to pick one from.
 */
public class LangManager {
    private static final String[] LANG_CODES = {"en", "ko", "ja", "zh"};

    private final Context context;
    private final ArrayList<LangData> langs = new ArrayList<>();

    private LangManager(Context context) {
        this.context = context.getApplicationContext();
        ResourceLoader resourceLoader = ResourceLoader.createInstance(this.context);
        for (String code : LANG_CODES) {
            LangData data = new LangData();
            data.lang_code = code;
            data.mFlag = this.context.getResources().getDrawable(resourceLoader.drawable.get("fassdk_flag_" + code), null);
            data.mLocaledTitle = new Locale(code).getDisplayLanguage();
            langs.add(data);
        }
    }

    public static LangManager getInstance(Context context) {
        // Keeps nothing between calls, so each caller gets its own.
        return new LangManager(context);
    }

    /**
     * The language of code (e.g. "en" or "en-US"); English when it is not one of the list.
     */
    public LangData getByLangCode(String code) {
        String lang = code == null ? "" : code.split("[-_]")[0];
        for (LangData data : langs) {
            if (data.lang_code.equalsIgnoreCase(lang)) return data;
        }
        return langs.get(0);
    }

    /**
     * Shows the languages under anchor; a pick goes to listener. type and selected are not used
     * by the list itself.
     */
    public void showLangList(View anchor, int type, LangData selected, final OnLangSelectChanged listener) {
        final ListPopupWindow popup = new ListPopupWindow(anchor.getContext());
        ArrayList<String> titles = new ArrayList<>();
        for (LangData data : langs) titles.add(data.mLocaledTitle);
        popup.setAdapter(new ArrayAdapter<>(anchor.getContext(), android.R.layout.simple_list_item_1, titles));
        popup.setAnchorView(anchor);
        popup.setModal(true);
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popup.dismiss();
                if (listener != null) listener.onChanged(position, langs.get(position));
            }
        });
        popup.show();
    }
}
