/*
 * Reacts to the privacy choice: agreeing triggers fetching a visitor id, and disagreeing only logs
 * a debug message.
 */
package consent;

import android.app.Application;

import com.torbedor.login.open.ZYLoginUtil;
import com.torbedor.utils.LOG;

public class PrivacyConsentHandler {

    public static void onPrivacyAgreed(Application application) {
        ZYLoginUtil.tryToGetVisitorId();
    }

    public static void onPrivacyDisagreed(Application application) {
        LOG.D("Privacy", "用户不同意隐私政策，不启动需同意后才能用的服务");
    }
}
