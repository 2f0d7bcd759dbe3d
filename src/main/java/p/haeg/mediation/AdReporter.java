/*
 * Sends error events through a rate filter read from the remote config's "rates" section. Each
 * logEvent overload supplies a name and, where none is given, an empty AdRequest, and then
 * delegates to sendEvent. When the rate check passes, the request is tagged and submitted as a
 * ReportTask to the TaskDispatcher. When the check fails, or when a keyed report later succeeds,
 * saveLastTime moves the stored value for the key to key_last and records the time.
 */
package p.haeg.mediation;

import android.text.TextUtils;

import java.util.Locale;

import org.json.JSONObject;

public class AdReporter {

    public static void logEvent(ErrorType errorType, String message) {
        // The key is null here, so neither the rate-denied branch nor the success callback
        // persists anything.
        sendEvent(null, errorType, errorType.name(), message, new AdRequest("", null));
    }

    public static void logEvent(final ErrorType errorType, final String message, final AdRequest adRequest) {
        sendEvent(null, errorType, errorType.name(), message, adRequest);
    }

    public static void logEvent(ErrorType errorType, String name, String message) {
        sendEvent(null, errorType, name, message, new AdRequest("", null));
    }

    public static void sendEvent(String key, ErrorType type, String name, String message, AdRequest extra) {
        if (!AdReporter.isRateAllowed(type)) {
            AdReporter.saveLastTime(key);
        } else {
            if (!TextUtils.isEmpty(name)) {
                extra.setName(name);
            }
            extra.setErrorType(type);
            if (!TextUtils.isEmpty(message)) {
                extra.setMessage(message);
            }
            ReportTask task = new ReportTask(extra, ReportType.class, (result, identifier, adRequest) -> {
                // Stored state for the key is rotated only after a successful report that has a
                // non-empty key.
                if (result == ActionResult.SUCCESS && !TextUtils.isEmpty(key)) {
                    AdReporter.saveLastTime(key);
                }
            });
            TaskDispatcher.getInstance().submit(task);
        }
    }

    public static boolean isRateAllowed(ErrorType errorType) {
        JSONObject rates = AdQualityRegistry.getRemoteConfig().getSection("rates");
        // An empty rates section means no sampling, so every event is sent.
        if (rates.length() < 1) {
            return true;
        }
        // The lookup uses the lower-case enum name and falls back to "default" and then to 1.0;
        // for example, NETWORK_ERROR with rates {"default":0.1} gives 0.1, which is passed to
        // ClassUtils.checkRate.
        Double rate = rates.optDouble(errorType.name().toLowerCase(Locale.US), rates.optDouble("default", 1D));
        return ClassUtils.checkRate(rate);
    }

    public static void saveLastTime(String key) {
        if (!TextUtils.isEmpty(key)) {
            // The current value is copied to key_last before key is removed; a missing value is
            // stored as an empty string.
            SharedStorage.getInstance().putString(key + "_last", SharedStorage.getInstance().getString(key, ""));
            SharedStorage.getInstance().putLong(key + "_last_time", System.currentTimeMillis());
            SharedStorage.getInstance().remove(key);
        }
    }
}
