/*
 * A list row for one calendar event: an id, a title and a start time, each set and read through
 * plain accessors.
 */
package com.lantatix.fineadscreensdk.screen.loader.todo.data;

/**
 * 기기 캘린더의 일정 한 건 (viewType 2)
 */
public class CalendarEventItem extends TodoListItem {
    private long id;
    private String title;
    /** "HH:mm", 종일 일정은 빈 문자열 */
    private String startTime;

    public CalendarEventItem() {
        // Set at construction, so every instance is drawn as a calendar row.
        setViewType(2);
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
