/*
 * Plays one video, named by a path in the fragment arguments, on the host activity's SurfaceView
 * and reports what happens to an optional PlayerListener. The lifecycle drives the order of work.
 * onCreate reads the arguments and may track AdVideoStart, onActivityCreated finds the views and
 * registers a surface callback, onStart builds a MediaPlayer and prepares it asynchronously, and
 * onPrepared sizes the surface, seeks or starts, and posts a ProgressUpdater. onStop saves the
 * position and releases the player unless the activity is only changing configuration. Each public
 * or listener method runs only when DexBridge reports the "com.bridano" package enabled, and it
 * wraps a matching Internal method between StartTimeStats startMeasure and stopMeasure calls.
 */
package com.bridano.sdkandroid;

import android.Manifest;
import android.app.Fragment;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.CrashReporter;
import com.bridano.sdkandroid.core.EventTracker;
import com.bridano.sdkandroid.core.PermissionUtils;
import com.bridano.sdkandroid.core.SdkConfig;
import com.bridano.sdkandroid.core.SdkSession;
import com.bridano.sdkandroid.core.SdkLogger;

/**
 * The MediaPlayer callbacks are registered on the player in prepareMediaPlayerInternal, and the
 * touch callback is registered on the gradient overlay in onActivityCreatedInternal, so this one
 * instance receives all of them.
 */
public class PlayerWorkerFragment extends Fragment implements
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        View.OnTouchListener {

    /**
     * Bundle keys shared by newInstanceInternal, which writes the arguments, and onCreateInternal,
     * which reads them back.
     */
    private static final String VIDEO_PATH_KEY = "VIDEO_PATH_KEY";
    private static final String AD_VIDEO_START_CAMPAIGN = "AD_VIDEO_START_CAMPAIGN";

    private static final String TAG = "PlayerWorkerFragment";

    /**
     * Optional listener set through setListener. Every callback checks it for null, and on the
     * failure paths in resizeSurfaceInternal and prepareMediaPlayerInternal a null listener makes
     * the host activity finish instead.
     */
    private PlayerListener mL;
    private MediaPlayer mediaPlayer;
    private SurfaceView surfaceView;
    private String videoPath;
    /**
     * Starts true and is set true again in onStartInternal and onPreparedInternal, and false when
     * onStop saves a position or releasePlayerInternal runs; isPlaybackReady exposes it.
     */
    private boolean isReady = true;
    /**
     * A value of -1 means no saved position, so onPreparedInternal starts from the beginning; any
     * other value is the millisecond offset onStopInternal stored, and onPreparedInternal seeks to
     * it.
     */
    private int position = -1;
    private SurfaceHolder.Callback surfaceCallback;
    /**
     * Changed only by togglePlaybackInternal; onPreparedInternal and onSeekCompleteInternal start
     * playback only while it is true, so a user pause survives a stop and restart.
     */
    private boolean playWhenReady = true;
    /**
     * Cleared by deactivateInternal; once false, onActivityCreated, onCreate, onStart and onStop
     * skip all player and view work.
     */
    private boolean active = true;
    private LinearLayout gradientOverlay;
    private Handler handler;
    /**
     * Length in milliseconds taken from the prepared player; onTouchInternal reports a position
     * only while it is below this value.
     */
    private int duration;
    private Runnable mRunnable;
    /**
     * Campaign read from the arguments, or null when none was given; it is attached to every
     * CrashReporter report.
     */
    private Campaign mCampaign;

    /**
     * Android recreates fragments through a public no-argument constructor. This one delegates to
     * the private constructor so that startConstruction runs as an argument expression, which is
     * the only code allowed to run before super().
     */
    public PlayerWorkerFragment() {
        this(startConstruction());
    }

    /**
     * Receives the StartTimeStats instance returned by startConstruction and stops the constructor
     * measurement once the superclass constructor has finished.
     */
    private PlayerWorkerFragment(StartTimeStats stats) {
        super();
        stats.stopMeasure("Lcom/bridano/sdkandroid/PlayerWorkerFragment;-><init>()V");
    }

    // Logging and measuring that must happen before the superclass constructor runs
    private static StartTimeStats startConstruction() {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerWorkerFragment;-><init>()V");
        StartTimeStats instance = StartTimeStats.getInstance();
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerWorkerFragment;-><init>()V");
        // Measurement starts only when the package is enabled, and the instance is handed back to
        // the private constructor, which stops it.
        DexBridge.startMeasureIfSDKEnabled("com.bridano|Lcom/bridano/sdkandroid/PlayerWorkerFragment;-><init>()V");
        return instance;
    }

    /**
     * Creates new instance of PlayerWorkerFragment with the specified arguments.
     *
     * @param videoPath The path of the video to be used
     * @param campaign  The campaign to report the video start for, may be null
     */
    public static PlayerWorkerFragment newInstance(String videoPath, Campaign campaign) {
        // When the package is disabled this returns whatever DexBridge.generateEmptyObject builds
        // for this type, not a fragment configured by newInstanceInternal.
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerWorkerFragment;->xo2cHj6Qcg(Ljava/lang/String;Lcom/bridano/sdkandroid/core/jjuxh62fd0;)Lcom/bridano/sdkandroid/PlayerWorkerFragment;");
        if (!DexBridge.isSDKEnabled("com.bridano")) {
            return (PlayerWorkerFragment) DexBridge.generateEmptyObject("Lcom/bridano/sdkandroid/PlayerWorkerFragment;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bridano",
                "Lcom/bridano/sdkandroid/PlayerWorkerFragment;->xo2cHj6Qcg(Ljava/lang/String;Lcom/bridano/sdkandroid/core/jjuxh62fd0;)Lcom/bridano/sdkandroid/PlayerWorkerFragment;");
        PlayerWorkerFragment fragment = newInstanceInternal(videoPath, campaign);
        instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerWorkerFragment;->xo2cHj6Qcg(Ljava/lang/String;Lcom/bridano/sdkandroid/core/jjuxh62fd0;)Lcom/bridano/sdkandroid/PlayerWorkerFragment;");
        return fragment;
    }

    /**
     * The path is always stored, even when null, while the campaign key is added only for a
     * non-null campaign, so containsKey in onCreateInternal tells the two cases apart. The
     * arguments are set before the fragment is attached, which Fragment.setArguments requires.
     */
    public static PlayerWorkerFragment newInstanceInternal(String videoPath, Campaign campaign) {
        PlayerWorkerFragment lFragment = new PlayerWorkerFragment();
        Bundle lArgs = new Bundle();
        lArgs.putString(VIDEO_PATH_KEY, videoPath);
        if (campaign != null) {
            lArgs.putSerializable(AD_VIDEO_START_CAMPAIGN, campaign);
            if (lFragment == null) {
                return lFragment;
            }
        }
        lFragment.setArguments(lArgs);
        return lFragment;
    }

    public void updateLayout() {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerWorkerFragment;->gcdN1mkne8()V");
        if (!DexBridge.isSDKEnabled("com.bridano")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerWorkerFragment;->gcdN1mkne8()V");
        updateLayoutInternal();
        instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerWorkerFragment;->gcdN1mkne8()V");
    }

    /**
     * Update view layout
     */
    public void updateLayoutInternal() {
        // Resizing reads the video width and height from the player, so it is skipped until a
        // player exists.
        if (mediaPlayer != null && this != null) {
            resizeSurface();
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onActivityCreated(Landroid/os/Bundle;)V");
        if (!DexBridge.isSDKEnabled("com.bridano")) {
            super.onActivityCreated(bundle);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bridano",
                "Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onActivityCreated(Landroid/os/Bundle;)V");
        onActivityCreatedInternal(bundle);
        instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onActivityCreated(Landroid/os/Bundle;)V");
    }

    /**
     * Runs after the activity has its content view, so findViewById can find the surface and
     * overlay views; both ids must be in the activity's layout, not the fragment's.
     */
    public void onActivityCreatedInternal(Bundle savedInstanceState) {
        if (this != null) {
            super.onActivityCreated(savedInstanceState);
        }
        if (active) {
            surfaceView = getActivity().findViewById(R.id.vc__surfaceview);
            gradientOverlay = getActivity().findViewById(R.id.vc__gradient_overlay);

            // A missing overlay makes findViewById return null; the resulting exception is caught
            // and logged, so playback still works without touch reporting.
            try {
                gradientOverlay.setOnTouchListener(this);
            } catch (Exception e) {
                SdkLogger.log(false, TAG, "ShadowLayoutMain is null. Can't add a Touch listener. Exception : \n" + Log.getStackTraceString(e), SdkLogger.LogType.LOG_DEV);
            }
            if (surfaceView != null && surfaceView.getHolder() != null) {
                // A callback made earlier in onStartInternal is reused, so releasePlayerInternal
                // removes the same instance that was registered.
                if (surfaceCallback == null) {
                    surfaceCallback = createSurfaceCallback();
                }
                surfaceView.getHolder().addCallback(surfaceCallback);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onCompletion(Landroid/media/MediaPlayer;)V");
        if (!DexBridge.isSDKEnabled("com.bridano")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bridano",
                "Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onCompletion(Landroid/media/MediaPlayer;)V");
        onCompletionInternal(player);
        instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onCompletion(Landroid/media/MediaPlayer;)V");
    }

    /**
     * Forwards the end of playback to the listener; with no listener the completion is ignored.
     */
    public void onCompletionInternal(MediaPlayer mediaPlayer) {
        if (mL != null) {
            mL.onVideoEnded();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onCreate(Landroid/os/Bundle;)V");
        if (!DexBridge.isSDKEnabled("com.bridano")) {
            super.onCreate(bundle);
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bridano",
                "Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onCreate(Landroid/os/Bundle;)V");
        onCreateInternal(bundle);
        instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onCreate(Landroid/os/Bundle;)V");
    }

    /**
     * Reads the arguments and may report the video start; the surface and player are set up later,
     * in onActivityCreated and onStart.
     */
    public void onCreateInternal(Bundle savedInstanceState) {
        if (this != null) {
            super.onCreate(savedInstanceState);
        }

        if (active) {
            if (this != null) {
                // A retained instance is kept when the activity is recreated, so the MediaPlayer,
                // position and flags in its fields outlive a rotation; onStopInternal depends on
                // this when it skips the release during a configuration change.
                setRetainInstance(true);
            }

            if (getArguments() != null) {
                videoPath = getArguments().getString(VIDEO_PATH_KEY);

                if (getArguments().containsKey(AD_VIDEO_START_CAMPAIGN)) {
                    mCampaign = (Campaign) getArguments().getSerializable(AD_VIDEO_START_CAMPAIGN);

                    // AdVideoStart is tracked only when the arguments carry a campaign and a
                    // session with an id exists. A retained fragment does not get onCreate again
                    // when the activity is recreated, so a rotation does not track it a second
                    // time.
                    if (SdkSession.getInstance() != null && SdkSession.getInstance().getSessionId() != null) {
                        EventTracker.track(SdkConfig.getInstance(), mCampaign, Campaign.AdEvent.AdVideoStart, null,
                                null, TAG);
                    }
                }
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer player, int i, int i1) {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onError(Landroid/media/MediaPlayer;II)Z");
        if (!DexBridge.isSDKEnabled("com.bridano")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bridano",
                "Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onError(Landroid/media/MediaPlayer;II)Z");
        boolean result = onErrorInternal(player, i, i1);
        instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onError(Landroid/media/MediaPlayer;II)Z");
        return result;
    }

    /**
     * Returning true tells MediaPlayer the error was handled, which stops it from also calling
     * onCompletion, so the listener sees onPlayerError and not onVideoEnded. The wrapper returns
     * false when the package is disabled.
     */
    public boolean onErrorInternal(MediaPlayer mediaPlayer, int i, int i1) {
        if (mL != null) {
            mL.onPlayerError();
        }
        return true;
    }

    @Override
    public void onPause() {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onPause()V");
        if (!DexBridge.isSDKEnabled("com.bridano")) {
            super.onPause();
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onPause()V");
        onPauseInternal();
        instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onPause()V");
    }

    /**
     * Hides surface view
     */
    public void onPauseInternal() {

        if (this != null) {
            super.onPause();
        }

        if (surfaceView != null) {
            surfaceView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onPrepared(Landroid/media/MediaPlayer;)V");
        if (!DexBridge.isSDKEnabled("com.bridano")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bridano",
                "Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onPrepared(Landroid/media/MediaPlayer;)V");
        onPreparedInternal(player);
        instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onPrepared(Landroid/media/MediaPlayer;)V");
    }

    /**
     * Called by MediaPlayer once prepareAsync succeeds. It reports an error for a null player,
     * sizes the surface, then either seeks to a saved position or starts playback, and finally
     * marks the fragment ready and begins progress updates.
     */
    public void onPreparedInternal(MediaPlayer mediaPlayer) {
        if (mediaPlayer == null) {
            if (mL != null) {
                mL.onPlayerError();
            }
            return;
        }
        // For example, a 30-second clip gives 30000, the bound that onTouchInternal compares
        // against.
        duration = mediaPlayer.getDuration();

        if (surfaceView != null && this != null) {
            resizeSurface();
        }

        // Example: onStop at 12000 ms saves position 12000; after restart and preparation,
        // seekTo(12000) runs here and onSeekCompleteInternal starts playback if playWhenReady is
        // still true. Playback is not started directly on this path, so it cannot begin at 0
        // before the seek lands.
        if (position != -1) {
            mediaPlayer.seekTo(position);
        } else {
            if (playWhenReady) {
                mediaPlayer.start();
                if (mL != null) {
                    // 1 = playing
                    mL.onPlayStateChanged(1);
                }
            }
        }

        isReady = true;
        // A new Handler is made on each preparation, bound to the looper of the thread running
        // this callback, and the ProgressUpdater built from this fragment is posted to it once.
        handler = new Handler();
        mRunnable = new ProgressUpdater(this);
        handler.post(mRunnable);

        if (mL != null) {
            // Tells the listener that the player is prepared and has focus; this happens on both
            // the start and the seek paths.
            mL.onFocusChanged(true);
        }
    }

    @Override
    public void onResume() {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onResume()V");
        if (!DexBridge.isSDKEnabled("com.bridano")) {
            super.onResume();
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onResume()V");
        onResumeInternal();
        instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onResume()V");
    }

    /**
     * Shows surface view
     */
    public void onResumeInternal() {
        // The surface is shown again before the superclass onResume, undoing the INVISIBLE set in
        // onPauseInternal.
        if (surfaceView != null) {
            surfaceView.setVisibility(View.VISIBLE);
            if (this == null) {
                return;
            }
        }
        super.onResume();
    }

    @Override
    public void onSeekComplete(MediaPlayer player) {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onSeekComplete(Landroid/media/MediaPlayer;)V");
        if (!DexBridge.isSDKEnabled("com.bridano")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bridano",
                "Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onSeekComplete(Landroid/media/MediaPlayer;)V");
        onSeekCompleteInternal(player);
        instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onSeekComplete(Landroid/media/MediaPlayer;)V");
    }

    /**
     * Second half of the restore path started in onPreparedInternal. Playback starts only if the
     * user had not paused it with togglePlayback, and the listener is told state 1.
     */
    public void onSeekCompleteInternal(MediaPlayer mediaPlayer) {
        if (playWhenReady) {
            mediaPlayer.start();
            if (mL != null) {
                mL.onPlayStateChanged(1);
            }
        }
    }

    @Override
    public void onStart() {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onStart()V");
        if (!DexBridge.isSDKEnabled("com.bridano")) {
            super.onStart();
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onStart()V");
        onStartInternal();
        instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onStart()V");
    }

    /**
     * A player is built only when none exists, which is at the first start or after onStop
     * released one. A player kept through a rotation by the retained instance is not prepared
     * again.
     */
    public void onStartInternal() {
        if (this != null) {
            super.onStart();
        }

        if (active) {
            isReady = true;
            if (mediaPlayer == null) {
                if (this != null) {
                    prepareMediaPlayer();
                }
                // On the first start onActivityCreated has already made the callback, so this
                // branch is skipped. After onStop released the player and cleared the callback,
                // this registers a fresh callback for the new player.
                if (surfaceView != null && surfaceView.getHolder() != null && surfaceCallback == null) {
                    surfaceCallback = createSurfaceCallback();
                    surfaceView.getHolder().addCallback(surfaceCallback);
                }
            }
        }

    }

    @Override
    public void onStop() {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onStop()V");
        if (!DexBridge.isSDKEnabled("com.bridano")) {
            super.onStop();
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onStop()V");
        onStopInternal();
        instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onStop()V");
    }

    /**
     * Saves the position and frees the player when the activity truly stops.
     * isChangingConfigurations skips all of this, so during a rotation the player keeps running in
     * the retained fragment.
     */
    public void onStopInternal() {
        if (this != null) {
            super.onStop();
        }

        if (active && !getActivity().isChangingConfigurations()) {
            if (mediaPlayer != null) {
                // The position is kept for onPreparedInternal to seek to after the next onStart;
                // with no player, -1 makes the next preparation start from the beginning.
                position = mediaPlayer.getCurrentPosition();
                isReady = false;
                if (this == null) {
                    return;
                }
            } else {
                position = -1;
            }
            releasePlayer();
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onTouch(Landroid/view/View;Landroid/view/MotionEvent;)Z");
        if (!DexBridge.isSDKEnabled("com.bridano")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bridano",
                "Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onTouch(Landroid/view/View;Landroid/view/MotionEvent;)Z");
        boolean result = onTouchInternal(view, event);
        instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerWorkerFragment;->onTouch(Landroid/view/View;Landroid/view/MotionEvent;)Z");
        return result;
    }

    /**
     * performClick runs first so click handling and accessibility events still fire for the
     * touched view. The method returns false, so the touch is never consumed and other handlers
     * still receive it.
     */
    public boolean onTouchInternal(View view, MotionEvent motionEvent) {
        view.performClick();
        if (gradientOverlay != null && view.getId() == gradientOverlay.getId()) {
            // Reports the position only while it is before the end. For example, with a duration
            // of 30000, a touch at 12000 reports 12000 and a touch at 30000 reports nothing.
            if (mediaPlayer != null && mediaPlayer.getCurrentPosition() < duration) {
                if (mL != null) {
                    mL.onTimeUpdate(mediaPlayer.getCurrentPosition());
                }
            }
        }
        return false;
    }

    public void deactivate() {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerWorkerFragment;->sjExN1iyoF()V");
        if (!DexBridge.isSDKEnabled("com.bridano")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerWorkerFragment;->sjExN1iyoF()V");
        deactivateInternal();
        instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerWorkerFragment;->sjExN1iyoF()V");
    }

    /**
     * Marks the fragment end of life
     */
    public void deactivateInternal() {
        active = false;
        if (this != null) {
            releasePlayer();
        }
    }

    public void togglePlayback() {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerWorkerFragment;->xo2cHj6Qcg()V");
        if (!DexBridge.isSDKEnabled("com.bridano")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerWorkerFragment;->xo2cHj6Qcg()V");
        togglePlaybackInternal();
        instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerWorkerFragment;->xo2cHj6Qcg()V");
    }

    /**
     * Toggle playback i.e play / pause
     */
    public void togglePlaybackInternal() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                playWhenReady = false;
                mediaPlayer.pause();
                if (mL != null) {
                    // 0 = paused
                    mL.onPlayStateChanged(0);
                }
            } else {
                playWhenReady = true;
                mediaPlayer.start();
                if (mL != null) {
                    mL.onPlayStateChanged(1);
                }
            }
        }
    }

    public void setListener(PlayerListener listener) {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerWorkerFragment;->xo2cHj6Qcg(Lcom/bridano/sdkandroid/ecr3fb2z23;)V");
        if (!DexBridge.isSDKEnabled("com.bridano")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bridano",
                "Lcom/bridano/sdkandroid/PlayerWorkerFragment;->xo2cHj6Qcg(Lcom/bridano/sdkandroid/ecr3fb2z23;)V");
        setListenerInternal(listener);
        instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerWorkerFragment;->xo2cHj6Qcg(Lcom/bridano/sdkandroid/ecr3fb2z23;)V");
    }

    /**
     * Set listener
     */
    public void setListenerInternal(final PlayerListener listener) {
        // Replaces any earlier listener; passing null silences all callbacks and makes the error
        // paths finish the activity.
        mL = listener;
    }

    private SurfaceHolder.Callback createSurfaceCallback() {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerWorkerFragment;->IIkdjrUl09()Landroid/view/SurfaceHolder$Callback;");
        if (!DexBridge.isSDKEnabled("com.bridano")) {
            return (SurfaceHolder.Callback) DexBridge.generateEmptyObject("Landroid/view/SurfaceHolder$Callback;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bridano",
                "Lcom/bridano/sdkandroid/PlayerWorkerFragment;->IIkdjrUl09()Landroid/view/SurfaceHolder$Callback;");
        SurfaceHolder.Callback callback = createSurfaceCallbackInternal();
        instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerWorkerFragment;->IIkdjrUl09()Landroid/view/SurfaceHolder$Callback;");
        return callback;
    }

    /**
     * @return {@link SurfaceHolder.Callback}
     */
    private SurfaceHolder.Callback createSurfaceCallbackInternal() {
        // Each call makes a new PlayerSurfaceCallback bound to this fragment, so callers keep the
        // result in surfaceCallback to be able to remove it later.
        return new PlayerSurfaceCallback(this);
    }

    public boolean pausePlayback() {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerWorkerFragment;->BqB6UkL6xP()Z");
        if (!DexBridge.isSDKEnabled("com.bridano")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerWorkerFragment;->BqB6UkL6xP()Z");
        boolean result = pausePlaybackInternal();
        instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerWorkerFragment;->BqB6UkL6xP()Z");
        return result;
    }

    /**
     * Pauses playback
     *
     * @return whether the player was playing
     */
    public boolean pausePlaybackInternal() {
        boolean wasPlaying = false;
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            wasPlaying = true;
        }
        return wasPlaying;
    }

    public void resumePlayback() {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerWorkerFragment;->Lppd7VjYQM()V");
        if (!DexBridge.isSDKEnabled("com.bridano")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerWorkerFragment;->Lppd7VjYQM()V");
        resumePlaybackInternal();
        instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerWorkerFragment;->Lppd7VjYQM()V");
    }

    /**
     * Restarts a paused player without notifying the listener or changing playWhenReady, and does
     * nothing when there is no player or it is already playing.
     */
    public void resumePlaybackInternal() {
        if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    private void releasePlayer() {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerWorkerFragment;->PHwoQVq43A()V");
        if (!DexBridge.isSDKEnabled("com.bridano")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerWorkerFragment;->PHwoQVq43A()V");
        releasePlayerInternal();
        instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerWorkerFragment;->PHwoQVq43A()V");
    }

    /**
     * Releases media player
     */
    private void releasePlayerInternal() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surfaceView != null && surfaceView.getHolder() != null && surfaceCallback != null) {
            surfaceView.getHolder().removeCallback(surfaceCallback);
        }
        surfaceCallback = null;
        isReady = false;
    }

    private void resizeSurface() {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerWorkerFragment;->fp58YAVoFu()V");
        if (!DexBridge.isSDKEnabled("com.bridano")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerWorkerFragment;->fp58YAVoFu()V");
        resizeSurfaceInternal();
        instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerWorkerFragment;->fp58YAVoFu()V");
    }

    /**
     * Resizes surface view so it is sized properly
     */
    private void resizeSurfaceInternal() {
        try {
            // Float division does not throw, so a video height of 0 gives an infinite ratio, which
            // takes the first branch with a computed height of 0 instead of reaching the catch
            // block.
            float mVideoRatio = (float) mediaPlayer.getVideoWidth() / mediaPlayer.getVideoHeight();
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            ViewGroup.LayoutParams args = surfaceView.getLayoutParams();

            if (mVideoRatio > (float) screenWidth / screenHeight) {
                args.width = ViewGroup.LayoutParams.MATCH_PARENT;
                args.height = (int) (screenWidth / mVideoRatio);
            } else {
                args.height = ViewGroup.LayoutParams.MATCH_PARENT;
                args.width = (int) (mVideoRatio * screenHeight);
            }
            surfaceView.setLayoutParams(args);
        } catch (Exception ex) {
            // Any exception, for example from a missing surface view, is reported with the
            // campaign, and then either the listener learns of the error or, with no listener, the
            // activity is closed.
            CrashReporter.getInstance(getActivity())
                    .report(ex, Thread.currentThread().getStackTrace(), mCampaign);
            if (mL != null) {
                mL.onPlayerError();
            } else {
                getActivity().finish();
            }
        }
    }

    private void prepareMediaPlayer() {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerWorkerFragment;->iOklArxMWW()V");
        if (!DexBridge.isSDKEnabled("com.bridano")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerWorkerFragment;->iOklArxMWW()V");
        prepareMediaPlayerInternal();
        instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerWorkerFragment;->iOklArxMWW()V");
    }

    /**
     * Creates the media player and starts preparing the video asynchronously
     */
    private void prepareMediaPlayerInternal() {
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(getActivity(), Uri.parse(videoPath));
            mediaPlayer.setOnPreparedListener(PlayerWorkerFragment.this);
            // setWakeMode needs the WAKE_LOCK permission, so the partial wake lock is requested
            // only when the app holds it.
            if (PermissionUtils.hasPermission(Manifest.permission.WAKE_LOCK, getActivity())) {
                mediaPlayer.setWakeMode(getActivity(), PowerManager.PARTIAL_WAKE_LOCK);
            }
            mediaPlayer.setOnCompletionListener(PlayerWorkerFragment.this);
            mediaPlayer.setOnErrorListener(PlayerWorkerFragment.this);
            mediaPlayer.setOnSeekCompleteListener(PlayerWorkerFragment.this);
            mediaPlayer.prepareAsync();
        } catch (Exception ex) {
            SdkLogger.log(false, TAG, ex.getMessage(), SdkLogger.LogType.LOG_ERROR);
            // A half-built player is released and cleared, so mediaPlayer stays null and the next
            // onStartInternal tries to prepare again.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            CrashReporter.getInstance(getActivity())
                    .report(ex, Thread.currentThread().getStackTrace(), mCampaign);
            if (mL != null) {
                mL.onPlayerError();
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * The static accessors below read the fragment's private player, handler, runnable, ready flag
     * and listener, or trigger a resize, for code holding a fragment reference. When the package
     * is disabled this one returns the object DexBridge.generateEmptyObject builds.
     */
    static MediaPlayer mediaPlayerOf(PlayerWorkerFragment playerWorkerFragment) {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerWorkerFragment;->xo2cHj6Qcg(Lcom/bridano/sdkandroid/PlayerWorkerFragment;)Landroid/media/MediaPlayer;");
        if (!DexBridge.isSDKEnabled("com.bridano")) {
            return (MediaPlayer) DexBridge.generateEmptyObject("Landroid/media/MediaPlayer;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bridano",
                "Lcom/bridano/sdkandroid/PlayerWorkerFragment;->xo2cHj6Qcg(Lcom/bridano/sdkandroid/PlayerWorkerFragment;)Landroid/media/MediaPlayer;");
        MediaPlayer player = mediaPlayerOfInternal(playerWorkerFragment);
        instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerWorkerFragment;->xo2cHj6Qcg(Lcom/bridano/sdkandroid/PlayerWorkerFragment;)Landroid/media/MediaPlayer;");
        return player;
    }

    /**
     * Returns the live field, which is null before onStart and after a release.
     */
    static MediaPlayer mediaPlayerOfInternal(PlayerWorkerFragment playerWorkerFragment) {
        return playerWorkerFragment.mediaPlayer;
    }

    static Handler handlerOf(PlayerWorkerFragment playerWorkerFragment) {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerWorkerFragment;->fp58YAVoFu(Lcom/bridano/sdkandroid/PlayerWorkerFragment;)Landroid/os/Handler;");
        if (!DexBridge.isSDKEnabled("com.bridano")) {
            return (Handler) DexBridge.generateEmptyObject("Landroid/os/Handler;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bridano",
                "Lcom/bridano/sdkandroid/PlayerWorkerFragment;->fp58YAVoFu(Lcom/bridano/sdkandroid/PlayerWorkerFragment;)Landroid/os/Handler;");
        Handler result = handlerOfInternal(playerWorkerFragment);
        instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerWorkerFragment;->fp58YAVoFu(Lcom/bridano/sdkandroid/PlayerWorkerFragment;)Landroid/os/Handler;");
        return result;
    }

    /**
     * Null until the first onPreparedInternal; each preparation replaces it.
     */
    static Handler handlerOfInternal(PlayerWorkerFragment playerWorkerFragment) {
        return playerWorkerFragment.handler;
    }

    static Runnable progressRunnableOf(PlayerWorkerFragment playerWorkerFragment) {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerWorkerFragment;->gcdN1mkne8(Lcom/bridano/sdkandroid/PlayerWorkerFragment;)Ljava/lang/Runnable;");
        if (!DexBridge.isSDKEnabled("com.bridano")) {
            return (Runnable) DexBridge.generateEmptyObject("Ljava/lang/Runnable;");
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bridano",
                "Lcom/bridano/sdkandroid/PlayerWorkerFragment;->gcdN1mkne8(Lcom/bridano/sdkandroid/PlayerWorkerFragment;)Ljava/lang/Runnable;");
        Runnable runnable = progressRunnableOfInternal(playerWorkerFragment);
        instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerWorkerFragment;->gcdN1mkne8(Lcom/bridano/sdkandroid/PlayerWorkerFragment;)Ljava/lang/Runnable;");
        return runnable;
    }

    /**
     * Null until the first onPreparedInternal; each preparation replaces it with a new
     * ProgressUpdater.
     */
    static Runnable progressRunnableOfInternal(PlayerWorkerFragment playerWorkerFragment) {
        return playerWorkerFragment.mRunnable;
    }

    static boolean isPlaybackReady(PlayerWorkerFragment playerWorkerFragment) {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerWorkerFragment;->Lppd7VjYQM(Lcom/bridano/sdkandroid/PlayerWorkerFragment;)Z");
        // Reports false when the package is disabled, whatever the actual state.
        if (!DexBridge.isSDKEnabled("com.bridano")) {
            return false;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bridano",
                "Lcom/bridano/sdkandroid/PlayerWorkerFragment;->Lppd7VjYQM(Lcom/bridano/sdkandroid/PlayerWorkerFragment;)Z");
        boolean result = isPlaybackReadyInternal(playerWorkerFragment);
        instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerWorkerFragment;->Lppd7VjYQM(Lcom/bridano/sdkandroid/PlayerWorkerFragment;)Z");
        return result;
    }

    static boolean isPlaybackReadyInternal(PlayerWorkerFragment playerWorkerFragment) {
        return playerWorkerFragment.isReady;
    }

    static PlayerListener listenerOf(PlayerWorkerFragment playerWorkerFragment) {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerWorkerFragment;->BqB6UkL6xP(Lcom/bridano/sdkandroid/PlayerWorkerFragment;)Lcom/bridano/sdkandroid/ecr3fb2z23;");
        // Returns null when the package is disabled, the same value a fragment with no listener
        // gives.
        if (!DexBridge.isSDKEnabled("com.bridano")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bridano",
                "Lcom/bridano/sdkandroid/PlayerWorkerFragment;->BqB6UkL6xP(Lcom/bridano/sdkandroid/PlayerWorkerFragment;)Lcom/bridano/sdkandroid/ecr3fb2z23;");
        PlayerListener listener = listenerOfInternal(playerWorkerFragment);
        instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerWorkerFragment;->BqB6UkL6xP(Lcom/bridano/sdkandroid/PlayerWorkerFragment;)Lcom/bridano/sdkandroid/ecr3fb2z23;");
        return listener;
    }

    static PlayerListener listenerOfInternal(PlayerWorkerFragment playerWorkerFragment) {
        return playerWorkerFragment.mL;
    }

    static void resizeSurfaceOf(PlayerWorkerFragment playerWorkerFragment) {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerWorkerFragment;->sjExN1iyoF(Lcom/bridano/sdkandroid/PlayerWorkerFragment;)V");
        if (!DexBridge.isSDKEnabled("com.bridano")) {
            return;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.bridano",
                "Lcom/bridano/sdkandroid/PlayerWorkerFragment;->sjExN1iyoF(Lcom/bridano/sdkandroid/PlayerWorkerFragment;)V");
        resizeSurfaceOfInternal(playerWorkerFragment);
        instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerWorkerFragment;->sjExN1iyoF(Lcom/bridano/sdkandroid/PlayerWorkerFragment;)V");
    }

    /**
     * A null fragment is ignored; otherwise the resize goes through the measured resizeSurface
     * wrapper and can hit the error path in resizeSurfaceInternal.
     */
    static void resizeSurfaceOfInternal(PlayerWorkerFragment playerWorkerFragment) {
        if (playerWorkerFragment != null) {
            playerWorkerFragment.resizeSurface();
        }
    }

}
