/*
 * Builds and shows the app recommendation share: the bracketed app name is formatted into the
 * title, and the body joins three resource texts with the market URL taken from the configurator.
 */
package com.pelrivik.chunjamun;

import android.content.Context;

import com.lantatix.fineadscreensdk.api.FineScreenConfigurator;
import com.lantatix.fineadscreensdk.external.ExtShareAdapter;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;

public class ShareAppAdapter extends ExtShareAdapter {
    private Context mContext;

    public ShareAppAdapter(Context context){
        this.mContext = context;
    }

    @Override
    public void showShare() {
        try {
            String appName = "[" + RManager.getText(mContext, "app_name") + "]";
            String title = String.format(RManager.getText(mContext, "fassdk_title_recommend"), appName);
            String content =  "\uD83D\uDC95" + RManager.getText(mContext, "app_msg_recommend_detail1");
            content += "\n\n" + "\uD83D\uDC95" + RManager.getText(mContext, "app_msg_recommend_detail2");

            String shareUrl = FineScreenConfigurator.getConfigurator(mContext).getMarketUrl();
            content += "\n" + RManager.getText(mContext, "app_msg_recommend_detail3");
            content += "\n" + shareUrl;

            showShare(mContext, title, content);
        } catch (Exception e) {
            // Any failure while reading resources or formatting is only logged, and in that case
            // no share is shown.
            LogUtil.printStackTrace(e);
        }

    }
}
