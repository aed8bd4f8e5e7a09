/*
 * Exercises ScreenSettingActivity and the screens it opens. Before each test, setUp clears the
 * user database and ScreenAPI singletons, initialises the SDK with TestSdk and drops the recorded
 * started services. The row helper finds a setting on the shown fragment by its title, so tests
 * tap rows the way a user does. The tests cover opening from the SDK, the notification and
 * lock-screen switches, the purchase row's failing billing flow, and sharing and rating. They also
 * cover picking the contents category, lock screens started by a screen-off broadcast after a
 * choice, and each contents' own settings pages.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.activity.fragment.BaseSettingFragment;
import com.lantatix.fineadscreensdk.activity.fragment.SettingItemHolder;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.api.FineScreenConfigurator;
import com.lantatix.fineadscreensdk.api.PAPI;
import com.lantatix.fineadscreensdk.api.ScreenAPI;
import com.lantatix.test.TestSdk;
import com.lantatix.fineadscreensdk.screen.loader.commonsense.activity.CommonsenseGoogleFormsActivity;
import com.lantatix.fineadscreensdk.screen.loader.idiom.activity.IdiomSettingTextSizeActivity;
import com.lantatix.fineadscreensdk.screen.loader.todo.activity.BackupActivity;
import com.lantatix.fineadscreensdk.screen.loader.todo.activity.CompleteOptionActivity;
import com.lantatix.fineadscreensdk.screen.loader.todo.util.TodoDataManager;
import com.lantatix.fineadscreensdk.service.ScreenOnOffReceiver;
import com.google.forms.server.ReportFormServer;
import com.pelrivik.chunjamun.utill.ChunjamunPreferenceManager;
import com.pelrivik.chunjamun.utill.ChunjamunSQLiteManager;
import com.ralvarel.english.db.UserDatabase;
import com.ralvarel.english.util.MarketManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The lock-screen settings: switches, the app's own rows from its configurator, the contents list and the contents' own pages. */
@RunWith(RobolectricTestRunner.class)
public class ScreenSettingActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        UserDatabase.instance = null;
        ScreenAPI.instance = null;
        app = RuntimeEnvironment.getApplication();
        TestSdk.init(app);
        // Dropping started services lets the first test read only the service started by its own
        // switch change.
        shadowOf(app).clearStartedServices();
    }

    /** The row of the shown settings page with that title. */
    public static SettingItemHolder row(ScreenSettingActivity activity, String title) {
        // The shown page is the fragment in fl_setting_container. Its rows are the views in
        // settingItemViews, each tagged with its SettingItemHolder.
        BaseSettingFragment page = (BaseSettingFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_setting_container);
        for (View view : page.settingItemViews) {
            SettingItemHolder holder = (SettingItemHolder) view.getTag();
            // contentEquals compares the title with the TextView's CharSequence without building a
            // String. The first match wins, and null means the shown page has no row with that
            // title.
            if (title.contentEquals(holder.tv_title.getText())) return holder;
        }
        return null;
    }

    @Test
    public void opensFromTheSdkAndItsSwitchesTakeEffect() {
        ScreenAPI api = ScreenAPI.getInstance(app);
        // The lock screen starts enabled and notifications disabled, so each switch below flips a
        // known value.
        api.setFirstScreenEnable(true);
        UserDatabase.getDatabase(app).enableNotification(false);
        api.doShowSDKSetting();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenSettingActivity.class.getName(), open.getComponent().getClassName());
        ScreenSettingActivity activity = Robolectric.buildActivity(ScreenSettingActivity.class, open).setup().get();

        SettingItemHolder notification = row(activity, "알림창 사용");
        assertFalse(notification.cb_option.isChecked());
        // The notification row is toggled through its whole item and the lock-screen row through
        // its checkbox; each path must both save the value and update the box.
        notification.ll_item.performClick();
        assertTrue(UserDatabase.getDatabase(app).isNotificationEnabled());
        assertTrue(notification.cb_option.isChecked());
        SettingItemHolder lockScreen = row(activity, "잠금화면 사용");
        lockScreen.cb_option.performClick();
        assertFalse(api.isEnabledFirstScreen());
        assertFalse(lockScreen.cb_option.isChecked());
        // each change (re)starts the lock-screen service, which reads the new values
        Intent service = shadowOf(app).getNextStartedService();
        assertNotNull(service);
        assertEquals("com.lantatix.fineadscreensdk.service.EnglishScreenService", service.getComponent().getClassName());
    }

    @Test
    public void unpaidShowsThePurchaseRowWhoseBillingFlowFailsHere() throws Exception {
        // the check at the configurator's creation finds no purchase: it is told no purchase and
        // the full version stays off
        PAPI.getInstance(app).setFullVersion(true);
        final boolean[] told = {false};
        FineScreenConfigurator configurator = FineScreenConfigurator.getConfigurator(app);
        configurator.setOnFullversionCallback(() -> told[0] = true);
        // Waits up to about five seconds in 100 ms steps for the check to clear the flag. The
        // extra 200 ms and the looper idle let a callback posted afterwards arrive before the test
        // asserts it never came.
        for (int i = 0; i < 50 && ScreenAPI.getInstance(app).isFullVersion(); i++) Thread.sleep(100);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ScreenAPI.getInstance(app).isFullVersion());
        assertFalse(told[0]);

        ScreenSettingActivity activity = Robolectric.buildActivity(ScreenSettingActivity.class).setup().get();
        SettingItemHolder purchase = row(activity, "풀버전 구매");
        assertNotNull(purchase);
        purchase.ll_item.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The billing flow cannot complete here, so the screen reports a cancelled purchase in a
        // toast and the full version stays off.
        assertEquals("구매가 취소되었습니다.", ShadowToast.getTextOfLatestToast());
        assertFalse(ScreenAPI.getInstance(app).isFullVersion());
    }

    @Test
    public void shareBuildsTheTextWithTheMarketUrl() {
        ScreenSettingActivity activity = Robolectric.buildActivity(ScreenSettingActivity.class).setup().get();
        row(activity, "친구에게 앱 추천하기").ll_item.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("[천자문] 추천", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The shared text ends with a newline followed by the chunjamun package's store page URL.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttps://play.google.com/store/apps/details?id=com.pelrivik.chunjamun"));
        assertEquals("Google Play Store", MarketManager.getMarketDisplay(app));

        // evaluate asks first, then opens the same market page
        row(activity, "앱 평가하기").ll_item.performClick();
        // The rating row shows a confirm dialog first, and its ok button opens the same store
        // page.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_ok).performClick();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.pelrivik.chunjamun", market.getDataString());
    }

    @Test
    public void contentsPicksTheLockScreenCategoryAndThemeOpensTheThemeScreen() {
        // Starting on chunjamun makes it the first radio choice and checked, and the second choice
        // is the idiom contents.
        ConfigManager.getInstance(app).setCurrentCategory("chunjamun");
        ScreenSettingActivity activity = Robolectric.buildActivity(ScreenSettingActivity.class).setup().get();
        SettingItemHolder contents = row(activity, "잠금화면 컨텐츠");
        assertEquals("천자문", contents.tv_otpion.getText().toString());
        contents.ll_item.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup choices = dialog.findViewById(R.id.rg_choice);
        assertTrue(((RadioButton) choices.getChildAt(0)).isChecked());
        choices.getChildAt(1).performClick();
        dialog.findViewById(R.id.bt_choice_ok).performClick();
        assertEquals("idiom", ConfigManager.getInstance(app).getCurrentCategory());
        assertEquals("사자성어", contents.tv_otpion.getText().toString());
        // The idiom category is removed from ConfigManager once the choice has been checked.
        ConfigManager.getInstance(app).removeContentsCategory("idiom");

        row(activity, "잠금화면 테마").ll_item.performClick();
        assertEquals(ScreenThemeSelectActivityV2.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Chooses the contents of that title in the contents list, then the screen goes off: the lock screen it starts. */
    private ScreenActivity chooseAndScreenOff(ScreenSettingActivity activity, String title) throws Exception {
        // Each radio button whose text equals the title is clicked; a title with no match clicks
        // none before the confirm.
        row(activity, "잠금화면 컨텐츠").ll_item.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RadioGroup choices = dialog.findViewById(R.id.rg_choice);
        for (int i = 0; i < choices.getChildCount(); i++) {
            if (title.contentEquals(((RadioButton) choices.getChildAt(i)).getText())) choices.getChildAt(i).performClick();
        }
        dialog.findViewById(R.id.bt_choice_ok).performClick();
        // The receiver is called directly with SCREEN_OFF. The lock screen start may come later,
        // so await polls the next started activity and keeps it in the array for the return.
        new ScreenOnOffReceiver().onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        final Intent[] started = new Intent[1];
        RankTests.await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The lock screen is built from the exact intent the receiver started, so it opens with
        // the chosen contents.
        return Robolectric.buildActivity(ScreenActivity.class, started[0]).setup().get();
    }

    @Test
    public void theContentsListOffersTheEnglishAndWeatherCards() throws Exception {
        // The lock screen is enabled in the user database before the screen-off broadcasts that
        // start it.
        UserDatabase.getDatabase(app).enableLockScreen(true);
        ScreenSettingActivity activity = Robolectric.buildActivity(ScreenSettingActivity.class).setup().get();
        ScreenActivity english = chooseAndScreenOff(activity, "영단어");
        assertEquals("abandon", ((TextView) english.findViewById(R.id.tv_word)).getText().toString());
        ScreenActivity weather = chooseAndScreenOff(activity, "날씨");
        // Choosing the weather contents sets the category to weather, and its lock screen contains
        // the basic info layout.
        assertEquals("weather", ConfigManager.getInstance(app).getCurrentCategory());
        assertNotNull(weather.findViewById(R.id.layout_basic_info));
    }

    /** The settings opened with that contents current, then that row of the main page: the page it opens. */
    private ActivityController<ScreenSettingActivity> contentsPage(String category, String rowTitle) {
        // The category is set before the activity is built, so settings open with that contents
        // current. The controller is returned so the caller can pause and resume it.
        ConfigManager.getInstance(app).setCurrentCategory(category);
        ActivityController<ScreenSettingActivity> controller = Robolectric.buildActivity(ScreenSettingActivity.class).setup();
        row(controller.get(), rowTitle).ll_item.performClick();
        return controller;
    }

    @Test
    public void theContentsPagesListTheCurrentContentsOwnSettings() throws Exception {
        ChunjamunSQLiteManager db = ChunjamunSQLiteManager.getInstance(app);
        // A user table with item 1 marked studied gives the reset below something to clear;
        // getStudySize(true) reaching 0 proves the reset ran.
        db.createUserTable(ChunjamunPreferenceManager.getInstance(app));
        db.setStudy(1, true);
        ConfigManager.getInstance(app).setCurrentCategory("chunjamun");
        ScreenSettingActivity activity = Robolectric.buildActivity(ScreenSettingActivity.class).setup().get();
        // For chunjamun the display settings row exists but is hidden.
        assertEquals(View.GONE, row(activity, "컨텐츠 표시 설정").itemView.getVisibility());
        row(activity, "컨텐츠 설정").ll_item.performClick();
        // The contents settings page holds this row, and back returns to the main page where it is
        // absent.
        assertNotNull(row(activity, "풀이 바로 보기"));
        row(activity, "학습 결과 초기화").ll_item.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The reset's effect on the database is read only after the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, db.getStudySize(true));
        activity.onBackPressed();
        assertNull(row(activity, "풀이 바로 보기"));

        // 한자 크게 applied on the size screen: back on the page, the row reads it
        ActivityController<ScreenSettingActivity> idiom = contentsPage("idiom", "컨텐츠 표시 설정");
        // The idiom size row first reads its initial option, and later the option applied on
        // IdiomSettingTextSizeActivity.
        assertEquals("한글 크게", row(idiom.get(), "글자 크기").tv_otpion.getText().toString());
        row(idiom.get(), "글자 크기").ll_item.performClick();
        Intent sizes = shadowOf(app).getNextStartedActivity();
        assertEquals(IdiomSettingTextSizeActivity.class.getName(), sizes.getComponent().getClassName());
        IdiomSettingTextSizeActivity size = Robolectric.buildActivity(IdiomSettingTextSizeActivity.class, sizes).setup().get();
        size.findViewById(R.id.tv_dlg_idiom_setting_2).performClick();
        size.findViewById(R.id.ll_dlg_idiom_setting_ts_apply).performClick();
        // Pause and resume mimic the return from the size screen, so the row rereads the stored
        // size.
        idiom.pause().resume();
        assertEquals("한자 크게", row(idiom.get(), "글자 크기").tv_otpion.getText().toString());

        // the to-do's size dialog reopens the page, which reads the choice
        activity = contentsPage("todo", "컨텐츠 표시 설정").get();
        row(activity, "글자 크기").ll_item.performClick();
        Dialog todoSize = ShadowDialog.getLatestDialog();
        ((RadioButton) todoSize.findViewById(R.id.rb_todo_text_size3)).setChecked(true);
        todoSize.findViewById(R.id.tv_todo_dialog_confirm).performClick();
        activity = Robolectric.buildActivity(ScreenSettingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("크게", row(activity, "글자 크기").tv_otpion.getText().toString());

        activity = contentsPage("todo", "컨텐츠 설정").get();
        // The alignment buttons sit in the row's below-view container, and the center button
        // stores textAlign as 1.
        row(activity, "글자 정렬").flBellowViewContainer.findViewById(R.id.btn_align_center).performClick();
        assertEquals("1", TodoDataManager.getInstance(app).getSettingValue("textAlign").toString());
        row(activity, "백업 및 복원").ll_item.performClick();
        BackupActivity backup = Robolectric.buildActivity(BackupActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        backup.findViewById(R.id.cv_export_container).performClick();
        // Export must write a non-empty backup file.
        assertTrue(TodoDataManager.getInstance(app).getBackupFile().length() > 0);
        row(activity, "완료된 할일 저장 캘린더").ll_item.performClick();
        assertEquals(CompleteOptionActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A local report form server serves the commonsense report page and is stopped in finally,
        // even when an assertion fails.
        ReportFormServer server = ReportFormServer.start();
        try {
            activity = contentsPage("commonsense", "컨텐츠 설정").get();
            row(activity, "상식 제보하기").ll_item.performClick();
            CommonsenseGoogleFormsActivity form = Robolectric.buildActivity(CommonsenseGoogleFormsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
            // The form activity's content view has its WebView as first child. The URL it last
            // loaded is fetched directly, and its body must contain a form element.
            String url = shadowOf((WebView) ((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
            try (InputStream in = new URL(url).openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<form"));
            }
        } finally {
            server.stop();
        }
    }
}
