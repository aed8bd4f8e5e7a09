/*
 * Shows an untitled alert whose body is a layout inflated by name through ResourceLoader. Its
 * title, message and two buttons are then filled by looking up their view ids by name. The setters
 * only act on the view that setCustomContentsView stored. Any setter called before it, or naming
 * an id the layout lacks, does nothing.
 */
package com.lantatix.fineadscreensdk.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.util.ResourceLoader;

/**
 * An alert whose body is a layout given by name. The body holds tv_title, tv_message, bt_ok and
 * bt_cancel; set it (setCustomContentsView) before the texts and buttons.
 */
public class CustomAlertDialog extends Dialog {
    private final ResourceLoader resourceLoader;
    private View contentsView;

    public CustomAlertDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before any content is set, so it is called here in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        resourceLoader = ResourceLoader.createInstance(context);
    }

    /**
     * This replaces any earlier body, so the texts and buttons must be set again after calling it.
     */
    public void setCustomContentsView(String layoutName) {
        contentsView = resourceLoader.inflateLayout(getContext(), layoutName);
        setContentView(contentsView);
    }

    public void setCustomTitle(String title) {
        setText("tv_title", title, null);
    }

    public void setCustomMessage(String message) {
        setText("tv_message", message, null);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setText("bt_ok", text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setText("bt_cancel", text, listener);
    }

    /**
     * An empty text hides the view.
     */
    private void setText(String idName, String text, View.OnClickListener listener) {
        if (contentsView == null) {
            return;
        }
        // The buttons are cast to TextView as well, since a Button is a TextView.
        TextView view = (TextView) resourceLoader.findViewById(contentsView, idName);
        if (view == null) {
            return;
        }
        view.setText(text);
        // For example, setCustomMessage("") leaves tv_message GONE. A null text hides it too,
        // because TextUtils.isEmpty counts null as empty.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        // A null listener leaves any listener the view already had in place.
        if (listener != null) {
            view.setOnClickListener(listener);
        }
    }
}
