// Stand-in for the Cocos Analytics SDK's record store (obfuscated name kept): a SQLite table of records waiting for upload.
package com.cocos.analytics.b;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.cocos.analytics.CAAgent;

import java.util.ArrayList;
import java.util.List;

final class f {
    private static final String DATABASE_NAME = "cocos_analytics.db";
    private static final String TABLE = "records";

    private static SQLiteDatabase database = null;

    private f() {
    }

    // Opens the database of the agent's context
    static synchronized void a() {
        Context context = CAAgent.sharedInstance().getContext();
        if (context == null) {
            com.cocos.analytics.c.b.b("open database, no context");
            return;
        }
        try {
            database = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
            database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, data BLOB)");
        } catch (SQLiteException e) {
            com.cocos.analytics.c.b.a(e);
            database = null;
        }
    }

    static synchronized boolean b() {
        return database != null && database.isOpen();
    }

    // Number of records waiting for upload
    static synchronized long c() {
        return b() ? DatabaseUtils.queryNumEntries(database, TABLE) : 0;
    }

    static synchronized void a(String name, byte[] data) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("data", data);
        database.insert(TABLE, null, values);
    }

    // The waiting records, oldest first, each with its id, name and data
    static synchronized List<ContentValues> d() {
        List<ContentValues> records = new ArrayList<ContentValues>();
        if (!b()) {
            return records;
        }
        Cursor cursor = database.query(TABLE, new String[] { "id", "name", "data" }, null, null, null, null, "id");
        try {
            while (cursor.moveToNext()) {
                ContentValues record = new ContentValues();
                record.put("id", cursor.getLong(0));
                record.put("name", cursor.getString(1));
                record.put("data", cursor.getBlob(2));
                records.add(record);
            }
        } finally {
            cursor.close();
        }
        return records;
    }

    // Removes the records up to and including lastId
    static synchronized void a(long lastId) {
        if (b()) {
            database.delete(TABLE, "id <= ?", new String[] { String.valueOf(lastId) });
        }
    }
}
