/*
 * Opens the app database "cloud.db" at schema version 1 and, on first creation, makes the single
 * searchglu table holding keywords under autoincrement ids.
 */
package com.app.index.utils.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteDB extends SQLiteOpenHelper{
    public SQLiteDB(Context context) {
        super(context, "cloud.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids growing and never reuses deleted ones, which lets SQLiteDBUtil
        // treat the highest id as the newest keyword.
        db.execSQL("CREATE TABLE searchglu(id INTEGER PRIMARY KEY AUTOINCREMENT,keyword VARCHAR(100))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
