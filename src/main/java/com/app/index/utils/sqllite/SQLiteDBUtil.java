/*
 * Keeps a search history of keywords in the searchglu table through one process-wide instance.
 * saveSearchGlu removes any existing copy of the keyword, inserts it again so it gets the newest
 * id, then trims the table to the eight highest ids. queryAllSearchGlu reads them back newest
 * first, using id order in place of time.
 */
package com.app.index.utils.sqllite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class SQLiteDBUtil {
    private SQLiteDatabase mDB;
    /**
     * Created lazily by getInstance under double-checked locking; the Context from the first call
     * is the one the database uses, later ones are ignored.
     */
    private static SQLiteDBUtil instance;
    private SQLiteDB sqLiteDB;

    private SQLiteDBUtil(Context context) {
        sqLiteDB = new SQLiteDB(context);
        // All inserts and deletes below go through this one handle.
        mDB = sqLiteDB.getReadableDatabase();
    }

    public static SQLiteDBUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (SQLiteDBUtil.class) {
                if (instance == null) {
                    instance = new SQLiteDBUtil(context);
                }
            }
        }
        return instance;
    }

    public void saveSearchGlu(String key) {
        boolean isquery = querySearchGlu(key);
        if (isquery) {
            deleteSearchGlu(key);
        }
        // Re-saving a keyword moves it to the front, e.g. saving "cat" when history is [dog, cat]
        // gives [cat, dog].
        mDB.execSQL("insert into searchglu(keyword) values (?)", new Object[]{key});
        deleteSearchGluBeyond8();
    }

   public ArrayList<String> queryAllSearchGlu(){
        ArrayList<String> list =new ArrayList<>();
        Cursor cursor =  mDB.rawQuery("select * from searchglu order by id DESC",null);
        boolean next = cursor.moveToFirst();
        while (next) {
             // The query selects every column, so the keyword column is looked up by name.
             list.add(cursor.getString(cursor.getColumnIndex("keyword")));
            next = cursor.moveToNext();
        }
        cursor.close();
        return list;
    }

    public boolean querySearchGlu(String key) {
        Cursor cursor =  mDB.rawQuery("select * from searchglu where keyword=?", new String[]{key});
        if (cursor.moveToFirst()) {
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    public void deleteAllSearchGlu(){
        mDB.execSQL("delete from searchglu");
    }

    public void deleteSearchGlu(String key) {
        mDB.execSQL("delete from searchglu where keyword=?", new Object[]{key});
    }

    // Keeps only the 8 most recent keywords
    public void deleteSearchGluBeyond8() {
        // With ids 1 to 9 present, the subquery keeps 9 down to 2 and only id 1 is deleted.
        mDB.execSQL("delete from searchglu where id not in (select id from searchglu order by id DESC limit 8)");
    }
}
