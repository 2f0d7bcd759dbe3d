/*
 * Plays one ad video on a SurfaceView in the host activity and reports playback events to an
 * optional PlaybackListener. The video path and an optional campaign come from the fragment
 * arguments. Each public, lifecycle and listener method checks DexBridge first: when the SDK is
 * enabled it times a call to a matching Impl method, and when disabled it returns a default or
 * only calls the superclass. The lifecycle drives the flow: onCreate reads the arguments,
 * onActivityCreated finds the views and registers a surface callback, onStart builds the
 * MediaPlayer and starts async preparation, onPrepared sizes the surface and starts or seeks, and
 * onStop saves the position and releases the player. Clearing the active flag stops later
 * lifecycle calls from building a new player, and package-private static accessors expose internal
 * state to code in the same package.
 */
package com.bridano.sdkandroid.extensions;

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
import com.bridano.sdkandroid.core.AdCampaign;
import com.bridano.sdkandroid.core.AppContext;
import com.bridano.sdkandroid.core.CrashReporter;
import com.bridano.sdkandroid.core.DevLogger;
import com.bridano.sdkandroid.core.EventTracker;
import com.bridano.sdkandroid.core.PermissionUtil;
import com.bridano.sdkandroid.core.SdkManager;

/**
 * A fragment that handles video playback on a SurfaceView and touch interactions
 */
public class PlayerWorkerFragment extends Fragment
    implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, View.OnTouchListener
{
  /**
   * Set true by onStart and onPrepared and false by onStop and release; togglePlayback leaves it
   * unchanged. Read from outside through the static isPlaying accessor.
   */
  private boolean isPlaying = true;
  /**
   * Position in milliseconds captured by onStop so a rebuilt player can resume there; -1 means
   * there is nothing to resume and onPrepared starts from the beginning.
   */
  private int savedPosition = -1;
  /**
   * Whether playback should run. togglePlayback clears it on pause and sets it on resume, and
   * onPrepared and onSeekComplete start the player only while it is true, so a video paused by the
   * user stays paused after a stop and start.
   */
  private boolean shouldPlay = true;
  private String        videoPath;
  /**
   * Optional; every call to it is guarded by a null check, and several error paths finish the
   * activity when it is absent.
   */
  private PlaybackListener playbackListener;

  /**
   * Null whenever no player exists: set by preparePlayerImpl, set back to null by
   * releasePlayerImpl. onStart builds a new player only while it is null.
   */
  private MediaPlayer   mediaPlayer;
  private SurfaceView   surfaceView;
  /**
   * Touch target for progress reports; onTouchImpl matches on its view id.
   */
  private LinearLayout  gradientOverlay;
  private AdCampaign    adCampaign;
  /**
   * Replaced with a new Handler on every onPrepared, with a new progress runnable posted to it
   * straight away.
   */
  private Handler       handler;
  private Runnable      progressRunnable;
  /**
   * Video length in milliseconds from onPrepared. It stays 0 until then, so onTouchImpl's position
   * < duration check drops touches made before preparation.
   */
  private int           duration;
  /**
   * The one callback registered on the surface holder, or null when none is registered. Release
   * clears it so the next onStart registers a fresh one.
   */
  private SurfaceHolder.Callback surfaceCallback;
  /**
   * Cleared by deactivate. onCreate, onActivityCreated, onStart and onStop skip their work once it
   * is false.
   */
  private boolean active = true;

  /**
   * Public no-argument constructor, which the fragment framework needs to create instances;
   * newInstanceImpl also uses it. The measure started in the private constructor is stopped here,
   * after the whole chain has run.
   */
  public PlayerWorkerFragment() {
    this(logConstruction());
    StartTimeStats.getInstance().stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;-><init>()V");
  }

  /**
   * The timeStats argument is not stored; it only lets the entry log run before the super
   * constructor call.
   */
  private PlayerWorkerFragment(StartTimeStats timeStats) {
    super();
    Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;-><init>()V");
    DexBridge.startMeasureIfSDKEnabled("com.bridano|Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;-><init>()V");
  }

  // The constructor call must come first, so the entry log is written here
  private static StartTimeStats logConstruction() {
    Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;-><init>()V");
    return StartTimeStats.getInstance();
  }

  // SafeDK entry points: each one logs, measures its run time and delegates to its Impl method

  /**
   * Toggles video playback.
   */
  public void togglePlayback() {
    Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->xo2cHj6Qcg()V");
    if (!DexBridge.isSDKEnabled("com.bridano")) {
      return;
    }
    StartTimeStats timeStats = StartTimeStats.getInstance();
    timeStats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->xo2cHj6Qcg()V");
    togglePlaybackImpl();
    timeStats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->xo2cHj6Qcg()V");
  }

  /**
   * Disables this worker fragment.
   */
  public void deactivate() {
    Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->sjExN1iyoF()V");
    if (!DexBridge.isSDKEnabled("com.bridano")) {
      return;
    }
    StartTimeStats timeStats = StartTimeStats.getInstance();
    timeStats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->sjExN1iyoF()V");
    deactivateImpl();
    timeStats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->sjExN1iyoF()V");
  }

  /**
   * Sets playback listener
   * @param playbackListener PlaybackListener instance
   */
  public void setPlaybackListener(PlaybackListener playbackListener) {
    Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->xo2cHj6Qcg(Lcom/bridano/sdkandroid/extensions/ecr3fb2z23;)V");
    if (!DexBridge.isSDKEnabled("com.bridano")) {
      return;
    }
    StartTimeStats timeStats = StartTimeStats.getInstance();
    timeStats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->xo2cHj6Qcg(Lcom/bridano/sdkandroid/extensions/ecr3fb2z23;)V");
    setPlaybackListenerImpl(playbackListener);
    timeStats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->xo2cHj6Qcg(Lcom/bridano/sdkandroid/extensions/ecr3fb2z23;)V");
  }

  /**
   * Creates a new instance of PlayerWorkerFragment and sets VideoPath and AdVideoStartCampaign as arguments.
   * @param videoPath path of ad video
   * @param campaign AdVideoStartCampaign instance
   * @return PlayerWorkerFragment instance
   */
  public static PlayerWorkerFragment newInstance(String videoPath, AdCampaign campaign){
    Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->xo2cHj6Qcg(Ljava/lang/String;Lcom/bridano/sdkandroid/core/onht5g4fds;)Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;");
    if (!DexBridge.isSDKEnabled("com.bridano")) {
      // When disabled, the caller gets the object DexBridge generates instead of a fragment with
      // its arguments set.
      return (PlayerWorkerFragment) DexBridge.generateEmptyObject("Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;");
    }
    StartTimeStats timeStats = StartTimeStats.getInstance();
    timeStats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->xo2cHj6Qcg(Ljava/lang/String;Lcom/bridano/sdkandroid/core/onht5g4fds;)Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;");
    PlayerWorkerFragment playerWorkerFragment = newInstanceImpl(videoPath, campaign);
    timeStats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->xo2cHj6Qcg(Ljava/lang/String;Lcom/bridano/sdkandroid/core/onht5g4fds;)Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;");
    return playerWorkerFragment;
  }

  @Override
  public void onStart() {
    Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onStart()V");
    if (!DexBridge.isSDKEnabled("com.bridano")) {
      // Lifecycle overrides still call super when disabled, because the framework fails a fragment
      // whose lifecycle methods skip the super call.
      super.onStart();
      return;
    }
    StartTimeStats timeStats = StartTimeStats.getInstance();
    timeStats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onStart()V");
    onStartImpl();
    timeStats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onStart()V");
  }

  @Override
  public void onStop() {
    Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onStop()V");
    if (!DexBridge.isSDKEnabled("com.bridano")) {
      super.onStop();
      return;
    }
    StartTimeStats timeStats = StartTimeStats.getInstance();
    timeStats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onStop()V");
    onStopImpl();
    timeStats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onStop()V");
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onActivityCreated(Landroid/os/Bundle;)V");
    if (!DexBridge.isSDKEnabled("com.bridano")) {
      super.onActivityCreated(savedInstanceState);
      return;
    }
    StartTimeStats timeStats = StartTimeStats.getInstance();
    timeStats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onActivityCreated(Landroid/os/Bundle;)V");
    onActivityCreatedImpl(savedInstanceState);
    timeStats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onActivityCreated(Landroid/os/Bundle;)V");
  }

  @Override
  public void onPause() {
    Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onPause()V");
    if (!DexBridge.isSDKEnabled("com.bridano")) {
      super.onPause();
      return;
    }
    StartTimeStats timeStats = StartTimeStats.getInstance();
    timeStats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onPause()V");
    onPauseImpl();
    timeStats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onPause()V");
  }

  @Override
  public void onResume() {
    Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onResume()V");
    if (!DexBridge.isSDKEnabled("com.bridano")) {
      super.onResume();
      return;
    }
    StartTimeStats timeStats = StartTimeStats.getInstance();
    timeStats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onResume()V");
    onResumeImpl();
    timeStats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onResume()V");
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onTouch(Landroid/view/View;Landroid/view/MotionEvent;)Z");
    if (!DexBridge.isSDKEnabled("com.bridano")) {
      // Returning false leaves the touch event unconsumed.
      return false;
    }
    StartTimeStats timeStats = StartTimeStats.getInstance();
    timeStats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onTouch(Landroid/view/View;Landroid/view/MotionEvent;)Z");
    boolean result = onTouchImpl(v, event);
    timeStats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onTouch(Landroid/view/View;Landroid/view/MotionEvent;)Z");
    return result;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onCreate(Landroid/os/Bundle;)V");
    if (!DexBridge.isSDKEnabled("com.bridano")) {
      super.onCreate(savedInstanceState);
      return;
    }
    StartTimeStats timeStats = StartTimeStats.getInstance();
    timeStats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onCreate(Landroid/os/Bundle;)V");
    onCreateImpl(savedInstanceState);
    timeStats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onCreate(Landroid/os/Bundle;)V");
  }

  private void preparePlayer() {
    Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->iOklArxMWW()V");
    if (!DexBridge.isSDKEnabled("com.bridano")) {
      return;
    }
    StartTimeStats timeStats = StartTimeStats.getInstance();
    timeStats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->iOklArxMWW()V");
    preparePlayerImpl();
    timeStats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->iOklArxMWW()V");
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onCompletion(Landroid/media/MediaPlayer;)V");
    if (!DexBridge.isSDKEnabled("com.bridano")) {
      return;
    }
    StartTimeStats timeStats = StartTimeStats.getInstance();
    timeStats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onCompletion(Landroid/media/MediaPlayer;)V");
    onCompletionImpl(mp);
    timeStats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onCompletion(Landroid/media/MediaPlayer;)V");
  }

  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onError(Landroid/media/MediaPlayer;II)Z");
    if (!DexBridge.isSDKEnabled("com.bridano")) {
      // Returning false when disabled lets MediaPlayer go on to its completion listener, as the
      // platform does for unhandled errors.
      return false;
    }
    StartTimeStats timeStats = StartTimeStats.getInstance();
    timeStats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onError(Landroid/media/MediaPlayer;II)Z");
    boolean handled = onErrorImpl(mp, what, extra);
    timeStats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onError(Landroid/media/MediaPlayer;II)Z");
    return handled;
  }

  @Override
  public void onPrepared(MediaPlayer mediaPlayer) {
    Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onPrepared(Landroid/media/MediaPlayer;)V");
    if (!DexBridge.isSDKEnabled("com.bridano")) {
      return;
    }
    StartTimeStats timeStats = StartTimeStats.getInstance();
    timeStats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onPrepared(Landroid/media/MediaPlayer;)V");
    onPreparedImpl(mediaPlayer);
    timeStats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onPrepared(Landroid/media/MediaPlayer;)V");
  }

  @Override
  public void onSeekComplete(MediaPlayer mediaPlayer) {
    Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onSeekComplete(Landroid/media/MediaPlayer;)V");
    if (!DexBridge.isSDKEnabled("com.bridano")) {
      return;
    }
    StartTimeStats timeStats = StartTimeStats.getInstance();
    timeStats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onSeekComplete(Landroid/media/MediaPlayer;)V");
    onSeekCompleteImpl(mediaPlayer);
    timeStats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->onSeekComplete(Landroid/media/MediaPlayer;)V");
  }

  private SurfaceHolder.Callback createSurfaceCallback() {
    Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->IIkdjrUl09()Landroid/view/SurfaceHolder$Callback;");
    if (!DexBridge.isSDKEnabled("com.bridano")) {
      // The generated object is registered on the surface holder in place of a
      // VideoSurfaceCallback.
      return (SurfaceHolder.Callback) DexBridge.generateEmptyObject("Landroid/view/SurfaceHolder$Callback;");
    }
    StartTimeStats timeStats = StartTimeStats.getInstance();
    timeStats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->IIkdjrUl09()Landroid/view/SurfaceHolder$Callback;");
    SurfaceHolder.Callback callback = createSurfaceCallbackImpl();
    timeStats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->IIkdjrUl09()Landroid/view/SurfaceHolder$Callback;");
    return callback;
  }

  private void releasePlayer() {
    Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->PHwoQVq43A()V");
    if (!DexBridge.isSDKEnabled("com.bridano")) {
      return;
    }
    StartTimeStats timeStats = StartTimeStats.getInstance();
    timeStats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->PHwoQVq43A()V");
    releasePlayerImpl();
    timeStats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->PHwoQVq43A()V");
  }

  private void adjustVideoSize() {
    Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->fp58YAVoFu()V");
    if (!DexBridge.isSDKEnabled("com.bridano")) {
      return;
    }
    StartTimeStats timeStats = StartTimeStats.getInstance();
    timeStats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->fp58YAVoFu()V");
    adjustVideoSizeImpl();
    timeStats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->fp58YAVoFu()V");
  }

  /**
   * Builds the fragment and puts the path and optional campaign in its arguments, where
   * onCreateImpl reads them back.
   */
  public static PlayerWorkerFragment newInstanceImpl(String videoPath, AdCampaign campaign) {
    PlayerWorkerFragment playerWorkerFragment = new PlayerWorkerFragment();
    Bundle args = new Bundle();
    args.putString("VIDEO_PATH_KEY", videoPath);
    // The campaign key is written only for a non-null campaign, so onCreateImpl's containsKey
    // check shows whether one was given.
    if (campaign != null) {
      args.putSerializable("AD_VIDEO_START_CAMPAIGN", campaign);
      if (playerWorkerFragment == null) {
        return playerWorkerFragment;
      }
    }

    // Arguments must be set before the fragment is added, and doing it here keeps them in place
    // when the framework recreates the fragment.
    playerWorkerFragment.setArguments(args);
    return playerWorkerFragment;
  }

  public void onActivityCreatedImpl(Bundle savedInstanceState) {
    if (this != null) {
      super.onActivityCreated(savedInstanceState);
    }

    // Both views are looked up by resource name in the activity's own package, so the host layout
    // must define the ids vc__surfaceview and vc__gradient_overlay. The activity's views exist by
    // this callback, which is why the lookup is not done in onCreate.
    if (this.active) {
      this.surfaceView = (SurfaceView) this.getActivity().findViewById(this.getResources().getIdentifier("vc__surfaceview", "id", this.getActivity().getPackageName()));
      this.gradientOverlay = (LinearLayout) this.getActivity().findViewById(this.getResources().getIdentifier("vc__gradient_overlay", "id", this.getActivity().getPackageName()));
      // A missing overlay makes setOnTouchListener throw; the exception is logged and setup
      // carries on without progress touches.
      try {
        this.gradientOverlay.setOnTouchListener(this);
      } catch (Exception e) {
        DevLogger.log(false, "PlayerWorkerFragment", "ShadowLayoutMain is null. Can't add a Touch listener. Exception : \n" + Log.getStackTraceString(e), DevLogger.LogDestination.LOG_DEV);
      }

      if (this.surfaceView != null && this.surfaceView.getHolder() != null) {
        // Reuses a callback created earlier so the holder does not get a second one for the same
        // fragment.
        if (this.surfaceCallback == null) {
          this.surfaceCallback = this.createSurfaceCallback();
        }
        this.surfaceView.getHolder().addCallback(this.surfaceCallback);
      }
    }
  }

  /**
   * Only passes completion on to the listener; the player and its state are left as they are.
   */
  public void onCompletionImpl(MediaPlayer mp) {
    if (this.playbackListener != null) {
      this.playbackListener.onPlaybackCompleted();
    }
  }

  public void onCreateImpl(Bundle savedInstanceState) {
    if (this != null) {
      super.onCreate(savedInstanceState);
    }

    // setRetainInstance keeps this instance and its player across activity recreation. Together
    // with onStop's configuration-change check, this keeps playback running through a rotation.
    if (this.active) {
      if (this != null) {
        this.setRetainInstance(true);
      }

      // Without arguments videoPath stays null. preparePlayerImpl then fails inside its try block
      // and takes its error path.
      if (this.getArguments() != null) {
        this.videoPath = this.getArguments().getString("VIDEO_PATH_KEY");
        if (this.getArguments().containsKey("AD_VIDEO_START_CAMPAIGN")) {
          this.adCampaign = (AdCampaign) this.getArguments().getSerializable("AD_VIDEO_START_CAMPAIGN");
          // The AdVideoStart event is tracked only when a session exists. A retained fragment does
          // not get onCreate again on recreation, so a rotation does not track it a second time.
          if (SdkManager.getInstance() != null && SdkManager.getInstance().getSession() != null) {
            EventTracker.track(AppContext.get(), this.adCampaign, AdCampaign.CampaignType.AdVideoStart, null, SdkManager.getInstance().getSession(), "PlayerWorkerFragment");
          }
        }
      }
    }
  }

  /**
   * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion. The
   * listener hears of the error only.
   */
  public boolean onErrorImpl(MediaPlayer mp, int what, int extra) {
    if (this.playbackListener != null) {
      this.playbackListener.onPlaybackError();
    }

    return true;
  }

  /**
   * Only hides the surface; the player is not paused here, and onResumeImpl shows the surface
   * again.
   */
  public void onPauseImpl() {
    if (this != null) {
      super.onPause();
    }

    if (this.surfaceView != null) {
      this.surfaceView.setVisibility(View.INVISIBLE);
    }
  }

  public void onPreparedImpl(MediaPlayer player) {
    // A null player is treated as a failed preparation and reported as a playback error.
    if (player == null) {
      if (this.playbackListener != null) {
        this.playbackListener.onPlaybackError();
      }
    } else {
      // Duration is read first because onTouchImpl compares positions against it.
      this.duration = player.getDuration();
      if (this.surfaceView != null && this != null) {
        this.adjustVideoSize();
      }

      // Resuming after a stop goes through a seek: for example, a stop at 12000 ms gives
      // seekTo(12000), and playback starts in onSeekCompleteImpl if shouldPlay is set. Without a
      // saved position it starts at once, and the listener gets state 1.
      if (this.savedPosition != -1) {
        player.seekTo(this.savedPosition);
      } else if (this.shouldPlay) {
        player.start();
        if (this.playbackListener != null) {
          this.playbackListener.onPlaybackStateChanged(1);
        }
      }

      // A new Handler on the looper of the thread running onPrepared, with the progress runnable
      // posted straight away. The listener's onPrepared(true) comes after start or seek has been
      // requested.
      this.isPlaying = true;
      this.handler = new Handler();
      this.progressRunnable = new ProgressRunnable(this);
      this.handler.post(this.progressRunnable);
      if (this.playbackListener != null) {
        this.playbackListener.onPrepared(true);
      }
    }
  }

  /**
   * The surface is shown before super.onResume.
   */
  public void onResumeImpl() {
    if (this.surfaceView != null) {
      this.surfaceView.setVisibility(View.VISIBLE);
      if (this == null) {
        return;
      }
    }

    super.onResume();
  }

  /**
   * Runs after any seek, not only the restore seek in onPrepared, and starts the player whenever
   * shouldPlay is true.
   */
  public void onSeekCompleteImpl(MediaPlayer player) {
    if (this.shouldPlay) {
      player.start();
      if (this.playbackListener != null) {
        this.playbackListener.onPlaybackStateChanged(1);
      }
    }

  }

  public void onStartImpl() {
    if (this != null) {
      super.onStart();
    }

    if (this.active) {
      this.isPlaying = true;
      // A player that survives a configuration change is kept, and no second one is built.
      if (this.mediaPlayer == null) {
        if (this != null) {
          // preparePlayer returns at once because preparation is async; the rest of setup
          // continues in onPrepared.
          this.preparePlayer();
        }

        // Registers a callback only when none exists, for example after releasePlayerImpl cleared
        // it. Otherwise the one from onActivityCreated stays.
        if (this.surfaceView != null && this.surfaceView.getHolder() != null && this.surfaceCallback == null) {
          this.surfaceCallback = this.createSurfaceCallback();
          this.surfaceView.getHolder().addCallback(this.surfaceCallback);
        }
      }
    }
  }

  public void onStopImpl() {
    if (this != null) {
      super.onStop();
    }

    // skipped while the activity is being recreated for a configuration change
    if (this.active && !this.getActivity().isChangingConfigurations()) {
      if (this.mediaPlayer != null) {
        // The position must be read before releasePlayer, which sets mediaPlayer to null.
        this.savedPosition = this.mediaPlayer.getCurrentPosition();
        this.isPlaying = false;
        if (this == null) {
          return;
        }
      } else {
        // With no player there is nothing to resume, so the next preparation starts from the
        // beginning.
        this.savedPosition = -1;
      }

      this.releasePlayer();
    }
  }

  public boolean onTouchImpl(View view, MotionEvent event) {
    // performClick is called for every touch on a view this fragment listens to, so click handling
    // and accessibility still see it.
    view.performClick();
    // A touch is reported only on the overlay, with a player and a listener, and before the end of
    // the video. With duration 30000 ms, a touch at 12000 ms reports 12000; at 30000 ms nothing is
    // reported.
    if (this.gradientOverlay != null && view.getId() == this.gradientOverlay.getId() && this.mediaPlayer != null && this.mediaPlayer.getCurrentPosition() < this.duration && this.playbackListener != null) {
      this.playbackListener.onProgressTouched(this.mediaPlayer.getCurrentPosition());
    }

    return false;
  }

  /**
   * Returns true only if this call paused a running player. shouldPlay and the listener are left
   * untouched, unlike togglePlaybackImpl.
   */
  public boolean pausePlaybackImpl() {
    if (this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
      this.mediaPlayer.pause();
      return true;
    } else {
      return false;
    }
  }

  /**
   * Starts a paused player; shouldPlay and the listener are left untouched.
   */
  public void resumePlaybackImpl() {
    if (this.mediaPlayer != null && !this.mediaPlayer.isPlaying()) {
      this.mediaPlayer.start();
    }

  }

  public void refreshVideoSizeImpl() {
    // Sizing needs the video dimensions, so it runs only when a player exists.
    if (this.mediaPlayer != null && this != null) {
      this.adjustVideoSize();
    }

  }

  public void deactivateImpl() {
    // The flag is cleared before release, so later lifecycle callbacks cannot build a new player.
    this.active = false;
    if (this != null) {
      this.releasePlayer();
    }
  }

  public void setPlaybackListenerImpl(PlaybackListener playbackListener) {
    this.playbackListener = playbackListener;
  }

  /**
   * Does nothing without a player. Otherwise it flips between pause and start, stores the choice
   * in shouldPlay and reports 0 after pausing and 1 after starting.
   */
  public void togglePlaybackImpl() {
    if (mediaPlayer != null) {
      if (mediaPlayer.isPlaying()) {
        shouldPlay = false;
        mediaPlayer.pause();
        if (playbackListener != null) {
          playbackListener.onPlaybackStateChanged(0);
        }
      } else {
        shouldPlay = true;
        mediaPlayer.start();
        if (playbackListener != null) {
          playbackListener.onPlaybackStateChanged(1);
        }
      }
    }
  }

  private void preparePlayerImpl() {
    try {
      mediaPlayer = new MediaPlayer();
      // videoPath is parsed as a URI and resolved with the activity as context.
      mediaPlayer.setDataSource(getActivity(), Uri.parse(videoPath));
      mediaPlayer.setOnPreparedListener(this);
      // setWakeMode needs the WAKE_LOCK permission, so the partial wake lock is requested only
      // when the app holds it.
      if (PermissionUtil.hasPermission(Manifest.permission.WAKE_LOCK, getActivity())) {
        mediaPlayer.setWakeMode(getActivity(), PowerManager.PARTIAL_WAKE_LOCK);
      }
      mediaPlayer.setOnCompletionListener(this);
      mediaPlayer.setOnErrorListener(this);
      mediaPlayer.setOnSeekCompleteListener(this);
      // prepareAsync returns at once; onPrepared, or onError on failure, follows later.
      mediaPlayer.prepareAsync();
    } catch (Exception e) {
      DevLogger.log(false, "PlayerWorkerFragment", e.getMessage(), DevLogger.LogDestination.LOG_ERROR);
      CrashReporter.getInstance(getActivity()).report(e, Thread.currentThread().getStackTrace(), adCampaign);
      if (playbackListener != null) {
        playbackListener.onPlaybackError();
      } else {
        getActivity().finish();
      }
    }
  }

  private SurfaceHolder.Callback createSurfaceCallbackImpl() {
    // A new callback is made each time, holding a reference to this fragment.
    return new VideoSurfaceCallback(this);
  }

  private void releasePlayerImpl() {
    // Stop, reset and release run in this order. The field is then set to null so onStart can
    // build a new player.
    if (mediaPlayer != null) {
      mediaPlayer.stop();
      mediaPlayer.reset();
      mediaPlayer.release();
      mediaPlayer = null;
    }
    // The callback is removed before the field is cleared, so the holder keeps no callback from a
    // released player.
    if (surfaceView != null && surfaceView.getHolder() != null && surfaceCallback != null) {
      surfaceView.getHolder().removeCallback(surfaceCallback);
    }
    surfaceCallback = null;
    isPlaying = false;
  }

  /**
   * Fits the surface to the screen and keeps the video's aspect ratio; -1 is MATCH_PARENT.
   */
  private void adjustVideoSizeImpl() {
    try {
      float videoWidth = mediaPlayer.getVideoWidth();
      float videoHeight = mediaPlayer.getVideoHeight();
      float videoProportion = videoWidth / videoHeight;
      DisplayMetrics metrics = new DisplayMetrics();
      getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
      int screenWidth = metrics.widthPixels;
      int screenHeight = metrics.heightPixels;
      float screenProportion = (float) screenWidth / (float) screenHeight;

      ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();

      // A video wider than the screen fills the width and gets its height from the ratio: a
      // 1920x1080 video (1.778) on a 1080x2340 portrait screen (0.462) gives width MATCH_PARENT
      // and height 1080 / 1.778 = 607. On a 2340x1080 landscape screen (2.167) the other branch
      // gives width 1.778 * 1080 = 1920 and height MATCH_PARENT.
      if (videoProportion > screenProportion) {
        lp.width = -1;
        lp.height = (int) ((float) screenWidth / videoProportion);
      } else {
        lp.width = (int) (videoProportion * (float) screenHeight);
        lp.height = -1;
      }
      surfaceView.setLayoutParams(lp);
    } catch (Exception e) {
      CrashReporter.getInstance(getActivity()).report(e, Thread.currentThread().getStackTrace(), adCampaign);
      if (playbackListener != null) {
        playbackListener.onPlaybackError();
      } else {
        getActivity().finish();
      }
    }
  }

  static PlaybackListener getPlaybackListener(PlayerWorkerFragment fragment) {
    Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->BqB6UkL6xP(Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;)Lcom/bridano/sdkandroid/extensions/ecr3fb2z23;");
    if (!DexBridge.isSDKEnabled("com.bridano")) {
      // Returns null when disabled, so callers must allow for a null listener.
      return null;
    }
    StartTimeStats timeStats = StartTimeStats.getInstance();
    timeStats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->BqB6UkL6xP(Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;)Lcom/bridano/sdkandroid/extensions/ecr3fb2z23;");
    PlaybackListener listener = getPlaybackListenerImpl(fragment);
    timeStats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->BqB6UkL6xP(Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;)Lcom/bridano/sdkandroid/extensions/ecr3fb2z23;");
    return listener;
  }

  static boolean isPlaying(PlayerWorkerFragment fragment) {
    Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->Lppd7VjYQM(Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;)Z");
    if (!DexBridge.isSDKEnabled("com.bridano")) {
      return false;
    }
    StartTimeStats timeStats = StartTimeStats.getInstance();
    timeStats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->Lppd7VjYQM(Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;)Z");
    boolean playing = isPlayingImpl(fragment);
    timeStats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->Lppd7VjYQM(Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;)Z");
    return playing;
  }

  static Handler getHandler(PlayerWorkerFragment fragment) {
    Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->fp58YAVoFu(Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;)Landroid/os/Handler;");
    if (!DexBridge.isSDKEnabled("com.bridano")) {
      // When disabled, callers get a generated Handler, not the one onPrepared posts the progress
      // runnable to.
      return (Handler) DexBridge.generateEmptyObject("Landroid/os/Handler;");
    }
    StartTimeStats timeStats = StartTimeStats.getInstance();
    timeStats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->fp58YAVoFu(Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;)Landroid/os/Handler;");
    Handler fragmentHandler = getHandlerImpl(fragment);
    timeStats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->fp58YAVoFu(Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;)Landroid/os/Handler;");
    return fragmentHandler;
  }

  static Runnable getProgressRunnable(PlayerWorkerFragment fragment) {
    Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->gcdN1mkne8(Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;)Ljava/lang/Runnable;");
    if (!DexBridge.isSDKEnabled("com.bridano")) {
      return (Runnable) DexBridge.generateEmptyObject("Ljava/lang/Runnable;");
    }
    StartTimeStats timeStats = StartTimeStats.getInstance();
    timeStats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->gcdN1mkne8(Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;)Ljava/lang/Runnable;");
    Runnable runnable = getProgressRunnableImpl(fragment);
    timeStats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->gcdN1mkne8(Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;)Ljava/lang/Runnable;");
    return runnable;
  }

  static void adjustVideoSize(PlayerWorkerFragment fragment) {
    Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->sjExN1iyoF(Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;)V");
    if (!DexBridge.isSDKEnabled("com.bridano")) {
      return;
    }
    StartTimeStats timeStats = StartTimeStats.getInstance();
    timeStats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->sjExN1iyoF(Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;)V");
    adjustVideoSizeImpl(fragment);
    timeStats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->sjExN1iyoF(Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;)V");
  }

  static MediaPlayer getMediaPlayer(PlayerWorkerFragment fragment) {
    Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->xo2cHj6Qcg(Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;)Landroid/media/MediaPlayer;");
    if (!DexBridge.isSDKEnabled("com.bridano")) {
      return (MediaPlayer) DexBridge.generateEmptyObject("Landroid/media/MediaPlayer;");
    }
    StartTimeStats timeStats = StartTimeStats.getInstance();
    timeStats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->xo2cHj6Qcg(Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;)Landroid/media/MediaPlayer;");
    MediaPlayer player = getMediaPlayerImpl(fragment);
    timeStats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->xo2cHj6Qcg(Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;)Landroid/media/MediaPlayer;");
    return player;
  }

  /**
   * Reads the field directly; the fragment must not be null.
   */
  static PlaybackListener getPlaybackListenerImpl(PlayerWorkerFragment fragment) {
    return fragment.playbackListener;
  }

  static boolean isPlayingImpl(PlayerWorkerFragment fragment) {
    return fragment.isPlaying;
  }

  static Handler getHandlerImpl(PlayerWorkerFragment fragment) {
    return fragment.handler;
  }

  static Runnable getProgressRunnableImpl(PlayerWorkerFragment fragment) {
    return fragment.progressRunnable;
  }

  /**
   * Unlike the other static accessors, this one accepts a null fragment and does nothing.
   */
  static void adjustVideoSizeImpl(PlayerWorkerFragment fragment) {
    if (fragment != null) {
      fragment.adjustVideoSize();
    }

  }

  static MediaPlayer getMediaPlayerImpl(PlayerWorkerFragment fragment) {
    return fragment.mediaPlayer;
  }


  public boolean pausePlayback() {
    Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->BqB6UkL6xP()Z");
    if (DexBridge.isSDKEnabled("com.bridano")) {
      StartTimeStats timeStats = StartTimeStats.getInstance();
      timeStats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->BqB6UkL6xP()Z");
      boolean paused = this.pausePlaybackImpl();
      timeStats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->BqB6UkL6xP()Z");
      return paused;
    } else {
      // When disabled it returns false, the same as when there was nothing to pause.
      return false;
    }
  }

  public void resumePlayback() {
    Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->Lppd7VjYQM()V");
    if (!DexBridge.isSDKEnabled("com.bridano")) {
      return;
    }
    StartTimeStats timeStats = StartTimeStats.getInstance();
    timeStats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->Lppd7VjYQM()V");
    resumePlaybackImpl();
    timeStats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->Lppd7VjYQM()V");
  }

  public void refreshVideoSize() {
    Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->gcdN1mkne8()V");
    if (!DexBridge.isSDKEnabled("com.bridano")) {
      return;
    }
    StartTimeStats timeStats = StartTimeStats.getInstance();
    timeStats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->gcdN1mkne8()V");
    refreshVideoSizeImpl();
    timeStats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerWorkerFragment;->gcdN1mkne8()V");
  }

}
