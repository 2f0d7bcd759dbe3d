package com.bridano.sdkandroid.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/** While the player shows: tracks the video muted or unmuted as the media volume goes to 0 or back. */
public class VolumeChangeReceiver extends BroadcastReceiver {
    private final Campaign campaign;
    private final AppSettings settings;
    /**
     * Starts false, so the first broadcast at volume 0 tracks a mute.
     */
    private boolean muted;

    public VolumeChangeReceiver(Campaign campaign, AppSettings settings) {
        this.campaign = campaign;
        this.settings = settings;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        boolean nowMuted = audio.getStreamVolume(AudioManager.STREAM_MUSIC) == 0;
        // Only a change between zero and non-zero tracks an event. Volume moves that stay above 0
        // send nothing.
        if (nowMuted != muted) {
            muted = nowMuted;
            EventTracker.track(SdkConfig.getInstance(), campaign, muted ? Campaign.AdEvent.AdVideoVolumeMute
                    : Campaign.AdEvent.AdVideoVolumeUnmute, null, settings, "VolumeChangeReceiver");
        }
    }
}
