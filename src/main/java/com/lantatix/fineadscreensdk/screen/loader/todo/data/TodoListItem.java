package com.lantatix.fineadscreensdk.screen.loader.todo.data;

/**
 * 할일 리스트의 한 행. viewType: 0 할일, 2 캘린더 일정, 3 반복 할일, 4 완료된 할일,
 * 5 전체 할일 헤더, 6 완료된 할일 헤더, 7 할일 없음, 8 광고/하단 여백 행
 */
public class TodoListItem {
    private int viewType;
    private boolean deleteChecked;

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean isDeleteChecked() {
        return deleteChecked;
    }

    public void setDeleteChecked(boolean deleteChecked) {
        this.deleteChecked = deleteChecked;
    }
}
