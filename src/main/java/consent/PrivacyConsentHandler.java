package consent;

import android.app.Application;

import com.torbedor.login.open.ZYLoginUtil;
import com.torbedor.utils.LOG;

public class PrivacyConsentHandler {

    public static void onPrivacyAgreed(Application application) {
        ZYLoginUtil.tryToGetVisitorId();
    }

    public static void onPrivacyDisagreed(Application application) {
        LOG.D("Privacy", "privacy disagreed, consent-gated services stay off");
    }
}
