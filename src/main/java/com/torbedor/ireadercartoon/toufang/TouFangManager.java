/*
 * Fetches a promoted book once per process and routes the user to it: init waits for a network
 * connection, then a shared BookInfoRequest is retried through a main-looper handler after empty
 * answers or errors. An empty answer opens a fallback BK book, which opens only once. A real
 * answer is stored in bookInfo, which stops further requests, and is dispatched to registered
 * listeners. It then opens the book, or shows a confirm dialog when a cartoon reader is on top.
 * Static report helpers build JSON events for SensorEventUtil that describe the fetch and the
 * dialog.
 */
package com.torbedor.ireadercartoon.toufang;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.torbedor.datadispense.read.ReadPluginUtils;
import com.torbedor.iReader.plugin.PluginRely;
import com.torbedor.ireadercartoon.PreDataManager;
import com.torbedor.ireadercartoon.toufang.bean.BookInfoResponse;
import com.torbedor.network.NetWorkUtil;
import com.torbedor.utils.ActivityStack;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.LOG;
import com.torbedor.utils.db.SPHelper;
import com.torbedor.utils.event.SensorEventUtil;

import toufanghelper.BkBookHelper;
import toufanghelper.TouFangHelper;
import toufanghelper.TouFangDialog;
import toufanghelper.BookInfoRequest;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TouFangManager {
    public static final String logTag = "TouFang";
    /**
     * Message codes for the handler: the network check repeats every second until connected, and
     * both retry codes simply request again.
     */
    public static final int MSG_CHECK_NETWORK = 101;
    public static final int MSG_RETRY_REQUEST = 102;
    public static final int MSG_RETRY_DELAYED = 103;

    public static volatile TouFangManager instance;
    /**
     * Counts successful responses; after the increment it indexes retryDelays, and its value
     * before the increment indexes reportRetryTimes.
     */
    public volatile int requestCount;
    /**
     * Read only with requestCount of 1 to 5, so index 0 is unused; empty answers retry after 3000,
     * 2000, 5000, 50000 and 60000 ms, and the sixth empty answer schedules nothing.
     */
    public final long[] retryDelays = new long[]{0, 3000, 2000, 5000, 50000, 60000};

    /**
     * Bound to the main looper, so the retries and network checks run on the main thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_CHECK_NETWORK:
                    if (NetWorkUtil.isNetworkConnected()) {
                        startBookRequest();
                    } else {
                        scheduleRetry();
                    }
                    break;
                case MSG_RETRY_REQUEST:
                case MSG_RETRY_DELAYED:
                    startBookRequest();
                    break;
            }
        }
    };

    public volatile boolean initialized;
    /**
     * Consecutive errors; any success resets it to zero.
     */
    public int failureCount;
    /**
     * Set only by a response with a non-empty resource_id; once set, isTouFang makes every later
     * request return early.
     */
    public volatile BookInfoResponse.Body bookInfo;
    public BookInfoRequest bookRequest;
    public LinkedList<BookInfoListener> listeners = new LinkedList<>();
    /**
     * Delay values reported as retry_time in the success event, chosen by the attempt index.
     */
    public static final long[] reportRetryTimes = {1000, 3000, 5000, 10000, 60000, 120000};

    /**
     * Double-checked locking; the volatile field makes a half-built instance invisible to other
     * threads.
     */
    public static TouFangManager getInstance() {
        if (instance == null) {
            synchronized (TouFangManager.class) {
                if (instance == null) {
                    instance = new TouFangManager();
                }
            }
        }
        return instance;
    }

    /**
     * 构建上报投放作品书籍信息
     */
    public static JSONArray buildBookInfoArray(String toufangBookId) {
        // Produces a one-element array holding {book_id}; if put fails, the error is logged and
        // the array is returned without the object.
        JSONArray bookInfo = new JSONArray();
        JSONObject bookObject = new JSONObject();
        try {
            bookObject.put("book_id", toufangBookId);
            bookInfo.put(bookObject);
        } catch (JSONException e) {
            LOG.E(logTag, e.getMessage());
        }

        return bookInfo;
    }

    /**
     * Later calls return at once, so only the first call starts the request or the one-second
     * polling.
     */
    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;

        if (NetWorkUtil.isNetworkConnected()) {
            startBookRequest();
        } else {
            scheduleRetry();
        }
    }

    private void requestBookInfo() {
        // No request is made once a promoted book is known, either from TouFangHelper or from an
        // earlier response.
        if (isTouFang()) {
            return;
        }

        LOG.E(logTag, "TouFangManager # getBookinfo()  " + "第 " + requestCount + " 次投放书籍请求！");

        // Captured before the callback increments requestCount, so the first attempt reports index
        // 0, which is 1000 ms.
        final int retryTimes = requestCount;

        bookRequest.request(new BookInfoRequest.Callback() {
            @Override
            public void onSuccess(BookInfoResponse.Body body) {
                failureCount = 0;
                requestCount++;
                // An empty answer opens the BK book and schedules the next delayed retry.
                if (body == null || TextUtils.isEmpty(body.resource_id)) {
                    openBkBook();
                    if (requestCount > 0 && requestCount < retryDelays.length) {
                        long delay = retryDelays[requestCount];
                        handler.sendEmptyMessageDelayed(MSG_RETRY_DELAYED, delay);
                    }
                } else {
                    reportTFBookGet(retryTimes, body.resource_id, body.campaign_id);
                    LOG.E(logTag, body.toString());
                    // The helper is reset and the channel stored before bookInfo is set and
                    // dispatched, so listeners see the new channel id.
                    TouFangHelper.reset();
                    TouFangHelper.setChannelId(String.valueOf(body.channel_id));
                    bookInfo = body;
                    dispatchBookInfo(body);
                }
            }

            @Override
            public void onError(int statusCode, String error) {
                // Each error is reported and also tries the BK book, which opens at most once.
                PluginRely.captureMessage("toufang_book_request_error", "msg", error, null);
                openBkBook();
                failureCount++;
                // Failures 1 and 2 retry after one second; the third consecutive failure stops
                // retrying.
                if (failureCount >= 3) {
                    PluginRely.captureMessage("toufang_book_request_error", "msg", "三次请求全部失败", null);
                } else {
                    handler.sendEmptyMessageDelayed(MSG_RETRY_REQUEST, 1000);
                }
            }
        });
    }

    /**
     * 打开投放作品书籍
     *
     * @param bookInfo 投放书籍信息
     */
    private void openCartoonBook(BookInfoResponse.Body bookInfo) {
        // A null body opens nothing.
        if (bookInfo == null) {
            return;
        }
        // A chapter that is missing or not numeric opens at chapter 0.
        int toufangChapterId = 0;
        try {
            toufangChapterId = Integer.parseInt(bookInfo.chapter);
        } catch (Exception e) {
            LOG.E(logTag, e.getMessage());
        }
        com.torbedor.ireadercartoon.plugin.PluginRely.openCartoonByTF(bookInfo.resource_id, toufangChapterId, bookInfo.campaign_id);
        TouFangHelper.recordOpenedBook(bookInfo);
    }

    /**
     * True only for a non-empty id that equals the current reading book's id, ignoring case.
     */
    private boolean isCurrentBook(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return false;
        }
        return bookId.equalsIgnoreCase(ReadPluginUtils.getCurrentReadingBook().bookId);
    }

    /**
     * 上报投放书籍请求成功
     */
    public static void reportTFBookGet(int retryTimesIndex, String toufangBookId, String campaignId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pointId", "2372");
            jsonObject.put("campaign_id", campaignId);
            JSONArray bookInfo = buildBookInfoArray(toufangBookId);
            jsonObject.put("bookInfo", bookInfo);
            // An index outside reportRetryTimes reports 1; e.g. index 2 reports 5000.
            long retryTime = 1;
            if (retryTimesIndex >= 0 && retryTimesIndex < reportRetryTimes.length) {
                retryTime = reportRetryTimes[retryTimesIndex];
            }
            jsonObject.put("retry_time", retryTime);
            LOG.E(logTag, "TouFangManager # reportTFBookGet()  " + jsonObject.toString());
            SensorEventUtil.trackEvent("task_general_getbook_success", jsonObject);
        } catch (JSONException e) {
            LOG.E(logTag, e.getMessage());
        } catch (Exception e) {
            LOG.E(logTag, e.getMessage());
        }
    }

    /**
     * 上报投放书籍接管窗口点击
     *
     * @param okBtnClick    true:确定按钮，false：取消按钮
     * @param toufangBookId 投放书籍id
     */
    public static void reportTFDialogClick(boolean okBtnClick, String toufangBookId, String campaignId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pointId", "2376");
            jsonObject.put("position", "toufang_book_window");
            jsonObject.put("page", "阅读器");
            jsonObject.put("page_key", "");
            jsonObject.put("page_type", "reading");
            jsonObject.put("toufang_book_id", toufangBookId);

            jsonObject.put("campaign_id", campaignId);

            // Here bookInfo names the book being read, while toufang_book_id names the promoted
            // one.
            JSONArray bookInfo = buildBookInfoArray(ReadPluginUtils.getCurrentReadingBook().bookId);
            jsonObject.put("bookInfo", bookInfo);
            jsonObject.put("click_area", okBtnClick ? "confirm" : "cancel");
            LOG.E(logTag, "TouFangManager # reportTFDialogClick()  " + jsonObject.toString());
            SensorEventUtil.trackEvent("click_read_content", jsonObject);
        } catch (JSONException e) {
            LOG.E(logTag, e.getMessage());
        } catch (Exception e) {
            LOG.E(logTag, e.getMessage());
        }
    }

    /**
     * 上报投放书籍接管窗口显示
     *
     * @param toufangBookId 投放书籍id
     * @param campaignId    计划id
     */
    public static void reportTFDialogShow(String toufangBookId, String campaignId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pointId", "2373");
            jsonObject.put("position", "toufang_book_window");
            jsonObject.put("page", "阅读器");
            jsonObject.put("page_key", "");
            jsonObject.put("page_type", "reading");
            jsonObject.put("toufang_book_id", toufangBookId);

            jsonObject.put("campaign_id", campaignId);

            JSONArray bookInfo = buildBookInfoArray(ReadPluginUtils.getCurrentReadingBook().bookId);
            jsonObject.put("bookInfo", bookInfo);
            LOG.E(logTag, "TouFangManager # reportTFDialogShow()  " + jsonObject.toString());
            SensorEventUtil.trackEvent("get_read_content", jsonObject);
        } catch (JSONException e) {
            LOG.E(logTag, e.getMessage());
        } catch (Exception e) {
            LOG.E(logTag, e.getMessage());
        }
    }

    private void dispatchBookInfo(final BookInfoResponse.Body body) {
        // Posted to HandlerUtil's current handler; listeners are notified first, even when the
        // book is later found to be taken over.
        HandlerUtil.getCurrHandler().post(() -> {
            for (BookInfoListener listener : listeners) {
                if (listener == null) {
                    continue;
                }
                listener.onBookInfo(body);
            }
            // A taken-over book is neither opened nor offered in a dialog.
            if (TouFangHelper.isTakenOver(body)) {
                return;
            }

            Activity topActivity = ActivityStack.getInstance().getTopActivity();
            // With no top activity or an empty body, the book is opened directly; openCartoonBook
            // ignores a null body.
            if (topActivity == null || body == null || TextUtils.isEmpty(body.resource_id)) {
                openCartoonBook(body);
                return;
            }
            //仅首次插入预置书籍
            try {
                // If parsing or inserting throws, the flag is not set, so the insert is tried
                // again on the next dispatch.
                if (!SPHelper.getInstance().getBoolean("predata_install_compare", false)) {
                    PreDataManager.getInstance().insertPreBook(Integer.parseInt(body.resource_id));
                    SPHelper.getInstance().setBoolean("predata_install_compare", true);
                }
            } catch (Throwable e) {
            }

            // In the cartoon reader, nothing happens when the promoted book is already open;
            // otherwise the user is asked. Other screens open the book directly.
            if ("ActivityCartoon".equalsIgnoreCase(topActivity.getClass().getSimpleName())) {
                String currentBookId = ReadPluginUtils.getCurrentReadingBook().bookId;
                if (isCurrentBook(currentBookId) && body.resource_id.equalsIgnoreCase(currentBookId)) {
                    return;
                }
                showConfirmDialog(topActivity, body.resource_id, body.campaign_id);
            } else {
                openCartoonBook(body);
            }
        });
    }

    public BookInfoResponse.Body getBookInfo() {
        return bookInfo;
    }

    private void openBkBook() {
        // The id and chapter both come from BkBookHelper.
        String bkBookId = BkBookHelper.getBookId();
        LOG.E(logTag, "TouFangManager # getBookinfo() 打开BK书籍"
                + " bk_book_id: " + bkBookId + "  chapterId: " + BkBookHelper.getChapterId());
        openBkBook(bkBookId, BkBookHelper.getChapterId());
    }

    private void openBkBook(final String bookId, final int chapterId) {
        // An empty id is reported and does not mark the book opened, so a later call can still
        // open one.
        if (TextUtils.isEmpty(bookId)) {
            PluginRely.captureMessage("bk_book_open_error", "msg", "bookId为空", null);
            return;
        }
        //避免重复打开
        if (BkBookHelper.isOpened()) {
            LOG.E(logTag, "TouFangManager # openBKBook()" + "  已经打开过BK书了，不在重复打开"
                    + "  book_id: " + bookId + "  chapterId: " + chapterId);
            return;
        }

        // Marked before posting, so a second call made before the posted task runs is rejected by
        // isOpened.
        BkBookHelper.markOpened();

        HandlerUtil.getCurrHandler().post(() -> {
            BkBookHelper.markOpened();
            com.torbedor.ireadercartoon.plugin.PluginRely.openCartoonByBK(bookId, chapterId);
        });
    }

    private void scheduleRetry() {
        handler.sendEmptyMessageDelayed(MSG_CHECK_NETWORK, 1000);
    }

    /**
     * The same listener added twice is notified twice.
     */
    public void register(BookInfoListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    public void unregister(BookInfoListener listener) {
        if (listener == null) {
            return;
        }
        // LinkedList.remove(Object) drops only the first matching entry.
        listeners.remove(listener);
    }

    public boolean isTouFang() {
        if (TouFangHelper.isTouFangOpen()) {
            return true;
        }

        return bookInfo != null && !TextUtils.isEmpty(bookInfo.resource_id);
    }

    /**
     * Prefers the fetched id and falls back to TouFangHelper's id.
     */
    public String getBookId() {
        if (bookInfo != null && !TextUtils.isEmpty(bookInfo.resource_id)) {
            return bookInfo.resource_id;
        } else {
            return TouFangHelper.getBookId();
        }
    }

    private void startBookRequest() {
        // Created once and reused for every retry.
        if (bookRequest == null) {
            bookRequest = new BookInfoRequest();
        }
        requestBookInfo();
    }

    public String getChannelId() {
        return TouFangHelper.getChannelId();
    }

    private void showConfirmDialog(Activity activity, String toufangBookId, String campaignId) {
        // A finishing activity gets neither the show report nor the dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        reportTFDialogShow(toufangBookId, campaignId);

        TouFangDialog dialog = new TouFangDialog(activity, toufangBookId, new TouFangDialog.Listener() {
            @Override
            public void onConfirm() {
                reportTFDialogClick(true, toufangBookId, campaignId);
                // Opens whatever bookInfo holds when the button is pressed, not the id passed in.
                openCartoonBook(bookInfo);
            }

            @Override
            public void onCancel() {
                reportTFDialogClick(false, toufangBookId, campaignId);
            }
        });

        dialog.show();
    }

    public void setChannelId(String channelId) {
        TouFangHelper.setChannelId(channelId);
    }

    /**
     * Called on the dispatch handler with each fetched body, before any book is opened.
     */
    public interface BookInfoListener {
        void onBookInfo(BookInfoResponse.Body info);
    }
}
