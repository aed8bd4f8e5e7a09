package com.lantatix.fineadscreensdk.screen.loader.todo.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.lantatix.fineadscreensdk.R;
import com.lantatix.util.GraphicsUtil;

/**
 * 메시지와 확인(/취소) 버튼의 확인 다이얼로그
 */
public class ConfirmDialog extends Dialog {
    private final TextView titleView, messageView, cancelButton, confirmButton;

    public ConfirmDialog(Context context, String message) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fassdk_todo_dialog_confirm);
        titleView = findViewById(R.id.tv_todo_dialog_title);
        messageView = findViewById(R.id.tv_todo_dialog_message);
        cancelButton = findViewById(R.id.tv_todo_dialog_cancel);
        confirmButton = findViewById(R.id.tv_todo_dialog_confirm);
        messageView.setText(message);
        cancelButton.setOnClickListener(v -> dismiss());
        GraphicsUtil.setTypepace(findViewById(R.id.ll_todo_dialog_root));
    }

    /**
     * @param showCancel      취소 버튼 표시
     * @param title           제목 (null 이면 숨김)
     * @param confirmText     확인 버튼 글자
     * @param confirmListener 확인 클릭 (다이얼로그는 listener 가 닫는다)
     * @param cancelable      Back/바깥 터치로 닫힘
     */
    public void setDialogView(boolean showCancel, String title, String confirmText, View.OnClickListener confirmListener, boolean cancelable) {
        cancelButton.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        titleView.setText(title);
        confirmButton.setText(confirmText);
        confirmButton.setOnClickListener(confirmListener);
        setCancelable(cancelable);
    }
}
