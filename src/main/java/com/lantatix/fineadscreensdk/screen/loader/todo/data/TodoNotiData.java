/*
 * Carries the title and content of one to-do shown in a notification, as a plain holder that
 * checks neither value.
 */
package com.lantatix.fineadscreensdk.screen.loader.todo.data;

/**
 * 알림에 보여줄 할일 한 건
 */
public class TodoNotiData {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
