package com.lantatix.finead.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.lantatix.finead.data.FineADGameConfig;
import com.lantatix.util.RManager;

/**
 * FineAD's game page. The games come from FineAD's game server, which is not part of this app, so
 * the page says that no game can be loaded.
 */
public class FineADGameActivity extends Activity {
    public static final String PARAM_CONFIG = "PARAM_CONFIG";

    public static void startActivity(Context context, FineADGameConfig config) {
        Intent intent = new Intent(context, FineADGameActivity.class);
        // Started from the notification's receiver, outside any activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PARAM_CONFIG, config);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView tvMessage = new TextView(this);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setText(RManager.getText(this, "finead_game_unavailable"));
        setContentView(tvMessage);
    }
}
