/*
 * Opens AddressInputActivity with a WeeklyRankInfo built by open, against a RankServer and a
 * JusoServer started per test. The address field opens a search dialog that queries the JusoServer
 * and pages its results; picking a row fills the address, and the complete button sends the form
 * to the RankServer, which records it in its winners list. The logged-on player must be in the
 * ranking or the form closes at once.
 */
package com.lantatix.fineadscreensdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.R;
import com.ralvarel.english.client.data.GiftData;
import com.ralvarel.english.client.data.PlayerData;
import com.ralvarel.english.client.data.RankData;
import com.ralvarel.english.client.data.WeeklyRankInfo;
import com.ralvarel.english.juso.server.JusoServer;
import com.ralvarel.english.util.ScreenPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import study.english.core.server.RankServer;

/**
 * The weekly winner's address form: the road-address search pages by 10 addresses, and the form
 * is sent only when complete.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressInputActivityTest {
    private RankServer rankServer;
    private JusoServer jusoServer;
    private Application app;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        RankTests.reset();
        rankServer = RankServer.start();
        jusoServer = JusoServer.start();
        app = RuntimeEnvironment.getApplication();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        rankServer.stop();
        jusoServer.stop();
    }

    private static RankData place(long rank, PlayerData player) {
        RankData data = new RankData();
        data.rank = rank;
        data.player = player;
        return data;
    }

    private AddressInputActivity open(PlayerData... ranking) {
        WeeklyRankInfo info = new WeeklyRankInfo();
        // Round 12 and the gift are fixed; only the ranking varies between tests.
        info.no = 12;
        info.gift = new GiftData();
        info.gift.name = "문화상품권";
        info.rank = new ArrayList<>();
        // Players take ranks in argument order, starting at 1.
        for (int i = 0; i < ranking.length; i++) info.rank.add(place(i + 1, ranking[i]));
        AddressInputActivity.startActivity(host, info);
        return Robolectric.buildActivity(AddressInputActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void searchPagesByTenAndTheCompleteFormIsSent() throws Exception {
        PlayerData me = RankTests.register(app, "me-1", "Mina", 0);
        ScreenPreference.getInstance(app).setMyInfo(me);
        // me is passed second, so the form shows me's name and a request line with rank 2.
        AddressInputActivity form = open(RankTests.register(app, "you-2", "Jun", 0), me);
        assertEquals("Mina", ((TextView) form.findViewById(R.id.tv_user_name)).getText().toString());
        assertTrue(((TextView) form.findViewById(R.id.tv_request_to_user)).getText().toString().contains("2위"));

        form.findViewById(R.id.et_address).performClick();
        // The click shows the search as an AlertDialog, so its list, step label and buttons are
        // looked up on the dialog.
        AlertDialog search = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView list = search.findViewById(R.id.lv_list);
        TextView step = search.findViewById(R.id.tv_step);
        ((EditText) search.findViewById(R.id.et_keyword)).setText("부산광역시 서울");
        // This keyword matches nothing in the JusoServer and ends in the toast awaited below.
        search.findViewById(R.id.bt_search).performClick();
        RankTests.await(() -> "주소를 찾지 못했어요".equals(ShadowToast.getTextOfLatestToast()));

        // 13 Seoul addresses: two pages
        ((EditText) search.findViewById(R.id.et_keyword)).setText("서울특별시");
        search.findViewById(R.id.bt_search).performClick();
        // The step label reads page / pages: 13 results at 10 per page give 2 pages, 10 rows on
        // the first and 3 on the second.
        RankTests.await(() -> "1 / 2".equals(step.getText().toString()));
        assertEquals(10, list.getAdapter().getCount());
        search.findViewById(R.id.bt_next).performClick();
        RankTests.await(() -> "2 / 2".equals(step.getText().toString()));
        assertEquals(3, list.getAdapter().getCount());
        // no page past the last
        search.findViewById(R.id.bt_next).performClick();
        RankTests.await(() -> true);
        assertEquals("2 / 2", step.getText().toString());
        // Position 2 on page 2 is the 13th result overall (10 + 2 + 1); the field shows the
        // postcode in brackets before the road address.
        list.performItemClick(null, 2, 2);
        assertEquals("(06757) 서울특별시 서초구 남부순환로 2406 (서초동)", ((TextView) form.findViewById(R.id.et_address)).getText().toString());

        ((EditText) form.findViewById(R.id.et_address_detail)).setText("오페라하우스 1층");
        ((EditText) form.findViewById(R.id.et_name)).setText("김민아");
        ((EditText) form.findViewById(R.id.et_phone)).setText("010-1234-5678");
        // Without the consent tick the form refuses with a toast and stays open.
        form.findViewById(R.id.bt_complete).performClick();
        assertEquals("개인정보 수집·이용에 동의해 주세요", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // Ticking consent lets the complete form be sent; the activity finishes and the server
        // records one winner with the entered name and rank 2.
        form.findViewById(R.id.ll_check).performClick();
        form.findViewById(R.id.bt_complete).performClick();
        RankTests.await(form::isFinishing);
        assertEquals(1, rankServer.winners.size());
        assertEquals("김민아", rankServer.winners.get(0).get("player_name").getAsString());
        assertEquals(2, rankServer.winners.get(0).get("rank").getAsInt());
    }

    @Test
    public void aPlayerOutsideTheRankingCannotOpenTheForm() throws Exception {
        PlayerData me = RankTests.register(app, "me-1", "Mina", 0);
        ScreenPreference.getInstance(app).setMyInfo(me);
        AddressInputActivity form = open(RankTests.register(app, "you-2", "Jun", 0));
        assertTrue(form.isFinishing());
        assertEquals("잘못된 요청이에요", ShadowToast.getTextOfLatestToast());
    }
}
