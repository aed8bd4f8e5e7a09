/*
 * Routes actions from the SDK's notifications and widgets to screens and features. handleIntent
 * drops intents whose package_name extra is not this app's package. It then sends
 * APP_NOTICE_ACTION payloads to the notice manager and setting-prefixed actions to the settings
 * screen. Every other action is mapped to a tab index or matched by name. That choice leads to
 * toggling the flashlight, opening the main screen or a content category from JSON extra_data,
 * starting the content hub after SDK setup, or opening the game, shopping or weather screens. Any
 * other action is re-sent as an activity intent. All of these tab branches except flash finish
 * with a local unlock broadcast.
 */
package com.lantatix.fineadscreensdk.service;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lantatix.finead.activity.FineADGameActivity;
import com.lantatix.finead.config.FineADConfig;
import com.lantatix.finead.data.FineADGameConfig;
import com.lantatix.finechubsdk.ChubSdk;
import com.lantatix.finechubsdk.util.LinkUtil;
import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.activity.ScreenSettingActivity;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.Constants;
import com.lantatix.fineadscreensdk.config.font.FineFontManager;
import com.lantatix.fineadscreensdk.data.ConfigNotibarShopping;
import com.lantatix.fineadscreensdk.notice.AppNoticeManager;
import com.lantatix.fineadscreensdk.screen.ScreenManager;
import com.lantatix.fineadscreensdk.screen.loader.ScreenContentsLoader;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.finechubsdk.activity.CHubActivityV2;
import com.lantatix.finechubsdk.interfaces.OnCHubInitializeListener;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.db.UserDatabase;
import com.ralvarel.english.util.CamManager;
import com.ralvarel.english.util.TNotificationManager;
import com.valdavia.weatherlibrary.ActivityRestarter;

import org.json.JSONObject;

/**
 * 스크린 관련 액션을 처리 하는 클래스
 */
public class NotificationActionHandler {

	/** 검색어를 전달하는 EXTRA_NAME */
	public static final String EXTRA_WORD = "EXTRA_WORD";

	/**
	 * Reads the current flash state, switches to the opposite and logs an analytics event only
	 * when the flash was turned on; a null CamManager leaves everything unchanged.
	 */
	public static void toggleFlash(Context context) {
		
		CamManager camManager = CamManager.getInstance(context);
		if(camManager != null) {
			boolean isFlashOn = !camManager.isFlashOn();
			camManager.turnFlash(isFlashOn);
			
			if(isFlashOn) {

				// Flash Start
				FirebaseAnalyticsHelper.getInstance(context).writeLog("FLASH_FROM_NOTIFICATION");
			}
		}
	}

	
	public static void handleIntent(Context context, Intent intent) {
		try{
		    String mAppPackageName = intent.getStringExtra("package_name");
			// Only intents whose package_name extra equals this app's package go on; a missing,
			// empty or different value returns at once. If reading the extra throws, the error is
			// printed and handling continues.
			if(TextUtils.isEmpty(mAppPackageName) || !mAppPackageName.equals(context.getPackageName())){
				//이 패키지로 왔어야 하는데 안왔으면 처리하지 마셈.
				return ;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		String action = intent.getAction();
		if(!TextUtils.isEmpty(action)){
			if("APP_NOTICE_ACTION".equalsIgnoreCase(action)) {
				String payLoad = intent.getStringExtra("extra_data");
				if (!TextUtils.isEmpty(payLoad)) {
					AppNoticeManager.getInstance(context).handleClickAction(payLoad);
				}
			} else if(action.startsWith("com.lantatix.fineadscreensdk.setting")) {
				String extraData = intent.getStringExtra("extra_data");
				if(!TextUtils.isEmpty(extraData)) {
					ScreenSettingActivity.startActivity(context, Integer.parseInt(extraData));
				}
				else {
					ScreenSettingActivity.startActivity(context);
				}
			} else {
				// Stays 0 for actions not matched below, including game, shopping and weather,
				// which are chosen later by action name instead.
				int tabIndex = 0;

				UserDatabase db = UserDatabase.getDatabase(context);
				// Posted only while the stored KEY_NOTIFY_NOTIFICATION_EDIT flag is unset, after
				// which the flag is set. The notice carries the setting action with extra "6", so
				// tapping it comes back here and opens ScreenSettingActivity with 6.
				if(!db.isNotify("KEY_NOTIFY_NOTIFICATION_EDIT")) {
					String title = context.getString(R.string.fassdk_setting_notibar_edit_notification_title);
					String desc = context.getString(R.string.fassdk_setting_notibar_edit_notification_desc);
					TNotificationManager.doNotifyMessage(context, title, desc, "com.lantatix.fineadscreensdk.setting", "6");
					db.setNotify("KEY_NOTIFY_NOTIFICATION_EDIT", true);
				}

				if (action.equalsIgnoreCase("com.lantatix.fineadscreensdk.tab_dic") || action.equalsIgnoreCase("com.lantatix.fineadscreensdk.tab_dic_popup")) {
					tabIndex = 1;
				} else if (action.equalsIgnoreCase("com.lantatix.fineadscreensdk.tab_trans") || action.equalsIgnoreCase("com.lantatix.fineadscreensdk.tab_trans_popup")) {
					tabIndex = 2;
				} else if (action.equalsIgnoreCase("com.lantatix.fineadscreensdk.tab_news")) {
					tabIndex = 9;
				}else if (action.equalsIgnoreCase("com.lantatix.fineadscreensdk.tab_search_popup")) {
					tabIndex = 4;
				}
				else if (action.equalsIgnoreCase("com.lantatix.fineadscreensdk.tab_flash")) {
					tabIndex = 13;
				}
				else if (action.equalsIgnoreCase("com.lantatix.fineadscreensdk.app_main")) {
					tabIndex = 15;
				}

				// Flash only toggles the light: no screen opens and, by the check at the end, no
				// unlock broadcast is sent.
				if(tabIndex == 13) {
					toggleFlash(context);
				}
				else if(tabIndex == 15) {
					boolean isWidget = intent.getBooleanExtra("isWidget", false);
					if(isWidget) {
						FirebaseAnalyticsHelper.getInstance(context).writeLog("WIDGET_CLICK");
					}
					else {
						FirebaseAnalyticsHelper.getInstance(context).writeLog("MAIN_FROM_NOTIFICATION");
					}

					String extraData = intent.getStringExtra("extra_data");
					if(!TextUtils.isEmpty(extraData)) {
						try {
							// extra_data must be JSON with a category string. A parse error or a
							// missing category is caught below and logged, and then nothing is
							// opened.
							JSONObject json = new JSONObject(extraData);
							String category = json.getString("category");

							ScreenContentsLoader loader = new ScreenManager(context).getScreenContentsLoader(category);

							// Both weather categories open the weather page; a missing or null
							// selectedPagePosition passes -1.
							if("weather".equalsIgnoreCase(category) || "weather2".equalsIgnoreCase(category)) {//두 날씨 모두 날씨 페이지 띄우도록
								int pageIndex = -1;
								if(!json.isNull("selectedPagePosition")) {
									pageIndex = json.getInt("selectedPagePosition");
								}
						    	ActivityRestarter.startActivityWidget(context, pageIndex);
							}
							else if("commonsense".equalsIgnoreCase(category) && !json.isNull("CommonsenseModel")) {
								loader.onClickContentsInNotification(json);
							}
							else if("idiom".equalsIgnoreCase(category) && !json.isNull("IdiomModel")) {
								loader.onClickContentsInNotification(json);
							}
							else if("chunjamun".equalsIgnoreCase(category) && !json.isNull("ChunjamunModel")) {
								loader.onClickContentsInNotification(json);
							}
							else {
								ScreenActivity.startActivityNoLock(context, category);
							}

							// Any non-empty url is opened as well, after the screen chosen above.
							if(json.has("url")) {
							  String url = json.getString("url");
							  if(!TextUtils.isEmpty(url)) {
								  LinkUtil.goLandingURL(context, url);
							  }
							}

						}
						catch (Exception e) {
							LogUtil.printStackTrace(e);
						}
					}
					else {
						ScreenActivity.startActivityNoLock(context);
					}
					
				}
				else if(tabIndex == 9){

					// News Start
					FirebaseAnalyticsHelper.getInstance(context).writeLog("NEWS_FROM_NOTIFICATION");

					// 스크린 메인 설정 정보를 확인한다.
					ConfigManager configManager = ConfigManager.getInstance(context);
					// Chub SDK 를 초기화하고 컨텐츠 Hub 엑티비티를 실행한다.
					ChubSdk.initialize(context, ScreenAPI.getInstance(context).isFullVersion(), false, FineFontManager.getInstance(context).getCurrentTypface(), configManager.getAppKey(), configManager.getContentsHubAppKey(),
							FineADConfig.getInstance(context).getGoogleADID(),
							new OnCHubInitializeListener() {
								@Override
								public void onFailed() {}

								@Override
								public void onLoaded() {
										// The hub screen opens only after ChubSdk reports loaded;
										// on failure nothing is shown.
										CHubActivityV2.startActivity(context);
									}
								});
				}
				else if(action.equalsIgnoreCase("com.lantatix.fineadscreensdk.tab_game")){


					FineADGameActivity.startActivity(context,new FineADGameConfig(!ScreenAPI.getInstance(context).isFullVersion(), FineADConfig.getInstance(context).getUUID()));

					// Game Start
					FirebaseAnalyticsHelper.getInstance(context).writeLog("GAME_FROM_NOTIFICATION");
				}else if(action.equalsIgnoreCase("com.lantatix.fineadscreensdk.tab_shopping")){
					ConfigNotibarShopping shopping = ConfigManager.getInstance(context).getConfigNotibarShopping();
					// The link opens only when the shopping config exists with a non-empty link;
					// the analytics event is written either way.
					if(shopping!=null && !TextUtils.isEmpty(shopping.link)){
						CommonUtil.goLandingURL(context, Uri.parse(shopping.link));
					}
					// Shopping Start
					FirebaseAnalyticsHelper.getInstance(context).writeLog("SHOPPING_FROM_NOTIFICATION");
				}
				else if(action.equalsIgnoreCase("com.lantatix.fineadscreensdk.tab_weather")){
					ActivityRestarter.startActivity(context);

					// Weather Start
					FirebaseAnalyticsHelper.getInstance(context).writeLog("WEATHER_FROM_NOTIFICATION");
				}else {
					// Reached with tab index 0, 1, 2 or 4. It re-sends the same action as an
					// implicit activity intent carrying TAB_IDX, PARAM_OPTION (0 if absent) and
					// the search word. NEW_TASK lets a non-Activity context start it, and a
					// failure such as no matching activity is logged.
					try {
						Intent mIntent = new Intent();
						mIntent.setAction(action);
						/* 정보를 넘기는 루틴 */
						mIntent.putExtra("TAB_IDX", tabIndex);
						mIntent.putExtra("PARAM_OPTION", intent.getIntExtra("PARAM_OPTION", 0));
						mIntent.putExtra(EXTRA_WORD, intent.getStringExtra(EXTRA_WORD));
						mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(mIntent);
					}catch (Exception e){
						LogUtil.printStackTrace(e);
					}
				}
				// 잠금 해제
				if(tabIndex != 13) {
					// Every tab branch except flash ends here by broadcasting the unlock-mode
					// action locally, including branches whose inner work failed and was logged.
					CommonUtil.sendLocalBroadcast(context, Constants.ACTION_SET_UNLOCK_MODE);
				}
			}
		}
	}
}
