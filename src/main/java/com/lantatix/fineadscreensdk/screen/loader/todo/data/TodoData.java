package com.lantatix.fineadscreensdk.screen.loader.todo.data;

/**
 * 할일 한 건 (todo 테이블의 한 행). 헤더 행(5, 6)에서는 title 과 count 만 쓴다.
 */
public class TodoData extends TodoListItem {
    /**
     * Starts at -1 until setPrimaryKey is called.
     */
    private long primaryKey = -1;
    private String title;
    /** yyyyMMdd */
    private String date;
    /** 0 반복 없음, 1 매일, 2 매주, 3 매월 */
    private int repeatCycle;
    private int orderByIndex;
    /** 완료한 날 yyyyMMdd, 미완료면 null */
    private String completeDate;
    private int count;

    public long getPrimaryKey() {
        return primaryKey;
    }

    public void setPrimaryKey(long primaryKey) {
        this.primaryKey = primaryKey;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getRepeatCycle() {
        return repeatCycle;
    }

    public void setRepeatCycle(int repeatCycle) {
        this.repeatCycle = repeatCycle;
    }

    public int getOrderByIndex() {
        return orderByIndex;
    }

    public void setOrderByIndex(int orderByIndex) {
        this.orderByIndex = orderByIndex;
    }

    public String getCompleteDate() {
        return completeDate;
    }

    public void setCompleteDate(String completeDate) {
        this.completeDate = completeDate;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
