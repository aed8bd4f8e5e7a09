package com.lantatix.fineadscreensdk.common.model;

/**
 * One row of the drawer menu: its title.
 */
public class DrawerMenuModel {

	private String mTitle;

	public DrawerMenuModel(String title) {
		mTitle = title;
	}

	public String getTitle() {
		return mTitle;
	}
}
