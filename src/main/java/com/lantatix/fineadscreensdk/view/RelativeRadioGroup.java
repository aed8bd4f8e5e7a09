/*
 * Once inflation finishes, attach walks the whole child tree, gives every RadioButton the shared
 * listener and records one that starts checked. When a button becomes checked, the listener calls
 * check. check walks the tree again, checks only the buttons with that id and unchecks the rest,
 * then stores the id for getCheckedRadioButtonId.
 */
package com.lantatix.fineadscreensdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose RadioButtons, at any depth, act as one radio group: checking one
 * unchecks the others.
 */
public class RelativeRadioGroup extends RelativeLayout {
    private int checkedId = View.NO_ID;
    /**
     * True while check is updating buttons, so the checked events it causes do not start check
     * again through the listener.
     */
    private boolean isChecking = false;

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking is ignored; only a button turning checked changes the group.
            if (isChecked && !isChecking) check(buttonView.getId());
        }
    };

    public RelativeRadioGroup(Context context) {
        super(context);
    }

    public RelativeRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only buttons present when inflation finishes get the listener.
        attach(this);
    }

    private void attach(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener(childListener);
                // If several buttons start checked, the last one found in tree order is recorded.
                if (((RadioButton) child).isChecked()) checkedId = child.getId();
            } else if (child instanceof ViewGroup) {
                attach((ViewGroup) child);
            }
        }
    }

    private void setChecked(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setChecked(child.getId() == id);
            } else if (child instanceof ViewGroup) {
                setChecked((ViewGroup) child, id);
            }
        }
    }

    public void check(int id) {
        isChecking = true;
        setChecked(this, id);
        isChecking = false;
        // Stored even when no button has that id, in which case every button ends up unchecked.
        checkedId = id;
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }
}
