/*
 * Reports a throwable by logging it with its stack trace.
 */
package report;

import com.torbedor.utils.LOG;

public class ErrorReporter {

    public static void report(Throwable e) {
        LOG.e(e);
    }
}
