/*
 * Picks one of two lock views from the method and delivers it to the listener while the manager is
 * still being constructed. Each view keeps its own input buffer and calls back into the manager's
 * private unlock, which compares the entry with the stored password and notifies the listener only
 * on a match. On a wrong entry the view shows a message and shakes. Both views pass "find
 * password" taps straight to the shared listener, tagged 0 for passcode and 1 for pattern.
 */
package com.lantatix.fineadscreensdk.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.screenlock.LockScreenView;
import com.lantatix.fineadscreensdk.screenlock.ScreenLockBaseView;
import com.lantatix.fineadscreensdk.screenlock.ScreenLockListener;
import com.lantatix.util.GraphicsUtil;

/**
 * The lock the user set (ScreenSetLockActivity2): builds its view for the method, hands it to the
 * listener (onInflateView) and checks what is entered against the stored code. Method 0 is a
 * passcode keypad, any other a pattern on 3x3 dots (the code is the dots' numbers 1-9 in the
 * order they are passed).
 */
public class ScreenLockManager {
    /**
     * The code each entry is compared against; when it is null, unlock returns false before
     * comparing, so no entry ever unlocks.
     */
    private final String password;
    /**
     * Used by both views through their manager reference: they call onFindPassword directly and
     * reach onScreenUnlock only through unlock.
     */
    private final ScreenLockListener listener;

    public ScreenLockManager(Context context, int method, String password, ScreenLockListener listener) {
        this.password = password;
        this.listener = listener;
        // The view is handed over inside the constructor, so the listener must be ready to take it
        // before this manager reference is even returned; method is read only here.
        listener.onInflateView(method == 0 ? new PasscodeView(context, this) : new PatternView(context, this));
    }

    /**
     * The right code unlocks (onScreenUnlock); a wrong one returns false.
     */
    private boolean unlock(String code) {
        // The comparison is exact and case-sensitive; a failed check leaves the listener
        // untouched, and the caller shows the error.
        if (password == null || !password.equals(code)) {
            return false;
        }
        listener.onScreenUnlock();
        return true;
    }

    /**
     * Looked up again on each wrong entry rather than kept, and passed straight to shake.
     */
    private static Vibrator getVibrator(Context context) {
        return (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Passcode: the keys' digits are checked as soon as there are as many as the stored code has.
     */
    private static class PasscodeView extends ScreenLockBaseView {
        private final ScreenLockManager manager;
        /**
         * Digits typed since the last check; it is emptied whenever a check runs, so each attempt
         * starts from nothing.
         */
        private final StringBuilder code = new StringBuilder();
        private final TextView tvMessage;
        private final TextView tvCode;

        PasscodeView(Context context, final ScreenLockManager manager) {
            super(context);
            this.manager = manager;
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The layout must be inflated before initView, setBlur and the findViewById calls
            // below, which all look up views inside it.
            inflate(context, R.layout.fassdk_view_lock_passcode, this);
            initView();
            setBlur();
            tvMessage = findViewById(R.id.tv_lock_message);
            tvCode = findViewById(R.id.tv_lock_code);

            // 4 rows of 3 keys; the last row: (none), 0, delete
            String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", context.getString(R.string.fassdk_lock_key_delete)};
            LinearLayout keypad = findViewById(R.id.ll_lock_keypad);
            LinearLayout row = null;
            for (int i = 0; i < keys.length; i++) {
                // A new row starts at i = 0, 3, 6 and 9, so the last three keys ("", "0", delete)
                // share the fourth row.
                if (i % 3 == 0) {
                    row = new LinearLayout(context);
                    keypad.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, GraphicsUtil.dpToPixel(context, 64)));
                }
                final String key = keys[i];
                // The delete key is recognised by being last, not by its label, so a translated
                // label changes nothing.
                final boolean isDelete = i == keys.length - 1;
                TextView tvKey = new TextView(context);
                tvKey.setText(key);
                tvKey.setTag(key);
                tvKey.setGravity(Gravity.CENTER);
                tvKey.setTextColor(Color.WHITE);
                tvKey.setTextSize(isDelete ? 16 : 28);
                // The empty slot gets no click listener, so tapping it does nothing.
                if (!key.isEmpty()) {
                    tvKey.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onKey(key, isDelete);
                        }
                    });
                }
                // Zero width with weight 1 splits each row into three equal columns.
                row.addView(tvKey, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }

            findViewById(R.id.tv_lock_find).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    manager.listener.onFindPassword(0);
                }
            });
        }

        private void onKey(String key, boolean isDelete) {
            // Delete on an empty buffer does nothing, but the dots are still redrawn below.
            if (isDelete) {
                if (code.length() > 0) {
                    code.deleteCharAt(code.length() - 1);
                }
            } else {
                code.append(key);
            }
            // The check fires once the buffer is as long as the stored code. For "1234" it runs on
            // the fourth digit; with no password it runs after four digits and always fails.
            int length = manager.password == null ? 4 : manager.password.length();
            if (code.length() >= length) {
                String entered = code.toString();
                // The buffer is emptied before unlock, so after a wrong entry the dots are cleared
                // and the next attempt starts fresh.
                code.setLength(0);
                if (!manager.unlock(entered)) {
                    setText(tvMessage, getContext().getString(R.string.fassdk_lock_wrong_passcode));
                    shake(tvCode, getVibrator(getContext()));
                }
            }
            // An array of n NUL chars becomes n dots. For example, 3 digits typed show "●●●".
            tvCode.setText(new String(new char[code.length()]).replace('\0', '●'));
        }
    }

    /**
     * Pattern: the dots passed from touch-down to touch-up are checked on touch-up.
     */
    private static class PatternView extends LockScreenView {

        PatternView(Context context, final ScreenLockManager manager) {
            super(context);
            setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            inflate(context, R.layout.fassdk_view_lock_pattern, this);
            initView();
            setBlur();
            final TextView tvMessage = findViewById(R.id.tv_lock_message);
            final GridLayout pad = findViewById(R.id.gl_lock_pattern);
            int size = GraphicsUtil.dpToPixel(context, 80);
            // Dots are added in order, so child index i is dot number i + 1 in the grid's order.
            for (int i = 0; i < 9; i++) {
                ImageView dot = new ImageView(context);
                dot.setImageResource(R.drawable.fassdk_lock_pattern_dot);
                dot.setScaleType(ImageView.ScaleType.CENTER);
                // 0.4 marks a dot not yet passed; a passed dot goes to 1 until the gesture ends.
                dot.setAlpha(0.4f);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.width = size;
                params.height = size;
                pad.addView(dot, params);
            }

            pad.setOnTouchListener(new OnTouchListener() {
                // State held by the listener across the events of one gesture.
                private final StringBuilder code = new StringBuilder();
                private final Rect rect = new Rect();

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int action = event.getActionMasked();
                    if (action == MotionEvent.ACTION_DOWN) {
                        // A new touch-down starts an empty pattern, even if an earlier gesture was
                        // not finished.
                        code.setLength(0);
                    }
                    for (int i = 0; i < pad.getChildCount(); i++) {
                        View dot = pad.getChildAt(i);
                        // Hit rects are in the pad's coordinates, the same space as the event's,
                        // because the listener sits on the pad.
                        dot.getHitRect(rect);
                        String number = String.valueOf(i + 1);
                        // Only the event's current point is tested, and a dot already in the code
                        // is skipped, so each number appears at most once. Passing 1, 2, 3 and
                        // back over 2 gives "123".
                        if (rect.contains((int) event.getX(), (int) event.getY()) && code.indexOf(number) < 0) {
                            code.append(number);
                            dot.setAlpha(1f);
                        }
                    }
                    // Up and cancel both end the gesture and dim every dot; only up goes on to a
                    // check.
                    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                        for (int i = 0; i < pad.getChildCount(); i++) {
                            pad.getChildAt(i).setAlpha(0.4f);
                        }
                        // A lift that touched no dot is neither checked nor reported as wrong.
                        if (action == MotionEvent.ACTION_UP && code.length() > 0 && !manager.unlock(code.toString())) {
                            setText(tvMessage, getContext().getString(R.string.fassdk_lock_wrong_pattern));
                            shake(pad, getVibrator(getContext()));
                        }
                        code.setLength(0);
                    }
                    // Returning true for every event keeps the move and up events of the gesture
                    // coming to this listener.
                    return true;
                }
            });

            findViewById(R.id.tv_lock_find).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    manager.listener.onFindPassword(1);
                }
            });
        }
    }
}
