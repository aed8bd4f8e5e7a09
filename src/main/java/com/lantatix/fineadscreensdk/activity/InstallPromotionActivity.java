/*
 * Full-screen activity that prompts the user to install the host app from the Google Play store.
 * onCreate finishes at once if HostAppManager reports the app as installed. Otherwise it inflates
 * a layout by resource name through ResourceLoader, wires the close and install buttons, and fills
 * in the icon and text. That app info comes from ConfigManager's cache when present. If not,
 * AppInfoLoader fetches it while a progress bar shows, and a successful result is cached for later
 * launches.
 */
package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.h.HostAppManager;
import com.lantatix.fineadscreensdk.util.AppInfoLoader;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.finechubsdk.util.LandingUrlLauncher;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.PicassoCache;
import com.ralvarel.english.view.RoundedTransform;

public class InstallPromotionActivity extends Activity {

    protected ResourceLoader resourceLoader;

    private Context context;
    private Handler handler;
    private ProgressBar progressBar;
    private ImageView iconView;
    private TextView contentsView;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for non-Activity contexts, which need it to start an
     * activity. SINGLE_TOP reuses an instance already on top instead of stacking another one.
     */
    public static Intent getStartActivityIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, InstallPromotionActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    public static void startActivity(Context context) {
        Intent intent = getStartActivityIntent(context);
        context.startActivity(intent);
    }

    /**
     * Passing 0, 0 removes the exit animation on every close path, since both buttons and the
     * installed check all call finish.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first because every layout, id, string and dimen lookup below resolves names
        // through it.
        resourceLoader = ResourceLoader.createInstance(this);

        context = this;
        // Created on the main thread in onCreate, so runnables posted to it run on the UI thread.
        handler = new Handler();
        HostAppManager appManager = HostAppManager.getInstance(this);
        ConfigManager configManager = ConfigManager.getInstance(this);

        final String packageName = appManager.getSyncPackageName();

        // Returns before any content is set, so an already installed app never shows the prompt.
        if(appManager.isInstalled()) {
            finish();
            LogUtil.e("InstallPromotionActivity", "InstallPromotionActivity return isInstallScreenApp");
            return;
        }

        // Window features must be requested before setContentView, so these calls come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(resourceLoader.layout.get("fassdk_view_dialog_host_app_install"));
        ResourceLoader.IdLoader idLoader = resourceLoader.id;

        // 로딩영역 표시
        progressBar = (ProgressBar) findViewById(idLoader.get("pb_loading"));

        // 앱 아이콘 ImageView
        iconView = (ImageView) findViewById(idLoader.get("iv_icon"));

        // Contents TextView
        contentsView = (TextView) findViewById(idLoader.get("tv_contents"));

        // 닫기버튼 클릭
        findViewById(resourceLoader.id.get("bt_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 설치버튼 클릭
        findViewById(idLoader.get("btn_ok")).setOnClickListener(new View.OnClickListener() {
            // Opens the Play store page for packageName. A launch failure is only logged, and the
            // activity finishes in both cases.
            @Override
            public void onClick(View v) {
                try {
                    LandingUrlLauncher.goLandingURL(InstallPromotionActivity.this, "https://play.google.com/store/apps/details?id=" + packageName);
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                finish();
            }
        });

        // A cached entry skips the store fetch and is shown immediately without the progress bar.
        AppInfoLoader.AppInfoData data = configManager.getAppPlaystoreInfo(packageName);
        if(null == data) {
            progressBar.setVisibility(View.VISIBLE);

            AppInfoLoader appInfoLoader = new AppInfoLoader(context);
            appInfoLoader.doGetAppInfoByPlayStore(packageName, new AppInfoLoader.AppInfoLoaderListener() {
                @Override
                public void onAppInfoReceived(boolean bSuccess, AppInfoLoader.AppInfoData data) {
                    // On failure or null data, the icon is hidden and a generic unknown-app text
                    // is shown. Nothing is cached, so the next launch fetches again.
                    if(bSuccess && null != data) {
                        // ImageView에 Icon Image 적용
                        applyAppInfo(data);
                        configManager.setAppPlaystoreInfo(packageName, data);
                    } else {
                        iconView.setVisibility(View.GONE);
                        contentsView.setText(resourceLoader.getString("fassdk_install_host_unknown_app"));
                    }

                    // Posted through the handler, so the progress bar is hidden on the UI thread
                    // after success or failure alike.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.INVISIBLE);
                        }
                    });

                }
            });
        } else {
            applyAppInfo(data);
        }
    }

    /**
     * Sets the description text at once and starts a thread that posts the icon load to the
     * handler, so the Picasso call itself runs on the UI thread. Null data leaves the views
     * untouched.
     */
    private void applyAppInfo(final AppInfoLoader.AppInfoData loaderData) {
        // ImageView에 Icon Image 적용
        if (null != loaderData) {
            // Image Set
            Thread t = new  Thread() {
                public void run() {
                    try {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                int imageWidth = 0;
                                try {
                                    // If the dimen resource cannot be resolved, the icon load is
                                    // skipped entirely.
                                    imageWidth = context.getResources().getDimensionPixelSize(resourceLoader.dimen.get("fassdk_promotion_popup_icon_resize"));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                                try {
                                    // The same dimen sets both the resize width and height. The
                                    // value passed to RoundedTransform is 90% of it, for example
                                    // 100 px becomes (int)(100 * .9) = 90.
                                    PicassoCache.getInstance(context).load(loaderData.icon_url).resizeDimen(resourceLoader.dimen.get("fassdk_promotion_popup_icon_resize"), resourceLoader.dimen.get("fassdk_promotion_popup_icon_resize"))
                                            .transform(new RoundedTransform((int) (imageWidth * .9))).into(iconView);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception e) {
                        LogUtil.printStackTrace(e);
                    }
                }
            };
            t.start();

            // The app name is substituted into the fassdk_install_host_app format string.
            contentsView.setText(String.format(resourceLoader.getString("fassdk_install_host_app"), loaderData.app_name));
        }
    }
}
