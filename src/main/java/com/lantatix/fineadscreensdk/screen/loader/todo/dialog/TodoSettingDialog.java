package com.lantatix.fineadscreensdk.screen.loader.todo.dialog;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.view.Window;
import android.widget.RadioGroup;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.fineadscreensdk.screen.loader.todo.listener.OnDialogConfirmListener;
import com.lantatix.fineadscreensdk.screen.loader.todo.util.TodoDataManager;
import com.lantatix.util.GraphicsUtil;

/**
 * 잠금화면 할일 글자 크기 (14/16/18/20)
 */
public class TodoSettingDialog extends Dialog {
    /**
     * Parallel arrays: BUTTONS[i] selects SIZES[i], so both must keep the same length and order.
     */
    private static final int[] SIZES = {14, 16, 18, 20};
    private static final int[] BUTTONS = {R.id.rb_todo_text_size1, R.id.rb_todo_text_size2, R.id.rb_todo_text_size3, R.id.rb_todo_text_size4};
    private OnDialogConfirmListener listener;

    public TodoSettingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fassdk_todo_dialog_text_size);
        final TodoDataManager manager = TodoDataManager.getInstance(context);
        final RadioGroup group = findViewById(R.id.rg_todo_text_size);
        Object current = manager.getSettingValue("textSize");
        int size = current != null ? Integer.parseInt(current.toString()) : 16;
        // 16 is checked first, so a missing setting or a stored size not in SIZES, such as 15,
        // leaves 16 checked.
        group.check(BUTTONS[1]);
        for (int i = 0; i < SIZES.length; i++) {
            if (SIZES[i] == size) {
                group.check(BUTTONS[i]);
            }
        }
        findViewById(R.id.tv_todo_dialog_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_todo_dialog_confirm).setOnClickListener(v -> {
            // If no button is checked, nothing is saved, yet the dialog still closes and onConfirm
            // still runs.
            for (int i = 0; i < BUTTONS.length; i++) {
                if (BUTTONS[i] == group.getCheckedRadioButtonId()) {
                    ContentValues values = new ContentValues();
                    values.put("textSize", SIZES[i]);
                    manager.updateSetting(values);
                }
            }
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        GraphicsUtil.setTypepace(findViewById(R.id.ll_todo_dialog_root));
    }

    public void setOnDialogConfirmListener(OnDialogConfirmListener listener) {
        this.listener = listener;
    }
}
