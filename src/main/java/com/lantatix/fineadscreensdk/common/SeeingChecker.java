/*
 * Works out which card order a list should open at and clears the BookmarkLoader's seeing-all and
 * changed-list flags. checkIsSeeing first lets handleSeeingAll show a reset toast when every card
 * has been seen. It then rebuilds the list table if the list changed, picks the order, and finally
 * makes the card at that order the notification item.
 */
package com.lantatix.fineadscreensdk.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.util.TNotificationManager;

public class SeeingChecker {
	
	public int currentOrder = 0;


	public final void handleSeeingAll(Context context, BookmarkLoader bookmarkLoader) {

		boolean isSeeingAlL = bookmarkLoader.isSeeingAll();

		if (isSeeingAlL) {
			final String currentNavigation = TNotificationManager.getContentsCategory(context);

			// A null or unknown category shows no toast, but the seeing-all flag is still cleared
			// below.
			if (currentNavigation != null) {
				if (currentNavigation.equals("commonsense")) {
					showResetToast(context, ResourceLoader.createInstance(context).getString("fassdk_commonsense_selected"));
				} else if (currentNavigation.equals("idiom")) {
					showResetToast(context, ResourceLoader.createInstance(context).getString("fassdk_idiom_"));
				} else if (currentNavigation.equals("chunjamun")) {
					showResetToast(context, ResourceLoader.createInstance(context).getString("fassdk_chunjamun_"));
				}
			}
		}

		bookmarkLoader.setIsSeeingAll(false);
	}

	/**
	 * 모두 보기 한 이후 다시 리스트를 재구성한다는 메시지
	 */
	public final void showResetToast(final Context context, final String category) {

		// Posted to the main Looper so the toast can be raised from a background thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				String msg = context.getResources().getString(RManager.getStringID(context, "fassdk_common_reset_noti"), category);
				Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			}

		});
	}


	public int checkIsSeeing(Context context, BookmarkLoader bookmarkLoader) {

		currentOrder = 0;

		// 모두 보기 한 내역
		handleSeeingAll(context, bookmarkLoader);


		// A changed list is rebuilt and starts from getOrderForCompare; an unchanged list keeps
		// its stored order from getOrder.
		if (bookmarkLoader.isChangedList()) {
			bookmarkLoader.setIsChangedList(false);

			String currentNavigation = TNotificationManager.getContentsCategory(context);

			// For commonsense the table is rebuilt only when the category also changed; every
			// other category rebuilds on any list change.
			if (currentNavigation != null && currentNavigation.equals("commonsense")) {
				if (bookmarkLoader.isChangedCategory()) {
					bookmarkLoader.setIsChangedCategory(false);
					bookmarkLoader.createListTable();
				}
			} else {
				bookmarkLoader.createListTable();
			}

			currentOrder = bookmarkLoader.getOrderForCompare();
			LogUtil.e("", "checkIsSeeing >>> getOrderForCompare : " + currentOrder);

		} else {
			currentOrder = bookmarkLoader.getOrder();
			LogUtil.e("", "checkIsSeeing >>> getOrder : " + currentOrder);
		}

		bookmarkLoader.setNotiData(bookmarkLoader.getIdFromPosition(currentOrder));


		return currentOrder;
	}
}
