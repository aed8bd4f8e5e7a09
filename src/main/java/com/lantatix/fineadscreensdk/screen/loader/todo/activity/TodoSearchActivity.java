package com.lantatix.fineadscreensdk.screen.loader.todo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.lantatix.fineadscreensdk.screen.loader.todo.adapter.ResentListAdapter;
import com.lantatix.fineadscreensdk.screen.loader.todo.adapter.TodoListAdapter;
import com.lantatix.fineadscreensdk.screen.loader.todo.data.TodoData;
import com.lantatix.fineadscreensdk.screen.loader.todo.data.TodoListItem;
import com.lantatix.fineadscreensdk.screen.loader.todo.dialog.ConfirmDialog;
import com.lantatix.fineadscreensdk.screen.loader.todo.dialog.RepeatOptionDialog;
import com.lantatix.fineadscreensdk.screen.loader.todo.dialog.TodoActionDialog;
import com.lantatix.fineadscreensdk.screen.loader.todo.listener.TodoListEventListener;
import com.lantatix.fineadscreensdk.screen.loader.todo.util.CalendarUtil;
import com.lantatix.fineadscreensdk.screen.loader.todo.util.TodoDataManager;
import com.lantatix.util.LogUtil;
import com.ralvarel.english.util.TNotificationManager;

import java.util.ArrayList;
import java.util.Collections;

public class TodoSearchActivity extends TodoBannerActivity {
    /**
     * Request code for the edit screen started from onEdited; onActivityResult compares against it
     * to decide whether to close this screen.
     */
    private final int editRequestCode = 1000;
    private TodoDataManager searchHistory;
    private TextView emptyView;
    private Group contentGroup;
    private RecyclerView todoList;
    private ResentListAdapter resentAdapter;
    private TodoListAdapter todoListAdapter;
    private EditText searchInput;
    private TodoData selectedTodo;
    /**
     * Query from the last showSearchResult call, reused to refresh after a change and saved as a
     * recent search when a result is tapped; null until the first search.
     */
    private String searchQuery;

    /**
     * Passed to completeTodoData. When it fires, it retries adding the completed selectedTodo to
     * the calendar and refreshes the results only if that add succeeds.
     */
    private final BroadcastReceiver calendarReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            long googleCalendarID = CalendarUtil.getGoogleCalendarID(TodoSearchActivity.this.context);
            // The && short-circuits, so an ID of zero or less skips addCompleteTodo entirely and
            // leaves the list as it is.
            if (googleCalendarID > 0 && CalendarUtil.addCompleteTodo(TodoSearchActivity.this.context, TodoSearchActivity.this.selectedTodo, googleCalendarID)) {
                TodoSearchActivity todoSearchActivity = TodoSearchActivity.this;
                todoSearchActivity.showSearchResult(todoSearchActivity.searchQuery);
            }
        }
    };

    private void showSearchResult(String query) {
        this.searchQuery = query;
        ArrayList results = new ArrayList();
        ArrayList<TodoData> remainingTodoList = this.searchHistory.getRemainingTodoList(query);
        if (remainingTodoList != null && !remainingTodoList.isEmpty()) {
            // Arguments are swapped to sort descending: orderByIndex values 3, 7, 5 come out as 7,
            // 5, 3. Integer.compare also avoids the overflow that subtracting large values could
            // cause.
            Collections.sort(remainingTodoList, (first, second) -> Integer.compare(second.getOrderByIndex(), first.getOrderByIndex()));
            results.addAll(remainingTodoList);
        }
        ArrayList<TodoData> completeTodoList = this.searchHistory.getCompleteTodoList(query);
        if (completeTodoList != null && !completeTodoList.isEmpty()) {
            results.addAll(completeTodoList);
        }
        // A hit hides the recent-search group and the empty message, and reuses the same
        // RecyclerView.
        if (!results.isEmpty()) {
            this.contentGroup.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.GONE);
            this.todoList.setVisibility(View.VISIBLE);
            // Adapter and listener are built only on the first hit and then reused. The listener
            // reads the activity's fields at call time, so it always sees the current query and
            // selection.
            if (this.todoListAdapter == null) {
                int textAlign = 0;
                // If the setting is null or not an integer, the exception is logged and alignment
                // stays 0.
                try {
                    textAlign = Integer.parseInt(this.searchHistory.getSettingValue("textAlign").toString());
                } catch (Exception e) {
                    LogUtil.printStackTrace(e);
                }
                this.todoListAdapter = new TodoListAdapter(this.context, true, false, textAlign);
                this.todoListAdapter.setOnTodoListEventListener(new TodoListEventListener() {
                    @Override
                    public void onItemDelete(int position) {
                    }

                    @Override
                    public void onItemClick(int position) {
                        // Recent searches are recorded only when a result is tapped, not on every
                        // keystroke.
                        TodoSearchActivity.this.searchHistory.insertResentData(TodoSearchActivity.this.searchQuery);
                        TodoSearchActivity todoSearchActivity = TodoSearchActivity.this;
                        todoSearchActivity.selectedTodo = (TodoData) todoSearchActivity.todoListAdapter.getItem(position);
                        TodoActionDialog todoActionDialog = new TodoActionDialog(TodoSearchActivity.this.context, TodoSearchActivity.this.selectedTodo, 0);
                        todoActionDialog.setOnDialogButtonClickListener(new TodoActionDialog.TodoEditDialogListener() {
                            private void completeTodo(ConfirmDialog confirmDialog, View view) {
                                // Refresh and notification update happen only when
                                // completeTodoData returns true. The receiver is handed in so the
                                // calendar step can complete later through its broadcast.
                                if (CalendarUtil.completeTodoData(TodoSearchActivity.this.context, TodoSearchActivity.this.selectedTodo, TodoSearchActivity.this.calendarReceiver)) {
                                    TodoSearchActivity todoSearchActivity2 = TodoSearchActivity.this;
                                    todoSearchActivity2.showSearchResult(todoSearchActivity2.searchQuery);
                                    TNotificationManager.updateNotification(TodoSearchActivity.this.context);
                                }
                                // Dismissed whether or not the completion succeeded.
                                confirmDialog.dismiss();
                            }

                            private void deleteTodo(ConfirmDialog confirmDialog, View view) {
                                if (CalendarUtil.deleteTodoData(TodoSearchActivity.this.context, TodoSearchActivity.this.selectedTodo)) {
                                    TodoSearchActivity todoSearchActivity2 = TodoSearchActivity.this;
                                    todoSearchActivity2.showSearchResult(todoSearchActivity2.searchQuery);
                                    TNotificationManager.updateNotification(TodoSearchActivity.this.context);
                                }
                                confirmDialog.dismiss();
                            }

                            private void onRepeatOptionSelected(int option, String value) {
                                // Only OPTION_DELETED triggers a refresh; any other choice leaves the
                                // displayed results as they are.
                                if (option == RepeatOptionDialog.OPTION_DELETED) {
                                    TodoSearchActivity todoSearchActivity2 = TodoSearchActivity.this;
                                    todoSearchActivity2.showSearchResult(todoSearchActivity2.searchQuery);
                                }
                            }

                            @Override
                            public void onDelete() {
                                if (TodoSearchActivity.this.selectedTodo.getRepeatCycle() == 0) {
                                    TodoSearchActivity todoSearchActivity2 = TodoSearchActivity.this;
                                    final ConfirmDialog confirmDialog = new ConfirmDialog(todoSearchActivity2.context, todoSearchActivity2.viewFinder.getString("fassdk_todo_dialog_message1"));
                                    confirmDialog.setDialogView(true, null, TodoSearchActivity.this.viewFinder.getString("fassdk_todo_dialog_btn_text_delete"), view -> deleteTodo(confirmDialog, view), false);
                                    try {
                                        confirmDialog.show();
                                        // Both the success and failure paths return here so the
                                        // repeat dialog below never opens for a cycle of 0; a show
                                        // failure is only logged.
                                        return;
                                    } catch (Exception e2) {
                                        LogUtil.printStackTrace(e2);
                                        return;
                                    }
                                }
                                TodoSearchActivity todoSearchActivity3 = TodoSearchActivity.this;
                                RepeatOptionDialog repeatOptionDialog = new RepeatOptionDialog(todoSearchActivity3.context, todoSearchActivity3.selectedTodo.getPrimaryKey(), 0);
                                repeatOptionDialog.setOnRepeatOptionListener((option, value) -> onRepeatOptionSelected(option, value));
                                try {
                                    repeatOptionDialog.show();
                                } catch (Exception e3) {
                                    LogUtil.printStackTrace(e3);
                                }
                            }

                            @Override
                            public void onComplete() {
                                TodoSearchActivity todoSearchActivity2 = TodoSearchActivity.this;
                                final ConfirmDialog confirmDialog = new ConfirmDialog(todoSearchActivity2.context, todoSearchActivity2.viewFinder.getString("fassdk_todo_dialog_message2"));
                                confirmDialog.setDialogView(true, null, TodoSearchActivity.this.viewFinder.getString("fassdk_todo_dialog_btn_text_complete"), view -> completeTodo(confirmDialog, view), false);
                                try {
                                    confirmDialog.show();
                                } catch (Exception e2) {
                                    LogUtil.printStackTrace(e2);
                                }
                            }

                            @Override
                            public void onEdited() {
                                TodoSearchActivity todoSearchActivity2 = TodoSearchActivity.this;
                                Intent activityResultIntent = TodoInsertActivity.getActivityResultIntent(todoSearchActivity2.context, todoSearchActivity2.selectedTodo.getPrimaryKey());
                                TodoSearchActivity.this.startActivityForResult(activityResultIntent, TodoSearchActivity.this.editRequestCode);
                                // Zero resources turn off the enter and exit animations for this
                                // switch.
                                TodoSearchActivity.this.overridePendingTransition(0, 0);
                            }
                        });
                        try {
                            todoActionDialog.show();
                        } catch (Exception e2) {
                            LogUtil.printStackTrace(e2);
                        }
                    }
                });
            }
            // Set on every hit because showResentSearches may have put its own adapter on the same
            // RecyclerView.
            this.todoList.setAdapter(this.todoListAdapter);
            // A view-type-8 entry is appended after all data items. results is rebuilt on every
            // call, so exactly one is present per search.
            TodoListItem todoListItem = new TodoListItem();
            todoListItem.setViewType(8);
            results.add(todoListItem);
            this.todoListAdapter.setListData(results);
            this.todoListAdapter.setSearchWord(this.searchQuery);
            return;
        }
        // No hits: fall back to recent searches, which show the empty message if there is no
        // history.
        showResentSearches();
    }

    /**
     * Chooses between two states: history present shows the group and the recent list; no history
     * hides both and shows the empty message. The recent adapter is created once and reused.
     */
    private void showResentSearches() {
        ArrayList<String> resentList = this.searchHistory.getResentList();
        if (resentList != null && !resentList.isEmpty()) {
            this.contentGroup.setVisibility(View.VISIBLE);
            // The list stays visible here because it now holds the recent-search adapter.
            this.todoList.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            if (this.resentAdapter == null) {
                this.resentAdapter = new ResentListAdapter(this.context);
                this.resentAdapter.setOnTodoListEventListener(new TodoListEventListener() {
                    private void deleteResent(String word, ConfirmDialog confirmDialog, View view) {
                        try {
                            // Any failure is logged and the list is reloaded anyway, so the view
                            // always reflects what storage now holds.
                            TodoDataManager.getInstance(TodoSearchActivity.this.context).deleteResent(word);
                        } catch (Exception e) {
                            LogUtil.printStackTrace(e);
                        }
                        // Removing the last entry sends this reload to the empty-message state.
                        TodoSearchActivity.this.showResentSearches();
                        confirmDialog.dismiss();
                    }

                    @Override
                    public void onItemDelete(int i) {
                        // The word is read before the dialog opens, so confirming deletes that
                        // word even if the list changes in between.
                        final String item = TodoSearchActivity.this.resentAdapter.getItem(i);
                        TodoSearchActivity todoSearchActivity = TodoSearchActivity.this;
                        final ConfirmDialog confirmDialog = new ConfirmDialog(todoSearchActivity.context, todoSearchActivity.viewFinder.getString("fassdk_todo_dialog_message3"));
                        confirmDialog.setDialogView(true, null, TodoSearchActivity.this.viewFinder.getString("fassdk_todo_dialog_btn_text_delete"), view -> deleteResent(item, confirmDialog, view), false);
                        try {
                            confirmDialog.show();
                        } catch (Exception e) {
                            LogUtil.printStackTrace(e);
                        }
                    }

                    @Override
                    public void onItemClick(int i) {
                        try {
                            String item = TodoSearchActivity.this.resentAdapter.getItem(i);
                            if (!TextUtils.isEmpty(item)) {
                                // setText fires the TextWatcher, which runs the search;
                                // setSelection then moves the caret to the end of the word.
                                TodoSearchActivity.this.searchInput.setText(item);
                                TodoSearchActivity.this.searchInput.setSelection(item.length());
                            }
                        } catch (Exception e) {
                            LogUtil.printStackTrace(e);
                        }
                    }
                });
            }
            this.todoList.setAdapter(this.resentAdapter);
            this.resentAdapter.setListData(resentList);
            return;
        }
        this.contentGroup.setVisibility(View.GONE);
        this.todoList.setVisibility(View.GONE);
        this.emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * NEW_TASK lets a non-activity context start this screen, and SINGLE_TOP reuses an instance
     * already on top. startActivity below builds the same intent but launches it directly.
     */
    public static Intent getStartActivityIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, TodoSearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    public static void startActivity(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, TodoSearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    private void initViews() {
        // The later code uses searchInput without a null check, so the layout must contain this
        // view; the other optional views are checked before use.
        this.searchInput = (EditText) this.viewFinder.findViewById(this, "et_search");
        this.contentGroup = (Group) this.viewFinder.findViewById(this, "group");
        TextView deleteAllButton = (TextView) this.viewFinder.findViewById(this, "tv_all_delete_btn");
        this.emptyView = (TextView) this.viewFinder.findViewById(this, "tv_empty");
        this.todoList = (RecyclerView) this.viewFinder.findViewById(this, "rv_todo_list");
        ImageView backButton = (ImageView) this.viewFinder.findViewById(this, "iv_back_btn");
        ImageView searchButton = (ImageView) this.viewFinder.findViewById(this, "iv_search_btn");
        if (backButton != null) {
            backButton.setOnClickListener(view -> onBackClick(view));
        }
        if (searchButton != null) {
            // searching already follows the text input
            searchButton.setOnClickListener(view -> {
            });
        }
        this.searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                // Clearing the field returns to the recent-search view instead of searching for an
                // empty string.
                if (charSequence.length() > 0) {
                    TodoSearchActivity.this.onSearchTextChanged(charSequence);
                } else {
                    TodoSearchActivity.this.showResentSearches();
                }
            }
        });
        if (deleteAllButton != null) {
            deleteAllButton.setOnClickListener(view -> onDeleteAllClick(view));
        }
        // Sets the first state before anything has been typed.
        showResentSearches();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void onDeleteAllClick(View view) {
        // Same confirm-then-act pattern as single deletes; nothing is removed unless the delete
        // button is pressed.
        final ConfirmDialog confirmDialog = new ConfirmDialog(this.context, this.viewFinder.getString("fassdk_todo_dialog_message4"));
        confirmDialog.setDialogView(true, null, this.viewFinder.getString("fassdk_todo_dialog_btn_text_delete"), view2 -> onDeleteAllConfirmed(confirmDialog, view2), false);
        try {
            confirmDialog.show();
        } catch (Exception e) {
            LogUtil.printStackTrace(e);
        }
    }

    /**
     * Clears every recent entry and reloads, which leaves the empty message showing.
     */
    private void onDeleteAllConfirmed(ConfirmDialog confirmDialog, View view) {
        this.searchHistory.deleteAllResent();
        showResentSearches();
        confirmDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        // Only the edit request started from the action dialog uses this code.
        if (resultCode == RESULT_OK && requestCode == this.editRequestCode) {
            // A successful edit closes the search screen instead of refreshing its results; other
            // results only reach the superclass.
            finish();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // Theme and activity setup come first, then the layout must be set before the data manager
        // is fetched and initViews looks up views in it.
        super.onCreate(bundle);
        applyTheme("TodoTheme.LightMode", "TodoTheme.DarkMode");
        initActivity();
        setContentLayout("fassdk_todo_activity_search", false);
        this.searchHistory = TodoDataManager.getInstance(this);
        initViews();
    }

    /**
     * Scans each character against both tables. The first match ends the scan and no search runs,
     * so input that still has such a character leaves the current view unchanged.
     */
    public void onSearchTextChanged(CharSequence charSequence) {
        LogUtil.e("WeatherLibrary", "PlaceSearchManager >> onSearchTextChanged > keyword : " + charSequence);
        char[] consonants = {12593, 12594, 12596, 12599, 12600, 12601, 12609, 12610, 12611, 12613, 12614, 12615, 12616, 12617, 12618, 12619, 12620, 12621, 12622};
        char[] vowels = {12623, 12624, 12625, 12626, 12627, 12628, 12629, 12630, 12631, 12632, 12633, 12634, 12635, 12636, 12637, 12638, 12639, 12640, 12641, 12642, 12643};
        // Repeats the caller's length check so a direct call with null or empty text also returns
        // early.
        if (TextUtils.isEmpty(charSequence) || charSequence.length() <= 0) {
            return;
        }
        // search only once no standalone Hangul consonant or vowel is left in the text
        boolean hasNoJamo = true;
        for (int i = 0; i < charSequence.length(); i++) {
            char ch = charSequence.charAt(i);
            // The bounds 19 and 21 are the table lengths; resizing either table needs the matching
            // bound changed too.
            for (int i2 = 0; i2 < 19; i2++) {
                if (consonants[i2] == ch) {
                    hasNoJamo = false;
                    break;
                }
            }
            // The second table is checked only when the first did not match this character.
            if (hasNoJamo) {
                for (int i3 = 0; i3 < 21; i3++) {
                    if (vowels[i3] == ch) {
                        hasNoJamo = false;
                        break;
                    }
                }
            }
            if (!hasNoJamo) {
                break;
            }
        }
        if (!hasNoJamo) {
            return;
        }
        showSearchResult(charSequence.toString());
    }
}
