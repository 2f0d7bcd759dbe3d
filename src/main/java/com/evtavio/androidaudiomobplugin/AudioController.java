package com.evtavio.androidaudiomobplugin;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioDeviceCallback;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.provider.Settings;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Executor;

/**
 * Controller for handling Android audio
 */
// Note: observes system settings changes so that volume changes are reported
class AudioController extends ContentObserver {
    /**
     * Static, so a callback set through any instance replaces it for every instance.
     */
    private static Runnable volumeChangedCallback; // Will be triggered when the device hardware volume is changed
    private AudioDeviceCallback audioDeviceCallback;
    private AudioManager audioManager = null; // Value gets set using the "setAudioManager" function
    private AudioFocusRequest audioFocusRequest = null;
    private AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = null;
    private boolean areHeadphonesConnected = false;
    private int maxVolume = 0;

    public AudioController() {
        // No handler is given, so onChange runs on whichever thread delivers the settings
        // notification; notifyVolumeChanged moves the callback to the UI thread itself.
        super(null);
    }

    /**
     * Initialize the AudioController class
     *
     * @param mainActivityContext Context of the current Android activity
     */
    public void setAudioManager(Context mainActivityContext) {
        audioManager = (AudioManager) mainActivityContext.getSystemService(Context.AUDIO_SERVICE);

        // Must run before registerAudioDeviceCallback below, which registers the object this
        // creates.
        setupAudioDeviceCallback();

        // maxVolume is the divisor in getDeviceVolume and stays 0 until this line runs.
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        audioManager.registerAudioDeviceCallback(audioDeviceCallback, null);

        ContentResolver contentResolver = mainActivityContext.getContentResolver();
        // Descendants are included, so any system setting change, not only volume, fires onChange
        // and reports a volume change.
        contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, this);

        // Set up the listener for audio focus changes
        audioFocusChangeListener = this::OnAudioFocusChange;
    }

    public void setCallbacks(Runnable volumeChangedCallbackParameter) {
        volumeChangedCallback = volumeChangedCallbackParameter;
    }

    public boolean getHeadphonesConnectedState() {
        return areHeadphonesConnected;
    }

    public float getDeviceVolume() {
        // Returns a 0..1 fraction of the music stream, e.g. step 7 of 15 gives about 0.467.
        return (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / maxVolume;
    }

    public void setDeviceVolume(float volume) {
        if (volume < 0 || volume > 1) {
            return;
        }

        // Rounds up, e.g. 0.5 of 15 is 7.5 and becomes step 8; any volume above 0 gives at least
        // step 1. Values outside 0..1 are dropped above without any change.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                (int) Math.ceil((double) volume * maxVolume), // Change volume to the nearest whole number
                AudioManager.FLAG_SHOW_UI);
    }

    public void requestAudioFocus() {
        if (audioFocusChangeListener == null) {
            return;
        }

        // Each call builds a new request that replaces the stored one, so abandonAudioFocus only
        // releases the latest request.
        audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)
                .setOnAudioFocusChangeListener(audioFocusChangeListener)
                .build();

        audioManager.requestAudioFocus(audioFocusRequest);
    }

    public void abandonAudioFocus() {
        if (audioFocusRequest == null) {
            return;
        }

        audioManager.abandonAudioFocusRequest(audioFocusRequest);
    }

    private void setupAudioDeviceCallback() {
        try {
            audioDeviceCallback = new AudioDeviceCallback() {
                @Override
                public void onAudioDevicesAdded(AudioDeviceInfo[] addedDevices) {
                    try {
                        notifyVolumeChanged(); // Notify on every device change, whether or not the volume actually changed

                        for (AudioDeviceInfo audioDeviceInfo : addedDevices) {
                            // Check which type of audio receiver is connected to detect if it's headphones
                            if (audioDeviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || audioDeviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                                // This is a single flag, not a count: removing any one wired or
                                // A2DP device clears it, even while another stays connected.
                                areHeadphonesConnected = true;
                            }
                        }
                    } catch (Exception e) {
                        Log.i(Constants.EVTAVIO_PREFIX, "Failed to add an audio device: " + e.getMessage());
                    }
                }

                @Override
                public void onAudioDevicesRemoved(AudioDeviceInfo[] removedDevices) {
                    try {
                        notifyVolumeChanged(); // Notify on every device change, whether or not the volume actually changed

                        for (AudioDeviceInfo audioDeviceInfo : removedDevices) {
                            // Check which type of audio receiver is disconnecting to detect if it's headphones
                            if (audioDeviceInfo.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || audioDeviceInfo.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP) {
                                areHeadphonesConnected = false;
                            }
                        }
                    } catch (Exception e) {
                        Log.i(Constants.EVTAVIO_PREFIX, "Failed to remove an audio device: " + e.getMessage());
                    }
                }
            };
        } catch (Exception e) {
            Log.i(Constants.EVTAVIO_PREFIX, "Failed to find an audio device: " + e.getMessage());
        }
    }

    private void OnAudioFocusChange(int i) {

    }

    @Override
    public void onChange(boolean selfChange) {
        notifyVolumeChanged();
    }

    private void notifyVolumeChanged() {
        // The callback always runs on the UI thread of the activity current at the time of the
        // notification.
        Executor mainThreadExecutor = UnityPlayer.currentActivity::runOnUiThread;

        if (volumeChangedCallback == null) {
            return;
        }

        mainThreadExecutor.execute(volumeChangedCallback);
    }
}
