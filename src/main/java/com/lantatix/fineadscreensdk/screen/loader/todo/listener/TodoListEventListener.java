package com.lantatix.fineadscreensdk.screen.loader.todo.listener;

public interface TodoListEventListener {
    /** 편집모드에서 선택된 삭제 항목 수가 바뀔 때 */
    void onItemDelete(int count);

    /** 항목 클릭 */
    void onItemClick(int position);
}
