/*
 * Sends unexpected throwables to a shared Logger2 reporter that is set through setReporter. While
 * no reporter is set, report does nothing. It also drops a throwable whose class is in
 * ignoredErrors or extends one of them. Any other throwable is logged as an error tagged Unknown
 * and Utils, with the throwable attached. The reporter is a plain static field, so the last
 * setReporter call wins.
 */
package io.privonor.wave;

import java.util.List;

public abstract class ErrorReporting {

    private static Logger2 reporter;

    public static final void report(Throwable throwable, List<? extends Class<? extends Throwable>> ignoredErrors) {
        reportUnlessIgnored(throwable, ignoredErrors);
    }

    private static final void reportUnlessIgnored(Throwable throwable, List<? extends Class<? extends Throwable>> ignoredErrors) {
        Logger2 reporter = getReporter();
        if (reporter != null) {
            // errors of an ignored type are not reported
            for (Class<? extends Throwable> ignoredError : ignoredErrors) {
                // isAssignableFrom also matches subclasses: listing IOException drops a
                // FileNotFoundException too, and an empty list lets everything through.
                if (ignoredError.isAssignableFrom(throwable.getClass())) {
                    return;
                }
            }
            Logger2.LogBuilder logBuilder = reporter.error("Unknown error happened");
            ErrorCategories errorCategories = ErrorCategories.INSTANCE;
            logBuilder.addTags(errorCategories.getUnknownCategory(), errorCategories.getUtilsCategory())
                    .setThrowable(throwable)
                    .send();
        }
    }

    public static final void setReporter(Logger2 reporter) {
        ErrorReporting.reporter = reporter;
    }

    public static final Logger2 getReporter() {
        return reporter;
    }
}
