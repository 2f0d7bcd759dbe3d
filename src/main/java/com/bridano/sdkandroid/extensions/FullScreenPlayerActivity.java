/*
 * Plays one video URL full screen in a VideoView whose layout and view id are looked up by name in
 * the host package at runtime. Construction and onCreate are wrapped in start and stop timing
 * calls on StartTimeStats. onCreate builds the player only when DexBridge reports "com.bridano" as
 * enabled; otherwise the activity finishes at once. The playback position is saved under
 * "currentPosition" in onSaveInstanceState and read back in onCreateInternal, while onStop and
 * onResume pause and restart the same VideoView.
 */
package com.bridano.sdkandroid.extensions;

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

    /**
     * The argument expression runs before the private constructor, so the first debug log comes
     * from logInitAndGetStartTimeStats. The private constructor then logs again and starts
     * measuring, and only after that does stopMeasure close the measurement for this constructor
     * key.
     */
    public FullScreenPlayerActivity() {
        this(logInitAndGetStartTimeStats());
        StartTimeStats.getInstance().stopMeasure("Lcom/bridano/sdkandroid/extensions/FullScreenPlayerActivity;-><init>()V");
    }

    private FullScreenPlayerActivity(StartTimeStats startTimeStats) {
        super();
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/FullScreenPlayerActivity;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.bridano|Lcom/bridano/sdkandroid/extensions/FullScreenPlayerActivity;-><init>()V");
    }

    // Logs the construction before the measuring constructor runs
    private static StartTimeStats logInitAndGetStartTimeStats() {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/FullScreenPlayerActivity;-><init>()V");
        return StartTimeStats.getInstance();
    }

    // Returns an empty bundle instead of failing when there is no intent
    public static Bundle intentGetExtras(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getExtras()Landroid/os/Bundle;");
        if (intent == null) {
            return (Bundle) DexBridge.generateEmptyObject("Landroid/os/Bundle;");
        }
        return intent.getExtras();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        DexBridge.isSDKEnabled("com.bridano");
        DetectTouchUtils.activityOnTouch(ev);
        return super.dispatchTouchEvent(ev);
    }
    @Override
    protected void onStop() {
        super.onStop();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.start();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("currentPosition", videoView.getCurrentPosition());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/FullScreenPlayerActivity;->onCreate(Landroid/os/Bundle;)V");
        if(!DexBridge.isSDKEnabled("com.bridano")) {
            // super.onCreate must still be called before finish, because an Activity whose
            // onCreate returns without calling super fails at launch; the player is then never
            // built.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/FullScreenPlayerActivity;->onCreate(Landroid/os/Bundle;)V");
        onCreateInternal(savedInstanceState);
        StartTimeStats.getInstance().stopMeasure("Lcom/bridano/sdkandroid/extensions/FullScreenPlayerActivity;->onCreate(Landroid/os/Bundle;)V");
    }

    protected void onCreateInternal(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getIdentifier returns 0 when no resource of that name and type exists in the package, so
        // the layout and the VideoView id depend on the host app shipping these exact names.
        setContentView(getResources().getIdentifier("vc__activity_full_screen_player", "layout", getPackageName()));

        videoView = (VideoView) findViewById(getResources().getIdentifier("vc__fullscreen_player_video_view", "id", getPackageName()));

        // Only a recreated activity gets a bundle here; a fresh launch keeps savedPosition at 0.
        if (savedInstanceState != null) {
            savedPosition = savedInstanceState.getInt("currentPosition");
        }

        // The extras are fetched again for each check. A missing intent, missing extras or a
        // missing "urlOfcampaignToPlay" string all end in finish with nothing played.
        if (getIntent() != null && intentGetExtras(getIntent()) != null && intentGetExtras(getIntent()).getString("urlOfcampaignToPlay") != null) {
            String videoFile = intentGetExtras(getIntent()).getString("urlOfcampaignToPlay");

            MediaController mc = new MediaController(this);
            mc.setAnchorView(videoView);
            videoView.setMediaController(mc);

            videoView.setVideoPath(videoFile);

            // A position of 0 means either a fresh start or a save at the very beginning, and both
            // simply play from the top, so seeking is skipped. For example, a rotation at 12500 ms
            // reopens with seekTo(12500) before start.
            if (savedPosition != 0) {
                videoView.seekTo(savedPosition);
            }
            videoView.start();
        } else {
            finish();
        }
    }
}
