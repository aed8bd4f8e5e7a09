package com.lantatix.fineadscreensdk.screen.loader.todo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.api.CustomSettingItem;
import com.lantatix.fineadscreensdk.screen.loader.todo.activity.BackupActivity;
import com.lantatix.fineadscreensdk.screen.loader.todo.activity.CompleteOptionActivity;
import com.lantatix.fineadscreensdk.screen.loader.todo.activity.TodoDetailActivity;
import com.lantatix.fineadscreensdk.screen.loader.todo.activity.TodoSearchActivity;
import com.lantatix.fineadscreensdk.screen.loader.todo.data.TodoData;
import com.lantatix.fineadscreensdk.screen.loader.todo.util.CalendarUtil;
import com.lantatix.fineadscreensdk.screen.loader.todo.util.TodoDataManager;
import com.ralvarel.english.db.UserDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class TodoScreensTest {
    private Application app;
    private TodoDataManager data;

    @Before
    public void setUp() {
        // Clears the static database instance so each test starts with its own database rather
        // than one held from an earlier test.
        UserDatabase.instance = null;
        app = RuntimeEnvironment.getApplication();
        data = TodoDataManager.getInstance(app);
    }

    static RecyclerView laidOut(RecyclerView list) {
        // 3000 px is tall enough for the six-row detail list, so every position asked for below
        // has a view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        return list;
    }

    static String text(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_todo_item_title)).getText().toString();
    }

    @Test
    public void detailListsRemainingRepeatingAndCompletedAndDeletesFromTheDialog() {
        // A one-off to-do from two days ago still counts as remaining, alongside the daily one
        // starting today. The third to-do is completed at once.
        data.insertTodo("장보기", TodoDataManager.dateString(-2), 0);
        long water = data.insertTodo("물 마시기", TodoDataManager.dateString(0), 1);
        long done = data.insertTodo("세탁", TodoDataManager.dateString(0), 0);
        data.completeTodo(data.getTodo(done), TodoDataManager.dateString(0));

        TodoDetailActivity activity = Robolectric.buildActivity(TodoDetailActivity.class, TodoDetailActivity.getStartActivityIntent(app)).setup().get();
        RecyclerView list = laidOut(activity.findViewById(R.id.rv_todo_detail_list));
        // header, 2 to-dos, ad row (free version), completed header, 1 completed
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("전체 할일 (2)", text(list, 0));
        assertEquals("물 마시기", text(list, 1));
        assertEquals("완료된 할일 (1)", text(list, 4));
        assertEquals("세탁", text(list, 5));

        // a repeating to-do is deleted through the repeat options
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_todo_action_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_todo_repeat_all).performClick();
        // Choosing the all-repeats option removes the daily to-do from the store. After a fresh
        // layout the header count drops from 2 to 1.
        assertNull(data.getTodo(water));
        assertEquals("전체 할일 (1)", text(laidOut(list), 0));

        activity.findViewById(R.id.iv_todo_search_btn).performClick();
        assertEquals(TodoSearchActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchFindsTodosSkipsLoneJamoAndKeepsRecentQueries() {
        data.insertTodo("영어 단어 외우기", TodoDataManager.dateString(0), 0);
        long done = data.insertTodo("영수증 정리", TodoDataManager.dateString(0), 0);
        data.completeTodo(data.getTodo(done), TodoDataManager.dateString(0));
        data.insertTodo("청소", TodoDataManager.dateString(0), 0);

        TodoSearchActivity activity = Robolectric.buildActivity(TodoSearchActivity.class, TodoSearchActivity.getStartActivityIntent(app)).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
        EditText input = activity.findViewById(R.id.et_search);
        input.setText("영ㅇ");   // a lone jamo: no search yet
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_empty).getVisibility());
        input.setText("영");
        // Two titles contain the query, one of them completed; the third to-do does not match.
        RecyclerView list = laidOut(activity.findViewById(R.id.rv_todo_list));
        // the remaining one, the completed one and the bottom row
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("영어 단어 외우기", text(list, 0));
        // View type 4 marks the completed match, which comes after the remaining one.
        assertEquals(4, list.getAdapter().getItemViewType(1));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowDialog.getLatestDialog().dismiss();
        // By the time the result's dialog is dismissed, the query is stored as the most recent
        // one.
        assertEquals("영", data.getResentList().get(0));
        input.setText("");
        // Clearing the query shows the group view and leaves the list with a single row.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.group).getVisibility());
        assertEquals(1, laidOut(list).getAdapter().getItemCount());
    }

    @Test
    public void backupExportsAndImportsTheDatabaseAndRejectsOtherFiles() throws Exception {
        data.insertTodo("백업할 일", TodoDataManager.dateString(0), 0);
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        activity.findViewById(R.id.cv_export_container).performClick();
        // The export click has already written the file by the time the next line checks it, so a
        // non-empty file shows the export ran within the click.
        File backup = data.getBackupFile();
        assertTrue(backup.length() > 0);

        // This later to-do exists only in the live store, not in the backup, so the count tells
        // whether a restore happened.
        data.insertTodo("나중에 한 일", TodoDataManager.dateString(0), 0);
        activity.findViewById(R.id.cv_import_container).performClick();
        // The import click asks for a document through startActivityForResult. The request intent
        // is kept so that both results below go back to that same request.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());

        File other = new File(app.getCacheDir(), "note.txt");
        try (FileOutputStream out = new FileOutputStream(other)) {
            out.write("not a database".getBytes());
        }
        // A file that is not a database is turned away: both to-dos are still there.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(other)));
        assertEquals(2, data.getRemainingTodoList().size());

        // Importing the exported file replaces the store with the backup, which drops the to-do
        // added after the export.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(backup)));
        ArrayList<TodoData> restored = data.getRemainingTodoList();
        assertEquals(1, restored.size());
        assertEquals("백업할 일", restored.get(0).getTitle());
    }

    @Test
    public void completeOptionSavesTheCalendarAndCompletingThenAddsTheEvent() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Robolectric.setupContentProvider(TestCalendarProvider.class, CalendarContract.AUTHORITY);
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars._ID, 5);
        calendar.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com");
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Personal");
        app.getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, calendar);
        // A one-element array lets the anonymous receiver record the broadcast, since a captured
        // local must be effectively final.
        final boolean[] notified = {false};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                notified[0] = true;
            }
        }, new IntentFilter(CalendarUtil.ACTION_CALENDAR_SELECT));

        CompleteOptionActivity activity = Robolectric.buildActivity(CompleteOptionActivity.class, CompleteOptionActivity.getStartActivityIntent(app)).setup().get();
        SwitchCompat save = activity.findViewById(R.id.switch_complete_save);
        // Saving to the calendar is off by default; turning it on shows the account spinner.
        assertFalse(save.isChecked());
        save.setChecked(true);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.spinner_account_select).getVisibility());
        activity.findViewById(R.id.btn_select_dialog_confirm).performClick();
        assertTrue(activity.isFinishing());
        // LocalBroadcastManager delivers sendBroadcast on the main looper, so the looper must be
        // idled before the flag can be set.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notified[0]);
        // Calendar 5 is the only one the provider holds, so it is the one the confirm stored.
        assertEquals(5L, CalendarUtil.getGoogleCalendarID(app));

        // the lock screen's setting summary names the account; completing adds the calendar event
        ArrayList<CustomSettingItem> settings = new TodoContentsLoader(app).getContenstSetting();
        // The last setting item's option shows the selected account name.
        assertEquals("me@example.com", settings.get(settings.size() - 1).option);
        long id = data.insertTodo("책 반납", TodoDataManager.dateString(0), 0);
        // Called with null as the third argument. The call reports true and writes one row to the
        // events table.
        assertTrue(CalendarUtil.completeTodoData(app, data.getTodo(id), null));
        try (android.database.Cursor events = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null)) {
            // Exactly one event, since this test inserted none before completing.
            assertEquals(1, events.getCount());
            events.moveToFirst();
            assertEquals("책 반납", events.getString(events.getColumnIndex(CalendarContract.Events.TITLE)));
        }
    }
}
