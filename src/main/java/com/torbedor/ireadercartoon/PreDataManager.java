/*
 * Singleton that owns a SQLite database of shelf entries, each holding a book id and the time it
 * was added.
 */
package com.torbedor.ireadercartoon;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PreDataManager {

    public static final String TABLE_SHELF = "shelf";

    private static final PreDataManager mInstance = new PreDataManager();

    public SQLiteDatabase mDatabase;

    public static PreDataManager getInstance() {
        return mInstance;
    }

    /**
     * Closes any database already open before opening it again, so init can be called more than
     * once; it must run before insertPreBook.
     */
    public void init() {
        if (mDatabase != null) {
            mDatabase.close();
        }
        // Schema version 1: the table is created on first open, and onUpgrade does nothing.
        mDatabase = new SQLiteOpenHelper(IreaderApplication.getInstance(), "shelf.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_SHELF + " (book_id INTEGER PRIMARY KEY, add_time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public void insertPreBook(int bookId) {
        ContentValues values = new ContentValues();
        values.put("book_id", bookId);
        values.put("add_time", System.currentTimeMillis());
        // book_id is the primary key and conflicts are ignored, so inserting the same id twice
        // keeps the first row and its original add_time.
        mDatabase.insertWithOnConflict(TABLE_SHELF, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
