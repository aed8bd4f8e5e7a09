/*
 * Works out which host app the SDK is running in and exposes that as a package ID, a market ID and
 * a set of app-type checks. The constructor runs once through getInstance(context). It takes
 * PACKAGE_ID from optional manifest meta-data, or else from the package name's index in
 * PACKAGE_NAMES, then applies the manifest log switch and derives MARKET_ID from the installer
 * package. Static helpers load the SDK config from a bundled asset and keep a global-mode flag
 * cached in the user database. isRunningScreen requires isInitializedSDK to hold first.
 */
package com.lantatix.fineadscreensdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lantatix.finead.FineAD;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.config.LibraryConfig;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.db.UserDatabase;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class FirstScreenPackages {

	/**
	 * Returned by getCategoryPackageId when no meta-data category applies, so getPackageId then
	 * falls back to the package name.
	 */
	public final static int PKG_NONE = -2;
	/**
	 * Assigned when the package name matches no entry in PACKAGE_NAMES; isSdkFor3rdParty and
	 * isSelectContents both test for this value.
	 */
	public final static int PKG_SDK = -1;
	public final static int PKG_ENGLISH = 0;
	public final static int PKG_NEWS = 1;
	public final static int PKG_TODO = 2;
	public final static int PKG_BATTERY =  3;
	public final static int PKG_WEATHER =  4;
	public final static int PKG_COMMONSENSE =  5;
	public final static int PKG_IDIOM = 6;
	public final static int PKG_CHUNJAMUN = 7;
	public final static int PKG_WEATHER_2 = 8;
	public final static int PKG_BEEN_TOGETHER = 13;
	public final static int PKG_TTALK = 14;

	/**
	 * Position equals package ID. For example, "com.pelrivik.weather" sits at 4, which is
	 * PKG_WEATHER.
	 */
	public static final String PACKAGE_NAMES[] = new String[] { "com.ralvarel.english", "com.pelrivik.news", "com.pelrivik.todo",
		"com.pelrivik.battery", "com.pelrivik.weather", "com.pelrivik.commonsense",
			"com.pelrivik.idiom", "com.pelrivik.chunjamun", "weather.forecast.rain.radar" };
	/**
	 * Indexed by PACKAGE_ID in the same order as PACKAGE_NAMES, so index 4 gives "weather" and
	 * index 8 gives "weather2".
	 */
	public static final String CATEGORY_IDS[] = new String [] {"english", "news", "todo", "optimization",
			"weather", "commonsense", "idiom", "chunjamun", "weather2" };

	/**
	 * Array position is the market ID: findMarketId returns the index of the matching installer,
	 * so the entries line up with MARKET_GOOGLE and MARKET_ONESTORE.
	 */
	public static final String INSTALLER_PACKAGES[] = new String[] {
			"com.android.vending",			// google store
			"com.skt.skaf.A000Z00040",		// one store

	};
	
	public static final int MARKET_GOOGLE = 0;
	public static final int MARKET_ONESTORE = 1;
	
	/**
	 * The SDK config the app ships, stored by initSDK.
	 */
	public static final String DEFAULT_CONFIG_ASSET = "fassdk_server_config.json";

	/**
	 * Set once by getInstance(context); getInstance() without a context returns null until that
	 * call has run.
	 */
	public static FirstScreenPackages sharedInstance = null;
	public final int PACKAGE_ID;
	public String PACKAGE_NAME;
	/**
	 * Index into INSTALLER_PACKAGES, or MARKET_GOOGLE when the installer is unknown or the lookup
	 * fails.
	 */
	public final int MARKET_ID;
	
	public final static int SDK_PACKAGE_IDS[] = new int[] { PKG_SDK };
	public final static int NEWS_PACKAGE_IDS[] = new int[] { PKG_NEWS };

	/**
	 *
	 * @param context
	 */
	public FirstScreenPackages(Context context) {
		PACKAGE_ID = getPackageId(context);
		try {
			PACKAGE_NAME = context.getPackageName();
			applyLogSetting(context);
		} catch ( Exception e ) {
			LogUtil.printStackTrace(e);
		}
		// findMarketId reads PACKAGE_NAME, so it must run after the try block that assigns it.
		MARKET_ID = findMarketId(context);
	}

	/**
	 * 인스턴스 get
	 * @param context
	 * @return
	 */
	
	public static FirstScreenPackages getInstance(Context context) {
		synchronized (FirstScreenPackages.class) {
			if(sharedInstance == null){
	            // Built from the application context, so the long-lived singleton keeps no
	            // reference to an activity.
	            sharedInstance = new FirstScreenPackages(context.getApplicationContext());
	        }
	        return sharedInstance;
		}
    }

	/**
	 * 인스턴스 get
	 * @return
	 */
	public static FirstScreenPackages getInstance() {
    	return sharedInstance;
    }

	public boolean isRemoveCurtianNews() {
		return isPackageIdIn(NEWS_PACKAGE_IDS);
	}
	
	/**
	 * 타겟 sdk 버전을 리턴한다.
	 * @param context
	 * @return
	 */
	public static int getTargetSdkVersion(Context context) {
		// The fallback of 23 is returned only if reading the application info throws.
		int targetVersion = 23;
		try {
			targetVersion = context.getApplicationContext().getApplicationInfo().targetSdkVersion;
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		return targetVersion;
	}
	
	/**
	 * Cache for isGlobalMode: -1 means not yet resolved, 1 means global, and any other value means
	 * not global.
	 */
	public static int globalMode = -1;

	public final String readMetaData(Context context, String key) {
		try {
			PackageManager manager = context.getPackageManager();
			ApplicationInfo info = manager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares no meta-data; the resulting exception is
			// caught and null is returned.
			String value = info.metaData.getString(key);
			return value;
		} catch ( Exception e ) {
			LogUtil.printStackTrace(e);
		}
		return null;
	}

	/**
	 * 로그 출력 여부
	 * @param context
	 */
	public final void applyLogSetting(Context context) {
		String targetPkg = null;
		String rootPkgName = context.getPackageName();
		// Only hosts whose package name is in PACKAGE_NAMES (ignoring case) honour the log switch;
		// any other host returns here unchanged.
		for(String pkgName : PACKAGE_NAMES) {
			if(pkgName.equalsIgnoreCase(rootPkgName)) {
				targetPkg = rootPkgName;
				break;
			}
		}
		if(targetPkg == null) {
			return;
		}

		String enable_log = readMetaData(context, "com.lantatix.screen.sdk.enable.log");
		if(TextUtils.isEmpty(enable_log)) {
			return;
		}else if("on".equalsIgnoreCase(enable_log)) {
			LibraryConfig.setEnableADLog(true);
			FineAD.enableLog(true);
			LibraryConfig.ENABLE_FORCE_AD = true;
		}
	}

	public final int findMarketId(Context context) {
		try {
			// The installer name is matched against INSTALLER_PACKAGES ignoring case; a null or
			// unlisted installer falls through to MARKET_GOOGLE.
			String packageName = context.getPackageManager().getInstallerPackageName(PACKAGE_NAME);
			if (!TextUtils.isEmpty(packageName)) {
				for (int i = 0; i < INSTALLER_PACKAGES.length; i++) {
					if (INSTALLER_PACKAGES[i].equalsIgnoreCase(packageName)) {
						return i;
					}
				}
			}
		} catch ( Exception e ) {
			LogUtil.printStackTrace(e);
		}
		return MARKET_GOOGLE;
	}

	/**
	 * 카테고리를 메니페스트에서 읽어 아이디값을 돌려준다.
	 * @param context
	 * @return
	 */
	public final int getCategoryPackageId(Context context) {
		String packageName = null;
		String rootPkgName = context.getPackageName();
		for(String pkgName : PACKAGE_NAMES) {
			if(pkgName.equalsIgnoreCase(rootPkgName)) {
				packageName = rootPkgName;
				break;
			}
		}
		if(packageName == null) {
			return PKG_NONE;
		}

		// Only three category values map to IDs. For example, "Idiom" gives PKG_IDIOM, while
		// "news" or an empty value gives PKG_NONE.
		String strategy = readMetaData(context, "com.lantatix.screen.sdk.Category");
		if(TextUtils.isEmpty(strategy)) {
			return PKG_NONE;
		}else if("chunjamun".equalsIgnoreCase(strategy)) {
			return PKG_CHUNJAMUN;
		}else if("commonsense".equalsIgnoreCase(strategy)) {
			return PKG_COMMONSENSE;
		}else if("idiom".equalsIgnoreCase(strategy)) {
			return PKG_IDIOM;
		}
		return PKG_NONE;
	}
	/**
	 * 패키지 아이디가 해당 배열에 포함되어 있는지 true 리턴.
	 * @param packageIds
	 * @return
	 */
	public final boolean isPackageIdIn( int packageIds[] ) {
		// Compares each candidate with this instance's PACKAGE_ID; a null or empty array counts as
		// no match.
		if( packageIds == null || packageIds.length == 0 ) {
			return false;
		}

		for( int packageId : packageIds ) {
			if( Integer.valueOf(packageId).intValue() == PACKAGE_ID ) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 카테고리 아이디 리턴
	 * @return
	 */
	public String getCategoryID() {
		String categoryID = null;
		try {
			// For PKG_SDK (-1), or an ID beyond the array, the index throws, the exception is
			// caught, and null is returned.
			categoryID = CATEGORY_IDS[PACKAGE_ID];
		} catch ( Exception e ) {
			LogUtil.printStackTrace(e);
		}
		return categoryID;
	}

	/**
	 * 패키지 아이디를 리턴한다
	 * @param context
	 * @return
	 */
	public int getPackageId(Context context) {
		// Meta-data takes precedence over the package name. For example, "com.pelrivik.news"
		// with Category "idiom" yields 6, not 1.
		int categoryPackageId = getCategoryPackageId(context);
		if( categoryPackageId != PKG_NONE ) {
			return categoryPackageId;
		}

		try {
			String packageName = context.getPackageName();
			// This is an exact, case-sensitive match, unlike the check in getCategoryPackageId;
			// the index found becomes the package ID.
			for( int i = 0; i < PACKAGE_NAMES.length; i++ ) {
				if( PACKAGE_NAMES[i].equals(packageName) ) {
					return i;
				}
			}
		} catch ( Exception e ) {
			LogUtil.printStackTrace(e);
		}
		return PKG_SDK;
	}

	public boolean isSelectContents() {
		return isPackageIdIn(SDK_PACKAGE_IDS);
	}


	public boolean isFirstScreenWeatherApp() {
		// Both weather IDs (4 and 8) count as the weather app.
		return (isPackageIdIn(new int[] {PKG_WEATHER}) || isPackageIdIn(new int[]{PKG_WEATHER_2}));
	}

	public boolean isRalvaRelApp() {
		return isPackageIdIn(new int[] {PKG_ENGLISH});
	}

	public boolean isFirstScreenNewsApp() {
		return isPackageIdIn(new int[] {PKG_NEWS});
	}

	public boolean isFirstScreenToDoApp() {
		return isPackageIdIn(new int[] {PKG_TODO});
	}

	public boolean isFirstScreenBatteryApp() {
		return isPackageIdIn(new int[] {PKG_BATTERY});
	}

	public boolean isFirstScreenCommonsenseApp() {
		return isPackageIdIn(new int[] {PKG_COMMONSENSE});
	}

	public boolean isFirstScreenIdiomApp() {
		return isPackageIdIn(new int[] {PKG_IDIOM});
	}

	public boolean isFirstScreenChunjamunApp() {
		return isPackageIdIn(new int[] {PKG_CHUNJAMUN});
	}

	public boolean isSdkFor3rdParty() {
		return PACKAGE_ID == PKG_SDK;
	}

	public boolean isBeenTogetherKeyboard() {
		try {
			// Compares the host package name with one fixed name, ignoring case; it does not use
			// PACKAGE_ID, so it also works for PKG_SDK hosts.
			return "net.milkdrops.beentogether".equalsIgnoreCase(PACKAGE_NAME);
		} catch ( Exception e ) {
			LogUtil.printStackTrace(e);
		}
		return false;
	}

	public static boolean isGlobalMode(Context context) {
		try {
			// Resolved once per process. After a successful pass globalMode is no longer -1, so
			// the database is not read again; if anything throws, it stays -1 and the next call
			// retries.
			if (globalMode == -1) {
				UserDatabase db = UserDatabase.getDatabase(context);
				int stored_global = db.getGlobalMode();
				if (stored_global == -1) {

					FirstScreenPackages firstScreenPackages = FirstScreenPackages.getInstance(context);

					// 글로벌버전 결정
					if (!db.isUpdateUser()) {
						// 신규설치인 경우, 날씨/투두/배터리 SDK에 대하여 국내에 한해서만 글로벌버전을 사용하지 않는다.
						if (firstScreenPackages.isFirstScreenWeatherApp() ||
								firstScreenPackages.isFirstScreenToDoApp() ||
								firstScreenPackages.isFirstScreenBatteryApp()) {
							// Example: a new install of the weather, to-do or battery app gets 0
							// under a Korean locale and 1 under any other locale; every other new
							// install, and every update, gets 0.
							if (CommonUtil.isKoreanLocale()) {
								stored_global = 0;
							} else {
								stored_global = 1;
							}
						}else{
							stored_global = 0;
						}

					} else {
						// 업데이트인 경우 글로벌버전을 사용하지 않는다.
						stored_global = 0;
					}
				}

				globalMode = stored_global;
				// The value is written back even when it was read from the database, so the stored
				// value and the cache agree.
				db.setGolobalMode(globalMode);

			}
		}catch( Exception e ){
			LogUtil.printStackTrace(e);
		}
		return globalMode == 1;
	}

	public static boolean isInitializedSDK(Context context) {
		try {
			UserDatabase db = UserDatabase.getDatabase(context);
			// Initialised means a non-empty server config is stored, which initSDK provides; a
			// null database also counts as not initialised.
			if (db == null) {
				return false;
			}
			String screen_config = ConfigManager.getInstance(context).getServerConfig();
			return !TextUtils.isEmpty(screen_config);
		} catch ( Exception e ) {
			LogUtil.printStackTrace(e);
		}
        return false;
    }

	/**
	 * There is no SDK server: initialising stores the default config the app ships
	 * (assets/fassdk_server_config.json), after which isInitializedSDK holds. Runs off the main
	 * thread (ScreenAPI.doInitSDK).
	 * @param context
	 * @return false when the shipped config cannot be read
	 */
	public static boolean initSDK(Context context) {
		InputStream in = null;
		try {
			in = context.getAssets().open(DEFAULT_CONFIG_ASSET);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int read;
			// Copies the asset in 1024-byte chunks, so the whole file is read before it is decoded
			// as UTF-8.
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			String config = new String(out.toByteArray(), "UTF-8");
			// Only a valid JSON object is stored: ConfigManager reads its keys.
			new JSONObject(config);
			ConfigManager.getInstance(context).setServerConfig(config);
			return true;
		} catch ( Exception e ) {
			LogUtil.printStackTrace(e);
		} finally {
			// The stream is closed whether reading, parsing or storing succeeded or threw.
			if (in != null) {
				try {
					in.close();
				} catch ( Exception e ) {
					LogUtil.printStackTrace(e);
				}
			}
		}
		return false;
	}

	public static boolean isRunningScreen(Context context) {
		try {
			// The lock-screen flag is read only once the config exists, so before initSDK this
			// always returns false.
			if( !isInitializedSDK(context) ) {
				return false;
			}
			UserDatabase db = UserDatabase.getDatabase(context);
			return db.isLockScreenEnabled();
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		return false;
	}

	public boolean isGoogleMarket() {
		return MARKET_ID == MARKET_GOOGLE;
	}

	public boolean isOneStoreVersion() {
		return MARKET_ID == MARKET_ONESTORE;
	}

	/**
	 * Tied to the weather-app check, so both weather IDs get the new onboarding.
	 */
	public boolean isNewOnBoarding() {
		return isFirstScreenWeatherApp();
	}
}
