package com.evrovel.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/** The full-screen ad: the creative's WebView, a countdown, then the close zone; the subclasses fix the orientation. */
public class RendererBase extends Activity {
    static int CountdownSeconds = 5;
    static NAd _pendingAd;

    NAd _ad;
    int _secondsLeft;
    TextView _countdownText;
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private final Runnable _tick = this::Tick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A static handoff: it is taken and cleared, so each pending ad starts at most one
        // renderer. With no ad or no loader, the activity finishes at once.
        _ad = _pendingAd;
        _pendingAd = null;
        if (_ad == null || _ad._loader == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_renderer);
        View webView = _ad._loader.webView;
        // A view can have only one parent, so the WebView is taken from its previous holder first.
        if (webView.getParent() != null) ((ViewGroup) webView.getParent()).removeView(webView);
        ((ViewGroup) findViewById(R.id.root)).addView(webView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.loading).setVisibility(View.GONE);
        findViewById(R.id.closeZone).setOnClickListener(v -> _ad.Close());
        _countdownText = findViewById(R.id.countdownText);
        _secondsLeft = CountdownSeconds;
        Tick();
        _ad.OnShow(this);
    }

    void Tick() {
        if (_secondsLeft > 0) {
            // With 5 seconds this shows 5, 4, 3, 2, 1 at one-second steps, then opens the close
            // zone.
            _countdownText.setText(String.valueOf(_secondsLeft--));
            _handler.postDelayed(_tick, 1000);
            return;
        }
        findViewById(R.id.countdown).setVisibility(View.GONE);
        findViewById(R.id.closeZone).setVisibility(View.VISIBLE);
        // A rewarded ad is offered its reward only once the countdown ends.
        if (_ad instanceof NRewarded) ((NRewarded) _ad).TryReward();
    }

    @Override
    public void onBackPressed() {
        // Back does nothing until the close zone is showing.
        if (findViewById(R.id.closeZone).getVisibility() == View.VISIBLE) _ad.Close();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so it does not run on a destroyed activity.
        _handler.removeCallbacks(_tick);
        // Closes the ad only if this activity is still its renderer.
        if (_ad != null && _ad._renderer == this) _ad.Close();
    }
}
