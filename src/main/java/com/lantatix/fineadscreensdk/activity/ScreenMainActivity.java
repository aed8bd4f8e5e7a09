/*
 * Hosts the main tabbed screen. onCreate inflates the layout, builds the optional close ad and the
 * navigation drawer, then starts SDK initialisation through ScreenAPI with an InitCallback.
 * InitRunnable later calls init, which builds the four-page pager and routes the launching intent
 * through handleIntent. MainPagerAdapter stores each fragment it creates in the activity's fields,
 * and onBackPressed, onActivityResult and the page listener reach the tabs through those fields,
 * skipping them while null. Back presses close the drawer first, then let the dictionary or search
 * tab consume them, and only then end with the close ad or a quit dialog.
 */
package com.lantatix.fineadscreensdk.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lantatix.finead.FineADListener;
import com.lantatix.finead.data.FineADError;
import com.lantatix.finead.util.FineADManager;
import com.lantatix.fineadscreensdk.FirstScreenPackages;
import com.lantatix.fineadscreensdk.EvaluateHelper;
import com.lantatix.fineadscreensdk.VersionChecker;
import com.lantatix.fineadscreensdk.activity.tab.DicTabFragment;
import com.lantatix.fineadscreensdk.activity.tab.MainTabFragment;
import com.lantatix.fineadscreensdk.activity.tab.SearchTabFragment;
import com.lantatix.fineadscreensdk.activity.tab.StoryTabFragment;
import com.lantatix.fineadscreensdk.activity.tab.TransTabFragment;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.fineadscreensdk.config.LibraryConfig;
import com.lantatix.fineadscreensdk.external.ExtShareAdapter;
import com.lantatix.fineadscreensdk.util.FirebaseAnalyticsHelper;
import com.lantatix.finechubsdk.activity.CHubActivityV2;
import com.lantatix.util.LogUtil;
import com.lantatix.util.RManager;
import com.ralvarel.english.data.WordData;
import com.ralvarel.english.util.ScreenPreference;
import com.ralvarel.english.view.CustomViewPager;
import com.ralvarel.english.view.DialogFactory;
import com.ralvarel.english.view.MenuListAdapter;

import lib.story.StoryApi;
import study.english.core.api.WeeklyScoreManager;
import com.ralvarel.english.db.UserDatabase;

import java.util.Calendar;
import java.util.Locale;

/**
 * 메인 선택 activity
 * 각가 탭에 해당하는 컨텐츠를 로딩함
 */
public class ScreenMainActivity extends BaseBannerActivity
{

	/**
	 * Stays null until init runs, so onResume checks for it, while onBackPressed and the drawer
	 * clicks rely on their catch blocks.
	 */
	private CustomViewPager viewPager;	
	private MainPagerAdapter pagerAdapter;	
	private ActionBarDrawerToggle drawerToggle;	
	private DrawerLayout drawerLayout;
	private ListView drawerList;
	private MenuListAdapter menuAdapter;	
	private ExtShareAdapter shareAdapter;	
	/**
	 * Filled in by MainPagerAdapter.getItem when the pager creates each page and null until then,
	 * which is why the other methods check them first.
	 */
	private MainTabFragment mainFragment;
	private DicTabFragment dicFragment;
	private TransTabFragment transFragment;
	private StoryTabFragment storyFragment;
	private SearchTabFragment searchFragment;

	/**
	 * Built only when the ad preference is on at onCreate; while null, exitWithAd goes straight to
	 * the quit dialog.
	 */
	private FineADManager adManager;
	/**
	 * 
	 * @param option 0:일반실행 1:메뉴열기
	 */
	public static Intent getStartActivityIntent(Context context, int option) {

		// The option is read back in handleIntent, where 1 opens the drawer, and the tab_main
		// action also makes handleIntent log WORD_FROM_NOTIFICATION. Any exception yields null, so
		// callers must check it.
		try
		{

			Intent i = new Intent(context, ScreenMainActivity.class);
			i.setAction("com.lantatix.fineadscreensdk.tab_main");
			i.setPackage(context.getPackageName());	
			i.putExtra("PARAM_OPTION", option);
			i.putExtra("package_name", context.getPackageName());
			return i;

		}catch(Exception e){
			LogUtil.printStackTrace(e);
			return null;
		}

	}

	

	/**
	 * 종료모드
	 */
	private void exitWithAd() {
		
		// Needs both a manager and the preference as read now, so turning ads off after onCreate
		// skips the close ad.
		if(adManager != null && ScreenPreference.getInstance(context).isShowAd()) {
			adManager.showCloseAD(new FineADListener.SimpleFineADListener() {
				@Override
				public void onADDismiss(boolean isLoaded) {
					// A dismissed close ad finishes the activity only if it had loaded; otherwise
					// the activity simply stays open, with no quit dialog.
					if (isLoaded) {
						finish();
					}
				}

				@Override
				public void onADFailed(FineADError error) {
					// A failed close ad falls back to the same confirmation used when ads are off.
					showQuitDialog();
				}
			});
		} else {
			showQuitDialog();
		}
		
	}
	
	/**
	 * 종료확인 다이얼로그
	 */
	private void showQuitDialog() {
		
		// OK dismisses and finishes; cancel only dismisses, catching the BadTokenException that
		// dismiss can throw when the window token is no longer valid.
		AlertDialog dialog = DialogFactory.showModalDialog(
				context, 
				RManager.getText(context, "fassdk_str_set_noti"), 
				RManager.getText(context, "fassdk_str_quit"), 
				RManager.getText(context, "fassdk_btn_ok" ), 
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface arg0, int arg1)
					{
						arg0.dismiss();
						finish();
					}
				}, 
				RManager.getText(context, "fassdk_btn_cancel" ), 
				new DialogInterface.OnClickListener()
				{				
					@Override
					public void onClick(DialogInterface arg0, int arg1)
					{
						try
						{
							arg0.dismiss();
							
						}catch(WindowManager.BadTokenException e){
							e.printStackTrace();
						}
					}
				});
		
		// A null from DialogFactory is skipped, so the back press then has no visible effect.
		if (dialog!=null) {
			dialog.show();
		}
		
	}
	
	/**
	 * intent 에서 필요한 정보를 추출
	 * @param intent
	 */
	private void handleIntent(Intent intent) {
		
		String action = intent.getAction();
		
		// TAB_IDX defaults to 0, the main page. 3 also launches the story detail, and 9 opens CHub
		// and is replaced by MENU_NEWS before the pager is moved.
		int tabIdx = intent.getIntExtra("TAB_IDX", 0);
		if (tabIdx == 3) {
			startStoryDetail(intent);
		}
		if(tabIdx == 9) {
			tabIdx = MenuListAdapter.MENU_NEWS;
			openCHub();
		}
		try {
			// Failures in the achievement launch are caught, so the rest of the intent is still
			// handled.
			if ("ACTION_ACHIEVEMENT".equalsIgnoreCase(intent.getAction())){
				AchievementActivity.startActivityForAchievement(
						context, 
						intent.getStringExtra("EXTRA_PLAYER_ID"),
						intent.getIntExtra("enterAction", 0));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The dictionary action copies the current study word into the clip word and stamps the
		// clip time with the current epoch milliseconds. Any failure, such as null word data, is
		// only printed.
		if("com.lantatix.fineadscreensdk.tab_dic".equalsIgnoreCase(action)) {
			try {
				WordData wordData = UserDatabase.getDatabase(context).getStudyWordData();
				UserDatabase.getDatabase(ScreenMainActivity.this).setClipWord(wordData.getWord());
				UserDatabase.getDatabase(ScreenMainActivity.this).setClipTime(Calendar.getInstance().getTimeInMillis());
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		// Needs the pager built by init; for TAB_IDX 9 this moves to the page numbered MENU_NEWS.
		viewPager.setCurrentItem(tabIdx);
		if(intent.getIntExtra("PARAM_OPTION", 0) == 1) {
			drawerLayout.openDrawer(drawerList);
		}
		// Only the listed actions map to an event, so any other non-empty action leaves eventCode
		// empty and logs nothing.
		if (!TextUtils.isEmpty(action)) {
			
			String eventCode = "";
			if ("com.lantatix.fineadscreensdk.tab_main".equalsIgnoreCase(action)) {
				eventCode = "WORD_FROM_NOTIFICATION";
			} else if ("com.lantatix.fineadscreensdk.tab_dic".equalsIgnoreCase(action)) {
				eventCode = "DIC_FROM_NOTIFICATION";
			} else if ("com.lantatix.fineadscreensdk.tab_trans".equalsIgnoreCase(action)) {
				eventCode = "TRANSLATION_FROM_NOTIFICATION";
			} else if ("com.lantatix.fineadscreensdk.tab_news".equalsIgnoreCase(action)) {
				eventCode = "NEWS_FROM_NOTIFICATION";
			} else if ("com.lantatix.fineadscreensdk.tab_story".equalsIgnoreCase(action)) {
				eventCode = "STORY_FROM_NOTIFICATION";
			} else if ("com.lantatix.fineadscreensdk.tab_search_popup".equalsIgnoreCase(action)) {
				eventCode = "WEB_SEARCH_FROM_POPUPWINDOW";
			} else if ("com.lantatix.fineadscreensdk.tab_trans_popup".equalsIgnoreCase(action)) {
				eventCode = "TRANSLATION_FROM_POPUPWINDOW";
			} else if ("com.lantatix.fineadscreensdk.tab_dic_popup".equalsIgnoreCase(action)) {
				eventCode = "DIC_FROM_POPUPWINDOW";
			}
			
			if (!TextUtils.isEmpty(eventCode)){
				FirebaseAnalyticsHelper.getInstance(context).writeLog(eventCode);
			}
		}
	}
	
	
	/**
	 * SDK 초기화 후 화면 구성
	 */
	final void init() {
		
		// Reached from InitRunnable after onCreate, which must already have set up drawerLayout
		// and drawerList for handleIntent. The weekly-score month check runs before
		// checkAttendance can add points.
		WeeklyScoreManager.getInstance(context).doCheckMonthAndResetWeeklyScore();
		pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
		
		// The pager must exist and have its adapter before handleIntent below calls
		// setCurrentItem.
		viewPager = (CustomViewPager)findViewById(RManager.getID(this, "container"));
		viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				getSupportActionBar().setTitle(pagerAdapter.getPageTitle(position));
				// Pages 1 and 4 hide the banner, matching onResume; any other page shows it again,
				// and page 4 also raises the search keyboard when a search fragment is held.
				if (position == 1 || position == 4) {
					hideBanner();
				} else {
					showBanner();
				}
				
				if (position == 4 && searchFragment != null) {
					searchFragment.showKeyboard();
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		shareAdapter = ExtShareAdapter.getShareAdapter(context);
		
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The launch intent is handled only here, once the pager exists, because handleIntent
		// moves it.
		handleIntent(getIntent());
		
		checkAttendance();
		
		// Rating and version checks run only when FirstScreenPackages reports isRalvaRelApp.
		if (FirstScreenPackages.getInstance(ScreenMainActivity.this).isRalvaRelApp()) {
			EvaluateHelper.doEvluateCheck(ScreenMainActivity.this);
			VersionChecker.doVersionCheck(ScreenMainActivity.this);
		}
	}
	
	
	private void startStoryDetail(Intent intent) {
		try {
			// Missing extras default to -1, so the detail opens only with a positive story id, a
			// non-negative action code and a registered story listener.
			int storyId = intent.getIntExtra("storyId", -1);
			int actionCode = intent.getIntExtra("enterAction", -1);
			if (storyId > 0 && actionCode > -1) {
				if (StoryApi.storyListener!=null) {
					StoryApi.storyListener.startStoryDetailActivity(ScreenMainActivity.this, storyId, actionCode);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 출석체크
	 */
	private void checkAttendance() {
		
		// A zero from checkAttandence awards nothing, and a -1 from addScore suppresses the toast.
		// Otherwise the toast shows the combo day count, the points just earned and the new weekly
		// total.
		long attendScore = WeeklyScoreManager.getInstance(context).checkAttandence();
		if (attendScore != 0) {
			if (WeeklyScoreManager.getInstance(context).addScore(attendScore) != -1) {
				String message = String.format(RManager.getText(context, "fassdk_str_know_toast"), 
						String.format(RManager.getText(context, "fassdk_str_attendance_day_cnt"), Integer.toString(UserDatabase.getDatabase(context).getAttendanceComboCount())),
						Long.toString(attendScore),
						Long.toString(WeeklyScoreManager.getInstance(context).getWeeklyScore()));
				Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
				toast.show();
			}
		}
		
		//연속 출석일 체크
		int attendDate = UserDatabase.getDatabase(context).getRegularAttendanceCount();
		// Equality rather than at-least, so the achievement screen opens only when the regular
		// attendance count is exactly 100.
		if (attendDate == 100) {
			AchievementUnlockActivity.startActivityForAchievementAttendance(context, attendDate);
		}
	}
	
	
	/**
	 * CHub 화면 오픈
	 */
	private void openCHub() {
		
		String langCode = Locale.getDefault().getLanguage();
		// Korean locale on API 21 or higher gets CHubActivityV2. Every other case would get the
		// older CHubActivity, which this project does not hold, so it gets CHubActivityV2 too.
		if (langCode.equalsIgnoreCase(Locale.KOREA.getLanguage()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			CHubActivityV2.startActivity(context);
		} else {
			CHubActivityV2.startActivity(context);
		}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);
		
		// Request code 2 is handled only for isRalvaRelApp and only on RESULT_OK. It registers
		// through the story listener and redraws the story tab if that fragment exists.
		if (FirstScreenPackages.getInstance(ScreenMainActivity.this).isRalvaRelApp() && requestCode == 2){
			if (resultCode == Activity.RESULT_OK){				
				if (StoryApi.storyListener!=null) {
					StoryApi.storyListener.registerGCM();
				}
				
				if (storyFragment!=null){
					storyFragment.setContentView();
				}
				
				
			}
		}
		
		// Codes 0, 1, 3, 4 and 6 are forwarded to the translation fragment; results that arrive
		// before that page is created are dropped.
		if (requestCode == 0 || requestCode == 1 || requestCode == 3 || requestCode == 4 || requestCode == 6) {
			if (transFragment!=null){
				transFragment.onActivityResult(requestCode, resultCode, data);
			}
		}
		
	}


	@Override
	public void onBackPressed()
	{				
		
		
		try
		{
			// Order matters: an open drawer consumes the back press first, then the current tab
			// may consume it, and only after that does exit begin.
			if(drawerLayout.isDrawerOpen(drawerList)) {
				drawerLayout.closeDrawer(drawerList);
				return;
			}
		} catch(Exception e) {
			LogUtil.printStackTrace(e);
		}
		
		try{
			
			int selectedIdx = viewPager.getCurrentItem();
			
			// handleBackKey returning true means the tab used the key itself, so the activity
			// stays.
			if (selectedIdx == 1 && dicFragment!=null && dicFragment.handleBackKey()) {
				return;
			}
			
			if (selectedIdx == 4 && searchFragment!=null && searchFragment.handleBackKey()) {
				return;
			}
			
		} catch(Exception e){
			e.printStackTrace();
		}
		
		
		exitWithAd();
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		drawerToggle.onConfigurationChanged(newConfig);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(RManager.getLayout(this, "fassdk_activity_main"));
		
		// The preference is read once here; turning ads on later does not create a manager for
		// this activity instance.
		if (ScreenPreference.getInstance(this).isShowAd()) {
			adManager = new FineADManager.Builder(this)
										.showAd(true)
										.loadCloseAd(true)
										.build();
		}

		drawerLayout = (DrawerLayout)findViewById(RManager.getID(this, "drawer_layout"));
		drawerList = (ListView)findViewById(RManager.getID(this, "left_drawer"));

		// set up the drawer's list view with items and click listener
		menuAdapter = new MenuListAdapter(this);
		drawerList.setAdapter(menuAdapter);
		// An inner class, so its clicks act directly on this activity's pager and drawer fields.
		drawerList.setOnItemClickListener(new DrawerItemClickListener());

		// ActionBarDrawerToggle ties together the the proper interactions
		// between the sliding drawer and the action bar app icon
		drawerToggle = new ActionBarDrawerToggle(
				this,							// host Activity
				drawerLayout,					// DrawerLayout object
				RManager.getStringID(this, "fassdk_open_drawer"),			// "open drawer" description for accessibility
				RManager.getStringID(this, "fassdk_close_drawer")			// "close drawer" description for accessibility
				) {
			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);
			}

			public void onDrawerOpened(View drawerView) {

				// Hides the soft keyboard when the drawer opens. getCurrentFocus can return null,
				// and the resulting exception is caught.
				try{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
					
				}catch(Exception e){
					e.printStackTrace();
				}				
				
				super.onDrawerOpened(drawerView);
			}
		};

		// Set the drawer toggle as the DrawerListener
		drawerLayout.addDrawerListener(drawerToggle);
		
		// Read before doInitSDK, so InitCallback receives whether the SDK was already initialised
		// before this call.
		boolean isInitSdk = ScreenAPI.getInstance(context).isInitializedSDK();
		ScreenAPI.getInstance(context).doInitSDK(new InitCallback(this, isInitSdk));
		// Debug builds only log the configuration's screen width in dp.
		if (LibraryConfig.isDebug()) {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int dpWidth2 = getResources().getConfiguration().screenWidthDp;
			LogUtil.e("DisplayMetrics", "screenWidthDp : " + dpWidth2);
			LogUtil.e("DisplayMetrics", "screenWidthDp : " + dpWidth2);
		}
	}


	


	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Pass the event to ActionBarDrawerToggle, if it returns
		// true, then it has handled the app icon touch event
		if (drawerToggle.onOptionsItemSelected(item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState)
	{
		super.onPostCreate(savedInstanceState);

		// Sync the toggle state after onRestoreInstanceState has occurred.
		drawerToggle.syncState();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// 사전/검색 탭에서는 배너를 숨김
		try
		{
			// onResume can run before init has built the pager, hence the null check.
			if (viewPager != null) {
				int selectedIdx = viewPager.getCurrentItem();
				if (selectedIdx == 1 || selectedIdx == 4) {
					hideBanner();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drawer menu item click listener
	 */
	class DrawerItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView adapterView, View view, int position, long arg3) {
			try
			{
				// The drawer closes whatever the choice. Menu constants are mapped to pages
				// explicitly rather than used as page indexes: MENU_STORY goes to page 3, and
				// MENU_NEWS opens CHub instead of a page.
				drawerLayout.closeDrawer(drawerList);				
				if(position == MenuListAdapter.MENU_MAIN) {
					viewPager.setCurrentItem(0);
				} else if(position == MenuListAdapter.MENU_DIC) {
					viewPager.setCurrentItem(1);
					FirebaseAnalyticsHelper.getInstance(context).writeLog("EVENT_ENG_TAB_DIC");
				} else if(position == MenuListAdapter.MENU_TRANS) {
					viewPager.setCurrentItem(2);
					FirebaseAnalyticsHelper.getInstance(context).writeLog("EVENT_ENG_TAB_TRANS");
				} else if(position == MenuListAdapter.MENU_NEWS) {
					openCHub();
					FirebaseAnalyticsHelper.getInstance(context).writeLog("EVENT_ENG_TAB_NEWS");
				} else if(position == MenuListAdapter.MENU_STORY) {
					viewPager.setCurrentItem(3);
					FirebaseAnalyticsHelper.getInstance(context).writeLog("EVENT_ENG_TAB_STORY");
				} else if(position == MenuListAdapter.MENU_FULLVERSION) {
					// Full version and item shop are requested by broadcasts limited to this app's
					// package, so only receivers inside the same app get them.
					Intent intentInApp = new Intent("com.ralvarel.english.inapp.full");
					intentInApp.setPackage(getPackageName());
					context.sendBroadcast(intentInApp);
				} else if(position == MenuListAdapter.MENU_ITEMSHOP) {
					Intent intentShop = new Intent("com.ralvarel.english.shop");
					intentShop.setPackage(getPackageName());
					context.sendBroadcast(intentShop);
				} else if(position == MenuListAdapter.MENU_RECOMMEND) {
					shareAdapter.showShare();
				} else if(position == MenuListAdapter.MENU_SETTING) {
					ScreenSettingActivity.startActivityViaMain(ScreenMainActivity.this);
				}
			}catch(Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for that
	 * page, so the activity fields point at fragments created through this adapter.
	 */
	public class MainPagerAdapter extends FragmentPagerAdapter {

		public MainPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {

			// Each new fragment is also stored in its activity field, so back handling, results
			// and the page listener can reach it.
			if(i== 0){
				mainFragment = new MainTabFragment();
				return mainFragment;
			}
			else if(i== 1) {
				dicFragment = new DicTabFragment();
				return dicFragment;
			}
			else if(i== 2){
				transFragment = new TransTabFragment();
				return transFragment;
			}
			else if(i== 3){
				storyFragment = new StoryTabFragment();
				return storyFragment;
			} else {
				// Positions past 3 return null, as do the page titles; getCount limits the pager
				// to positions 0 to 3.
				return null;
			}	

		}

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public CharSequence getPageTitle(int position) {

			if(position== 0){
				return RManager.getText(context, "fassdk_tab_main" );
			}
			else if(position== 1) {
				return RManager.getText(context, "fassdk_tab_dic" );
			}
			else if(position== 2){
				return RManager.getText(context, "fassdk_tab_trans" );
			}
			else if(position== 3){
				return RManager.getText(context, "fassdk_tab_story" );
			} else {
				return null;
			}

		}

	}
}
