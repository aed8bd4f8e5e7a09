/*
 * Singleton that reads notification content and a seeing count for this content type from
 * ChunjamunSQLiteManager. Every getInstance call replaces the shared static context, so both
 * methods use whichever context was passed last.
 */
package com.lantatix.fineadscreensdk.util;

import android.content.Context;

import com.lantatix.fineadscreensdk.common.SeeingChecker;
import com.lantatix.fineadscreensdk.model.ChunjamunModel;
import com.pelrivik.chunjamun.utill.ChunjamunSQLiteManager;

public class ChunjamunNotiManager extends SeeingChecker {
	/**
	 * Static and overwritten by each getInstance call; both methods read it rather than a
	 * per-instance context.
	 */
	private static Context mContext = null;
	
	public static ChunjamunNotiManager getInstance(Context context) {
		mContext = context;
		return SingleTone.instance;
	}
	
	/**
	 * The holder class is initialised on its first access from getInstance, which creates the
	 * single instance lazily and once.
	 */
	private static class SingleTone {
		final static ChunjamunNotiManager instance = new ChunjamunNotiManager();
	}
	
	private ChunjamunNotiManager() {}
	
	public int checkIsSeeingList() {
		return checkIsSeeing(mContext, ChunjamunSQLiteManager.getInstance(mContext));
	}
	
	public ChunjamunModel getChunjamunModel() {
		return ChunjamunSQLiteManager.getInstance(mContext).getNotiData();
	}
}
