package com.lantatix.fineadscreensdk.screen.loader.todo.adapter;

import android.content.Context;

/**
 * 잠금화면 하루 페이지의 할일 리스트 (글자 크기 설정을 따른다). dayOffset 은 오늘로부터의 날짜 차이.
 */
public class TodoListAdapter2 extends TodoListAdapter {
    public TodoListAdapter2(Context context, boolean isEditMode, int dayOffset, int textSize, int textAlign) {
        super(context, false, isEditMode, textAlign);
        this.textSize = textSize;
    }
}
