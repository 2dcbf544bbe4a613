/*
 * Keeps a channel id and an opened book id as SPHelper string preferences. recordOpenedBook stores
 * a response body's resource_id, and isTouFangOpen and isTakenOver later check against it through
 * getBookId.
 */
package toufanghelper;

import android.text.TextUtils;

import com.torbedor.ireadercartoon.toufang.bean.BookInfoResponse;
import com.torbedor.utils.db.SPHelper;

public class TouFangHelper {

    private static final String KEY_CHANNEL_ID = "toufang_channel_id";
    private static final String KEY_OPENED_BOOK_ID = "toufang_opened_book_id";

    /**
     * Clears only the channel id. The opened book id stays, so isTouFangOpen gives the same answer
     * after a reset.
     */
    public static void reset() {
        SPHelper.getInstance().setString(KEY_CHANNEL_ID, null);
    }

    public static void setChannelId(String channelId) {
        SPHelper.getInstance().setString(KEY_CHANNEL_ID, channelId);
    }

    public static String getChannelId() {
        return SPHelper.getInstance().getString(KEY_CHANNEL_ID, "");
    }

    public static void recordOpenedBook(BookInfoResponse.Body body) {
        SPHelper.getInstance().setString(KEY_OPENED_BOOK_ID, body.resource_id);
    }

    /**
     * Gives false for a null body, a blank resource_id, or a resource_id that differs from the
     * stored one. For example, stored "42" and body resource_id "42" give true.
     */
    public static boolean isTakenOver(BookInfoResponse.Body body) {
        return body != null && !TextUtils.isEmpty(body.resource_id) && body.resource_id.equals(getBookId());
    }

    public static boolean isTouFangOpen() {
        return !TextUtils.isEmpty(getBookId());
    }

    public static String getBookId() {
        return SPHelper.getInstance().getString(KEY_OPENED_BOOK_ID, "");
    }
}
