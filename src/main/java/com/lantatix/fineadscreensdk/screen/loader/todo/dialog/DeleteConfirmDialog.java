package com.lantatix.fineadscreensdk.screen.loader.todo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.screen.loader.todo.data.TodoListItem;
import com.lantatix.fineadscreensdk.screen.loader.todo.listener.OnDialogConfirmListener;
import com.lantatix.util.GraphicsUtil;

import java.util.ArrayList;

/**
 * 편집모드 삭제에 반복 할일이 들어 있을 때: 반복 할일까지 지울지, 빼고 지울지
 */
public class DeleteConfirmDialog extends Dialog {
    private final ArrayList<TodoListItem> deleteData;
    private OnDialogConfirmListener listener;

    public DeleteConfirmDialog(Context context, ArrayList<TodoListItem> list) {
        super(context);
        // The list is copied so removals here leave the caller's list intact, but the items are
        // shared, so unchecking a repeat item below also clears that flag in the caller's data.
        deleteData = new ArrayList<>(list);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fassdk_todo_dialog_confirm);
        setCancelable(false);
        findViewById(R.id.tv_todo_dialog_title).setVisibility(android.view.View.GONE);
        ((TextView) findViewById(R.id.tv_todo_dialog_message)).setText(R.string.fassdk_todo_dialog_message7);
        TextView keepRepeat = findViewById(R.id.tv_todo_dialog_cancel);
        TextView deleteAll = findViewById(R.id.tv_todo_dialog_confirm);
        keepRepeat.setText(R.string.fassdk_todo_dialog_btn_text_keep_repeat);
        deleteAll.setText(R.string.fassdk_todo_dialog_btn_text_delete);
        keepRepeat.setOnClickListener(v -> {
            // Walks backwards so removing index i does not shift the indexes still to be visited.
            for (int i = deleteData.size() - 1; i >= 0; i--) {
                if (deleteData.get(i).getViewType() == 3) {
                    deleteData.get(i).setDeleteChecked(false);
                    deleteData.remove(i);
                }
            }
            confirm();
        });
        deleteAll.setOnClickListener(v -> confirm());
        GraphicsUtil.setTypepace(findViewById(R.id.ll_todo_dialog_root));
    }

    private void confirm() {
        // Dismisses first and then notifies, so the listener runs with the dialog closed and the
        // filtered list already in place.
        dismiss();
        if (listener != null) {
            listener.onConfirm();
        }
    }

    public ArrayList<TodoListItem> getDeleteData() {
        return deleteData;
    }

    public void setOnDialogConfirmListener(OnDialogConfirmListener listener) {
        this.listener = listener;
    }
}
