/*
 * Holds a preset book id and chapter id read from resources by init, plus a persisted flag for
 * whether that book has been opened.
 */
package toufanghelper;

import android.content.res.Resources;

import com.torbedor.ireadercartoon.IreaderApplication;
import com.torbedor.ireadercartoon.R;
import com.torbedor.utils.db.SPHelper;

public class BkBookHelper {

    private static final String KEY_BK_OPENED = "bk_book_opened";

    public static String mBookId;
    public static int mChapterId;

    /**
     * Must run before getBookId or getChapterId, which otherwise return null and 0.
     */
    public static void init() {
        Resources resources = IreaderApplication.getInstance().getResources();
        mBookId = resources.getString(R.string.bk_book_id);
        mChapterId = resources.getInteger(R.integer.bk_chapter_id);
    }

    public static String getBookId() {
        return mBookId;
    }

    public static int getChapterId() {
        return mChapterId;
    }

    public static boolean isOpened() {
        return SPHelper.getInstance().getBoolean(KEY_BK_OPENED, false);
    }

    public static void markOpened() {
        // Persisted, so isOpened stays true across restarts.
        SPHelper.getInstance().setBoolean(KEY_BK_OPENED, true);
    }
}
