/*
 * Singleton that serves commonsense notification data and a seeing count from
 * CommonsenseDataLoader. Each getInstance call overwrites the shared static context used by both
 * methods.
 */
package com.lantatix.fineadscreensdk.util;

import android.content.Context;

import com.lantatix.fineadscreensdk.common.SeeingChecker;
import com.lantatix.fineadscreensdk.model.CommonsenseModel;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsenseDataLoader;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.data.CommonsenseUtil;

public class CommonsenseNotiManager extends SeeingChecker {
	/**
	 * Replaced on every getInstance call; the singleton itself never changes, only the context it
	 * reads through.
	 */
	private static Context mContext = null;
	
	public static CommonsenseNotiManager getInstance(Context context) {
		mContext = context;
		return SingleTone.instance;
	}
	
	private static class SingleTone {
		final static CommonsenseNotiManager instance = new CommonsenseNotiManager();
	}
	
	private CommonsenseNotiManager() {}
	
	public int checkIsSeeingList() {
		return checkIsSeeing(mContext, CommonsenseDataLoader.getInstance(mContext));
	}
	
	public CommonsenseModel getCommonsenseModel() {
		// Unlike the sibling managers, the returned model is changed before it is handed out: its
		// new flag is recomputed from its own date on every call, so the flag reflects the moment
		// this method runs.
		CommonsenseModel data = CommonsenseDataLoader.getInstance(mContext).getNotiData();
		data.setNew(CommonsenseUtil.isUpdateNew(data.getDate()));
		return data;
	}
}
