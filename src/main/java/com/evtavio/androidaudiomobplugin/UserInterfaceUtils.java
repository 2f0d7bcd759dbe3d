/*
 * Builds and manages one ad overlay inside the current Unity activity. The overlay is a rounded
 * grey container holding a WebView, with an info/report area at the top left and a top-right slot
 * that shows a countdown and then a skip, mute or unmute button. loadWebView builds the view tree
 * on first use or reuses it, configures the WebView, injects the OMSDK script (read from assets at
 * construction) into HTML ads, and loads the content. The host then drives the overlay through
 * updateCountdown and the show methods. Taps and page events go back as static Runnables
 * registered with setCallbacks, each run through the activity's runOnUiThread. disposeWebView
 * hides the overlay and tears it down a second later unless a new load cancels the teardown.
 */
package com.evtavio.androidaudiomobplugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtavio.androidaudiomobplugin.util.AdSessionFactory;
import com.evtavio.androidaudiomobplugin.util.VerificationType;
import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.Executor;

public class UserInterfaceUtils {
    // Helpers
    private final Executor runnablesExecutor;
    /**
     * Main-looper handler used only for the delayed teardown from disposeWebView; loadWebView
     * clears its queue so a pending removal cannot destroy a freshly loaded ad.
     */
    private final Handler removalHandler = new Handler(Looper.getMainLooper());
    /**
     * The callbacks are static, so every instance shares them and the last setCallbacks call wins;
     * each may be null, and every use checks for null before running it.
     */
    private static Runnable webViewImpressionCallback;
    private static Runnable webViewClickthroughCallback;
    private static Runnable webViewReportAdCallback;
    private static Runnable webViewSkipButtonCallback;
    private static Runnable webViewMuteButtonCallback;
    private static Runnable webViewUnmuteButtonCallback;
    private static Runnable webViewFailureCallback;

    // Views
    private LinearLayout currentMainContainer;
    /**
     * Set as a side effect of createWebView while createLayoutView runs, and cleared in
     * removeWebView.
     */
    private WebView currentWebView;
    private FrameLayout topRightLayout;
    private LinearLayout topLeftLayout;
    private ProgressBar adProgressBar;
    private CircularProgressBarDrawable progressBarDrawable;
    private TextView countdownText;
    private ImageButton infoButton;
    private Button reportAdButton;
    private ImageButton skipButton;
    private ImageButton muteButton;
    private ImageButton unmuteButton;
    private FrameLayout countdownLayout;
    /**
     * Icons are read only when the buttons are created, so they must be parsed before the
     * loadWebView that builds the container; a null icon leaves its button with no image.
     */
    private Bitmap infoButtonIcon = null;
    private Bitmap skipButtonIcon = null;
    private Bitmap muteButtonIcon = null;
    private Bitmap unmuteButtonIcon = null;

    // Updates
    private int lastTimeRemainingValue = -1;
    /**
     * Seeds the progress of a newly built bar on its 0 to 100 scale, so a fresh bar starts full;
     * lastTimeRemainingValue above starts at -1, which is also the first countdown text.
     */
    private int lastPercentageRemainingValue = 100;

    // Report ad button text
    private String reportAdButtonText;

    // OMSDK
    private String omsdkScriptContent = "";

    // Initialization
    public UserInterfaceUtils() {
        // A bound method reference evaluates its receiver now, so the activity must already be set
        // when this object is built; the executor hands each callback to runOnUiThread, which runs
        // it at once on the UI thread and posts it from any other thread.
        Activity activityContext = (Activity) UnityPlayer.currentActivity;
        runnablesExecutor = activityContext::runOnUiThread;
        // The script is read once here and reused for every HTML load.
        loadOmsdkScript();
    }

    /**
     * Replaces all seven callbacks together; a null argument turns off that event's notification.
     */
    public void setCallbacks(
        Runnable impressionCallback,
        Runnable clickthroughCallback,
        Runnable reportAdCallback,
        Runnable skipButtonCallback,
        Runnable muteButtonCallback,
        Runnable unmuteButtonCallback,
        Runnable failureCallback
    ) {
        webViewImpressionCallback = impressionCallback;
        webViewClickthroughCallback = clickthroughCallback;
        webViewReportAdCallback = reportAdCallback;
        webViewSkipButtonCallback = skipButtonCallback;
        webViewMuteButtonCallback = muteButtonCallback;
        webViewUnmuteButtonCallback = unmuteButtonCallback;
        webViewFailureCallback = failureCallback;
    }

    /**
     * Position and size are cast to int, dropping fractions, so 320.7f becomes 320; they take
     * effect only when a new container is built, because a reused container keeps its layout
     * params. reportAd is likewise read only when the report button is created.
     */
    public void loadWebView(String scriptContent, int verificationType, float positionX, float positionY, float width, float height, String reportAd) {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            try {
                // Empty content is reported as a failure instead of loading a blank page.
                if(scriptContent.isEmpty()) {
                    handleWebViewFailure();
                    return;
                }
                // Cancels a teardown still pending from disposeWebView; without this, the delayed
                // removeWebView would destroy the view this call is about to load into.
                removalHandler.removeCallbacksAndMessages(null);
                // An invisible container means a dispose is in progress, so it is torn down now
                // and rebuilt below instead of being reused.
                if (currentMainContainer != null && currentMainContainer.getVisibility() != View.VISIBLE) {
                    removeWebView();
                }
                // Stored before createLayoutView because the report button reads this text only
                // while it is being created.
                this.reportAdButtonText = reportAd;
                if (currentMainContainer == null) {
                    currentMainContainer = createLayoutView();
                    // Listeners go only on buttons that were just created; the reuse branch keeps
                    // the listeners already attached.
                    setButtonInteractionListeners();

                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams((int) width, (int) height);
                    layoutParams.setMargins((int) positionX, (int) positionY, 0, 0);
                    // Margins against the activity content view place the overlay's top-left
                    // corner at the given offset.
                    UnityPlayer.currentActivity.addContentView(currentMainContainer, layoutParams);
                }
                else {
                    // A reused, visible container is reset to the countdown state a fresh ad
                    // starts in.
                    skipButton.setVisibility(View.GONE);
                    muteButton.setVisibility(View.GONE);
                    unmuteButton.setVisibility(View.GONE);
                    countdownLayout.setVisibility(View.VISIBLE);
                }

                // assignWebViewSettings installs a plain client that setWebViewClientOverrides
                // then replaces, so these two calls must stay in this order.
                assignWebViewSettings();
                setWebViewClientOverrides();
                // pauseTimers in removeWebView pauses timers for every WebView in the process, so
                // they are resumed before each load.
                currentWebView.resumeTimers();

                // Only the HTML verification type gets the OMSDK script injected; every other type
                // loads the content unchanged.
                if (verificationType == VerificationType.html.ordinal()) {
                    String modifiedHtml = injectOmsdkScript(scriptContent);
                    // A null result from injection is handled like a load failure.
                    if (modifiedHtml == null) {
                        handleWebViewFailure();
                        return;
                    }

                    currentWebView.loadDataWithBaseURL(null, modifiedHtml, "text/html", "UTF-8", null);
                }
                else {
                    currentWebView.loadDataWithBaseURL(null, scriptContent, "text/html", "UTF-8", null);
                }

                // Passes the web view and both corner containers to AdSessionFactory once loading
                // has started.
                AdSessionFactory.setCurrentWebView(currentWebView, topRightLayout, topLeftLayout);
            }
            catch (Exception error) {
                // Errors here are only logged; the failure callback is not run from this catch.
                Log.i("Evtavio", "Failed to create and load web view: " + error.getMessage());
            }
        });
    }

    /**
     * Hiding first makes the overlay vanish at once, while the real teardown runs one second later
     * on the main handler; a loadWebView inside that second cancels it.
     */
    public void disposeWebView() {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            if(currentWebView != null) {
                currentMainContainer.setVisibility(View.INVISIBLE);
            }
            removalHandler.postDelayed(this::removeWebView, 1000);
        });
    }

    /**
     * Runs on the main thread, called either from loadWebView's UI runnable or from the
     * main-looper handler.
     */
    private void removeWebView() {
        try {
            if (currentMainContainer != null) {
                if (currentWebView != null) {
                    // The page is stopped, paused and emptied before the view is detached and
                    // destroyed; WebView.destroy expects the view to be out of the view hierarchy
                    // already.
                    currentWebView.setVisibility(View.INVISIBLE);
                    currentWebView.stopLoading();
                    currentWebView.onPause();
                    currentWebView.clearHistory();
                    currentWebView.clearCache(true);
                    currentWebView.loadUrl("about:blank");
                    // This pause affects every WebView; loadWebView resumes timers before its next
                    // load.
                    currentWebView.pauseTimers();

                    ViewGroup parent = (ViewGroup) currentWebView.getParent();
                    if (parent != null) {
                        parent.removeView(currentWebView);
                    }

                    currentWebView.destroy();
                    currentWebView = null;
                }

                // The container is emptied and hidden and its reference dropped, so the next
                // loadWebView builds a whole new tree with new buttons and icons.
                currentMainContainer.removeAllViews();
                currentMainContainer.setVisibility(View.GONE);
                currentMainContainer = null;
            }
        }
        catch (Exception error) {
            Log.i("Evtavio", "Failed to dispose of web view: " + error.getMessage());
        }
    }

    /**
     * percentageRemaining is treated as a 0 to 1 fraction scaled to the bar's 0 to 100 range;
     * timeRemaining is truncated to a whole number for display.
     */
    public void updateCountdown(float timeRemaining, float percentageRemaining) {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            try {
                // Skips updates until a countdown has been created.
                if (adProgressBar == null || countdownText == null) {
                    return;
                }

                // Truncation, not rounding: 4.9 shows as 4, and any value below 1 hides the
                // countdown.
                int timeRemainingRounded = (int) timeRemaining;
                if (timeRemainingRounded <= 0) {
                    countdownLayout.setVisibility(View.GONE);
                    return;
                }

                // Bar and text refresh only when the whole number changes: calls with 4.9 and then
                // 4.2 both give 4, so the second is skipped.
                if(timeRemainingRounded == lastTimeRemainingValue) {
                    return;
                }

                // For example, 0.45 sets the ProgressBar to 45 and the custom drawable to 0.45.
                int progressPercentage = (int) (percentageRemaining * 100);
                adProgressBar.setProgress(progressPercentage);
                progressBarDrawable.setProgress(percentageRemaining);
                countdownText.setText(String.valueOf(timeRemainingRounded));

                lastTimeRemainingValue = timeRemainingRounded;
                lastPercentageRemainingValue = (int) percentageRemaining;
            }
            catch (Exception error) {
                Log.i("Evtavio", "Failed to update countdown: " + error.getMessage());
            }
        });
    }

    /**
     * Skip, mute, unmute and countdown share the top-right slot; each show method hides the
     * countdown first.
     */
    public void showSkipButton() {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            try {
                countdownLayout.setVisibility(View.GONE);
                skipButton.setVisibility(View.VISIBLE);
            }
            catch (Exception error) {
                Log.i("Evtavio", "Failed to enable skip button: " + error.getMessage());
            }
        });
    }

    /**
     * Mute and unmute are mutually exclusive: showing one hides the other.
     */
    public void showWebViewMuteButton() {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            try {
                countdownLayout.setVisibility(View.GONE);
                muteButton.setVisibility(View.VISIBLE);
                unmuteButton.setVisibility(View.GONE);
            }
            catch (Exception error) {
                Log.i("Evtavio", "Failed to enable mute button: " + error.getMessage());
            }
        });
    }

    public void showWebViewUnmuteButton() {
        UnityPlayer.currentActivity.runOnUiThread(() -> {
            try {
                countdownLayout.setVisibility(View.GONE);
                muteButton.setVisibility(View.GONE);
                unmuteButton.setVisibility(View.VISIBLE);
            }
            catch (Exception error) {
                Log.i("Evtavio", "Failed to enable unmute button: " + error.getMessage());
            }
        });
    }

    /**
     * Bad input gives null icons instead of an exception; convertByteArrayToBitmap rejects empty
     * arrays and decodeByteArray returns null for undecodable bytes. The icons reach only buttons
     * created afterwards.
     */
    public void parseInfoAndSkipAndMuteAndUnmuteButtonIcons(byte[] infoButtonBytes, byte[] skipButtonBytes, byte[] muteButtonBytes, byte[] unmuteButtonBytes) {
        try {
            this.infoButtonIcon = convertByteArrayToBitmap(infoButtonBytes);
            this.skipButtonIcon = convertByteArrayToBitmap(skipButtonBytes);
            this.muteButtonIcon = convertByteArrayToBitmap(muteButtonBytes);
            this.unmuteButtonIcon = convertByteArrayToBitmap(unmuteButtonBytes);
        } catch (Exception error) {
            Log.i("Evtavio", "Failed to parse button byte arrays natively: " + error.getMessage());
        }
    }

    private void assignWebViewSettings() {
        if(currentWebView != null) {
            currentWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            currentWebView.getSettings().setJavaScriptEnabled(true);
            currentWebView.getSettings().setDomStorageEnabled(false);
            // Placeholder client; setWebViewClientOverrides installs the working one right after.
            currentWebView.setWebViewClient(new WebViewClient());
            currentWebView.setBackgroundColor(Color.TRANSPARENT);
            currentWebView.getSettings().setSupportZoom(false);
            currentWebView.getSettings().setAllowContentAccess(false);
            currentWebView.getSettings().setAllowFileAccess(false);
            currentWebView.getSettings().setBuiltInZoomControls(false);
            currentWebView.getSettings().setDisplayZoomControls(false);
            // A fixed scale with text zoom at 100 keeps rendering at 1:1 whatever the system font
            // size.
            currentWebView.setInitialScale(100);
            currentWebView.getSettings().setUseWideViewPort(true);
            currentWebView.getSettings().setTextZoom(100);
            // Consume move events so the ad content cannot be scrolled
            currentWebView.setOnTouchListener((view, motionEvent) -> {
                // Only move events are consumed; taps still reach the page, so links and clicks
                // work.
                return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
            });
        }
    }

    /**
     * Routes navigation and page events back to the host callbacks.
     */
    private void setWebViewClientOverrides() {
        currentWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                // Any http or https link is sent out as a VIEW intent, and returning true cancels
                // navigation inside the page; other schemes, such as about: or data:, load inside
                // the web view.
                if (url.startsWith("http")) {
                    performClickthrough(view, url);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // The impression callback runs each time a page finishes loading.
                if (webViewImpressionCallback == null) {
                    return;
                }
                runnablesExecutor.execute(webViewImpressionCallback);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors on sub-resources such as images or scripts are ignored; only a failing
                // main document disposes the overlay and reports failure.
                if (!request.isForMainFrame()) {
                    return;
                }
                handleWebViewFailure();
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Same main-frame filter for HTTP status errors, so a 404 on the page itself fails
                // the ad while a 404 on an image does not.
                if (!request.isForMainFrame()) {
                    return;
                }
                handleWebViewFailure();
            }
        });
    }

    /**
     * The clickthrough callback is run before the viewer is launched, so a failed launch is logged
     * after the callback has already been queued.
     */
    private void performClickthrough(WebView view, String url) {
        try {
            if (webViewClickthroughCallback != null) {
                runnablesExecutor.execute(webViewClickthroughCallback);
            }

            // The view's context is the activity it was created with, so startActivity works here
            // without a new-task flag.
            Context context = view.getContext();
            startActivityFromContext(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        catch (Exception webError) {
            Log.i("Evtavio", "Failed to perform clickthrough: " + webError.getMessage());
        }
    }

    /**
     * Info and report toggle each other: tapping info reveals report, and tapping report runs the
     * callback and restores info.
     */
    private void setButtonInteractionListeners() {
        if(infoButton != null) {
            infoButton.setOnClickListener(view -> {
                infoButton.setVisibility(View.GONE);
                reportAdButton.setVisibility(View.VISIBLE);
            });
        }

        if(reportAdButton != null) {
            reportAdButton.setOnClickListener(view -> {
                if (webViewReportAdCallback != null) {
                    runnablesExecutor.execute(webViewReportAdCallback);
                }
                reportAdButton.setVisibility(View.GONE);
                infoButton.setVisibility(View.VISIBLE);
            });
        }

        // Skip, mute and unmute only forward the tap; their visibility changes come from the host
        // calling the show methods.
        if(skipButton != null) {
            skipButton.setOnClickListener(view -> {
                if (webViewSkipButtonCallback != null) {
                    runnablesExecutor.execute(webViewSkipButtonCallback);
                }
            });
        }

        if(muteButton != null) {
            muteButton.setOnClickListener(view -> {
                if (webViewMuteButtonCallback != null) {
                    runnablesExecutor.execute(webViewMuteButtonCallback);
                }
            });
        }

        if(unmuteButton != null) {
            unmuteButton.setOnClickListener(view -> {
                if (webViewUnmuteButtonCallback != null) {
                    runnablesExecutor.execute(webViewUnmuteButtonCallback);
                }
            });
        }
    }

    /**
     * Every shown caller is already on the UI thread, so disposeWebView hides the overlay before
     * the failure callback runs, and full removal follows one second later.
     */
    private void handleWebViewFailure() {
        disposeWebView();
        if (webViewFailureCallback == null) {
            return;
        }
        runnablesExecutor.execute(webViewFailureCallback);
    }

    // Views creation
    private LinearLayout createLayoutView() {
        // Each create method stores its views in fields as a side effect, which is how the other
        // methods later find them.
        Activity activityContext = (Activity) UnityPlayer.currentActivity;
        LinearLayout myContentLayout = new LinearLayout(activityContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        );
        myContentLayout.setLayoutParams(layoutParams);
        myContentLayout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(Color.LTGRAY);
        // Corner radius of 5 dp, scaled by screen density.
        background.setCornerRadius(dpToPixels(5));
        myContentLayout.setBackground(background);
        myContentLayout.addView(createContentFrame());
        return myContentLayout;
    }

    private FrameLayout createContentFrame() {
        Activity activityContext = (Activity) UnityPlayer.currentActivity;
        FrameLayout contentFrame = new FrameLayout(activityContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        );
        contentFrame.setLayoutParams(layoutParams);
        // A FrameLayout draws children in the order they are added, so the web view goes first and
        // both corner containers draw on top of it.
        contentFrame.addView(createWebView());
        contentFrame.addView(createTopLeftInterfaceContainer());
        contentFrame.addView(createTopRightInterfaceContainer());
        return contentFrame;
    }

    private WebView createWebView() {
        Activity activityContext = (Activity) UnityPlayer.currentActivity;
        WebView newWebView = new WebView(activityContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        );
        newWebView.setLayoutParams(layoutParams);
        newWebView.setFocusable(true);
        newWebView.requestFocus(View.FOCUS_DOWN);
        // loadWebView uses this field right after createLayoutView returns.
        currentWebView = newWebView;
        return newWebView;
    }

    private LinearLayout createTopLeftInterfaceContainer() {
        Activity activityContext = (Activity) UnityPlayer.currentActivity;
        topLeftLayout = new LinearLayout(activityContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        topLeftLayout.setLayoutParams(layoutParams);
        topLeftLayout.setOrientation(LinearLayout.VERTICAL);
        // Padding is in raw pixels, unlike the dp-scaled sizes elsewhere.
        topLeftLayout.setPadding(10, 10, 0, 0);
        // In this vertical layout, info sits above report, and the two toggle visibility.
        infoButton = createInfoButton();
        topLeftLayout.addView(infoButton);
        reportAdButton = createReportAdButton();
        topLeftLayout.addView(reportAdButton);
        return topLeftLayout;
    }

    private FrameLayout createTopRightInterfaceContainer() {
        Activity activityContext = (Activity) UnityPlayer.currentActivity;
        topRightLayout = new FrameLayout(activityContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.gravity = Gravity.TOP | Gravity.END;
        topRightLayout.setLayoutParams(layoutParams);
        topRightLayout.setPadding(0, 7, 7, 0);
        // All four children overlap in the same corner of this FrameLayout; visibility decides
        // which one shows, and only the countdown is visible at the start.
        skipButton = createSkipButton();
        topRightLayout.addView(skipButton);
        muteButton = createMuteButton();
        topRightLayout.addView(muteButton);
        unmuteButton = createUnmuteButton();
        topRightLayout.addView(unmuteButton);
        countdownLayout = createCountdownContainer();
        topRightLayout.addView(countdownLayout);
        return topRightLayout;
    }

    private FrameLayout createCountdownContainer() {
        Activity activityContext = (Activity) UnityPlayer.currentActivity;
        FrameLayout container = new FrameLayout(activityContext);
        // A 28 dp square; at density 2.0 that is 56 by 56 pixels.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(dpToPixels(28), dpToPixels(28));
        container.setLayoutParams(layoutParams);
        adProgressBar = createProgressBar();
        container.addView(adProgressBar);
        countdownText = createCountdownText();
        container.addView(countdownText);
        // Not clickable, so taps on the countdown do nothing here.
        container.setClickable(false);
        return container;
    }

    private ProgressBar createProgressBar() {
        Activity activityContext = (Activity) UnityPlayer.currentActivity;
        // The horizontal style gives a determinate bar; its look is replaced below by the circular
        // drawable over a black oval background.
        ProgressBar myProgressBar = new ProgressBar(
            activityContext,
            null,
            android.R.attr.progressBarStyleHorizontal
        );
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        );
        myProgressBar.setLayoutParams(layoutParams);
        myProgressBar.setIndeterminate(false);
        myProgressBar.setMax(100);
        myProgressBar.setProgress(lastPercentageRemainingValue);
        ShapeDrawable background = new ShapeDrawable(new OvalShape());
        background.getPaint().setColor(Color.BLACK);
        myProgressBar.setBackground(background);
        // Kept in a field because updateCountdown sets its fraction directly, alongside the bar's
        // integer progress.
        progressBarDrawable = new CircularProgressBarDrawable();
        myProgressBar.setProgressDrawable(progressBarDrawable);
        return myProgressBar;
    }

    private TextView createCountdownText() {
        Activity activityContext = (Activity) UnityPlayer.currentActivity;
        TextView myTextView = new TextView(activityContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
            dpToPixels(40),
            dpToPixels(40)
        );
        // The 40 dp text box is larger than its 28 dp container; centring keeps the number over
        // the middle of the ring.
        layoutParams.gravity = Gravity.CENTER;
        myTextView.setLayoutParams(layoutParams);
        // Shows the cached last value, which is -1 before any countdown update.
        myTextView.setText("" + lastTimeRemainingValue);
        myTextView.setTextColor(Color.WHITE);
        myTextView.setTextSize(10);
        myTextView.setGravity(Gravity.CENTER);
        myTextView.setFocusable(false);
        return myTextView;
    }

    private ImageButton createInfoButton() {
        Activity activityContext = (Activity) UnityPlayer.currentActivity;
        ImageButton button = new ImageButton(activityContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            dpToPixels(18),
            dpToPixels(18)
        );
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        button.setLayoutParams(layoutParams);
        button.setScaleType(ImageView.ScaleType.FIT_START);
        button.setPadding(0, 0, 0, 0);
        button.setCropToPadding(false);
        button.setBackground(null);
        button.setImageBitmap(infoButtonIcon);
        button.setAdjustViewBounds(true);
        button.setClickable(true);
        button.setFocusable(true);
        return button;
    }

    private Button createReportAdButton() {
        Activity activityContext = (Activity) UnityPlayer.currentActivity;
        Button button = new Button(activityContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            dpToPixels(10)
        );
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        layoutParams.addRule(RelativeLayout.BELOW, 0);
        button.setLayoutParams(layoutParams);
        button.setBackgroundColor(Color.BLACK);
        button.setTextColor(Color.WHITE);
        button.setTextSize(6);
        // Falls back to the built-in label when the text is null or empty.
        if (reportAdButtonText != null && !reportAdButtonText.isEmpty()) {
            button.setText(reportAdButtonText);
        } else {
            button.setText("Report Ad");
        }
        button.setAllCaps(false);
        button.setClickable(true);
        button.setFocusable(true);
        button.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        // Both minimum widths are zeroed so the button can shrink to fit a short label.
        button.setMinWidth(0);
        button.setMinimumWidth(0);
        button.setPadding(dpToPixels(1), 0, dpToPixels(1), 0);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(Color.BLACK);
        background.setCornerRadius(dpToPixels(2));
        // This rounded background replaces the plain colour set above.
        button.setBackground(background);
        // Hidden until the info button is tapped.
        button.setVisibility(View.GONE);
        return button;
    }

    private ImageButton createSkipButton() {
        Activity activityContext = (Activity) UnityPlayer.currentActivity;
        ImageButton button = new ImageButton(activityContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            dpToPixels(25),
            dpToPixels(25)
        );
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        button.setLayoutParams(layoutParams);
        button.setPadding(0, 0, 0, 0);
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        button.setBackground(null);
        button.setImageBitmap(skipButtonIcon);
        // Starts hidden; showSkipButton reveals it.
        button.setVisibility(View.GONE);
        return button;
    }

    private ImageButton createMuteButton() {
        Activity activityContext = (Activity) UnityPlayer.currentActivity;
        ImageButton button = new ImageButton(activityContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            dpToPixels(25),
            dpToPixels(25)
        );
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        button.setLayoutParams(layoutParams);
        button.setPadding(0, 0, 0, 0);
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        button.setBackground(null);
        button.setImageBitmap(muteButtonIcon);
        // Starts hidden; showWebViewMuteButton reveals it.
        button.setVisibility(View.GONE);
        return button;
    }

    private ImageButton createUnmuteButton() {
        Activity activityContext = (Activity) UnityPlayer.currentActivity;
        ImageButton button = new ImageButton(activityContext);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
            dpToPixels(25),
            dpToPixels(25)
        );
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        button.setLayoutParams(layoutParams);
        button.setPadding(0, 0, 0, 0);
        button.setScaleType(ImageView.ScaleType.FIT_CENTER);
        button.setBackground(null);
        button.setImageBitmap(unmuteButtonIcon);
        // Starts hidden; showWebViewUnmuteButton reveals it.
        button.setVisibility(View.GONE);
        return button;
    }

    private Bitmap convertByteArrayToBitmap(byte[] byteArray) {
        // Null or empty input is logged and returns null without calling the decoder.
        if (byteArray == null || byteArray.length == 0) {
            Log.e("Evtavio", "Invalid byte array for bitmap conversion");
            return null;
        }
        return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
    }

    // OMSDK utilities
    private void loadOmsdkScript() {
        // Runs once from the constructor; on any failure the content stays empty and HTML ads load
        // without injection.
        try {
            if (UnityPlayer.currentActivity != null) {
                omsdkScriptContent = ScriptInjector.loadScriptFromAssets(
                    UnityPlayer.currentActivity,
                    "omsdk/omsdk-v1.js"
                );
                if (!omsdkScriptContent.isEmpty()) {
                    Log.i("Evtavio", "OMSDK script loaded successfully");
                } else {
                    Log.w("Evtavio", "OMSDK script is empty or failed to load");
                }
            }
        } catch (Exception e) {
            Log.e("Evtavio", "Failed to load OMSDK script: " + e.getMessage());
        }
    }

    private String injectOmsdkScript(String htmlString) {
        try {
            // An empty script or an IllegalArgument or IllegalState error returns the HTML
            // unchanged, so injection problems alone never stop a load.
            if (!omsdkScriptContent.isEmpty()) {
                String modifiedHtml = ScriptInjector.injectScriptContentIntoHtml(
                    omsdkScriptContent,
                    htmlString
                );
                Log.i("Evtavio", "OMSDK script injected into HTML");
                return modifiedHtml;
            } else {
                Log.w("Evtavio", "OMSDK script content is empty, skipping injection");
                return htmlString;
            }
        } catch (IllegalArgumentException | IllegalStateException e) {
            Log.e("Evtavio", "Failed to inject OMSDK script: " + e.getMessage());
            return htmlString;
        }
    }

    // Helpers
    private int dpToPixels(int dp) {
        Activity activityContext = (Activity) UnityPlayer.currentActivity;
        // Rounds to the nearest pixel: 25 dp at density 2.75 is 68.75, giving 69.
        return Math.round(dp * activityContext.getResources().getDisplayMetrics().density);
    }

    /**
     * Performs a null-safety check on the intent and calls
     * {@link android.content.Context#startActivity(Intent)}.
     *
     * @param context Calling context
     * @param intent  Intent to launch activity with
     */
    public static void startActivityFromContext(Context context, Intent intent) {
        // Logs a fixed debug line through the imported Logger before the launch.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;
        context.startActivity(intent);
    }
}
