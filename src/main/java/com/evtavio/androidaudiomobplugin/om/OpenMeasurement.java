/*
 * Bridges plain int, float and string calls into the OM SDK. start activates the SDK once,
 * registerVerificationNode collects verification resources, startMeasurement builds an ad session
 * from them, recordEvent forwards playback events, and stopMeasurement ends the session. Each
 * public method only checks state and posts the real work to the activity's UI thread, so a true
 * result means the work was queued, not that it succeeded. Errors in the posted work are logged
 * and swallowed. isStarted, unityPlayerActivity and measurementSession carry state between calls,
 * which must come in the order start, register nodes, startMeasurement, recordEvent,
 * stopMeasurement.
 */
package com.evtavio.androidaudiomobplugin.om;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.evtavio.androidaudiomobplugin.util.AdFormat;
import com.evtavio.androidaudiomobplugin.util.AdSessionFactory;
import com.evtavio.androidaudiomobplugin.util.MeasurementSession;
import com.evtavio.androidaudiomobplugin.util.TrackingEvent;
import com.evtavio.androidaudiomobplugin.util.VerificationNode;
import com.evtavio.androidaudiomobplugin.util.VerificationType;
import com.iab.omid.library.audiomob.Omid;
import com.iab.omid.library.audiomob.adsession.AdSession;
import com.iab.omid.library.audiomob.adsession.media.Position;
import com.iab.omid.library.audiomob.adsession.media.VastProperties;

import java.util.ArrayList;
import java.util.Objects;

public class OpenMeasurement {

    /**
     * Log tag used here and imported by JsSdkFactory and MeasurementSession.
     */
    public static final String TAG = "Evtavio";
    public static final String PARTNER_NAME = "Evtavio";

    /**
     * Set only inside executeStart, which runs later on the UI thread. A second start call made
     * before then passes the check in start, and the extra executeStart rejects itself with its
     * own isStarted check.
     */
    private boolean isStarted = false;
    private Activity unityPlayerActivity;
    private Context applicationContext;

    /**
     * Grows with each registerVerificationNode call, with no duplicate check, until
     * stopMeasurement clears it. Only the audio session path reads it.
     */
    private final ArrayList<VerificationNode> verificationNodes = new ArrayList<>();
    private MeasurementSession measurementSession;
    private String evtavioVersion;

    /**
     * The context must be an Activity, because activation is posted to that activity's UI thread;
     * any other context returns false.
     */
    public boolean start(final Context context, final String version) {
        try {
            if (isStarted) return true;
            if (!(context instanceof Activity))
                throw new Exception("context is not an Activity type.");

            ((Activity) context).runOnUiThread(() -> executeStart(context, version));

            // Activation happens later, so its success shows only in the log and in later
            // CheckStarted results.
            return true;

        } catch (Exception e) {
            Log.i(TAG, "Open Measurement start runnable failed: " + e.getMessage());
        }

        return false;
    }

    /**
     * Needs a completed start. The node is only stored here and takes effect at the next
     * startMeasurement.
     */
    public boolean registerVerificationNode(final String vendor, final String resource, final String params) {
        try {
            CheckStarted();

            if (Objects.isNull(unityPlayerActivity))
                throw new Exception("unityPlayerActivity is null.");

            verificationNodes.add(new VerificationNode(vendor, resource, params));

            return true;

        } catch (Exception e) {
            Log.i(TAG, "Open Measurement registering verification node failed: " + e.getMessage());
        }

        return false;
    }

    /**
     * adFormat and verificationType are ordinals of AdFormat and VerificationType. impressionDelay
     * ends up in Handler.postDelayed, so it is in milliseconds.
     */
    public boolean startMeasurement(final float adDuration, final int adFormat, final float adSkipOffset, final int impressionDelay, final int verificationType) {
        try {
            CheckStarted();

            if (Objects.isNull(unityPlayerActivity))
                throw new Exception("unityPlayerActivity is null.");

            unityPlayerActivity.runOnUiThread(() -> executeStartMeasurement(adDuration, adFormat, adSkipOffset, impressionDelay, verificationType));

            return true;

        } catch (Exception e) {
            Log.i(TAG, "Open Measurement start measurement runnable failed: " + e.getMessage());
        }

        return false;
    }

    public boolean recordEvent(final int trackingEvent) {
        try {
            // Only the activity is checked here; the started and session checks run later in
            // executeRecordEvent.
            if (Objects.isNull(unityPlayerActivity))
                throw new Exception("unityPlayerActivity is null.");

            unityPlayerActivity.runOnUiThread(() -> executeRecordEvent(trackingEvent));

            return true;

        } catch (Exception e) {
            Log.i(TAG, "Open Measurement record event runnable failed: " + e.getMessage());
        }

        return false;
    }

    public boolean stopMeasurement() {
        try {
            if (Objects.isNull(unityPlayerActivity))
                throw new Exception("unityPlayerActivity is null.");

            // Cleared at once on the caller's thread, before the posted finish runs, so the next
            // startMeasurement begins with no nodes unless more are registered.
            verificationNodes.clear();

            unityPlayerActivity.runOnUiThread(this::executeStopMeasurement);

            return true;

        } catch (Exception e) {
            Log.i(TAG, "Open Measurement stop measurement runnable failed: " + e.getMessage());
        }

        return false;
    }

    private void executeStart(final Context context, final String version) {
        try {
            if (isStarted)
                throw new Exception("Already started.");

            if (Objects.isNull(version))
                throw new Exception("Version is null.");

            if (version.isEmpty())
                throw new Exception("Version is empty.");

            // Assigned before the check below, because CheckUnityPlayerActivity inspects this
            // field rather than its argument.
            unityPlayerActivity = (Activity) context; /* Reference the Unity Activity. */
            CheckUnityPlayerActivity(context);

            // The application context is used both to activate the SDK and to build native ad
            // sessions.
            applicationContext = unityPlayerActivity.getApplicationContext();
            evtavioVersion = version;

            Omid.activate(applicationContext);

            // Activation is confirmed through isActive rather than relying on activate to throw.
            if (!Omid.isActive())
                throw new Exception("Omid didn't activate.");

            // Reached only when every step succeeds. If activation fails, unityPlayerActivity
            // stays set while isStarted stays false, so later calls post work that then fails
            // CheckStarted.
            isStarted = true;

            Log.i(TAG, "Open Measurement started (SDK: " + version + ").");

        } catch (Exception e) {
            Log.i(TAG, "Open Measurement failed to start: OM SDK failed to activate: " + e.getMessage());
        }
    }

    private void executeStartMeasurement(final float adDuration, final int adFormat, final float adSkipOffset, final int impressionDelay, final int verificationType) {
        try {
            CheckStarted();

            if (Objects.isNull(unityPlayerActivity))
                throw new Exception("unityPlayerActivity is null.");

            CheckUnityPlayerActivity(unityPlayerActivity);

            // Only exactly zero is rejected here. A negative duration passes, and is refused later
            // by MeasurementSession when a start event is recorded.
            if (adDuration == 0)
                throw new Exception("duration is invalid: " + adDuration + ".");

            // The audio ordinal (0) selects a native session that uses the registered nodes. Any
            // other value, html included, selects a web display session.
            final AdSession adSession = verificationType == VerificationType.audio.ordinal() ?
                    AdSessionFactory.getNativeAdSession(applicationContext, null, verificationNodes, evtavioVersion, unityPlayerActivity) :
                    AdSessionFactory.getWebDisplayAdSession(null, evtavioVersion);

            // From here on executeRecordEvent and executeStopMeasurement act on this session.
            measurementSession = new MeasurementSession(adSession, adDuration, impressionDelay, verificationType);
            measurementSession.startAdSession();

            // An adFormat outside 0 to 1 throws here after the session has already started, so
            // loaded is not signalled.
            final AdFormat format = AdFormat.values()[adFormat];
            // A skip offset past the end means the skip is never reachable. With duration 30,
            // offset 35 gives non-skippable, while offset 5, or 30, gives skippable at that
            // offset.
            final VastProperties vastProperties = adSkipOffset > adDuration ? VastProperties.createVastPropertiesForNonSkippableMedia(true, Position.STANDALONE) : VastProperties.createVastPropertiesForSkippableMedia(adSkipOffset, true, Position.STANDALONE);

            measurementSession.adEventsLoaded(vastProperties);

            Log.i(TAG, "Open Measurement ad session started.");

        } catch (Exception e) {
            Log.i(TAG, "Open Measurement failed to start measuring ad session: " + e.getMessage());
        }
    }

    private void executeRecordEvent(final int trackingEvent) {
        try {
            CheckStarted();
            CheckValidSession();

            // The int is a TrackingEvent ordinal; out-of-range values throw and are logged with
            // the raw number.
            final TrackingEvent event = TrackingEvent.values()[trackingEvent];

            measurementSession.recordEvent(event);

            Log.i(TAG, "Open Measurement " + event + " event recorded.");

        } catch (Exception e) {
            Log.i(TAG, "Open Measurement failed to record event (" + trackingEvent + "): " + e.getMessage());
        }
    }

    private void executeStopMeasurement() {
        try {
            CheckStarted();
            CheckValidSession();

            measurementSession.finishAdSession();
            // Nulling the session makes later record or stop calls fail CheckValidSession, so a
            // second stop only logs.
            measurementSession = null;

            Log.i(TAG, "Open Measurement ad session finished.");

        } catch (Exception e) {
            Log.i(TAG, "Open Measurement failed to finish ad session: " + e.getMessage());
        }
    }

    /**
     * Checks run only when the argument is an Activity, and they read the field, not the argument.
     */
    private void CheckUnityPlayerActivity(final Context context) throws Exception {
        if (context instanceof Activity) {
            if (Objects.isNull(unityPlayerActivity))
                throw new Exception("UnityPlayer activity is null.");

            if (unityPlayerActivity.isDestroyed())
                throw new Exception("UnityPlayer activity is destroyed.");

            if (unityPlayerActivity.isFinishing())
                throw new Exception("UnityPlayer activity is finishing.");
        }
    }

    /**
     * Requires both the local flag and the SDK itself to report active.
     */
    private void CheckStarted() throws Exception {
        if (!isStarted)
            throw new Exception("Not started.");

        if (!Omid.isActive())
            throw new Exception("Omid is not active.");
    }

    private void CheckValidSession() throws Exception {
        if (Objects.isNull(measurementSession))
            throw new Exception("No active Ad Session found.");
    }
}
