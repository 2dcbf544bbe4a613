/*
 * Drives the promoted-book flow through MainActivity launches: most tests set the rows served,
 * start the main screen, advance the looper and then check which reader intent started and what
 * TouFangManager counted. A known device should open the promoted book at its chapter, put it on
 * the shelf and remember it across a restart. An empty answer or failed requests open the fallback
 * book from R.string.bk_book_id at chapter 1 while retries run on the manager's handler. Other
 * cases cover waiting for a network and asking before replacing a different book already open in
 * the reader.
 */
package com.torbedor.ireadercartoon;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torbedor.ireadercartoon.toufang.TouFangManager;
import com.torbedor.ireadercartoon.toufang.bean.BookInfoResponse;
import com.torbedor.utils.db.SPHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** Job 9: the promoted book, against the stand-in server. */
public class TouFangTest extends ServerTestBase {

    private static final String READER = "com.torbedor.cartoon.ActivityCartoon";
    /**
     * A book row in the tab-separated form StubServer reads: device device-1 gets resource 10086,
     * campaign camp_01, channel 7 and chapter 3, and the chapter is sent as the JSON string "3".
     */
    private static final String KNOWN = "book\tdevice-1\t10086\tcamp_01\t7\t3";

    /**
     * Fails unless the reader was started within waitMillis with these extras; the -1 default
     * makes a missing chapterId fail, because the expected chapters are 1 or 3.
     */
    private void assertOpens(String bookId, int chapterId, long waitMillis) {
        Intent reader = started(READER, waitMillis);
        assertNotNull(reader);
        assertEquals(bookId, reader.getStringExtra("bookId"));
        assertEquals(chapterId, reader.getIntExtra("chapterId", -1));
    }

    /**
     * Counts shelf rows for book 10086 in PreDataManager's database, so 1 means the promoted book
     * was shelved exactly once.
     */
    private long shelfRows() {
        return DatabaseUtils.queryNumEntries(PreDataManager.getInstance().mDatabase, "shelf", "book_id = ?",
                new String[]{"10086"});
    }

    @Test
    public void knownDeviceOpensThePromotedBookOnceAndAsksNoMore() throws Exception {
        serve(KNOWN);
        List<BookInfoResponse.Body> got = new ArrayList<>();
        // Registered before launch so that the listener receives the body of the first answer.
        TouFangManager.getInstance().register(got::add);
        launchMain(false);
        assertOpens("10086", 3, 3000);
        assertEquals("camp_01", got.get(0).campaign_id);
        assertEquals("10086", TouFangManager.getInstance().getBookId());
        assertEquals("7", TouFangManager.getInstance().getChannelId());
        assertEquals(1, shelfRows());
        assertTrue(SPHelper.getInstance().getBoolean("predata_install_compare", false));

        // Empties the rows and drops the singleton so the next launch acts like a fresh process;
        // the promoted book must then come from what was saved, with no new request and so no
        // fallback reader.
        writeData("");
        TouFangManager.instance = null;
        launchMain(false);
        assertEquals("kept after the process", "10086", TouFangManager.getInstance().getBookId());
        assertNull("no request, so no fallback book", started(READER, 1500));
        assertEquals(0, TouFangManager.getInstance().requestCount);
    }

    @Test
    public void unknownDeviceOpensTheFallbackBookAndRetriesOnSchedule() throws Exception {
        // No rows, so /book_info answers 200 with an empty body for every device, and the fallback
        // book opens at chapter 1.
        serve();
        launchMain(false);
        assertOpens(app.getString(R.string.bk_book_id), 1, 3000);
        TouFangManager manager = TouFangManager.getInstance();
        assertEquals(1, manager.requestCount);
        // Stops 300 ms short of retryDelays[1], so the second request must not have gone out yet;
        // the rows written next are what it will find, and the 1500 ms wait covers the remaining
        // 300 ms plus the request.
        idle(manager.retryDelays[1] - 300);
        assertEquals(1, manager.requestCount);
        writeData(KNOWN);
        assertOpens("10086", 3, 1500);
        assertEquals(2, manager.requestCount);
    }

    @Test
    public void failuresOpenTheFallbackAndStopAtTheThird() {
        // Nothing is served here; the fallback still opens, and the test checks that the manager
        // gives up once failureCount reaches 3.
        launchMain(false);
        assertOpens(app.getString(R.string.bk_book_id), 1, 3000);
        TouFangManager manager = TouFangManager.getInstance();
        waitUntil(() -> manager.failureCount == 3);
        // Another 1500 ms with the count still at 3 and no MSG_RETRY_REQUEST queued shows that no
        // fourth attempt is scheduled.
        idle(1500);
        assertEquals(3, manager.failureCount);
        assertFalse(manager.handler.hasMessages(TouFangManager.MSG_RETRY_REQUEST));
        // The PluginRely stub logs captureMessage calls under this tag, so this counts reports
        // that all three requests failed; exactly one is expected.
        assertEquals(1, ShadowLog.getLogsForTag("captureMessage").stream()
                .filter(l -> l.msg.contains("三次请求全部失败")).count());
    }

    @Test
    public void offlinePollsEverySecondUntilConnected() throws Exception {
        serve(KNOWN);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the device is offline from the start.
        shadowOf(cm).setActiveNetworkInfo(null);
        launchMain(false);
        idle(1500);
        // A queued MSG_CHECK_NETWORK shows the manager is waiting for a network instead of sending
        // a request.
        assertTrue(TouFangManager.getInstance().handler.hasMessages(TouFangManager.MSG_CHECK_NETWORK));
        assertNull(started(READER, 1000));
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The 2000 ms wait leaves room for the next network check and then the request.
        assertOpens("10086", 3, 2000);
    }

    @Test
    public void readerOnTopWithAnotherBookAsksFirst() throws Exception {
        serve(KNOWN);
        launchMain(false);
        // Puts the reader on top with book 555; the ReadPluginUtils stub reads the current book
        // from the top ActivityCartoon's bookId, so it differs from 10086 and the manager must ask
        // first.
        launch(com.torbedor.cartoon.ActivityCartoon.class,
                new Intent().putExtra("bookId", "555").putExtra("chapterId", 2));
        idle(1000);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The promoted book must not open until the dialog's positive button is clicked.
        assertNull(started(READER, 0));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertOpens("10086", 3, 0);
    }
}
