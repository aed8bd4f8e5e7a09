/*
 * Builds a volume dialog in code: a title, a line showing the current value and a 0-100 seek bar,
 * all starting from ConfigManager's English volume. Each move of the bar is saved at once and
 * shown in the value line. There is no OK button, and closing keeps the last position.
 */
package com.lantatix.fineadscreensdk.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.util.ResourceLoader;

/**
 * Sets the volume (0-100) English words are spoken at.
 */
public class SoundVolumeDialog extends Dialog {

    public SoundVolumeDialog(final Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final ResourceLoader resourceLoader = ResourceLoader.createInstance(context);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText(resourceLoader.getString("fassdk_str_eng_sound_volume"));
        title.setTextSize(18);
        root.addView(title);

        final TextView value = new TextView(context);
        // The stored volume seeds both the text and the bar, so they agree when the dialog opens.
        int volume = ConfigManager.getInstance(context).getEnglishVolume();
        // The format string gets the volume as its argument, so a stored 70 fills in 70.
        value.setText(String.format(resourceLoader.getString("fassdk_str_cur_sound_volume"), volume));
        root.addView(value);

        SeekBar seekBar = new SeekBar(context);
        seekBar.setMax(100);
        // The progress is set before the listener is attached, so opening the dialog writes
        // nothing.
        seekBar.setProgress(volume);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser is not checked, so any progress change, by drag or by code, is written
                // to the setting.
                ConfigManager.getInstance(context).setEnglishVolume(progress);
                value.setText(String.format(resourceLoader.getString("fassdk_str_cur_sound_volume"), progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        root.addView(seekBar);
        setContentView(root);
    }
}
