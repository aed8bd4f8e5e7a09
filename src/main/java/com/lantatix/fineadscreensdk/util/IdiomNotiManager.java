/*
 * Singleton that provides idiom notification data and a seeing count from IdiomDataManager. Each
 * getInstance call replaces the static context that both methods use.
 */
package com.lantatix.fineadscreensdk.util;

import android.content.Context;

import com.lantatix.fineadscreensdk.common.SeeingChecker;
import com.lantatix.fineadscreensdk.model.IdiomModel;
import com.lantatix.fineadscreensdk.screen.loader.idiom.data.IdiomDataManager;

public class IdiomNotiManager extends SeeingChecker {
	/**
	 * Overwritten by each getInstance call, so it always holds the most recently supplied context.
	 */
	private static Context mContext = null;
	
	public static IdiomNotiManager getInstance(Context context) {
		mContext = context;
		return SingleTone.instance;
	}
	
	/**
	 * Lazy holder; the instance is created on first use and reused afterwards.
	 */
	private static class SingleTone {
		final static IdiomNotiManager instance = new IdiomNotiManager();
	}
	
	private IdiomNotiManager() {}
	
	public int checkIsSeeingList() {
		return checkIsSeeing(mContext, IdiomDataManager.getInstance(mContext));
	}
	
	public IdiomModel getIdiomModel() {
		return IdiomDataManager.getInstance(mContext).getNotiData();
	}
}
