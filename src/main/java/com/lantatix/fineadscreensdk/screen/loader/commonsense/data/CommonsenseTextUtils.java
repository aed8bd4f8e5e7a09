package com.lantatix.fineadscreensdk.screen.loader.commonsense.data;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.model.CommonsenseModel;
import com.lantatix.util.RManager;

/**
 * The texts of a commonsense item as the screens show them.
 */
public class CommonsenseTextUtils {
    /**
     * The hanja reading of a hanja term (e.g. "따뜻할 온, 옛 고, 알 지, 새 신"); "" for other items.
     */
    public static String getIdiom(CommonsenseModel model) {
        return model.getSound_means() == null ? "" : model.getSound_means();
    }

    public static String getExplain(CommonsenseModel model) {
        return model.getExplain() == null ? "" : model.getExplain();
    }

    /**
     * Shows who sent the item in; with no sender the view is hidden, keeping its space when
     * keepSpace is true.
     */
    public static void setReportUser(Context context, TextView textView, CommonsenseModel model, boolean keepSpace) {
        if (TextUtils.isEmpty(model.getReport_user())) {
            textView.setText("");
            textView.setVisibility(keepSpace ? View.INVISIBLE : View.GONE);
        } else {
            textView.setText(String.format(RManager.getText(context, "fassdk_commonsense_report_user"), model.getReport_user()));
            textView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The title as the explanation names it, without a part in brackets: "국내총생산(GDP)" gives
     * "국내총생산". The quiz hides it in the explanation.
     */
    public static String getStudyExampleTitle(CommonsenseModel model) {
        String title = model.getTitle() == null ? "" : model.getTitle();
        int bracket = title.indexOf('(');
        return (bracket > 0 ? title.substring(0, bracket) : title).trim();
    }
}
