/*
 * Wraps one SQLite table, which SQLiteOpenHelper creates on the first database access. The only
 * ordering is insertion order: each insert gets a larger AUTOINCREMENT _id, queries sort by it
 * descending, and trimming keeps the largest ids. Nothing here blocks duplicate names, so a caller
 * wanting one row per place uses existHistory or deleteByName before addHistoryLocation, then
 * saveTop5 to trim.
 */
package com.torlafen.app.business.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/** Search history in SQLite, newest first; saveTop5 keeps the five newest. */
public class HistoryLocationDao {

    private static final String DB_NAME = "history_location.db";
    private static final String TABLE = "history_location";
    private static final int KEEP = 5;

    private final SQLiteOpenHelper mHelper;

    public HistoryLocationDao(Context context) {
        // Uses the application context, so the helper does not hold an Activity alive.
        mHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " name TEXT, lat REAL, lng REAL, city TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public List<HistoryLocation> queryAll() {
        List<HistoryLocation> list = new ArrayList<HistoryLocation>();
        Cursor c = mHelper.getReadableDatabase().query(TABLE,
                new String[]{"name", "lat", "lng", "city"}, null, null, null, null, "_id DESC");
        try {
            while (c.moveToNext()) {
                // Column indexes follow the projection above: name 0, lat 1, lng 2, city 3.
                list.add(new HistoryLocation(c.getString(0), c.getDouble(1), c.getDouble(2), c.getString(3)));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public boolean existHistory(String name) {
        Cursor c = mHelper.getReadableDatabase().query(TABLE, new String[]{"_id"},
                "name = ?", new String[]{name}, null, null, null);
        try {
            // The name must match exactly and case-sensitively under SQLite's default text
            // comparison. One matching row or many both give true.
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    public void deleteByName(String name) {
        // Removes every row with that name, so any duplicates go together.
        mHelper.getWritableDatabase().delete(TABLE, "name = ?", new String[]{name});
    }

    public void addHistoryLocation(HistoryLocation location) {
        ContentValues values = new ContentValues();
        values.put("name", location.name);
        values.put("lat", location.lat);
        values.put("lng", location.lng);
        values.put("city", location.city);
        mHelper.getWritableDatabase().insert(TABLE, null, values);
    }

    public void saveTop5() {
        // The subquery selects the five largest _ids, and every other row is deleted. For example,
        // ids 1 to 7 keep 3 to 7 and delete 1 and 2. With five rows or fewer, nothing is deleted.
        mHelper.getWritableDatabase().delete(TABLE,
                "_id NOT IN (SELECT _id FROM " + TABLE + " ORDER BY _id DESC LIMIT ?)",
                new String[]{String.valueOf(KEEP)});
    }

    public void deleteAll() {
        // Clears the rows only. The table and its AUTOINCREMENT counter remain, so later ids keep
        // growing.
        mHelper.getWritableDatabase().delete(TABLE, null, null);
    }
}
