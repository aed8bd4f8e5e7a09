/*
 * Immutable holder for one calendar's id, account name and display name. toString returns the
 * account name, so anything that renders these objects through toString shows that name.
 */
package com.lantatix.fineadscreensdk.screen.loader.todo.data;

/**
 * 기기 캘린더 한 개 (CalendarContract.Calendars 의 한 행)
 */
public class CalendarAccount {
    private final long id;
    private final String accountName;
    private final String name;

    public CalendarAccount(long id, String accountName, String name) {
        this.id = id;
        this.accountName = accountName;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return accountName;
    }
}
