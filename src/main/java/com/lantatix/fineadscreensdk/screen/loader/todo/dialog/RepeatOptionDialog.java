package com.lantatix.fineadscreensdk.screen.loader.todo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.screen.loader.todo.util.TodoDataManager;
import com.lantatix.util.GraphicsUtil;

/**
 * 반복 할일 삭제 방법: 이 날만 / 이 날부터 / 전체
 */
public class RepeatOptionDialog extends Dialog {
    /** 삭제를 마쳐 리스트를 다시 읽어야 함 */
    public static final int OPTION_DELETED = 5;

    public interface OnRepeatOptionListener {
        void onRepeatOption(int which, String date);
    }

    private OnRepeatOptionListener listener;

    /**
     * @param dayOffset 할일이 보인 날의 오늘로부터 차이
     */
    public RepeatOptionDialog(Context context, long primaryKey, int dayOffset) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fassdk_todo_dialog_repeat_option);
        // Computed once at construction, so every option uses the day the dialog was opened for.
        final String date = TodoDataManager.dateString(dayOffset);
        final TodoDataManager manager = TodoDataManager.getInstance(context);
        findViewById(R.id.tv_todo_repeat_only_day).setOnClickListener(v -> done(date, () -> manager.skipRepeat(primaryKey, date)));
        findViewById(R.id.tv_todo_repeat_from_day).setOnClickListener(v -> done(date, () -> manager.endRepeatBefore(primaryKey, date)));
        findViewById(R.id.tv_todo_repeat_all).setOnClickListener(v -> done(date, () -> manager.deleteTodo(primaryKey)));
        findViewById(R.id.tv_todo_dialog_cancel).setOnClickListener(v -> dismiss());
        GraphicsUtil.setTypepace(findViewById(R.id.ll_todo_dialog_root));
    }

    /**
     * The delete runs before dismiss and the callback, so a listener that reloads the list sees
     * the change.
     */
    private void done(String date, Runnable delete) {
        delete.run();
        dismiss();
        if (listener != null) {
            listener.onRepeatOption(OPTION_DELETED, date);
        }
    }

    public void setOnRepeatOptionListener(OnRepeatOptionListener listener) {
        this.listener = listener;
    }
}
