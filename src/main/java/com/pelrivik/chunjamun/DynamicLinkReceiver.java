package com.pelrivik.chunjamun;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the share broadcast of the detail screen ("com.pelrivik.action.DYNAMIC_LINK", sent to
 * this package) and opens the system share sheet with its text. No link service is reachable, so
 * the text is shared as it is.
 */
public class DynamicLinkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra(Intent.EXTRA_TEXT));
        Intent chooser = Intent.createChooser(sendIntent, intent.getStringExtra(Intent.EXTRA_TITLE));
        if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }
}
