/*
 * Drawer click listener bound to the given ScreenMainActivity through a qualified superclass
 * constructor call, keeping that activity in mainActivity too.
 */
package com.lantatix.fineadscreensdk.activity;

class DrawerItemClickAdapter extends ScreenMainActivity.DrawerItemClickListener {
	ScreenMainActivity mainActivity;

	DrawerItemClickAdapter(ScreenMainActivity activity) {
		activity.super();
		mainActivity = activity;
	}
}
