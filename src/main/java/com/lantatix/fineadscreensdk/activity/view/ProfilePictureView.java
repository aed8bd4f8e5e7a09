/*
 * A round letter badge: setNickname sets the text and builds a new oval background in a colour
 * chosen from six by the nickname's hash, and getProfileColor returns that colour. Both
 * constructors call it with null, so a new view shows "-" on the first colour.
 */
package com.lantatix.fineadscreensdk.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Locale;

/**
 * A player's round profile mark: the nickname's first letter on a colour picked by the nickname,
 * so the same player always gets the same colour.
 */
public class ProfilePictureView extends TextView {
    private static final int[] COLORS = {
            Color.parseColor("#E57373"), Color.parseColor("#4DB6AC"), Color.parseColor("#7986CB"),
            Color.parseColor("#FFB74D"), Color.parseColor("#81C784"), Color.parseColor("#BA68C8")};

    private int profileColor = COLORS[0];

    public ProfilePictureView(Context context) {
        super(context);
        init();
    }

    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setNickname(null);
    }

    public void setNickname(String nickname) {
        if (TextUtils.isEmpty(nickname)) {
            profileColor = COLORS[0];
            setText("-");
        } else {
            // hashCode can be negative, and % keeps the sign, so abs maps the remainder into 0–5;
            // for example a remainder of -4 gives index 4.
            profileColor = COLORS[Math.abs(nickname.hashCode() % COLORS.length)];
            setText(nickname.substring(0, 1).toUpperCase(Locale.getDefault()));
        }
        // A new drawable is made on every call, so the background always matches profileColor.
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(profileColor);
        setBackground(circle);
    }

    public int getProfileColor() {
        return profileColor;
    }
}
