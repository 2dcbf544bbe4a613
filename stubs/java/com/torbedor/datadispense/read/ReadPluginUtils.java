// Stand-in for the reader plugin's reading state, which cannot be had here.
package com.torbedor.datadispense.read;

import android.app.Activity;

import com.torbedor.cartoon.ActivityCartoon;
import com.torbedor.utils.ActivityStack;

public class ReadPluginUtils {

    public static class ReadingBook {
        public String bookId;
    }

    public static ReadingBook getCurrentReadingBook() {
        ReadingBook book = new ReadingBook();
        Activity top = ActivityStack.getInstance().getTopActivity();
        if (top instanceof ActivityCartoon) {
            book.bookId = top.getIntent().getStringExtra("bookId");
        }
        return book;
    }
}
