package com.ralvarel.english.db;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import com.lantatix.analytics.ABTestManager;
import com.lantatix.fineadscreensdk.OverlayPermissionChecker;
import com.lantatix.fineadscreensdk.FirstScreenPackages;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.data.FineFont;
import com.lantatix.fineadscreensdk.util.DarkThemeUtil;
import com.lantatix.fineadscreensdk.util.ResourceLoader;
import com.lantatix.finechubsdk.ChubSdk;
import com.lantatix.finechubsdk.data.NewsSetting;
import com.lantatix.push.FineFCMManager;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.data.CacheData;
import com.ralvarel.english.util.ScreenPreference;
import com.ralvarel.english.util.TNotificationManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressWarnings("unused")
public class UserDatabase extends BaseDbHelper {
    public static final String USER_DB_NAME = "user_db";
    public static final String WORD_DB_NAME = "db_word";
    public static final String DB_EXTENSION = ".edb";

    public static final String KEY_LOCKSCREEN = "KEY_LOCKSCREEN";
    private static final String KEY_NOTIFICATION = "KEY_NOTIFICATION";

    public final static int MODE_UNKNOWN = -1;
    public final static int MODE_DOMESTIC = 0;
    public final static int MODE_GLOBAL = 1;

    public static final int SUCCESS_LOCK_SCREEN = 0;
    public static final int ERROR_LOCK_SCREEN_PERMISSION = 1;
    public static final int ERROR_LOCK_NO_METHOD = 2;
    public static final int ERROR_LOCK_NO_PASSWORD = 3;
    /**
     * Shares the value 3 with ERROR_LOCK_NO_PASSWORD, so a caller comparing codes sees a missing
     * answer and a missing password as the same result.
     */
    public static final int ERROR_LOCK_NO_ANSWER = 3;

    public static final int SORT_ALTERNATELY = 0; // 분야별 연속 출력
    public static final int SORT_IN_ORDER = 1; // 순차적

    public static UserDatabase instance = null;
    public SQLiteDatabase userDb = null;

    public final String oneNewsKey = "KEY_ONE_NEWS";

    public static final String TB_CACHE = "tb_cache";
    public static final String TB_STUDY_WORD = "tb_study_word";
    public static final String TB_WEEKLY_RANK_INFO = "tb_weekly_rank_info";
    public static final String TB_SETTING = "tb_setting";
    public static final String TB_CATEGORY = "tb_category";

    private static final String KEY_LOCKSCREEN_DIABLE_DATE = "KEY_LOCKSCREEN_DIABLE_DATE";
    private static final String KEY_LOCKSCREEN_DIABLE_DATE_V2 = "KEY_LOCKSCREEN_DIABLE_DATE_V2";

    public static final String KEY_MICROPHONE_CONNECTED = "KEY_MICROPHONE_CONNECTED";


    //////////////////////////////////////
    //값을 삭제 하지 말것
    private static final String KEY_FIRST_LAUNCH_DATE = "KEY_FIRST_LAUNCH_DATE";
    private static final String KEY_IS_UPDATE_USER = "KEY_IS_UPDATE_USER";
    private static final String KEY_UPDATE_DATE = "KEY_UPDATE_DATE";
    //설치후 최초 실행 확인
    private static final String KEY_FIRST_RUN_SYSTEM_LOCK = "KEY_FIRST_RUN_SYSTEM_LOCK";

    public static final String KEY_NOTIFY_NOTIFICATION_EDIT = "KEY_NOTIFY_NOTIFICATION_EDIT";

    ///////////////////배터리 최적화 관련/////////////////
    private static final String KEY_BATTERY_IGNORE_CHECK = "KEY_BATTERY_IGNORE_CHECK";
    public static final String KEY_BATTERY_IGNORE_DENY_DATE = "KEY_BATTERY_IGNORE_DENY_DATE";


    public static final String[] CACHE_COLUMNS = {
            "key",
            "value",
            "type",
            "ttl"
    };


    public static FineFont cachedFont = null;

    public UserDatabase(Context context, String name) {
        super(context, name);
        // The application context is kept so the long-lived singleton does not hold on to a
        // passed-in Activity.
        appContext = context.getApplicationContext();
    }

    public Context appContext;

    /**
     * Lazily creates the single shared instance. If open() fails, instance is reset to null, so
     * this call returns null and the next call retries.
     */
    public synchronized static UserDatabase getDatabase(Context context) {
        if (instance == null) {
            instance = new UserDatabase(context, USER_DB_NAME);
            if (instance.open() == false) {
                instance = null;
            }
        }
        return instance;
    }

    /**
     * 주어진 시간이 오늘인지 확인
     *
     * @param checkDateMillis
     * @return
     */
    public static boolean isToday(long checkDateMillis) {
        // Compares year, month and day in the default time zone, so the result depends on the
        // device's zone and not on a 24-hour window.
        Calendar checkDate = Calendar.getInstance();
        checkDate.setTimeInMillis(checkDateMillis);
        Calendar today = Calendar.getInstance();
        return checkDate.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && checkDate.get(Calendar.MONTH) == today.get(Calendar.MONTH)
                && checkDate.get(Calendar.DATE) == today.get(Calendar.DATE);
    }

    @Override
    public boolean prepareStatements() {
        // user_db.edb and its tables exist only once ScreenThemeDbManager has made them.
        new ScreenThemeDbManager(appContext).doDBCheckAndUpdateSettingDB();
        return true;
    }

    /**
     * A null cursor is ignored, and errors while closing are only logged.
     */
    public final void closeCursor(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        try {
            cursor.close();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * DB 파일을 읽기/쓰기 모드로 연다
     *
     * @param dbName
     * @return
     */
    public final synchronized SQLiteDatabase openDatabaseFile(String dbName) {
        // The file is dbName plus ".edb" in the app's databases directory; for example "user_db"
        // becomes "user_db.edb". OPEN_READWRITE without the create flag needs the file to exist
        // already.
        String fileName = dbName + DB_EXTENSION;
        return SQLiteDatabase.openDatabase(appContext.getDatabasePath(fileName).getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Only the user DB name, compared without case, is served; any other name returns null. The
     * handle is opened once and reused.
     */
    public synchronized SQLiteDatabase getDB(String dbName) {
        if (USER_DB_NAME.equalsIgnoreCase(dbName)) {
            if (userDb == null) {
                userDb = openDatabaseFile(dbName);
            }
            return userDb;
        }
        return null;
    }


    /**
     * 설정을 저장한다
     *
     * @param sKey
     * @param sVal
     * @return
     */
    public boolean setValue(String sKey, String sVal) {
        boolean result = false;

        ContentValues args = new ContentValues();

        try {
            SQLiteDatabase userDb = getDB(USER_DB_NAME);
            // Whether to update or insert is decided by getValue, which may answer from the string
            // map rather than the table. A row that exists with a null sval reads as missing, and
            // the insert path is taken for it.
            String value = getValue(sKey, null);
            if(value != null) {
                args.put("sval", sVal);
                String where = "skey = ?";
                String[] whereArgs = new String[]{sKey};
                userDb.update(TB_SETTING, args, where, whereArgs);
            } else {
                args.put("skey", sKey);
                args.put("sval", sVal);
                userDb.insertOrThrow(TB_SETTING, null, args);
            }
            result = true;
            // The map is updated only after the write succeeds. If the write throws, the map keeps
            // its old entry and the method returns false.
            addToStringMap(sKey, sVal);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);

        }
        return result;
    }

    /**
     * Setting 값을 가져온다.
     *
     * @param sKey
     * @param defVal
     * @return
     */
    public String getValue(String sKey, String defVal) {
        // An empty key returns null, not defVal.
        if (TextUtils.isEmpty(sKey)) {
            return null;
        }

        // Only non-empty map entries short-circuit. A key stored as "" is queried from the table
        // on every call. When no row exists, defVal is returned without being cached.
        String cValue = getStringMap(sKey);
        if (!TextUtils.isEmpty(cValue)) {
            return cValue;
        }

        String sRet = defVal;
        Cursor cursor = null;
        try {
            SQLiteDatabase userDb = getDB(USER_DB_NAME);
            String where = "skey = ?";
            String[] whereArgs = new String[]{sKey};
            cursor = userDb.query(TB_SETTING, new String[]{"sval"},
                    where, whereArgs, null, null, null, "1");

            if (cursor != null && cursor.moveToFirst()) {
                String value = cursor.getString(0);
                addToStringMap(sKey, value);
                sRet = value;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }finally {
            closeCursor(cursor);
        }

        return sRet;
    }

    /**
     * 정수형 셋팅
     *
     * @param sKey
     * @param nVal
     * @return
     */
    public boolean setIntValue(String sKey, int nVal) {
        boolean result = false;

        try {
            result = setValue(sKey, String.valueOf(nVal));
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        return result;
    }

    /**
     * 정수형 가져오기
     *
     * @param sKey
     * @param nDef
     * @return
     */
    public int getIntValue(String sKey, int nDef) {
        int nRet = nDef;
        try {
            // A stored value that is null or not a number falls back to nDef through the caught
            // exception; for example "abc" gives nDef.
            nRet = Integer.valueOf(getValue(sKey, String.valueOf(nDef)));
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return nRet;
    }

    /**
     * boolean형 값 셋팅
     *
     * @param sKey
     * @param bVal
     * @return
     */
    public final boolean setBooleanValue(String sKey, boolean bVal) {
        try {
            return setValue(sKey, String.valueOf(bVal));
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return false;
    }

    /**
     * Boolean형 값 가져오기
     *
     * @param sKey
     * @param bDef
     * @return
     */
    public final boolean getBooleanValue(String sKey, boolean bDef) {
        try {
            // Boolean.valueOf is false for anything other than "true" in any case. A stored "", or
            // any other text, reads as false, not as bDef; only a missing row gives bDef.
            return Boolean.valueOf(getValue(sKey, String.valueOf(bDef)));
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return bDef;
    }

    /**
     * Long형 값 셋팅
     *
     * @param sKey
     * @param nVal
     */
    public boolean setLongValue(String sKey, long nVal) {
        try {
            return setValue(sKey, String.valueOf(nVal));
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return false;
    }

    /**
     * Long형 가져오기
     *
     * @param sKey
     * @return
     */
    public long getLongValue(String sKey, long nDef) {
        long nRet = nDef;
        try {
            // Same fallback as getIntValue: an unparsable stored value returns nDef.
            nRet = Long.valueOf(getValue(sKey, String.valueOf(nDef)));
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return nRet;
    }


    /**
     * 잠금상태 사용가능 체크
     *
     * @return
     */
    public int getLockScreenStatus() {
        // The checks run in order: overlay permission, lock method, then password and answer. The
        // first failure decides the code.
        OverlayPermissionChecker permission = new OverlayPermissionChecker(appContext);
        UserDatabase userDb = UserDatabase.getDatabase(appContext);
        if (!permission.isSetOverlayPermission()) {
            LogUtil.e("UserDB", "isSetOverlayPermission is false ::: return false");
            return ERROR_LOCK_SCREEN_PERMISSION;
        }
        if (!userDb.isSetLockMethod()) {
            return ERROR_LOCK_NO_METHOD;
        }

        // The button method (2) needs no password or answer, so those checks apply only to other
        // methods.
        if (!userDb.isLockMethodButton() ) {
            String sLockPassword = userDb.getLockPassword();
            if(TextUtils.isEmpty(sLockPassword)) {
                return ERROR_LOCK_NO_PASSWORD;
            }
            String sPWAnswer = userDb.getPWAnswer();
            if(TextUtils.isEmpty(sPWAnswer)) {
                return ERROR_LOCK_NO_ANSWER;
            }
        }
        return SUCCESS_LOCK_SCREEN;
    }


    /**
     * 첫화면 적용
     *
     * @param isSet
     */
    public void setFirstRunSystemLock(boolean isSet) {
        setBooleanValue(KEY_FIRST_RUN_SYSTEM_LOCK, isSet);
    }

    /**
     * 첫화면 설정창 진입
     *
     * @return
     */
    public boolean isFirstRunSystemLock() {
        return getBooleanValue(KEY_FIRST_RUN_SYSTEM_LOCK, false);
    }

    private static final String KEY_FIRST_RUN_DARKMODE = "KEY_FIRST_RUN_DARKMODE";
    private static final String KEY_FIRST_RUN_NOTIBAR_ICON = "KEY_FIRST_RUN_NOTIBAR_ICON";
    private static final String KEY_FIRST_RUN_NOTIBAR_THEME = "KEY_FIRST_RUN_NOTIBAR_THEME";


    /**
     * 다크모드 설정창 진입
     *
     * @param isSet
     */
    public void setFirstRunDarkMode(boolean isSet) {
        setBooleanValue(KEY_FIRST_RUN_DARKMODE, isSet);
    }


    /**
     * 첫화면 설정창 진입
     *
     * @param isSet
     */
    public void setFirstRunNotibarIcon(boolean isSet) {
        setBooleanValue(KEY_FIRST_RUN_NOTIBAR_ICON, isSet);
    }

    public boolean isFirstRunNotibarIcon() {
        return getBooleanValue(KEY_FIRST_RUN_NOTIBAR_ICON, false);
    }

    /**
     * 첫화면 테마 설정창 진입
     *
     * @param isSet
     */
    public void setFirstRunNotibarTheme(boolean isSet) {
        setBooleanValue(KEY_FIRST_RUN_NOTIBAR_THEME, isSet);
    }


    public boolean isFirstRunNotibarTheme() {
        return getBooleanValue(KEY_FIRST_RUN_NOTIBAR_THEME, false);
    }

    /**
     * 패턴진동 사용유무 설정
     *
     * @param vibe
     */
    public void setLockMethodPatternVibe(boolean vibe) {
        setValue("KEY_LOCK_PATTERN_VIBE", String.valueOf(vibe));
    }

    /**
     * 패턴진동 사용유무 가져오기
     *
     * @return
     */
    public boolean isLockMethodPatternVibe() {
        return "true".equalsIgnoreCase(getValue("KEY_LOCK_PATTERN_VIBE", "true"));
    }


    /**
     * 패턴 사용가능유무 설정
     *
     * @param enable
     */
    public void setLockEnableSetting(boolean enable) {
        setValue("KEY_LOCK_ENABLE", String.valueOf(enable));
    }

    /**
     * 패턴 사용가능유무 가져오기
     *
     * @return
     */
    public boolean isLockEnableSetting() {
        // An unset value counts as enabled; use isSetLockEnable to tell an unset value from an
        // explicit one.
        return "true".equalsIgnoreCase(getValue("KEY_LOCK_ENABLE", "true"));
    }

    public boolean isSetLockEnable() {
        return !TextUtils.isEmpty(getValue("KEY_LOCK_ENABLE", null));
    }

    /**
     * 잠금 방법 설정
     *
     * @param method
     */
    public void setLockMethod(int method) {
        setValue("KEY_LOCK_METHOD", String.valueOf(method));
    }

    public boolean isSetLockMethod() {
        return !TextUtils.isEmpty(getValue("KEY_LOCK_METHOD", null));
    }

    /**
     * 잠금 방법 가져오기
     *
     * @return the int
     */
    public int getLockMethod() {
        return getIntValue("KEY_LOCK_METHOD", -1);
    }

    /**
     * The lock method is used directly as the array index. An unset method (-1) or an out-of-range
     * one ends in the caught exception and returns null.
     */
    public String getLockMethodName() {
        try {
            Resources res = appContext.getResources();
            ResourceLoader loader = ResourceLoader.createInstance(appContext);
            String[] sMethods = res.getStringArray(loader.array.get("fassdk_lock_methods"));
            return sMethods[getLockMethod()];
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return null;
    }

    public boolean isLockMethodPattern() {
        return 1 == getLockMethod(); // 패턴
    }


    public boolean isLockMethodButton() {
        return 2 == getLockMethod(); // 버튼
    }

    /**
     * 잠금 패스워드 설정
     *
     * @param password
     */
    public void setLockPassword(String password) {
        setValue("KEY_LOCK_PASSWORD", password);
    }

    /**
     * 잠금 패스워드 가져오기
     *
     * @return the string
     */
    public String getLockPassword() {
        return getValue("KEY_LOCK_PASSWORD", null);
    }


    /**
     * 잠금 사용가능 체크
     *
     * @return true, if is lock enable
     */
    public boolean isLockEnable() {
        // The stored setting is checked first, and the && skips the permission and method checks
        // when it is off.
        return isLockEnableSetting() && getLockScreenStatus() == UserDatabase.SUCCESS_LOCK_SCREEN;
    }

    /**
     * 패턴 변경 질문 설정
     *
     * @param question the new pwqeury
     */
    public void setPWQuery(String question) {
        // An empty question is ignored, so this cannot clear a stored question.
        if (TextUtils.isEmpty(question)) {
            return;
        }
        setValue("KEY_PW_QUERY", question);
    }

    /**
     * 패턴 변경 질문 가져오기
     *
     * @return the string
     */
    public String getPWQuery() {
        return getValue("KEY_PW_QUERY", null);
    }

    /**
     * 패턴 변경 질문 설정 여부
     *
     * @return true, if the question is set
     */
    public boolean isSetPWQuery() {
        return !TextUtils.isEmpty(getPWQuery());
    }

    /**
     * 패턴 변경 답변 설정
     *
     * @param answer the new pWAnswer
     */
    public void setPWAnswer(String answer) {
        // An empty answer is ignored, so this cannot clear a stored answer.
        if (TextUtils.isEmpty(answer)) {
            return;
        }
        setValue("KEY_PW_ANSWER", answer);
    }

    /**
     * 패턴 변경 답변 가져오기
     *
     * @return the string
     */
    public String getPWAnswer() {
        return getValue("KEY_PW_ANSWER", null);
    }

    /**
     * 잠금상태 보여주기 설정
     *
     * @param show true, if show
     */
    public void setShowLockScreenInfo(boolean show) {
        setValue("KEY_SHOW_LOCK_SCREEN_INFO", String.valueOf(show));
    }

    /**
     * 잠금상태 보여주기 체크
     *
     * @return true, if is show lock screen info
     */
    @SuppressWarnings("SameReturnValue")
    public boolean isShowLockScreenInfo() {
        return "true".equalsIgnoreCase(getValue("KEY_SHOW_LOCK_SCREEN_INFO", "false"));
    }

    /**
     * 잠금상태 화면 설정 확인하기 설정
     *
     * @param show true, if show
     */
    public void setRunLockScreenInfo(boolean show) {
        setValue("KEY_RUN_LOCK_SCREEN_INFO", String.valueOf(show));
    }

    public boolean isRunLockScreenInfo() {
        return "true".equalsIgnoreCase(getValue("KEY_RUN_LOCK_SCREEN_INFO", "false"));
    }

    /**
     * 포그라운드 모드 시작 여부를 저장한다
     *
     * @param show
     */
    public void setServiceForegroundStart(boolean show) {
        LogUtil.e("EnglishScreenService", "setServiceForegroundStart : " + show);
        setBooleanValue("SERVICE_FOREGROUND_START", show);
    }

    /**
     * 포그라운드 모드 시작 여부를 가져온다
     * @return
     */
    public boolean isServiceForegroundStart() {
        LogUtil.e("EnglishScreenService", "isServiceForegroundStart : " + getBooleanValue("SERVICE_FOREGROUND_START", false));
        // The value is read twice, once for the log and once for the result.
        return getBooleanValue("SERVICE_FOREGROUND_START", false);
    }

    /**
     * 헤드셋(마이크) 연결 여부를 저장한다 (HeadsetPlugReceiver)
     *
     * @param connected
     */
    public void setConnectedMicrophone(boolean connected) {
        setBooleanValue(KEY_MICROPHONE_CONNECTED, connected);
    }

    /**
     * 잠금기능 사용유무 저장하기
     *
     * @param enable the new lock enable setting
     */
    public void enableLockScreen(boolean enable) {
        // Enabling clears both disable dates, so turning the lock screen on ends any pending
        // snooze. FineFCMManager is told in both cases.
        setValue("KEY_LOCKSCREEN" , enable?"true":"false");
        if (enable) {
            clearLockScreenDisableDates();
        }
        FineFCMManager.getInstance(appContext).setEnableScreen(enable);
    }

    /**
     * An empty string counts as cleared, because isDisableLockScreen tests with TextUtils.isEmpty.
     */
    public final void clearLockScreenDisableDates() {
        setValue(KEY_LOCKSCREEN_DIABLE_DATE, "");
        setValue(KEY_LOCKSCREEN_DIABLE_DATE_V2, "");
    }

    /**
     * 잠금기능 사용유무 가져오기
     *
     * @return true, if is lock screen enabled
     */
    public boolean isLockScreenEnabled() {
        // Reading this setting can also write it. On the first call with nothing stored, the
        // resolved default is persisted, so later calls return that stored value. An active
        // disable date still forces false whatever is stored.
        boolean res;
        ConfigManager configManager = ConfigManager.getInstance(appContext);
        if (configManager.getConfigDefaultScreenOnOff()) {
            String m_sVal = "false";
            String value = getValue(KEY_LOCKSCREEN, null);
            // With no stored value and a third-party SDK config, the config's default activation
            // decides. If that default is empty, m_sVal stays "false" and "false" is persisted.
            if (TextUtils.isEmpty(value) && f_isSdkFor3rdParty()) {
                //사용자가 설정 하지 않았고 어드비젼 설정이 있는 경우
                String m_value = configManager.getDefaultActivation();
                if (!TextUtils.isEmpty(m_value)) {
                    //유저 설정 값으로 셋팅
                    enableLockScreen("true".equalsIgnoreCase(m_value));
                    m_sVal = m_value;
                }
            } else {
                //사용자가 설정했거나 파이널 세팅이거나
                m_sVal = "true";
            }
            // Normalises to "true" or "false" before storing; for example a config value "TRUE" is
            // stored as "true".
            if (TextUtils.isEmpty(value)) {
                setValue(KEY_LOCKSCREEN, String.valueOf("true".equalsIgnoreCase(m_sVal)));
            }
            res = "true".equalsIgnoreCase(getValue(KEY_LOCKSCREEN, m_sVal));
        } else {
            String value = getValue(KEY_LOCKSCREEN, null);
            if (TextUtils.isEmpty(value)) {
                // With the default-on config off, an unset value is written as "false" through
                // enableLockScreen, which also notifies FineFCMManager.
                enableLockScreen(false);
            }
            res = "true".equalsIgnoreCase(getValue(KEY_LOCKSCREEN, "false"));
        }

        if (isDisableLockScreen()) {
            return false;
        }
        return res;
    }

    private boolean f_isSdkFor3rdParty() {
        return FirstScreenPackages.getInstance(appContext).isSdkFor3rdParty();
    }

    /**
     * 알림 기능 사용유무 저장하기
     *
     * @param enable the new notification setting
     */
    public void enableNotification(boolean enable) {
        // The notification is shown or hidden before the new value is stored.
        if (enable) {
            TNotificationManager.showNotification(appContext);
        } else {
            TNotificationManager.hideNotification(appContext);
        }
        setValue(KEY_NOTIFICATION , enable?"true":"false");
    }

    /**
     * 알림 기능 사용유무
     *
     * @return true, if is notification enabled
     */
    public boolean isNotificationEnabled() {
        // When unset, the ScreenPreference value is used without being stored.
        String noti = getValue(KEY_NOTIFICATION, null);
        if (TextUtils.isEmpty(noti)) {
            ScreenPreference preference = ScreenPreference.getInstance(appContext);
            noti = preference.getNotifyWindowMenu() ? "true" : "false";
        }
        return "true".equalsIgnoreCase(noti);
    }

    /**
     * 알림 여부 가져오기
     *
     * @param keyNotify
     * @return
     */
    public boolean isNotify(String keyNotify) {
        return "true".equalsIgnoreCase(getValue(keyNotify, "false"));
    }

    /**
     * 알림 여부 저장하기
     *
     * @param keyNotify
     * @param isNotify
     */
    public void setNotify(String keyNotify, boolean isNotify) {
        setValue(keyNotify, String.valueOf(isNotify));
    }

    /**
     * 라인뉴스 사용유무 저장하기
     *
     * @param enable the new line news setting
     */
    public void enableOneNews(boolean enable) {
        setValue(oneNewsKey , enable?"true":"false");
    }

    /**
     * 라인뉴스 사용유무 가져오기
     *
     * @return true, if line news is enabled
     */
    public boolean isOneNewsEnabled() {
        // When unset, the news setting from ChubSdk decides. If that is null or throws, the result
        // is false.
        String m_sVal = getValue(oneNewsKey, null);
        try {
            if (TextUtils.isEmpty(m_sVal)) {
                NewsSetting newsSetting = ChubSdk.getNewsSetting();
                if (newsSetting != null) {
                    return newsSetting.getShowLineNews();
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return "true".equalsIgnoreCase(m_sVal);
    }

    /**
     * 라인뉴스가 변경됐는지 체크
     *
     * @return true, if the line news option was set
     */
    public boolean changedOneNewsOption() {
        // True as soon as any value has been stored, whether true or false.
        boolean changedOneNewasOption = false;
        try {
            String m_sVal = getValue(oneNewsKey, null);
            if (!TextUtils.isEmpty(m_sVal)) {
                changedOneNewasOption = true;
            }
        } catch(Exception e){
            LogUtil.printStackTrace(e);
        }
        return changedOneNewasOption;
    }


    /**
     * 커튼 라인뉴스 사용유무 저장하기
     *
     * @param enable the new curtain news setting
     */
    public void enableCurtainNews(boolean enable) {
        setValue("KEY_CURTAIN_NEWS" , enable?"true":"false");
    }

    /**
     * 커튼 라인뉴스 사용유무 가져오기
     *
     * @return true, if curtain news is enabled
     */
    public boolean isCurtainNewsEnabled() {
        return "true".equalsIgnoreCase(getValue("KEY_CURTAIN_NEWS", "true"));
    }

    /**
     * 슬라이드 사용여부 저장
     *
     * @param slide the new slide
     */
    public void enableSlide(boolean slide) {
        setValue("KEY_SLIDE" , slide?"true":"false");
    }

    /**
     * 슬라이드 사용여부 조회
     *
     * @return true, if is slide enabled
     */
    @SuppressWarnings("SameReturnValue")
    public boolean isSlideEnabled() {
        // Always false, whatever enableSlide stored.
        return false; //슬라이드는 사용하지 않으므로 false
    }

    /**
     * 빠른메뉴 사용여부 저장
     *
     * @param quickMenu the new quick menu
     */
    public void enableQuickMenu(boolean quickMenu) {
        setValue("KEY_QUICKMEMU" , quickMenu?"true":"false");
    }

    /**
     * 빠른메뉴 사용여부 조회
     *
     * @return true, if is quick menu enabled
     */
    public boolean isQuickMenuEnabled() {
        return "true".equalsIgnoreCase(getValue("KEY_QUICKMEMU", "true"));
    }

    /**
     * 백키 사용여부 저장
     *
     * @param backkey the new backkey
     */
    public void enableBackkey(boolean backkey) {
        setValue("KEY_BACKKEY" , backkey?"true":"false");
    }

    /**
     * 백키 사용여부 조회
     *
     * @return true, if is backkey enabled
     */
    public boolean isBackkeyEnabled() {
        return "true".equalsIgnoreCase(getValue("KEY_BACKKEY", "false"));
    }

    /**
     * 뜻 감추기 사용 여부 설정
     *
     * @param isChecked the is checked
     */
    public void enableHideMean(boolean isChecked) {
        setValue("KEY_HIDE_MEAN" , isChecked?"true":"false");
    }

    /**
     * 뜻 감추기 사용 여부 가죠오기
     *
     * @return true, if is hide mean
     */
    public boolean isHideMean() {
        return "true".equalsIgnoreCase(getValue("KEY_HIDE_MEAN", "true"));
    }

    /**
     * 팝업 메뉴 사용 여부 설정
     */
    public void enablePopupMenu(boolean isChecked) {
        setValue("KEY_POPUP_MENU", isChecked ? "true" : "false");
    }

    public boolean isPopupMenuEnabled() {
        return "true".equalsIgnoreCase(getValue("KEY_POPUP_MENU", "false"));
    }

    /**
     * The English word to study next (the word store, db_word), or null when all are learned.
     */
    public com.ralvarel.english.data.WordData getStudyWordData() {
        return WordStore.getStudyWordData(appContext, getStudyCategory());
    }

    /** The word store's words and sentences that start with text (the dictionary). */
    public List<com.ralvarel.english.data.WordData> searchWordData(String text) {
        return WordStore.searchWordData(appContext, text);
    }

    /**
     * Saves a study answer: "don't know" (memorized 0) marks the word 0; "know" (1) marks a word
     * answered "don't know" before as memorized (1), any other as known (4).
     */
    public void doSaveStudyAnswer(com.ralvarel.english.data.WordData word, int memorized) {
        if (memorized == 1) {
            word.memorized = word.memorized == 0 ? 1 : 4;
        } else {
            word.memorized = 0;
        }
        word.correct = memorized == 1 ? 1 : 0;
        doUpdateWordData(word.getWordType() == 1 ? "tb_conversation" : "tb_word", java.util.Collections.singletonList(word));
    }

    /** The words of a study state (2: all) from position start on. */
    public ArrayList<com.ralvarel.english.data.WordData> getWordDataList(int memorizedType, int start) {
        return new ArrayList<>(WordStore.getWordDataList(appContext, 0, memorizedType, start));
    }

    public ArrayList<com.ralvarel.english.data.WordData> getWordDataListByCategory(int categoryId, int memorizedType, int start) {
        return new ArrayList<>(WordStore.getWordDataList(appContext, categoryId, memorizedType, start));
    }

    public int getWordDataListCount(int memorizedType) {
        return WordStore.getWordDataList(appContext, 0, memorizedType, 0).size();
    }

    public int getWordDataListCountByCategory(int categoryId, int memorizedType) {
        return WordStore.getWordDataList(appContext, categoryId, memorizedType, 0).size();
    }

    public com.ralvarel.english.data.CategoryData getCategoryInfo(int categoryId) {
        return WordStore.getCategoryInfo(appContext, categoryId);
    }

    /** The word store's categories (tb_category). */
    public List<com.ralvarel.english.data.CategoryData> getCategoryList() {
        return WordStore.getCategoryList(appContext);
    }

    /** The category the first screen's words come from; 0 for all. */
    public int getStudyCategory() {
        return getIntValue("KEY_STUDY_CATEGORY", 0);
    }

    public void setStudyCategory(int categoryId) {
        setIntValue("KEY_STUDY_CATEGORY", categoryId);
    }

    /**
     * Saves the words' memorized state in tableName (tb_word or tb_conversation).
     */
    public void doUpdateWordData(String tableName, List<com.ralvarel.english.data.WordData> words) {
        WordStore.updateWordData(appContext, tableName, words);
    }

    /**
     * 잠금화면 버튼 왼쪽 배치 여부 설정
     *
     * @param bLeft
     */
    public void setLockScreenBtnLeft(boolean bLeft) {
        setValue("KEY_LOCKSCREEN_BTN_LEFT", bLeft ? "true" : "false");
    }

    /**
     * 잠금화면 버튼 왼쪽 배치 여부 가져오기
     *
     * @return
     */
    public boolean isLockScreenBtnLeft() {
        return "true".equalsIgnoreCase(getValue("KEY_LOCKSCREEN_BTN_LEFT", "false"));
    }

    /**
     * DarkMode 사용 여부 가져오기
     *
     * @return true, if is dark theme
     */
    public boolean isDarkTheme() {
        // When unset, the result follows the system night mode.
        String value = getValue(KEY_SCREEN_DARK_THEME, null);
        if (TextUtils.isEmpty(value)) {
            return isSystemDarkMode();
        }
        try {
            return Boolean.valueOf(value);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        return false;
    }

    /**
     * DarkMode 사용 여부 설정
     *
     * @param bDark
     */
    public void setDarkTheme(boolean bDark) {
        // The theme is applied right after storing. A failure there is logged, and the stored
        // value stays.
        setBooleanValue(KEY_SCREEN_DARK_THEME, bDark);
        try {
            DarkThemeUtil.apply(appContext);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * SystemDarkMode 가져오기
     *
     * @return
     */
    public boolean isSystemDarkMode() {
        boolean res = false;
        try {
            Configuration configuration = appContext.getResources().getConfiguration();
            if (configuration != null) {
                // UI_MODE_NIGHT_UNDEFINED and any other value fall through to false.
                int currentNightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;
                switch (currentNightMode) {
                    case Configuration.UI_MODE_NIGHT_NO: // Night mode is not active, we're using the light theme
                        break;
                    case Configuration.UI_MODE_NIGHT_YES: // Night mode is active, we're using dark theme
                        res = true;
                        break;
                }
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return res;

    }

    /**
     * 첫실행 시간 가져오기
     *
     * @return time of the first run
     */
    public long getFirstLaunchDate() {
        long launchDate = getLongValue(KEY_FIRST_LAUNCH_DATE, 0);
        LogUtil.e("getFirstLaunchDate", "firstLaunchDate : " + launchDate);
        //저장된 값이 없거나 앱 설치날짜보다 이전이면 현재 시간으로 다시 저장
        if (launchDate == 0 || launchDate < CommonUtil.getFirstInstallDate(appContext, 0)) {
            launchDate = Calendar.getInstance().getTimeInMillis();
            setLongValue(KEY_FIRST_LAUNCH_DATE, launchDate);
            LogUtil.e("getFirstLaunchDate", "setLongValue : " + launchDate);
        }
        return launchDate;
    }

    /**
     * 업데이트 사용자 유무 등록
     */
    public void setUpdateUser() {
        setValue(KEY_IS_UPDATE_USER, "true");
        setLongValue(KEY_UPDATE_DATE, System.currentTimeMillis());//업데이트 시간
    }

    /**
     * 업데이트 사용자 체크
     *
     * @return true, if is update user
     */
    public boolean isUpdateUser() {
        return "true".equalsIgnoreCase(getValue(KEY_IS_UPDATE_USER, "false"));
    }

    /**
     * 설치후 업데이트 했을때까지 시간  ( 업데이트하지 않았다면 0 반환)
     */
    public long getUpdateDate() {
        return getLongValue(KEY_UPDATE_DATE, 0);
    }

    /**
     * 최초 실행시 처리지인지 체크
     */
    public void setRunSetting() {
        setValue("KEY_RUN_SETTING", "true");
    }

    /**
     * 첫화면 기능 사용유무 저장하기
     *
     * @param show the new show first screen
     */
    public void setShowFirstScreen(boolean show) {
        setValue("KEY_SHOW_FIRST_SCREEN", String.valueOf(show));
    }

    /**
     * 첫화면 기능 사용유무 가져오기
     *
     * @return true, if is show first screen
     */
    /** Days in a row the English home was opened, up to today (WeeklyScoreManager.checkAttandence). */
    public int getAttendanceComboCount() {
        return getIntValue(KEY_ATTENDANCE_COMBO, 0);
    }

    /** Days the English home was opened in all (WeeklyScoreManager.checkAttandence). */
    public int getRegularAttendanceCount() {
        return getIntValue(KEY_ATTENDANCE_REGULAR, 0);
    }

    public static final String KEY_ATTENDANCE_DAY = "KEY_ATTENDANCE_DAY";
    public static final String KEY_ATTENDANCE_COMBO = "KEY_ATTENDANCE_COMBO";
    public static final String KEY_ATTENDANCE_REGULAR = "KEY_ATTENDANCE_REGULAR";

    public boolean isShowFirstScreen() {
        return "true".equalsIgnoreCase(getValue("KEY_SHOW_FIRST_SCREEN", "false"));
    }

    public void setSmartLockMode(boolean smart) {
        setValue("KEY_SMART_LOCK_MODE", smart ? "true" : "false");
    }

    public boolean isSmartLockMode() {
        // Defaults to true when unset; isSetSmartLockMode tells unset from explicit.
        return "true".equalsIgnoreCase(getValue("KEY_SMART_LOCK_MODE", "true"));
    }

    public boolean isSetSmartLockMode() {
        return !TextUtils.isEmpty(getValue("KEY_SMART_LOCK_MODE", null));
    }

    /*
     * 첫화면 우선,잠금 설정
     */
    public void setSystemLockFirst(boolean brVal) {
        setValue("KEY_FIRSTSCREEN_PRIORITY", brVal ? "true" : "false");
    }

    /*
     * 첫화면 우선,잠금 값 가져오기
     * @return
     */
    public boolean isSystemLockFirst() {
        return "true".equalsIgnoreCase(getValue("KEY_FIRSTSCREEN_PRIORITY", "false"));
    }

    /**
     * 정보표시 오버레이권한 요청 막기
     *
     * @param iSet
     */
    public void setDenyShowSystemOverlayPopup(boolean iSet) {
        setValue("KEY_SHOW_SYSTEM_OVERAY_INFO", iSet ? "true" : "false");
    }

    /**
     * 정보표시 오버레이권한 요청 막기
     *
     * @return
     */
    public boolean isDenyShowSystemOverlayPopup() {
        return "true".equalsIgnoreCase(getValue("KEY_SHOW_SYSTEM_OVERAY_INFO", "false"));
    }

    /**
     * 홈버튼 방해 금지 확인창 끄기
     * @param bSet
     */
    public void setShowHomeButtonAlert(boolean bSet) {
        setBooleanValue("KEY_HOME_BUTTON_ALERT", bSet);
    }

    /**
     * 홈버튼 방해 금지 확인창 끄기 값 가져오기
     * @return
     */
    public boolean isShowHomeButtonAlert() {
        // Defaults to true when unset.
        return getBooleanValue("KEY_HOME_BUTTON_ALERT", true);
    }

    /**
     * 폰트 클릭 확인하기
     * @return
     */
    public final ArrayList<Integer> getFontClickList() {
        ArrayList<Integer> iList = null;
        try {
            String value = getValue("KEY_FONT_CLICK", null);
            if(TextUtils.isEmpty(value) == false) {
                iList = new Gson().fromJson(value, new TypeToken<List<Integer>>(){}.getType());
                if(iList != null && iList.isEmpty() == false) {
                    return iList;
                }
            }
        } catch(Exception e) {
            LogUtil.printStackTrace(e);
        }
        // Returns null for an empty list as well as for a missing or unparsable value, so callers
        // must handle null.
        return null;
    }

    /**
     * 선택 폰트 클릭시
     * @param ff
     */
    public void setFontClick(FineFont ff) {
        // A null ff throws NullPointerException here, outside any try block. Each id is kept once.
        ArrayList<Integer> iList = getFontClickList();
        if(iList == null) iList = new ArrayList<Integer>();
        if(!iList.contains(ff.id)) {
            iList.add(ff.id);
        }
        setValue("KEY_FONT_CLICK", new Gson().toJson(iList));
    }

    /**
     * 폰트 클릭 유무
     * @param ff
     * @return
     */
    public boolean isFontClick(FineFont ff) {
        try {
            ArrayList<Integer> iList = getFontClickList();
            if(iList == null) return false;
            return iList.contains(ff.id);
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        return false;
    }

    public FineFont getDefaultFont() {
        FineFont ff = new FineFont();
        ResourceLoader loader = ResourceLoader.createInstance(appContext);
        ff.name = loader.getString("fassdk_default");
        // An id of -1 marks the default font.
        ff.id = -1;

        return ff;
    }
    /**
     * KEY 선택 폰트 저장
     */
    public void setFont(FineFont ff) {
        LogUtil.e("KBDFont", "setFont : " + ff.toString());
        cachedFont = ff;
        // The value is stored as ff.toString() and read back with Gson.fromJson into FineFont, so
        // that text must be JSON Gson can parse. Otherwise getFont falls back to the default font.
        setValue("KEY_FONT_TYPE", ff.toString());
    }

    /**
     * 선택 폰트 조회
     * @return
     */
    public FineFont getFont() {
        // cachedFont is static and shared by all instances. Once it is set, the stored value is
        // never reread in this process, and setFont replaces it before writing.
        if(cachedFont != null) return cachedFont;

        String value  = getValue("KEY_FONT_TYPE", null);
        LogUtil.e("KBDFont", "getFont : " + value);
        FineFont ff = null;
        try {
            if (!TextUtils.isEmpty(value)) {
                ff = new Gson().fromJson(value, FineFont.class);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        // On a missing or unparsable value, the default font is cached but not stored.
        cachedFont = (ff != null ? ff : getDefaultFont());
        return cachedFont;
    }


    /**
     * 캐싱된 데이터 가져오기
     *
     * @param key  캐싱된 데이터 구분
     * @param type 캐싱된 데이터 타입
     * @return 캐싱된 데이터, 없으면 null
     */
    public CacheData doGetCacheData(String key, int type) {
        CacheData cacheData = null;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDB(USER_DB_NAME);
            String[] whereArgs = {
                    key, Integer.toString(type)
            };
            String where = "key = ? and type = ?";
            cursor = db.query(TB_CACHE, CACHE_COLUMNS,
                    where, whereArgs,
                    null, null, null, null);

            if (cursor.moveToFirst()) {
                cacheData = new CacheData();
                // Columns are looked up through CACHE_COLUMNS, so reordering that array changes
                // which field each index reads.
                int index = cursor.getColumnIndexOrThrow(CACHE_COLUMNS[0]);
                cacheData.key = cursor.getString(index);
                index = cursor.getColumnIndexOrThrow(CACHE_COLUMNS[1]);
                cacheData.value = cursor.getString(index);
                index = cursor.getColumnIndexOrThrow(CACHE_COLUMNS[2]);
                cacheData.type = cursor.getInt(index);
                index = cursor.getColumnIndexOrThrow(CACHE_COLUMNS[3]);
                cacheData.ttl = cursor.getLong(index);
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        } finally {
            closeCursor(cursor);
        }
        return cacheData;
    }
    /**
     * 오래된 캐싱 데이터 삭제하기
     *
     * @return boolean boolean
     */
    public boolean doDeleteExpireCacheData() {
        boolean isDelete = false;
        try {
            SQLiteDatabase db = getDB(USER_DB_NAME);
            String whereArgs = Long.toString(System.currentTimeMillis());
            // ttl is compared with the current epoch milliseconds, so a nonzero ttl is treated as
            // an absolute expiry time. Rows with ttl 0 never expire here.
            String where = "ttl != 0 and ttl < ?";
            if(db.delete(TB_CACHE, where, new String[]{whereArgs}) > 0) {
                isDelete = true;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return isDelete;
    }


    /**
     * 캐싱된 데이터 삭제하기
     *
     * @param key  string
     * @param type int
     * @return boolean boolean
     */
    public boolean doDeleteCacheData(String key, int type) {
        boolean isDelete = false;
        try {
            SQLiteDatabase db = getDB(USER_DB_NAME);
            // The "" + key concatenation turns a null key into the text "null", so a null key
            // matches rows whose key is that text.
            String[] whereArgs = {"" + key, Integer.toString(type)};
            String where = "key = ? and type = ?";
            int cntDelete = db.delete(TB_CACHE, where, whereArgs);
            if (cntDelete > 0) {
                isDelete = true;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return isDelete;
    }

    /**
     * 캐싱 데이터 설정하기
     *
     * @param key   : 캐싱된 데이터 구분
     * @param value : 데이터
     * @param type  : 캐싱된 데이터 타입
     * @param ttl   :  캐싱된 데이터의 유지 기간(ms), 0은 무제한 유지
     * @return 결과 성공여부
     */
    public boolean doSetCacheData(String key, String value, int type, long ttl) {
        boolean iSet = false;
        try {
            SQLiteDatabase db = getDB(USER_DB_NAME);
            ContentValues args = new ContentValues();
            args.put("key", key);
            args.put("value", value);
            args.put("type", type);
            args.put("ttl", ttl);
            long rawId;
            rawId = db.insert(TB_CACHE, null, args);
            if (rawId > 0) {
                iSet = true;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
        return iSet;
    }

    /////////////////////////////////////////////////////////////////////////
    //default notificatino bar setting
    /////////////////////////////////////////////////////////////////////////
    public static final int NOTIBAR_MENU_FLASH = 0;
    public static final int NOTIBAR_MENU_NEWS = 1;
    public static final int NOTIBAR_MENU_GAME = 2;
    public static final int NOTIBAR_MENU_SHOPPING = 3;
    public static final int NOTIBAR_MENU_WEATHER = 4;
    public static final int NOTIBAR_ICON_WEATHER = 0;
    public static final int NOTIBAR_ICON_TEMPERATURE = 1;
    public static final int NOTIBAR_THEME_DEFAULT = 0;
    public static final int NOTIBAR_THEME_WEATHER = 2;
    private static final String KEY_NOTIBAR_MENU = "KEY_NOTIBAR_MENU";
    private static final String KEY_NOTIBAR_PRIORITY = "KEY_NOTIBAR_PRIORITY";
    private static final String KEY_NOTIBAR_WEATHER_ICON = "KEY_NOTIBAR_WEATHER_ICON";
    private static final String KEY_NOTIBAR_THEME = "KEY_NOTIBAR_THEME";

    /**
     * 초기 실행시 사용될 목록을 설정한다
     *
     * @param iList
     */
    public void setNotibarMenus(ArrayList<Integer> iList) {
        setValue(KEY_NOTIBAR_MENU, new Gson().toJson(iList));
    }

    /**
     * 초기 실행시 사용될 목록
     */
    public ArrayList<Integer> getNotibarMenus() {
        // When unset, the remote config "notification_menu" picks the first entry, and FLASH is
        // always appended. For example, "game" gives [2, 0] and anything unrecognised gives [1,
        // 0]. The result is persisted, so the remote value is used only once.
        String value  = getValue(KEY_NOTIBAR_MENU, null);
        ArrayList<Integer> iList = new ArrayList<>();
        if(TextUtils.isEmpty(value)) {
            String strtype = ABTestManager.getInstance().getRemoteConfig("notification_menu");
            if("game".equalsIgnoreCase(strtype)) {
                iList.add(NOTIBAR_MENU_GAME);
            } else if("shopping".equalsIgnoreCase(strtype)) {
                iList.add(NOTIBAR_MENU_SHOPPING);
            } else { //null or NOTIBAR_MENU_NEWS
                iList.add(NOTIBAR_MENU_NEWS);
            }
            iList.add(NOTIBAR_MENU_FLASH);
            setNotibarMenus(iList);
        } else {
            iList = new Gson().fromJson(value, new TypeToken<List<Integer>>(){}.getType());
        }

        return iList;
    }

    public void setNotibarPriorityMax(boolean isMax) {
        setBooleanValue(KEY_NOTIBAR_PRIORITY, isMax);
    }
    /**
     * 최대 우선순위인지 확인
     *
     * @return
     */
    public boolean isNotibarPriorityMax() {
        // When unset, update users get false and new users get true. The choice is persisted at
        // first read.
        String value = getValue(KEY_NOTIBAR_PRIORITY, null);
        if(TextUtils.isEmpty(value)) {
            value = isUpdateUser() ? "false" : "true";
            setNotibarPriorityMax(Boolean.parseBoolean(value));
        }
        return Boolean.parseBoolean(value);
    }


    /**
     * 기본값
     *
     * @return
     */
    public ArrayList<Integer> getNotibarMenusDefault() {
        // The order is FLASH, NEWS, WEATHER, GAME, SHOPPING, giving [0, 1, 4, 2, 3]. WEATHER is
        // left out for the weather app, giving [0, 1, 2, 3].
        ArrayList<Integer> iList = new ArrayList<>();
        iList.add(NOTIBAR_MENU_FLASH);
        iList.add(NOTIBAR_MENU_NEWS);
        if(!FirstScreenPackages.getInstance(appContext).isFirstScreenWeatherApp()) {
            iList.add(NOTIBAR_MENU_WEATHER);
        }
        iList.add(NOTIBAR_MENU_GAME);
        iList.add(NOTIBAR_MENU_SHOPPING);
        return iList;
    }
    /**
     * 알림바 날씨 아이콘 설정
     *
     * @param iSet
     */
    public void setNotibarWeatherIcon(int iSet) {
        setIntValue(KEY_NOTIBAR_WEATHER_ICON, iSet);
    }

    /**
     * 알림바 날씨 아이콘 가져오기
     *
     * @return
     */
    public int getNotibarWeatherIcon() {
        return getIntValue(KEY_NOTIBAR_WEATHER_ICON, NOTIBAR_ICON_TEMPERATURE);
    }

    /**
     * 알림바 테마 설정
     *
     * @param iSet
     */
    public void setNotibarTheme(int iSet) {
        setIntValue(KEY_NOTIBAR_THEME, iSet);
    }

    /**
     * 알림바 테마 가져오기
     *
     * @return
     */
    public int getNotibarTheme() {
        return getIntValue(KEY_NOTIBAR_THEME, NOTIBAR_THEME_DEFAULT);
    }

    /**
     * 빠른메뉴  테마 값의 이름을 가져온다
     * @return the name of screen theme value
     */
    public String getNotibarThemeName(int theme) {
        String res = "";

        try {
            ResourceLoader loader = ResourceLoader.createInstance(appContext);
            // Every theme other than NOTIBAR_THEME_WEATHER (2) gets the default name. An empty
            // string or an exception returns "".
            switch(theme) {
                case NOTIBAR_THEME_WEATHER:
                    res = loader.getString("fassdk_notibar_theme_weather");
                    break;
                default:
                    res = loader.getString("fassdk_notibar_theme_default");
                    break;
            }
            if( !TextUtils.isEmpty(res) ) {
                return res;
            }
        } catch(Exception e){
            LogUtil.printStackTrace(e);
        }

        return "";
    }

    /**
     * 빠른메뉴 날씨 아이콘의 이름을 가져온다
     * @return the name of the weather icon value
     */
    public String getNotibarWeatherIconName(int nIcon) {
        String res = "";

        try {
            ResourceLoader loader = ResourceLoader.createInstance(appContext);
            // Every value other than NOTIBAR_ICON_TEMPERATURE (1) gets the weather name. An empty
            // string or an exception returns "".
            switch(nIcon) {
                case NOTIBAR_ICON_TEMPERATURE:
                    res = loader.getString("fassdk_temperature");
                    break;
                default:
                    res = loader.getString("fassdk_setting_weather");
                    break;
            }
            if( !TextUtils.isEmpty(res) ) {
                return res;
            }
        } catch(Exception e){
            LogUtil.printStackTrace(e);
        }

        return "";
    }

    private static final String KEY_CLIP_WORD = "KEY_CLIP_WORD";
    private static final String KEY_CLIP_TIME = "KEY_CLIP_TIME";
    private static final String KEY_GLOBAL_MODE = "KEY_GLOBAL_MODE";
    private static final String KEY_SCREEN_DARK_THEME = "KEY_SCREEN_DARK_THEME";

    /**
     * 클립 데이터 저장
     * @param msg
     */
    public void setClipWord(String msg) {
        setValue(KEY_CLIP_WORD, msg);
    }

    /**
     * 클립
     */
    public String getClipWord() {
        return getValue(KEY_CLIP_WORD, null);
    }

    public void setClipTime(long time) {
        setValue(KEY_CLIP_TIME, String.valueOf(time));
    }

    public long getClipTime() {
        String value = getValue(KEY_CLIP_TIME, null);
        if(TextUtils.isEmpty(value)) return 0;
        // A non-numeric stored value throws NumberFormatException to the caller, and through
        // getClipData as well.
        return Long.parseLong(value);
    }

    /**
     * The clip word is returned only within 60000 ms, one minute, of the stored time. For example,
     * a clip at 10:00:00 is returned at 10:00:59 (term 59000) and not at 10:01:00. A stored time
     * in the future gives a negative term, so the word is also returned then.
     */
    public String getClipData() {
        long clip_Time  = getClipTime();
        if(clip_Time ==0 ) return null;
        long cur_time = Calendar.getInstance().getTimeInMillis();
        long term = cur_time - clip_Time;
        if(term < 60000) { // 1분
            return getClipWord();
        }
        return null;
    }

    public void setGolobalMode(int mode) {
        setIntValue(KEY_GLOBAL_MODE, mode);
    }

    /** 0.domestic, 1.global */
    public int getGlobalMode() {
        // Returns MODE_UNKNOWN (-1) until a mode is stored.
        return getIntValue(KEY_GLOBAL_MODE, MODE_UNKNOWN);
    }

    public void setLockScreenDisableDate() {
        setLockScreenDisableDate(24);
    }

    /**
     * A value of 24 means until 23:59:59 today, not 24 hours from now; any other value adds that
     * many hours to the current time. For example, 3 at 15:20 gives 18:20 today. Milliseconds are
     * never reset, so they keep the current value. Both keys are cleared first, so afterwards only
     * the V2 key holds a time.
     */
    public void setLockScreenDisableDate(int goneHours) {
        clearLockScreenDisableDates();
        Calendar calendar = Calendar.getInstance();
        if (goneHours == 24) {
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            calendar.set(Calendar.SECOND, 59);
        } else {
            calendar.add(Calendar.HOUR, goneHours);
        }
        setValue(KEY_LOCKSCREEN_DIABLE_DATE_V2, String.valueOf(calendar.getTimeInMillis()));
    }

    /**
     * 잠금화면 비활성화 유무
     * @return
     */
    public boolean isDisableLockScreen() {
        // The legacy key disables the lock screen for the rest of the calendar day of the stored
        // time. A malformed legacy value is parsed outside the try block, so it throws to the
        // caller.
        String value = getValue(KEY_LOCKSCREEN_DIABLE_DATE, null);
        if (!TextUtils.isEmpty(value)) {
            long lockScreenDisbleDate = Long.parseLong(value);
            if (isToday(lockScreenDisbleDate)) {
                return true;
            }
        }

        // The V2 key disables only while the stored time is strictly later than now. A value equal
        // to now already counts as enabled, and a malformed V2 value is logged and treated as not
        // disabled.
        value = getValue(KEY_LOCKSCREEN_DIABLE_DATE_V2, null);
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        try {
            Calendar cal = Calendar.getInstance();
            long time = cal.getTimeInMillis();
            long lockScreenDisbleDate = Long.parseLong(value);
            if (lockScreenDisbleDate > time) {
                return true;
            }
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }

        return false;
    }
    /**
     * Sets the deny time to tomorrow at 08:00. Seconds and milliseconds keep their current values,
     * so a call at 22:30:15 gives 08:00:15 the next day.
     */
    public void setBatterIgnoreDialogDenyDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 8);
        calendar.set(Calendar.MINUTE, 0);
        setLongValue(KEY_BATTERY_IGNORE_DENY_DATE, calendar.getTimeInMillis());
    }

    public long getBatterIgnoreDialogDenyDate() {
        return getLongValue(KEY_BATTERY_IGNORE_DENY_DATE, 0);
    }
    //체크해제시 안보이기
    public void setCheckBatteryIgnoreDialog(boolean isCheck) {
        setBooleanValue(KEY_BATTERY_IGNORE_CHECK, isCheck);
    }

    public boolean isCheckBatteryIgnoreDialog() {
        return getBooleanValue(KEY_BATTERY_IGNORE_CHECK, false);
    }


    //배터리 최적화 상태를 가져온다
    @TargetApi(Build.VERSION_CODES.M)
    public boolean isBatteryIgnore() {
        // Defaults to true when the service is not a PowerManager or the call throws. The
        // TargetApi annotation only silences the lint check; isIgnoringBatteryOptimizations itself
        // needs API 23.
        boolean result = true;
        try{
            Object obj = appContext.getSystemService(Context.POWER_SERVICE);
            if (obj instanceof PowerManager) {
                PowerManager highPowerMgr = (PowerManager)obj;
                result = highPowerMgr.isIgnoringBatteryOptimizations(appContext.getPackageName());
            }
        } catch(Exception e) {
            LogUtil.printStackTrace(e);
        }

        return result;
    }
}
