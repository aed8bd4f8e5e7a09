/*
 * Maps named permission groups to platform permissions and decides whether each group is declared
 * in the manifest and granted at runtime. For location, it also checks that the user agreed in
 * ScreenPreference. permCheckStatus combines these live checks with the status ConfigManager
 * stored from earlier requests. doCheck returns at once when everything is already granted.
 * Otherwise it registers a one-shot local broadcast receiver and launches
 * ScreenInitPermCheckActivity; on the ACTION_PERM_CHECK result it saves each group's state, may
 * drop denied categories from the content selection, and calls the listener.
 */
package com.lantatix.fineadscreensdk;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lantatix.fineadscreensdk.activity.ScreenInitPermCheckActivity;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.util.CommonUtil;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.ScreenPreference;
import com.valdavia.weatherlibrary.util.WeatherUtil;

import java.util.ArrayList;

public class PermissionChecker {
	public static final String[] AUDIO_PERMISSIONS = new String[]{
			Manifest.permission.RECORD_AUDIO
	};

	public static final String[] CALENDAR_PERMISSIONS = new String[]{
			Manifest.permission.READ_CALENDAR,
			Manifest.permission.WRITE_CALENDAR
	};

	/**
	 * The weather group is satisfied by either of these two (an OR check in isGrantedByGroup),
	 * while the calendar and audio groups need every entry granted.
	 */
	public static final String[] LOCATION_PERMISSIONS = new String[]{
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.ACCESS_FINE_LOCATION
	};

	/**
	 * Callers, the permission activity and ConfigManager's stored status all refer to permissions
	 * by these group names; getGroupPermissions turns each name into a permission array.
	 */
	public static final String GROUP_AUDIO_PERMISSION = "GROUP_AUDIO_PERMISSION";
	public static final String GROUP_STORAGE_PERMISSION = "GROUP_STORAGE_PERMISSION";
	public static final String GROUP_ALBUM_PERMISSION = "GROUP_ALBUM_PERMISSION";
	public static final String GROUP_THEME_PERMISSION = "GROUP_THEME_PERMISSION";
	public static final String GROUP_TODO_PERMISSION = "GROUP_TODO_PERMISSION";
	public static final String GROUP_WEATHER_PERMISSION = "GROUP_WEATHER_PERMISSION";
	public static final String GROUP_NOTIFICATION_PERMISSION = "GROUP_NOTIFICATION_PERMISSION";

	/**
	 * Only these two codes are produced here; permCheckStatus can also pass through whatever
	 * ConfigManager has stored for a group.
	 */
	private static final int PERMISSION_STATUS_GRANTED = 1;
	private static final int PERMISSION_STATUS_DENIED = 2;

	public Context mContext = null;
	public static final String NOTIFICATION_PERMISSIONS[] = new String[] {
			Manifest.permission.POST_NOTIFICATIONS
	};


	/**
	 * Result broadcast from the permission activity: INTENT_DATA_CHECKED carries the requested
	 * permission names as a String array, and INTENT_DATA_PERMANENT says whether the denial is
	 * permanent (default false).
	 */
	public static final String ACTION_PERM_CHECK = "ACTION_PERM_CHECK";
	public static final String INTENT_DATA_CHECKED = "INTENT_DATA_CHECKED";
	public static final String INTENT_DATA_PERMANENT = "INTENT_DATA_PERMANENT";


	public PermissionChecker(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * 스토리지 권한 return
	 * @return
	 */
	public static String[] getStoragePermissions() {
		int buildVersion = Build.VERSION.SDK_INT;
		LogUtil.e("checkPermGroup", "Build.VERSION.SDK_INT : "+buildVersion);
		// Up to API 32 the legacy external-storage read permission applies; from 33 on, image
		// access uses the media-images permission.
		if( buildVersion <= 32 ) {
			return new String[] {Manifest.permission.READ_EXTERNAL_STORAGE};
		} else {
			return new String[] {Manifest.permission.READ_MEDIA_IMAGES};
		}
	}

	/**
	 * 권한체크
	 * @param need_permissions
	 * @param andCheck - true면 and으로 체크, false면 or으로 체크
	 * @return
	 */
	public final boolean checkPermissions(String[] need_permissions, boolean andCheck){
		// The start value is the answer when no permission decides it: true for AND, false for OR,
		// which is also what an empty array returns. Example: with A granted and B denied, [A, B]
		// gives false under AND (stopping at B) and true under OR (stopping at A).
		boolean bGranted = andCheck;

		for (String temp : need_permissions) {
			boolean bCurrentError = isGranted(temp);

			if( andCheck ) {
				// and 체크인 경우, 하나라도 false면 false
				if( !bCurrentError ) {
					bGranted = false;
					break;
				}
			} else {
				// or 체크인경우, 하나라도 true면 true
				if( bCurrentError ) {
					bGranted = true;
					break;
				}
			}
		}

		return bGranted;
	}


	/**
	 * 퍼미션 체크
	 * @param checkPermissionsGroup
	 * @param permCheckListener
	 */
	public void doCheck( final String checkPermissionsGroup, final PermCheckListener permCheckListener) {
		// The single-group form always asks with the weather-permission flag set to true.
		doCheck( new String[] {checkPermissionsGroup}, true, permCheckListener);
	}

	/**
	 * 카테고리에 해당하는 컨텐츠 삭제
	 * @param perm_group
	 */
	public final void removeContentsCategories(String perm_group) {
		ConfigManager configManager = ConfigManager.getInstance(mContext);
		
		// Denying the weather group removes both weather categories, and denying the to-do group
		// removes the to-do category; other groups change nothing.
		if( GROUP_WEATHER_PERMISSION.equals(perm_group) ) {
			// 우리날씨
			configManager.removeContentsCategory("weather");
			configManager.removeContentsCategory("weather2");
		} else if( GROUP_TODO_PERMISSION.equals(perm_group) ) {
			// 투두앱
			configManager.removeContentsCategory("todo");
		}
	}

	/**
	 * 퍼미션 그룹에 해당하는 퍼미션 배열 리턴
	 * @param perm_group
	 * @return
	 */
	public String[] getGroupPermissions( String perm_group ) {
		String permissions[] = null;

		// Returns null for an unknown or null group, which callers read as "no permission needed";
		// the theme, storage and album groups share the storage permissions.
		if( GROUP_WEATHER_PERMISSION.equals(perm_group)) {
			permissions = LOCATION_PERMISSIONS;
		} else if( GROUP_TODO_PERMISSION.equals(perm_group)) {
			permissions = CALENDAR_PERMISSIONS;
		} else if( GROUP_AUDIO_PERMISSION.equals(perm_group)) {
			permissions = AUDIO_PERMISSIONS;
		} else if( GROUP_THEME_PERMISSION.equals(perm_group) || GROUP_STORAGE_PERMISSION.equals(perm_group) || GROUP_ALBUM_PERMISSION.equals(perm_group)) {
			permissions = getStoragePermissions();
		} else if( GROUP_NOTIFICATION_PERMISSION.equals(perm_group)) {
			permissions = NOTIFICATION_PERMISSIONS;
		}
		return permissions;
	}

	/**
	 * 체크가 필요한 퍼미션 배열 리턴
	 * @param bForSetLock - 설정형 잠금화면이면 위치권한을 기본으로 추가하지 않음
	 * @return
	 */
	public String[] getNeedToCheckPerms(boolean bForSetLock){
		/**
		 * 1. 날씨앱에서는 위치 권한 체크
		 * 2. 투두에서는 캘린더 권한 체크
		 * 3. 카테고리 선택인 경우, 선택된 카테고리에 해당하는 권한 체크
		 */
		try {
			ArrayList<String> arrayList = new ArrayList<>();
			// Unless this is a settings-type lock screen, the weather group is listed first, and a
			// weather app then adds it again, so the array can hold it twice.
			if( !bForSetLock ) {
				arrayList.add(GROUP_WEATHER_PERMISSION);
			}

			FirstScreenPackages firstScreenPackages = FirstScreenPackages.getInstance(mContext);

			if (firstScreenPackages.isFirstScreenWeatherApp()) {
				arrayList.add(GROUP_WEATHER_PERMISSION);
			} else if (firstScreenPackages.isFirstScreenToDoApp()) {
				arrayList.add(GROUP_TODO_PERMISSION);
			} else if( firstScreenPackages.isSelectContents() ) {
				// 카테고리 선택 가능 앱인경우
				ConfigManager configManager = ConfigManager.getInstance(mContext);
				// Only PKG_SDK hosts derive groups from the selected content categories; a
				// category with no group, such as news, adds nothing.
				ArrayList<String> categories = configManager.getSelectedContentsCategory();
				for (String category : categories ) {
					String perm_group = getPermGroupByCategory(category);
					LogUtil.e("onCreate", "category : "+category+" // perm_group : "+perm_group);
					if(!TextUtils.isEmpty(perm_group)) {
						arrayList.add(perm_group);
					}
				}
			}
			// 배열로 퍼미션 리턴
			return arrayList.toArray(new String[arrayList.size()]);
		} catch ( Exception e ) {
			LogUtil.printStackTrace(e);
		}
		// If building the list throws, null is returned rather than an empty array.
		return null;
	}

	/**
	 * 퍼미션 그룹 얻기
	 * @param permissions
	 * @return
	 */
	public ArrayList<String> getPermGroup(String permissions[]){
		ArrayList<String> perm_groups = new ArrayList<String>();

		if( permissions == null) {
			return perm_groups;
		}

		try {
			for (String permission : permissions) {
				// Audio 권한 체크
				for (String audio_perm : AUDIO_PERMISSIONS) {
					if (permission.equalsIgnoreCase(audio_perm)) {
						if (!perm_groups.contains(GROUP_AUDIO_PERMISSION)) {
							perm_groups.add(GROUP_AUDIO_PERMISSION);
						}
						break;
					}
				}
				// 캘린더 권한 체크
				for (String todo_perm : CALENDAR_PERMISSIONS) {
					if (permission.equalsIgnoreCase(todo_perm)) {
						if (!perm_groups.contains(GROUP_TODO_PERMISSION)) {
							perm_groups.add(GROUP_TODO_PERMISSION);
						}
						break;
					}
				}

				// 위치권한 체크
				for (String weather_perm : LOCATION_PERMISSIONS) {
					if (permission.equalsIgnoreCase(weather_perm)) {
						if (!perm_groups.contains(GROUP_WEATHER_PERMISSION)) {
							perm_groups.add(GROUP_WEATHER_PERMISSION);
						}
						break;
					}
				}

				// 테마권한 체크
				for (String storage_perm : getStoragePermissions()) {
					if (permission.equalsIgnoreCase(storage_perm)) {
						if (!perm_groups.contains(GROUP_THEME_PERMISSION)) {
							perm_groups.add(GROUP_THEME_PERMISSION);
						}
						break;

					}
				}
			}
		} catch ( Exception e ) {
			LogUtil.printStackTrace(e);
		}
		return perm_groups;
	}

	/**
	 * 퍼미션 그룹 가져오기.
	 * @param category
	 * @return
	 */
	public String getPermGroupByCategory(String category) {
		if( "weather".equals(category) || "weather2".equals(category)) {
			// 우리날씨에서는 위치권한만 체크
			return GROUP_WEATHER_PERMISSION;
		} else if( "todo".equals(category)) {
			// 투두앱에서는 캘린더 권한만 체크
			return GROUP_TODO_PERMISSION;
		}
		return null;

	}


	/**
	 * 퍼미션이 정의되어 있는지 확인한다.
	 * @param permission
	 * @return
	 */
	public boolean isDefinedPermission(String permission ) {

		try {
			// Checks what the manifest requests, not what is granted, and the match ignores case.
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_PERMISSIONS);
			if( packageInfo.requestedPermissions != null ) {
				ArrayList<String> permission_list = new ArrayList<String>();

				for (String temp : packageInfo.requestedPermissions ) {
					if( temp.equalsIgnoreCase(permission) ) {
						return true;
					}
				}
			}

		} catch ( Exception e ) {
			LogUtil.printStackTrace(e);
		}
		return false;
	}

	/**
	 * 퍼미션이 정의되어 있는지 확인한다.
	 * @param need_permissions
	 * @return
	 */
	public boolean isDefinedPermissions(String need_permissions[] ) {

		try {
			ArrayList<String> need_array = new ArrayList<String>();
			for ( String permission : need_permissions ) {
				need_array.add(permission);
			}

			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_PERMISSIONS);
			if( packageInfo.requestedPermissions != null ) {
				ArrayList<String> permission_list = new ArrayList<String>();

				for (String temp : packageInfo.requestedPermissions ) {
					permission_list.add(temp);
				}

				// Every needed name must appear in the requested list with exact case. An empty
				// need list passes, but a manifest that requests no permissions fails.
				for (String temp : need_array ) {
					boolean bFound = false;
					bFound = permission_list.contains(temp);


					// and 조건
					if( !bFound) {
						return false;
					}
				}
				// 모두 정의되어 있음
				return true;
			}

		} catch ( Exception e ) {
			LogUtil.printStackTrace(e);
		}
		return false;
	}

	public boolean isDefinedPermissionsForCategory(String category ) {
		try {
			String perm_group = getPermGroupByCategory(category);
			String[] permission_group = getGroupPermissions(perm_group);
			// A category with no group needs no declared permission, so it passes.
			if( permission_group == null ) {
				// 승낙이 필요없는 권한
				return true;
			}
			return  isDefinedPermissions(permission_group);
		} catch ( Exception e ) {
			LogUtil.printStackTrace(e);
		}
		return false;
	}


	public boolean isGranted(String[] need_permissions ) {
		return checkPermissions(need_permissions, true);
	}

	/**
	 * 각각의 권한 상세 퍼미션 그랜트 여부 체크
	 * @param perm_group
	 * @return
	 */
	public boolean isGrantedByGroup(String perm_group ) {
		boolean bReturn = true;

		String[] need_permissions = getGroupPermissions(perm_group);

		if( need_permissions == null) {
			// 승낙이 필요없는 권한
			return true;
		}

		// Location counts as granted if either coarse or fine is granted, and then only if the
		// user has also agreed to location use; for example, fine granted without agreement gives
		// false.
		if( GROUP_WEATHER_PERMISSION.equalsIgnoreCase(perm_group) ) {
			// or
			bReturn = checkPermissions(need_permissions, false);

			// 위치사용허용을 체크하지 않은경우도 false를 리턴한다.
			if( bReturn && !ScreenPreference.getInstance(mContext).isAgreeLocation() ) {
				bReturn = false;
			}

		} else {
			bReturn = isGranted(need_permissions);
		}
		return bReturn;
	}


	public boolean isSetOverlayPermission() {
		try {
			return Settings.canDrawOverlays(mContext);
		} catch (NoClassDefFoundError e) {
			LogUtil.printStackTrace(e);
		} catch (Exception e) {
			LogUtil.printStackTrace(e);
		}
		// Reached only when the overlay check throws; the permission is then assumed present.
		return true;
	}

	/**
	 * 스토리지 승인 여부
	 * @return
	 */
	public boolean isStoragePermissionGrant() {
		return isGrantedByGroup(GROUP_THEME_PERMISSION);
	}

	/**
	 * 위치 정보 요청이 필요한 경우
	 * @return
	 */
	public boolean needToWeatherPermission() {
		// A request is needed when the user has not agreed to location use, or when the weather
		// group's status is anything other than granted.
		if( !ScreenPreference.getInstance(mContext).isAgreeLocation() ) {
			return true;
		}
		return (permCheckStatus(GROUP_WEATHER_PERMISSION)!= PERMISSION_STATUS_GRANTED);
	}

	/**
	 * 해당 그룹에 대한 퍼미션 상태 return
	 * @param perm_group
	 * @return
	 */
	public int permCheckStatus(String perm_group) {

		int nStatus = PERMISSION_STATUS_GRANTED;

		String[] need_permissions = getGroupPermissions(perm_group);

		// 체크 퍼미션이 없음
		if( need_permissions == null) {
			return PERMISSION_STATUS_GRANTED;
		}

		// A group that is not declared can never be granted, so it is reported as denied before
		// any runtime check.
		if( !isDefinedPermissions(need_permissions) ) {
			// 퍼미션에 등록되어 있지 않으면 거절 상태
			return PERMISSION_STATUS_DENIED;
		}



		if( !isGrantedByGroup(perm_group)) {
			// 퍼미션이 승인되지 않은 경우, 저장된 상태를 사용
			nStatus = ConfigManager.getInstance(mContext).getCheckedPermissionGroupStatus(perm_group);

			// A stored granted status is not accepted against a live denial; the repeated check
			// turns it into denied.
			if(nStatus == PERMISSION_STATUS_GRANTED) {
				// 퍼미션 그랜트가 아닌데 그랜트일때 방어
				if( !isGrantedByGroup(perm_group)) {
					nStatus = PERMISSION_STATUS_DENIED;
				}
			}
		}
		return nStatus;
	}

	/**
	 * 해당 그룹에 대한 퍼미션 상태 return
	 * @param perm_groups
	 * @return
	 */
	public int permCheckStatus(String[] perm_groups) {
		int nStatus = PERMISSION_STATUS_GRANTED;

		if (perm_groups == null || perm_groups.length == 0) {
			return nStatus;
		}
		// Stops at the first group that is not granted and returns its status; null or empty input
		// counts as granted.
		for (String perm_group : perm_groups) {
			nStatus = permCheckStatus(perm_group);
			if (nStatus != PERMISSION_STATUS_GRANTED) {
				break;
			}
		}
		return nStatus;
	}

	public void requestNotificationPermission(Activity activity) {
		// When the preference records a permanent denial, the user is sent to the notification
		// settings instead of being asked again; that path casts the activity to
		// AppCompatActivity.
		if( ScreenPreference.getInstance(mContext).isDeniedPermissionPermanent(getGroupPermissions(GROUP_NOTIFICATION_PERMISSION)) ) {
			WeatherUtil.getInstance().goNotificationPermSetting((AppCompatActivity)activity);
		} else {
			ScreenInitPermCheckActivity.startActivityForResult(activity, 13429, new String[] {GROUP_NOTIFICATION_PERMISSION});
		}
	}

	public void requestStoragePermission(Activity activity, int requestCode) {
		ScreenInitPermCheckActivity.startActivityForResult(activity, requestCode, new String[] {GROUP_STORAGE_PERMISSION});
	}

	/**
	 * 퍼미션 체크
	 * @param checkPermissionsGroups
	 * @param withWeatherPermission
	 * @param permCheckListener
	 */
	public void doCheck( final String[] checkPermissionsGroups, boolean withWeatherPermission, final PermCheckListener permCheckListener) {
		// 둘다 OK인 경우에만 리턴
		if( ( permCheckStatus(checkPermissionsGroups) == PERMISSION_STATUS_GRANTED && ScreenPreference.getInstance(mContext).isAgreeLocation() ) ) {
			// 위치정보 사용허용 OK && 요청 그룹의 권한 OK
			permCheckListener.onPermissionGranted();
			LogUtil.e( "PermCheckActivity", "doCheck() : PERMISSION_STATUS_GRANTED ::: return");
			return;
		}



		// Location agreement is required even when the checked groups exclude weather, so without
		// it the activity always launches. The receiver is registered before the activity starts
		// and unregisters itself on its first delivery, so each call handles at most one result.
		CommonUtil.registerLocalBroadcast(mContext, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				CommonUtil.unregisterLocalBroadcast(context, this);

				if( ACTION_PERM_CHECK.equals(intent.getAction()) ) {
					// 퍼미션 체크 결과를 받는다.
					String perms[] = intent.getStringArrayExtra(INTENT_DATA_CHECKED);

					boolean bPermanent = intent.getBooleanExtra(INTENT_DATA_PERMANENT, false);

					boolean bGrantedAll = true;

					ConfigManager configManager = ConfigManager.getInstance(getContext(PermissionChecker.this));
					// 승낙 여부를 묻는 퍼미션 반복
					for (String perm_group: getPermGroup(perms)) {
						if( isGrantedByGroup(perm_group)) {
							// 승낙상태 저장
							configManager.setCheckedPermissionGroup(perm_group, true);
						} else {
							// 승낙상태 저장
							configManager.setCheckedPermissionGroup(perm_group, false);

							bGrantedAll = false;

							// Categories are removed only when the status read back right after
							// saving false is denied, and only for PKG_SDK hosts, which let users
							// pick content.
							if( configManager.getCheckedPermissionGroupStatus(perm_group) == PERMISSION_STATUS_DENIED) {
								if (FirstScreenPackages.getInstance(getContext(PermissionChecker.this)).isSelectContents()) {
									// 위치정보 또는 일정권한 deny인경우, 카테고리에서 삭제
									try {
										removeCategoriesForGroup(PermissionChecker.this, perm_group);
									} catch ( Exception e ) {
										LogUtil.printStackTrace(e);
									}
								}
							}
						}
					}

					LogUtil.e("PermCheckActivity", "doCheck isGrantedAll : " + bGrantedAll);
					if( bGrantedAll ) {
						if (permCheckListener != null)  {
							permCheckListener.onPermissionGranted();
						}
					} else {
						if(permCheckListener != null) {
							permCheckListener.onPermissionDenied(bPermanent);
						}
					}
				}
			}
		}, ACTION_PERM_CHECK);
		Intent intent = new Intent(mContext, ScreenInitPermCheckActivity.class);
		// SINGLE_TOP reuses the activity if it is already on top; the groups and the weather flag
		// travel as extras.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("PARAM_PERM_GROUPS", checkPermissionsGroups);
		intent.putExtra("PARAM_WITH_WEATHERPERMISSION", withWeatherPermission);
		ScreenInitPermCheckActivity.startActivity(mContext, intent);
	}

	public boolean isGranted(String permission) {
		// Reports runtime grant state only; whether the manifest declares the permission is
		// checked separately by isDefinedPermissions.
		return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * These static forwarders let the anonymous receiver reach this instance's category removal
	 * and context.
	 */
	public static void removeCategoriesForGroup(PermissionChecker permissionChecker, String group) {
		permissionChecker.removeContentsCategories(group);
	}

	public static Context getContext(PermissionChecker permissionChecker) {
		return permissionChecker.mContext;
	}
}
