/*
 * Plays in full screen, with a MediaController, the video whose path or URL arrives in the intent
 * extra "urlOfcampaignToPlay", and finishes at once when that extra is missing. The constructor
 * and onCreate log and time themselves through StartTimeStats and DexBridge; when DexBridge
 * reports the "com.bridano" SDK disabled, onCreate finishes the activity before any view is built.
 * The playback position is saved under "currentPosition" and restored on recreation. Playback
 * restarts in onResume and pauses in onStop.
 */
package com.bridano.sdkandroid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.MediaController;
import android.widget.VideoView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class FullScreenPlayerActivity extends Activity {

	private VideoView videoView;
	private int savedPosition = 0;

	public FullScreenPlayerActivity() {
		// Routing through logConstruction() makes the log line run before the private constructor;
		// the timing is stopped only after that constructor returns.
		this(logConstruction());
		StartTimeStats.getInstance().stopMeasure("Lcom/bridano/sdkandroid/FullScreenPlayerActivity;-><init>()V");
	}

	private FullScreenPlayerActivity(StartTimeStats startTimeStats) {
		super();
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/FullScreenPlayerActivity;-><init>()V");
		DexBridge.startMeasureIfSDKEnabled("com.bridano|Lcom/bridano/sdkandroid/FullScreenPlayerActivity;-><init>()V");
	}

	// Logs the construction before the delegated constructor runs
	private static StartTimeStats logConstruction() {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/FullScreenPlayerActivity;-><init>()V");
		return StartTimeStats.getInstance();
	}

	/**
	 * For a null intent this returns an empty Bundle from DexBridge; otherwise it returns
	 * getExtras(), which can still be null.
	 */
	public static Bundle getExtrasOrEmpty(Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getExtras()Landroid/os/Bundle;");
		if (intent == null) {
			return (Bundle) DexBridge.generateEmptyObject("Landroid/os/Bundle;");
		}
		return intent.getExtras();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The result is ignored; the touch goes to DetectTouchUtils first, then to normal
		// dispatch.
		DexBridge.isSDKEnabled("com.bridano");
		DetectTouchUtils.activityOnTouch(event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/FullScreenPlayerActivity;->onCreate(Landroid/os/Bundle;)V");
		// super.onCreate must still run before finish(), because Android throws when an Activity's
		// onCreate skips its super call.
		if (!DexBridge.isSDKEnabled("com.bridano")) {
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		StartTimeStats startTimeStats = StartTimeStats.getInstance();
		startTimeStats.startMeasure("com.bridano",
				"Lcom/bridano/sdkandroid/FullScreenPlayerActivity;->onCreate(Landroid/os/Bundle;)V");
		createActivity(savedInstanceState);
		startTimeStats.stopMeasure("Lcom/bridano/sdkandroid/FullScreenPlayerActivity;->onCreate(Landroid/os/Bundle;)V");
	}

	protected void createActivity(Bundle savedInstanceState) {
		// super.onCreate is called here and not in onCreate, so each path calls it exactly once.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vc__activity_full_screen_player);

		videoView = (VideoView) findViewById(R.id.vc__fullscreen_player_video_view);
		if (savedInstanceState != null) {
			// 0 also means "start from the beginning", so a saved position of 0 skips seekTo
			// below.
			savedPosition = savedInstanceState.getInt("currentPosition");
		}

		if(getIntent() != null && getExtrasOrEmpty(getIntent()) != null && getExtrasOrEmpty(getIntent()).getString("urlOfcampaignToPlay") != null){
			String urlOfcampaignToPlay = (String) getExtrasOrEmpty(getIntent()).getString("urlOfcampaignToPlay");
			MediaController vidControl = new MediaController(this);
			vidControl.setAnchorView(videoView);
			videoView.setMediaController(vidControl);
			videoView.setVideoPath(urlOfcampaignToPlay);
			if (savedPosition != 0) {
				videoView.seekTo(savedPosition);
			}
			videoView.start();
		}else{
			finish();
		}
	}

	@Override
	protected void onResume(){
		super.onResume();
		if(videoView != null){
			videoView.start();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// Written under the same key that createActivity reads back on recreation.
		savedInstanceState.putInt("currentPosition", videoView.getCurrentPosition());
	}

	@Override
	protected void onStop() {
		super.onStop();
		if(videoView != null){
			videoView.pause();
		}
	}
}
