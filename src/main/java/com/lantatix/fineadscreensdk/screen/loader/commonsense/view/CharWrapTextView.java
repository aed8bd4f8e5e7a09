package com.lantatix.fineadscreensdk.screen.loader.commonsense.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that may break a line between any two characters, not only at spaces: a long
 * Korean phrase fills the line instead of moving down whole.
 */
public class CharWrapTextView extends TextView {
    public CharWrapTextView(Context context) {
        super(context);
    }

    public CharWrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text == null ? null : wrapEveryChar(text.toString()), type);
    }

    /**
     * A zero-width space after each character lets the line break there.
     */
    private static String wrapEveryChar(String text) {
        StringBuilder builder = new StringBuilder(text.length() * 2);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            builder.append(c);
            if (c != '\n' && c != '\u200B' && !Character.isHighSurrogate(c)) builder.append('\u200B');
        }
        return builder.toString();
    }
}
