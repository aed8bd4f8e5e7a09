/*
 * Supplies the SDK's settings header items and market URL, adding a purchase-full-version entry on
 * Google market builds and dropping it once the app is the full version. The header list is built
 * on the first request and kept; later calls and the purchase callback only prune it.
 */
package com.pelrivik.chunjamun;

import android.content.Context;

import com.lantatix.fineadscreensdk.api.CustomSettingItem;
import com.lantatix.fineadscreensdk.api.FineScreenConfigurator;
import com.lantatix.fineadscreensdk.api.OnCustomSettingClickListener;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.FirstScreenPackages;

import java.util.ArrayList;
import java.util.List;

public class SDKFineScreenConfigurator extends FineScreenConfigurator {

    private ArrayList<CustomSettingItem> mCustomHeaderSetting = null;
    private CustomSettingItem mFullversionSettingItem = null;

    public SDKFineScreenConfigurator(Context context) {
        super(context);
    }

    /**
     * Does nothing until getHeaderSettingItem has built the list and created the item; removing an
     * item that is already gone leaves the list unchanged.
     */
    private void removeFullVersionItem() {
        if(mCustomHeaderSetting != null && mFullversionSettingItem != null) {
            if(ScreenAPI.getInstance(mContext).isFullVersion())
                mCustomHeaderSetting.remove(mFullversionSettingItem);
        }
    }

    @Override
    public List<CustomSettingItem> getHeaderSettingItem() {
        if(mCustomHeaderSetting == null) {
            mCustomHeaderSetting = new ArrayList<>();
            if(FirstScreenPackages.getInstance(mContext).isGoogleMarket()) {
                mFullversionSettingItem = new CustomSettingItem(mContext.getString(R.string.fassdk_str_purchase_fullversion), mContext.getString(R.string.purchace_inapp_desc), R.drawable.fassdk_icon_pro_chunjamun, new OnCustomSettingClickListener() {
                    @Override
                    public void onCustomSettingClick(CustomSettingItem customSettingItem) {
                        purchase();
                    }
                }, null, false);
                mCustomHeaderSetting.add(mFullversionSettingItem);
            }
        }
        // Runs on every call, not only when the list is first built, so the cached list drops the
        // item as soon as full version is detected.
        removeFullVersionItem();

        return mCustomHeaderSetting;
    }

    @Override
    public String getMarketUrl() {
        return mContext.getString(R.string.key_share_url);
    }

    @Override
    public void onPurachseFullversion() {
        super.onPurachseFullversion();

        removeFullVersionItem();
    }

}
