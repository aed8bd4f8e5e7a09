/*
 * JobScheduler entry point that restarts EnglishScreenService when the job extras carry the
 * restart action. The work runs synchronously inside onStartJob, so returning false tells the
 * system the job has already finished. onStopJob also returns false, so the system does not
 * reschedule it.
 */
package com.lantatix.fineadscreensdk.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.os.Build;

import com.lantatix.util.LogUtil;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenJobService extends JobService {
    /**
     * The field is assigned at construction, before the service is attached. It is only read
     * later, inside handleJob.
     */
    Context context = this;

    @Override
    public boolean onStartJob(JobParameters params) {
        LogUtil.e("ScreenJobService", "onStartJob");

        handleJob(params);

        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        LogUtil.e("ScreenJobService", "onStopJob");
        return false;
    }

    private void handleJob(JobParameters params) {
        if (params == null) return;

        String action = null;
        try {
            // If getExtras fails, the error is printed and action stays null, so no restart
            // happens.
            action = params.getExtras().getString("action", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.e("ScreenJobService", "DoItTask doInBackground action : " + action);
        if ("ACTION.SERVICE.RESTART.EnglishScreenService".equals(action)) {
            EnglishScreenService.startService(context.getApplicationContext());
        }
    }
}
