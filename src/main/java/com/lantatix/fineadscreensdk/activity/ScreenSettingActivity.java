package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.api.CustomSettingItem;
import com.lantatix.fineadscreensdk.api.FineScreenConfigurator;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.ralvarel.english.db.UserDatabase;

import java.util.List;

/**
 * 잠금화면 설정: the lock screen on/off, the notification on/off and the lock method, with the
 * app's own items from its configurator (header: purchase full version; normal: evaluate,
 * opinion, share).
 */
public class ScreenSettingActivity extends FineCommonActivity {
    /**
     * The settings page to open (e.g. 3 from the to-do display settings); 0 is the first.
     */
    public static final String PARAM_PAGE = "PARAM_PAGE";
    /**
     * True when opened from the app's main screen rather than from the lock screen or a
     * notification.
     */
    public static final String PARAM_VIA_MAIN = "PARAM_VIA_MAIN";

    private Switch swLockScreen;
    private Switch swNotification;
    private FineScreenConfigurator configurator;

    public static void startActivity(Context context) {
        startActivity(context, 0);
    }

    public static void startActivity(Context context, int page) {
        Intent intent = new Intent(context, ScreenSettingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(PARAM_PAGE, page);
        context.startActivity(intent);
    }

    /**
     * From the app's main screen (or a dialog over it): the settings open in the app's task.
     */
    public static void startActivityViaMain(Context context) {
        Intent intent = new Intent(context, ScreenSettingActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(PARAM_VIA_MAIN, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fassdk_activity_screen_setting);
        swLockScreen = findViewById(R.id.sw_setting_lockscreen);
        swNotification = findViewById(R.id.sw_setting_notification);
        findViewById(R.id.ll_setting_lock_method).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScreenSetLockActivity2.startAcitvityForResult(ScreenSettingActivity.this, 13425, ScreenSetLockActivity2.MODE_SETTING, false);
            }
        });
        // made with this activity, so that the purchase flow and the dialogs have one
        configurator = FineScreenConfigurator.getConfigurator(this);
        if (configurator != null) {
            configurator.setOnFullversionCallback(new FineScreenConfigurator.FullversionCallback() {
                @Override
                public void onPurchase() {
                    updateCustomItems();
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateSwitches();
        updateCustomItems();
    }

    /**
     * Shows the configurator's items; the header list drops the purchase item once full.
     */
    private void updateCustomItems() {
        if (configurator == null) {
            return;
        }
        addCustomItems((ViewGroup) findViewById(R.id.ll_setting_header), configurator.getHeaderSettingItem());
        addCustomItems((ViewGroup) findViewById(R.id.ll_setting_normal), configurator.getNormalSettingItem());
    }

    private void addCustomItems(ViewGroup parent, List<CustomSettingItem> items) {
        parent.removeAllViews();
        if (items == null) {
            return;
        }
        for (final CustomSettingItem item : items) {
            View row = LayoutInflater.from(this).inflate(R.layout.fassdk_view_setting_custom_item, parent, false);
            ((TextView) row.findViewById(R.id.tv_setting_custom_title)).setText(item.title);
            if (item.summary != null) {
                TextView summary = row.findViewById(R.id.tv_setting_custom_summary);
                summary.setText(item.summary);
                summary.setVisibility(View.VISIBLE);
            }
            if (item.iconRcsID != 0) {
                ImageView icon = row.findViewById(R.id.iv_setting_custom_icon);
                icon.setImageResource(item.iconRcsID);
                icon.setVisibility(View.VISIBLE);
            }
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item.clickListner != null) {
                        item.clickListner.onCustomSettingClick(item);
                    }
                }
            });
            parent.addView(row);
        }
    }

    /**
     * Shows the stored values. The listeners are set after the values so that showing them
     * changes nothing.
     */
    private void updateSwitches() {
        final ScreenAPI api = ScreenAPI.getInstance(this);

        swLockScreen.setOnCheckedChangeListener(null);
        swLockScreen.setChecked(api.isEnabledFirstScreen());
        swLockScreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                api.setFirstScreenEnable(isChecked);
                // Before the SDK is initialised the setting is not taken: the switch shows that.
                updateSwitches();
            }
        });

        swNotification.setOnCheckedChangeListener(null);
        swNotification.setChecked(UserDatabase.getDatabase(this).isNotificationEnabled());
        swNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                api.doEnableNotification(isChecked);
                updateSwitches();
            }
        });
    }
}
