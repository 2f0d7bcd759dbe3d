/*
 * Wraps one OM ad session together with its AdEvents and, for audio verification, its MediaEvents,
 * and maps TrackingEvent values onto SDK calls. OpenMeasurement creates it, then calls
 * startAdSession, then adEventsLoaded, then recordEvent as playback goes on, and finally
 * finishAdSession. The duration and the impression delay are fixed when it is built.
 */
package com.evtavio.androidaudiomobplugin.util;

import static com.evtavio.androidaudiomobplugin.om.OpenMeasurement.TAG;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.iab.omid.library.audiomob.adsession.AdEvents;
import com.iab.omid.library.audiomob.adsession.AdSession;
import com.iab.omid.library.audiomob.adsession.media.InteractionType;
import com.iab.omid.library.audiomob.adsession.media.MediaEvents;
import com.iab.omid.library.audiomob.adsession.media.VastProperties;

public class MeasurementSession {

    private final AdSession adSession;
    private final MediaEvents mediaEvents;
    private final AdEvents adEvents;

    private final float adDuration;
    private final int impressionDelay;

    public MeasurementSession(final AdSession adSession, final float adDuration, final int impressionDelay, final int verificationType) {
        this.adSession = adSession;
        this.adDuration = adDuration;
        this.impressionDelay = impressionDelay;
        // mediaEvents stays null unless verificationType is the audio ordinal (0), so only the
        // impression case avoids it.
        mediaEvents = verificationType == VerificationType.audio.ordinal() ? MediaEvents.createMediaEvents(adSession) : null;
        // AdEvents is created for every session type, which is what impression and loaded use.
        adEvents = AdEvents.createAdEvents(adSession);
    }

    public void startAdSession() {
        adSession.start();
    }

    public void finishAdSession() {
        adSession.finish();
    }

    public void adEventsLoaded(final VastProperties vastProperties) {
        adEvents.loaded(vastProperties);
    }

    /**
     * bannerView and stopped have no case and fall to default, which throws to the caller.
     */
    public void recordEvent(final TrackingEvent event) throws Exception {
        switch (event) {
            case impression:
                // The impression is posted on the main thread after the configured delay.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    try {
                        // This runs after recordEvent has returned, so errors are logged here
                        // instead of propagating.
                        adEvents.impressionOccurred();
                    } catch (Exception e) {
                        Log.i(TAG, "Open Measurement failed to record event (impression): " + e.getMessage());
                    }
                }, impressionDelay);
                break;

            case start:
                // Rejects zero and negative durations, including negatives that OpenMeasurement's
                // zero check let through.
                if (adDuration <= 0)
                    throw new Exception("Invalid ad duration: " + adDuration);

                mediaEvents.start(adDuration, 1); // Assumes volume on.
                break;

            case firstQuartile:
                mediaEvents.firstQuartile();
                break;

            case midpoint:
                mediaEvents.midpoint();
                break;

            case thirdQuartile:
                mediaEvents.thirdQuartile();
                break;

            // finished maps to the SDK's complete event.
            case finished:
                mediaEvents.complete();
                break;

            case paused:
                mediaEvents.pause();
                break;

            case resumed:
                mediaEvents.resume();
                break;

            case skipped:
                mediaEvents.skipped();
                break;
            case click:
                // A click is reported as a user interaction, not as a playback event.
                mediaEvents.adUserInteraction(InteractionType.CLICK);
                break;
            default:
                throw new Exception("Invalid tracking event: " + event);
        }
    }
}
