/*
 * Follows the idiom text-size setting from start to finish. The loader's first display setting
 * starts the size screen, and both of its previews hold a drawn bitmap. Choosing the second option
 * and applying it stores mode 1 in IdiomCharacterPrefs and changes the setting's option text. A
 * lock screen built afterwards lays out its cards in that mode. The card rows are read with
 * IdiomLockScreenTest.cell, so mode 1 can be compared against the mode-0 order that
 * IdiomLockScreenTest expects.
 */
package com.lantatix.fineadscreensdk.screen.loader.idiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.activity.ScreenActivity;
import com.lantatix.fineadscreensdk.api.CustomSettingItem;
import com.lantatix.fineadscreensdk.config.ConfigManager;
import com.lantatix.fineadscreensdk.screen.loader.idiom.activity.IdiomSettingTextSizeActivity;
import com.lantatix.fineadscreensdk.screen.loader.idiom.data.IdiomCharacterPrefs;
import com.lantatix.fineadscreensdk.screen.loader.idiom.fragment.IdiomScreenView;
import com.ralvarel.english.db.UserDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class IdiomTextSizeTest {

    @Test
    public void theSizeSettingPreviewsBothModesAndTheChoiceChangesTheCards() {
        // Clears any cached UserDatabase instance before the lock screen is built later in the
        // test.
        UserDatabase.instance = null;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(KeyguardManager.class)).setKeyguardLocked(true);
        // The loader is built straight from the application, so its settings can be read without
        // any screen.
        IdiomContentsLoader loader = new IdiomContentsLoader(app);
        CustomSettingItem item = loader.getContenstSettingForDisplay().get(0);
        assertEquals("글자 크기", item.title);
        assertEquals("한글 크게", item.option);
        // The click starts the size screen from the application context, so the intent is read
        // from the application's shadow and not from an activity's.
        item.clickListner.onCustomSettingClick(item);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(IdiomSettingTextSizeActivity.class.getName(), intent.getComponent().getClassName());

        IdiomSettingTextSizeActivity setting = Robolectric.buildActivity(IdiomSettingTextSizeActivity.class, intent).setup().get();
        // Runs pending main-looper work before the preview images are checked.
        ShadowLooper.idleMainLooper();
        // each option shows the idiom card drawn in its mode
        assertNotNull(((BitmapDrawable) ((ImageView) setting.findViewById(R.id.iv_dlg_idiom_setting_1_screen)).getDrawable()).getBitmap());
        assertNotNull(((BitmapDrawable) ((ImageView) setting.findViewById(R.id.iv_dlg_idiom_setting_2_screen)).getDrawable()).getBitmap());

        // The second option is picked and then applied. The mode checked next is the one stored by
        // apply.
        setting.findViewById(R.id.tv_dlg_idiom_setting_2).performClick();
        setting.findViewById(R.id.ll_dlg_idiom_setting_ts_apply).performClick();
        assertEquals(1, IdiomCharacterPrefs.getInstance(app).getIdiomCharacterMode());
        // The loader reads the stored mode, so the same item's option text now names the
        // hanja-large mode.
        assertEquals("한자 크게", loader.getContenstSettingForDisplay().get(0).option);

        // the lock screen's cards now show the hanja on top, larger
        ConfigManager.getInstance(app).setCurrentCategory("idiom");
        ScreenActivity activity = Robolectric.buildActivity(ScreenActivity.class, new Intent(app, ScreenActivity.class)).setup().get();
        IdiomScreenView page = (IdiomScreenView) ((ViewPager) activity.findViewById(R.id.vp_common_screen)).findViewWithTag(0);
        // Mode 1 swaps the mode-0 order: the hanja 刻 comes first and its sound 각 second.
        assertEquals("刻", IdiomLockScreenTest.cell(page.findViewById(R.id.rv_idiom_screen_top), 0, R.id.tv_idiom_header_first));
        assertEquals("각", IdiomLockScreenTest.cell(page.findViewById(R.id.rv_idiom_screen_top), 0, R.id.tv_idiom_header_second));
    }
}
