package com.lantatix.fineadscreensdk.screen.loader.todo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.screen.loader.todo.data.TodoData;
import com.lantatix.util.GraphicsUtil;

/**
 * 할일을 눌렀을 때: 완료 / 수정 / 삭제
 */
public class TodoActionDialog extends Dialog {

    public interface TodoEditDialogListener {
        void onComplete();

        void onEdited();

        void onDelete();
    }

    private TodoEditDialogListener listener;

    /**
     * @param dayOffset 할일이 보인 날의 오늘로부터 차이
     */
    public TodoActionDialog(Context context, TodoData todo, int dayOffset) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fassdk_todo_dialog_action);
        ((TextView) findViewById(R.id.tv_todo_action_title)).setText(todo.getTitle());
        View complete = findViewById(R.id.tv_todo_action_complete);
        // 이미 완료된 할일은 완료할 수 없고, 반복 할일은 오늘 것만 완료한다
        boolean canComplete = todo.getViewType() != 4 && !(todo.getRepeatCycle() != 0 && dayOffset != 0);
        complete.setVisibility(canComplete ? View.VISIBLE : View.GONE);
        complete.setOnClickListener(v -> {
            dismiss();
            // With no listener set, the tap only closes the dialog.
            if (listener != null) listener.onComplete();
        });
        findViewById(R.id.tv_todo_action_edit).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onEdited();
        });
        findViewById(R.id.tv_todo_action_delete).setOnClickListener(v -> {
            dismiss();
            if (listener != null) listener.onDelete();
        });
        GraphicsUtil.setTypepace(findViewById(R.id.ll_todo_dialog_root));
    }

    public void setOnDialogButtonClickListener(TodoEditDialogListener listener) {
        this.listener = listener;
    }
}
