/*
 * Serves as the base for single-choice settings dialogs. Subclasses supply a title, the choice
 * labels, the index of the current value and what to do with a chosen index, and this class builds
 * the radio list and buttons from them. onCreate sets the layout and calls fillChoices, which can
 * run again whenever the choices change. On OK, the checked button's position in the group goes to
 * onChoose and the owner is then notified; with nothing checked, OK only dismisses.
 */
package com.lantatix.fineadscreensdk.activity.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.R;

import java.util.List;

/**
 * A settings dialog choosing one of a few values: a title, one radio button per choice (the
 * current one checked), cancel and OK. OK stores the checked choice and tells the owner.
 */
public abstract class SettingChoiceDialog extends BaseDialog {
    /**
     * This is optional; while null, no one is told about a choice.
     */
    private CommonDialogOwner owner;
    private RadioGroup rgChoice;

    public SettingChoiceDialog(Context context) {
        super(context);
    }

    public void setOwner(CommonDialogOwner owner) {
        this.owner = owner;
    }

    protected abstract String getTitle();

    protected abstract List<String> getChoices();

    /**
     * Index of the current value in getChoices(), -1 for none.
     */
    protected abstract int getCheckedIndex();

    protected abstract void onChoose(int index);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fassdk_dialog_setting_choice);
        ((TextView) findViewById(R.id.tv_choice_title)).setText(getTitle());
        // This must be set before fillChoices, which does nothing while it is null.
        rgChoice = findViewById(R.id.rg_choice);
        fillChoices();
        findViewById(R.id.bt_choice_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.bt_choice_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int checked = rgChoice.getCheckedRadioButtonId();
                if (checked != View.NO_ID) {
                    // The child index equals the choice index because fillChoices adds exactly one
                    // button per choice, in order.
                    onChoose(rgChoice.indexOfChild(rgChoice.findViewById(checked)));
                    if (owner != null) {
                        owner.onSettingChanged();
                    }
                }
                dismiss();
            }
        });
    }

    /**
     * (Re)builds the radio buttons, e.g. when the choices arrive later.
     */
    protected void fillChoices() {
        if (rgChoice == null) {
            return;
        }
        // Clearing first keeps a rebuild from doubling the buttons.
        rgChoice.removeAllViews();
        List<String> choices = getChoices();
        // A value outside the list, such as -1, checks no button.
        int checked = getCheckedIndex();
        for (int i = 0; i < choices.size(); i++) {
            RadioButton button = new RadioButton(getContext());
            // RadioGroup tracks the checked button by id, so each new button gets a unique one.
            button.setId(View.generateViewId());
            button.setText(choices.get(i));
            button.setTextSize(16);
            // These paddings are raw pixels, not dp.
            button.setPadding(0, 16, 0, 16);
            rgChoice.addView(button);
            if (i == checked) {
                button.setChecked(true);
            }
        }
    }
}
