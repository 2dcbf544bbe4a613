/*
 * Launches the cartoon reader activity by class name, passing a book id, a chapter id and a
 * campaign id as extras. The TF variant supplies a campaign id, and the BK variant passes null.
 */
package com.torbedor.ireadercartoon.plugin;

import android.content.Intent;

import com.torbedor.ireadercartoon.IreaderApplication;

public class PluginRely {

    public static final String READER_ACTIVITY = "com.torbedor.cartoon.ActivityCartoon";

    public static void openCartoonByTF(String bookId, int chapterId, String campaignId) {
        openCartoon(bookId, chapterId, campaignId);
    }

    public static void openCartoonByBK(String bookId, int chapterId) {
        openCartoon(bookId, chapterId, null);
    }

    private static void openCartoon(String bookId, int chapterId, String campaignId) {
        Intent intent = new Intent();
        intent.setClassName(IreaderApplication.getInstance(), READER_ACTIVITY);
        // NEW_TASK is required because the start comes from the application context rather than
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bookId", bookId);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("campaignId", campaignId);
        IreaderApplication.getInstance().startActivity(intent);
    }
}
