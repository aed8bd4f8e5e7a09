package com.lantatix.fineadscreensdk.activity;

class DrawerItemClickAdapter extends ScreenMainActivity.DrawerItemClickListener {
	ScreenMainActivity mainActivity;

	DrawerItemClickAdapter(ScreenMainActivity outerClassObjectArg) {
		// Binds the inner listener to the given activity instance.
		outerClassObjectArg.super();
		mainActivity = outerClassObjectArg;
	}
}
