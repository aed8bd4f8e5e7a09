package com.lantatix.fineadscreensdk.screen.loader.todo.listener;

import androidx.annotation.NonNull;

/**
 * 잠금화면 할일 페이지(TodoFragment)가 로더에 보내는 이벤트
 */
public interface TodoScreenContents {
    /**
     * @param action   "LIST_ITEM_CLICK"
     * @param position 페이지 위치 (7 = 오늘)
     * @param extra    클릭된 TodoListItem
     */
    void onFragmentEvent(@NonNull String action, int position, Object extra);
}
