/*
 * Fetches book info for this device and channel from the server. request builds the query and runs
 * a blocking HTTP GET on the thread pool. It then parses the JSON into a response body and posts
 * success or error back to the main thread.
 */
package toufanghelper;

import android.provider.Settings;
import android.text.TextUtils;

import com.torbedor.ireadercartoon.IreaderApplication;
import com.torbedor.ireadercartoon.R;
import com.torbedor.ireadercartoon.toufang.bean.BookInfoResponse;
import com.torbedor.utils.HandlerUtil;
import com.torbedor.utils.IMEIUtil;
import com.torbedor.utils.threadpool.ThreadPool;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class BookInfoRequest {

    public interface Callback {
        void onSuccess(BookInfoResponse.Body body);

        void onError(int statusCode, String error);
    }

    /**
     * Prefers the cached IMEI, then falls back to the platform ANDROID_ID and finally to an empty
     * string, so the query always carries a value.
     */
    private static String getDeviceId() {
        if (!TextUtils.isEmpty(IMEIUtil.mImei)) {
            return IMEIUtil.mImei;
        }
        String androidId = Settings.Secure.getString(IreaderApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * The one-element array is an out parameter so callers learn the status code even when this
     * throws; it keeps its initial value if no response is read.
     */
    public static String get(String pathAndQuery, int[] statusCode) throws IOException {
        URL url = new URL(IreaderApplication.getInstance().getString(R.string.server_base_url) + pathAndQuery);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Five-second connect and read timeouts limit how long the background thread blocks.
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        try {
            statusCode[0] = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, becomes an IOException
            // carrying the code.
            if (statusCode[0] != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + statusCode[0]);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    public void request(final Callback callback) {
        // Both values are URL-encoded and appended to the configured base URL.
        final String query = "book_info?device_id=" + URLEncoder.encode(getDeviceId(), StandardCharsets.UTF_8)
                + "&channel=" + URLEncoder.encode(TouFangHelper.getChannelId(), StandardCharsets.UTF_8);
        ThreadPool.submit(() -> {
            final int[] statusCode = {-1};
            try {
                String text = get(query, statusCode);
                BookInfoResponse.Body body = null;
                // A blank response still counts as success but delivers a null body, so onSuccess
                // must accept null.
                if (!TextUtils.isEmpty(text.trim())) {
                    JSONObject json = new JSONObject(text);
                    body = new BookInfoResponse.Body();
                    // optString and optInt fill missing keys with an empty string or 0 instead of
                    // throwing.
                    body.resource_id = json.optString("resource_id");
                    body.campaign_id = json.optString("campaign_id");
                    body.channel_id = json.optInt("channel_id");
                    body.chapter = json.optString("chapter");
                }
                final BookInfoResponse.Body result = body;
                HandlerUtil.getCurrHandler().post(() -> callback.onSuccess(result));
            } catch (Exception e) {
                // The status stays -1 when no response was read; for example, a timeout reports
                // -1, while a 404 reports 404 with the message "HTTP 404".
                HandlerUtil.getCurrHandler().post(() -> callback.onError(statusCode[0], String.valueOf(e.getMessage())));
            }
        });
    }
}
