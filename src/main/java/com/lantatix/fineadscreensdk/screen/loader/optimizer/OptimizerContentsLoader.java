/*
 * Fills an optimizer lock-screen panel with battery level, charging status, estimated time and
 * storage usage, and runs a boost task that kills other apps' background processes while animating
 * a progress bar. setView inflates the layout and hooks a battery receiver listener that refreshes
 * the battery text and caches it in shared preferences. It then, on the UI thread, binds the
 * current values and registers the receiver. bindOptimizerInfo reads that cache back on API levels
 * that lack the needed BatteryManager calls. When isNeedToShowWideBannerAD allows, a native wide
 * banner is loaded into its own container and faded in over the boost button, and the host's
 * normal banner is shown instead if it fails.
 */
package com.lantatix.fineadscreensdk.screen.loader.optimizer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.view.FineADView;
import com.lantatix.fineadscreensdk.api.CustomSettingItem;
import com.lantatix.fineadscreensdk.config.LibraryConfig;
import com.lantatix.fineadscreensdk.data.ThemePreviewData;
import com.lantatix.fineadscreensdk.screen.loader.OnPreparedListener;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.fineadscreensdk.screen.loader.WideAdView;
import com.lantatix.fineadscreensdk.screen.loader.BannerAdRequest;
import com.lantatix.fineadscreensdk.screen.view.data.ScreenBottomData;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class OptimizerContentsLoader extends ScreenContentsLoader
{
    /** 배너 대신 와이드 배너를 보여줄수 있는 조건인지 */
    private boolean needWideBanner;
    /** 와이드 배너가 출력 되었는 여부 */
    private boolean wideBannerAnimated;

    private final String logTag = "OptimizerContentsLoader";
    /**
     * Shared-preferences file that the receiver listener in setView writes and bindOptimizerInfo
     * reads as a fallback on older API levels.
     */
    private final String prefName = "OptimizerPref";
    private final String batteryPercentKey = "keyBatteryPercent";
    private final String batteryStatusKey = "keyBatteryStatus";
    private final String batteryTimeKey = "keyBatteryTime";
    /**
     * Guards the boost button so a second tap cannot start another task; set in onPreExecute and
     * cleared only when the finish animation ends.
     */
    private boolean boostRunning;

   private TextView batteryPercentText, batteryStatusText, batteryTimeText;
   private TextView storagePercentText, storageText, storageVolumeText;
   private ImageView boostFinishIcon;
   private ProgressBar batteryBoostProgress;
   private LinearLayout batteryBoostLayout, boostPercentLayout;
   private TextView boostInfoText, boostPercentText, boostFinishText;
   /**
    * Step counter written by BatteryBoostTask on its background thread and published to the
    * progress bar.
    */
   private int progressCount = 0;
   private FrameLayout wideBannerContainer;

   public OptimizerContentsLoader(Context context)
   {
      super(context);
   }

   /**
    * Adds the optimizer layout with weight 1 so it fills the remaining space of the parent, then
    * caches every child view by resource name. All later binding and the boost task assume this
    * has run first.
    */
   private void inflateViews(LinearLayout view)	{
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
      params.weight = 1;
      view.addView(RManager.getLayout(context, "fassdk_view_screen_optimizer"), params);
      batteryPercentText = view.findViewById(RManager.getID(context, "tv_optimizer_battery_percent"));
      batteryStatusText = view.findViewById(RManager.getID(context, "tv_optimizer_battery_text"));
      batteryTimeText = view.findViewById(RManager.getID(context, "tv_optimizer_battery_time"));

      storagePercentText = view.findViewById(RManager.getID(context,"tv_optimizer_storage_percent"));
      storageText = view.findViewById(RManager.getID(context, "tv_optimizer_storage_text"));
      storageVolumeText = view.findViewById(RManager.getID(context, "tv_optimizer_storage_volume"));

      batteryBoostProgress = view.findViewById(RManager.getID(context, "progress_optimizer_battery_boost"));
      boostFinishIcon = view.findViewById(RManager.getID(context, "iv_optimizer_battery_boost_finish"));
      batteryBoostLayout = view.findViewById(RManager.getID(context, "ll_optimizer_battery_boost"));
      boostInfoText = view.findViewById(RManager.getID(context, "tv_optimizer_battery_boost_info"));
      boostPercentLayout = view.findViewById(RManager.getID(context, "ll_optimizer_battery_boost_percent"));
      boostPercentText = view.findViewById(RManager.getID(context, "iv_optimizer_battery_boost_percent"));
      boostFinishText = view.findViewById(RManager.getID(context, "tv_optimizer_battery_boost_finish_text"));
       
      wideBannerContainer = view.findViewById(RManager.getID(context, "layout_ad_wide_banner_container"));
   }

    /**
     * Puts the screen back into normal-banner mode: empties and hides the wide banner container,
     * shows the boost button again, and clears needWideBanner so canShowBannerAD returns true.
     */
    private void hideWideBanner() {
        if (wideBannerContainer != null) {
            wideBannerContainer.removeAllViews();
            wideBannerContainer.setVisibility(View.GONE);
        }

        if (batteryBoostLayout != null) {
            batteryBoostLayout.setVisibility(View.VISIBLE);
        }

        needWideBanner = false;
    }

   /**
    * Binds the boost click handler and the current battery and storage values. Each value comes
    * from BatteryManager where the API level supports it, otherwise from the cached preferences.
    */
   private void bindOptimizerInfo(){
      batteryBoostLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Taps during a running boost are ignored; after a finished boost the listener is
            // removed entirely in onPostExecute.
            if (!boostRunning) {
               try {
                  FirebaseAnalyticsHelper.getInstance(context).writeLog("CLICK_BATTERY_BOOST_BTN");
                  BatteryBoostTask task = new BatteryBoostTask();
                  task.execute();
               } catch (Exception e) {
                  LogUtil.printStackTrace(e);
               }
            }
         }
      });

      SharedPreferences prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
      int batteryPercent, sdkVersion=Build.VERSION.SDK_INT;
      String status=null, time=null;
      // Below API 21 nothing is queried at all; percent, status and time all come from the cache
      // written by the receiver listener in setView.
      if (sdkVersion >= 21) {
         BatteryManager myBatteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
         batteryPercent = myBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

         // status set
         if (sdkVersion >= 26) {
            int statusInt = myBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);
            if (statusInt == BatteryManager.BATTERY_STATUS_CHARGING) {
               // Charging at 100 percent is shown with the same full text as BATTERY_STATUS_FULL.
               if (batteryPercent == 100) {
                  status = RManager.getText(context, "fassdk_optimizer_battery_status_full");
               } else {
                  status = RManager.getText(context, "fassdk_optimizer_battery_status_charging_ac");
               }
            } else if (statusInt == BatteryManager.BATTERY_STATUS_FULL) {
               status = RManager.getText(context, "fassdk_optimizer_battery_status_full");
            } else {
               status = RManager.getText(context, "fassdk_optimizer_battery_status_discharging");
            }
         } else {
            status = prefs.getString(batteryStatusKey, null);
         }

         // time
         if (sdkVersion >= 28) {
            // 예상 남은 시간을 가져옴. 단위가 milliseconds.
            // 사용자가 제공하지 못하는 situaction에서 computeChargeTimeRemaining() 호출시 -1이 발생할 수 있습니다.
            long batteryTime = myBatteryManager.computeChargeTimeRemaining();
            // Example: 5,400,000 ms gives 1 hour and 30 minutes, built as the hour count, hour
            // text, minute count and minute text with no separator. A zero duration yields an
            // empty string.
            if (batteryTime > -1) {
               long hours = TimeUnit.MILLISECONDS.toHours(batteryTime);
               long minutes = TimeUnit.MILLISECONDS.toMinutes(batteryTime) % 60;
               StringBuilder builder = new StringBuilder();
               if (hours > 0) {
                  builder.append(hours);
                  builder.append(RManager.getText(context, "fassdk_optimizer_time_hour_text"));
               }
               if (minutes > 0) {
                  builder.append(minutes);
                  builder.append(RManager.getText(context, "fassdk_optimizer_time_minute_text"));
               }
               time = builder.toString();
            } else {
               // Fallback estimate when the system cannot compute one: capacity divided by ten,
               // times the percent, taken as seconds. If getCapacity returned 3000 at 50 percent,
               // that is 300 × 50 = 15000 seconds, so 4 hours and 10 minutes, joined by a space.
               int capacity = BatteryBroadcastReceiver.getCapacity(context);
               capacity /= 10;
               int timeSum = capacity * batteryPercent;

               StringBuilder builder = new StringBuilder();
               int hours = timeSum / 3600;
               int tempSeconds = timeSum % 3600;
               int minutes = tempSeconds / 60;
               if (hours > 0) {
                  builder.append(hours);
                  builder.append(RManager.getText(context, "fassdk_optimizer_time_hour_text"));
               }
               if (minutes > 0) {
                  if (hours > 0) builder.append(" ");
                  builder.append(minutes);
                  builder.append(RManager.getText(context, "fassdk_optimizer_time_minute_text"));
               }
               time = builder.toString();
            }
         } else {
            time = prefs.getString(batteryTimeKey, null);
         }
      } else {
         // Defaults to 100 when the receiver has never cached a percent.
         batteryPercent = prefs.getInt(batteryPercentKey, 100);
         status = prefs.getString(batteryStatusKey, null);
         time = prefs.getString(batteryTimeKey, null);
      }

      batteryPercentText.setText(String.valueOf(batteryPercent));
      // The time text is only applied when a status is present, so a time without a status is not
      // shown.
      if (!TextUtils.isEmpty(status)) {
         batteryStatusText.setText(status);
         if (!TextUtils.isEmpty(time)) {
            batteryTimeText.setText(time);
         }
      }

      // Storage values are formatted by StorageInfo; the volume line is free space, a divider
      // text, then total space.
      StorageInfo storageInfo = new StorageInfo(context);
      String storagePercent = storageInfo.getFreeSpacePercent();
      if (!TextUtils.isEmpty(storagePercent)) {
         storagePercentText.setText(storagePercent);
      }
      storageText.setText(RManager.getStringID(context, "fassdk_optimizer_storage_text"));
      String freeStorage = storageInfo.getFreeSpace() +
              RManager.getText(context, "fassdk_optimizer_storage_div_unit") + storageInfo.getTotalSpace();
      if (!TextUtils.isEmpty(freeStorage)) {
         storageVolumeText.setText(freeStorage);
      }
   }

    /** 네이티브 와이드 띠배너를 로드한다.*/
    private void loadWideBanner() {
        if (screenContentsLoaderRequest != null) {
            screenContentsLoaderRequest.doLoadNativeBanner(wideBannerContainer, new FineADListener.SimpleFineADListener() {
                @Override
                public void onADFailed(FineADError e) {
                    hideWideBanner();
                    screenContentsLoaderRequest.doShowBannerAD();
                }

                @Override
                public void onADLoaded(FineADView data) {
                    if (wideBannerContainer != null) {
                        try {
                            WideAdView wideAdBannerView = new WideAdView(context);
                            // The close button destroys the loaded ad before restoring the boost
                            // button, so a closed banner is not reused.
                            wideAdBannerView.addAdContentsView(data);
                            wideAdBannerView.setCloseButtonListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    data.destroy();
                                    hideWideBanner();
                                }
                            });

                            wideBannerContainer.removeAllViews();
                            wideBannerContainer.addView(wideAdBannerView);
                            // The fade-in only starts while the screen is on; otherwise the banner
                            // stays added but hidden until a later load runs with the screen on.
                            if (LibraryConfig.isScreenOn(context)) {
                                fadeInWideBanner();
                            }
                        } catch (Exception e) {
                            hideWideBanner();
                            screenContentsLoaderRequest.doShowBannerAD();

                            LogUtil.printStackTrace(e);
                        }
                    }
                }
            });
        } else {
            hideWideBanner();
        }
    }

    /**
     * Makes the container visible and fades it in once. When the animation ends, the boost button
     * is hidden only if the container is still shown, for example when hideWideBanner has not run
     * meanwhile.
     */
    private void fadeInWideBanner() {
        if (wideBannerContainer != null && !wideBannerAnimated) {
            wideBannerContainer.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(context, RManager.r(context, "anim", "fassdk_wide_banner_fade_in"));
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (wideBannerContainer.isShown()) {
                        batteryBoostLayout.setVisibility(View.GONE);
                    }
                    wideBannerAnimated = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            wideBannerContainer.startAnimation(animation);
        }
    }

    @Override
   public boolean canShowBannerAD() {
        return (!needWideBanner);
    }

    @Override
    public boolean canShowCurtainNews() {
        return true;
    }

    @Override
   public boolean isPrepareContents()
   {
      return true;
   }

    @Override
    public boolean handleBackey() {
        return false;
    }

    @Override
    public void prepareContents(OnPreparedListener listener) {
        // Reports readiness synchronously with the value 1; a null listener is ignored.
        if (listener != null) listener.onPrepared(1);
    }

    @Override
    public void onNativeAdRefresh() {
        if (needWideBanner) {
            loadWideBanner();
        }
    }

    @Override
   public void onResume()
   {
       // Reloads the wide banner each resume while it is still wanted and the screen is on.
       if (LibraryConfig.isScreenOn(context) && needWideBanner) {
           loadWideBanner();
       }
   }

    @Override
    public void setPreview(@NonNull ThemePreviewData previewData) {
        // Preview mode binds static values only; no battery receiver or wide banner is set up.
        inflateViews(previewData.parentsView);
        bindOptimizerInfo();
    }

    @Override
   @SuppressLint("CutPasteId")
   public void setView(LinearLayout view)
   {
       // Decided once per setView; later failures can clear it through hideWideBanner.
       needWideBanner = isNeedToShowWideBannerAD();
        // The listener is set before the views are inflated, so it checks that the three battery
        // text views exist before touching them. A percent of -1 is treated as a receiver error
        // and nothing is written.
        BatteryBroadcastReceiver.getInstance().setOnBatteryReceiverListener(new BatteryBroadcastReceiver.BatteryReceiverListener() {
            @Override
            public void onReceiver(){
             if(batteryPercentText != null && batteryStatusText != null && batteryTimeText != null){
                 int batteryPercent = BatteryBroadcastReceiver.getInstance().getBatteryPercent();
                 String statusText = BatteryBroadcastReceiver.getInstance().getBatteryStatusText();
                 String timeText = BatteryBroadcastReceiver.getInstance().getBatteryTimeText();
                 if(batteryPercent > -1){
                    batteryPercentText.setText(String.valueOf(batteryPercent));
                             
                    if (TextUtils.isEmpty(statusText)) {
                       batteryStatusText.setText("");
                       batteryTimeText.setText("");
                    } else {
                       batteryStatusText.setText(statusText);
                       if (TextUtils.isEmpty(timeText)) {
                          batteryTimeText.setText("");
                       } else {
                          batteryTimeText.setText(timeText);
                       }
                    }
                             
                    // Caches the latest values for bindOptimizerInfo on API levels where
                    // BatteryManager cannot supply them.
                    SharedPreferences.Editor editor = context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit();
                    editor.putInt(batteryPercentKey, batteryPercent);
                    editor.putString(batteryStatusKey, statusText);
                    editor.putString(batteryTimeKey, timeText);
                    editor.apply();
                 } else {
                    LogUtil.e(logTag, "BatteryBroadcastReceiver > Receiver Error");
                 }
              }
            }
        });
        inflateViews(view);

        // The worker thread only posts back to the UI thread, so binding and receiver registration
        // run after setView returns. The cast needs the context to be an Activity.
        Thread thread = new Thread(new Runnable()  {
            @Override
            public void run()  {
                  ((Activity)context).runOnUiThread(new Runnable()  {
                     @Override
                     public void run()  {
                        bindOptimizerInfo();
                        // Registered after the initial bind, so later broadcasts overwrite the
                        // values bindOptimizerInfo just set.
                        BatteryBroadcastReceiver.getInstance().registerBatteryReceiver(context);
                     }
                  });
            }
        });
        thread.start();
    }

    @Override
    public void destroy() {
        // In the com.pelrivik.battery package the receiver stays registered after the screen is
        // destroyed.
        if (!"com.pelrivik.battery".equalsIgnoreCase(context.getPackageName())) {
            BatteryBroadcastReceiver.getInstance().unregisterBatteryReceiver(context);
        }
    }

    @Override
   public ArrayList<CustomSettingItem> getContenstSetting()
   {
      // No custom settings are offered; callers receive null.
      return null;
   }

   @Override
   public ScreenBottomData getScreenBottomData() {
      int leftResID = RManager.getDrawableID(context, "fassdk_btn_app");
      // Opens the system battery usage screen only if some activity resolves the intent; the
      // analytics log is written either way.
      View.OnClickListener leftClkListener =  new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_POWER_USAGE_SUMMARY);
            ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, 0);
            if (resolveInfo != null) {
               screenContentsLoaderRequest.doUnlockClick(intent, false);
            }

            try{
               FirebaseAnalyticsHelper.getInstance(context).writeLog("SCREEN_ACTIVITY_BTN_LEFT");
            }catch (Exception e){
               e.printStackTrace();
            }
         }
      };

      int rightResID = RManager.getDrawableID(context, "fassdk_btn_unlock");
      View.OnClickListener rightClkListener =  new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // A custom action intent passed with true as the second argument, unlike the left
            // button, which passes false.
            Intent intent = new Intent();
            intent.setAction("ACTION_SAVE_SCORE_AND_CLOSE");

            screenContentsLoaderRequest.doUnlockClick(intent, true);

            try{
               FirebaseAnalyticsHelper.getInstance(context).writeLog("SCREEN_ACTIVITY_BTN_RIGHT");
            }catch (Exception e){
               e.printStackTrace();
            }
         }
      };

      ScreenBottomData data = new ScreenBottomData(
              leftResID, null, leftClkListener,
              rightResID, null, rightClkListener
      );

      return data;
   }

   /** Kills running background processes while showing boost progress. */
   private class BatteryBoostTask extends AsyncTask<Integer, Integer, String> {
      /**
       * Number of running processes reported by ActivityManager, including this app's own; it
       * stays 0 if the list is unavailable and is shown in the finish text.
       */
      private int processCount;

      @Override
      protected void onPreExecute() {
         super.onPreExecute();
         boostRunning = true;
         progressCount = 0;
         boostPercentLayout.setVisibility(View.VISIBLE);
         batteryBoostLayout.setVisibility(View.GONE);
         batteryBoostProgress.setVisibility(View.VISIBLE);
      }

      @Override
      protected String doInBackground(Integer... params) {
         ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
         List<ActivityManager.RunningAppProcessInfo> list = null;
         if (am != null) {
            list = am.getRunningAppProcesses();
         }
         if (list != null) {
            processCount =  list.size();
         }
         // With fewer than 100 processes the bar always takes 100 steps of 50 ms, about 5 seconds.
         // Kills happen in the first processCount steps. Example: with 30 processes, steps 1 to 30
         // kill and steps 31 to 100 only advance the bar.
         if (processCount < 100) {
            for(int i = 0 ; i < 100 ; i++) {
               ++progressCount;
               try {
                  if (i < processCount) {
                     ActivityManager.RunningAppProcessInfo runningInfo = null;
                     if (list != null) {
                        runningInfo = list.get(i);
                     }
                     // This app's own process is skipped by name so the boost does not kill
                     // itself.
                     if (runningInfo != null && !runningInfo.processName.equals(context.getPackageName())) {
                        am.killBackgroundProcesses(runningInfo.processName);
                     }
                  }
                  Thread.sleep(50);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }

               publishProgress(progressCount);
            }
         } else {
            // 100 or more processes: one step per process. Progress is the share of processes
            // handled so far, so it ends at exactly 100.
            for(int i = 0 ; i < processCount ; i++) {
               // Integer division floors each step; with 250 processes the first step gives 100 /
               // 250 = 0 and the last gives 25000 / 250 = 100, over about 12.5 seconds.
               progressCount = (i + 1) * 100 / processCount;
               try {
                  ActivityManager.RunningAppProcessInfo runningInfo = null;
                  if (list != null) {
                     runningInfo = list.get(i);
                  }
                  if (runningInfo != null && !runningInfo.processName.equals(context.getPackageName())) {
                     am.killBackgroundProcesses(runningInfo.processName);
                  }
                  Thread.sleep(50);
               } catch (InterruptedException e) {
                  e.printStackTrace();
               }

               publishProgress(progressCount);
            }
         }
         return null;
      }

      @Override
      protected void onProgressUpdate(Integer... param) {
         batteryBoostProgress.setProgress(param[0]);
         // The text shows the value read back from the progress bar rather than the raw argument.
         boostPercentText.setText(String.valueOf(batteryBoostProgress.getProgress()));
      }

      @Override
      protected void onPostExecute(String result) {
         boostFinishIcon.setVisibility(View.VISIBLE);
         // Removing the listener makes the boost a one-time action until bindOptimizerInfo runs
         // again.
         batteryBoostLayout.setOnClickListener(null);
         boostFinishText.setText(String.format(RManager.getText(context, "fassdk_optimizer_finish_text"), processCount));
         Animation textAnim = AnimationUtils.loadAnimation(context, RManager.r(context, "anim", "fassdk_optimizer_boost_finish_text_anim"));
         boostFinishText.startAnimation(textAnim);
         Animation finishAnim = AnimationUtils.loadAnimation(context, RManager.r(context, "anim", "fassdk_optimizer_boost_finish_anim"));
         finishAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
               // Resets the progress views as the finish animation starts; boostRunning stays true
               // until the animation ends.
               batteryBoostProgress.setVisibility(View.GONE);
               batteryBoostProgress.setProgress(0);
               batteryBoostLayout.setVisibility(View.VISIBLE);
               boostPercentLayout.setVisibility(View.GONE);
               boostInfoText.setText(RManager.getStringID(context, "fassdk_optimizer_boost_text2"));
            }
            @Override
            public void onAnimationEnd(Animation animation) {
               boostFinishIcon.setVisibility(View.GONE);
               boostRunning = false;
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
         });
         boostFinishIcon.startAnimation(finishAnim);
      }
   }
}
