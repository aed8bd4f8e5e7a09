/*
 * Routes each content request to the table or view named by the URI's first path segment, so
 * queries, inserts, updates and deletes on calendar URIs run straight as SQL, and rows a test
 * inserts come back from the queries the code under test makes.
 */
package com.lantatix.fineadscreensdk.screen.loader.todo;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * The device's calendar provider for the tests: calendars, events and their instances in an in-memory database.
 */
public class TestCalendarProvider extends ContentProvider {
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // create(null) opens an in-memory database, so its rows live only as long as this provider
        // object.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, account_name TEXT, calendar_displayName TEXT)");
        db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY AUTOINCREMENT, calendar_id INTEGER, title TEXT, dtstart INTEGER, dtend INTEGER,"
                + " allDay INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, eventTimezone TEXT, eventStatus INTEGER, _sync_id TEXT, original_sync_id TEXT,"
                + " rrule TEXT, rdate TEXT, duration TEXT, lastDate INTEGER)");
        // instances/when/<begin>/<end>: one instance per event, as for events that do not repeat
        db.execSQL("CREATE VIEW instances AS SELECT *, _id AS event_id, dtstart AS begin, dtend AS end FROM events");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return db.query(table(uri), projection, selection, args, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // db.insert returns the new row id, or -1 when the insert fails. For a calendar inserted
        // with _id 3 the result is .../calendars/3.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
