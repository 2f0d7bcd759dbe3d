/*
 * Shows a campaign page full screen in a WebView and offers an overflow popup of campaign actions,
 * share and open-in-browser. onCreate first checks whether the SDK is enabled, then reads the
 * start URL, the AppSettings, the Campaign and an optional bundle from the launching intent's
 * extras; the campaign and settings fields are then shared by the code that builds the popup and
 * the code that handles its clicks. showPopupMenu adds entries by title, and handleMenuItem
 * matches a clicked title back to share, browser or a campaign action, starts an intent and tracks
 * an event. Pressing back returns the saved bundle as the activity result. Framework calls go
 * through static wrappers that log each call and check the intent for null.
 */
package com.bridano.sdkandroid.extensions;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupMenu;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.BridaNoCameraBridge;
import com.safedk.android.internal.partials.BridaNoNetworkBridge;
import com.safedk.android.utils.Logger;
import com.bridano.sdkandroid.core.AppSettings;
import com.bridano.sdkandroid.core.CampaignAction;
import com.bridano.sdkandroid.core.ErrorReporter;
import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.EventTracker;
import com.bridano.sdkandroid.core.SdkConfig;
import com.bridano.sdkandroid.core.SdkManager;

import java.io.Serializable;

public class WebViewActivity extends FragmentActivity {
    /**
     * Created in safedk_WebViewActivity_onCreate; it also supplies the current page URL when the
     * campaign gives no share or browser URL.
     */
    private WebView webView;
    /**
     * Comes from the "playfragment_state" extra; when non-null, onBackPressed returns it to the
     * caller as the result extras.
     */
    private Bundle playFragmentState = null;
    CharSequence title;
    /**
     * Deserialized from the "campaign" extra; handleMenuItem returns false while this or settings
     * is null.
     */
    Campaign campaign;
    /**
     * Deserialized from the "settingsApp" extra; supplies the localized menu labels and the app id
     * used for error reports.
     */
    AppSettings settings;

    /**
     * The static call runs inside the this(...) argument so that measurement starts before the
     * superclass constructor runs; it is stopped once construction ends.
     */
    public WebViewActivity() {
        this(startInitMeasure());
        StartTimeStats.getInstance().stopMeasure("Lcom/bridano/sdkandroid/extensions/WebViewActivity;-><init>()V");
    }

    /**
     * The parameter is unused here; it only lets startInitMeasure run before super().
     */
    private WebViewActivity(StartTimeStats stats) {
        super();
    }

    // Runs the SafeDK bookkeeping that precedes the superclass constructor.
    private static StartTimeStats startInitMeasure() {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/WebViewActivity;-><init>()V");
        StartTimeStats stats = StartTimeStats.getInstance();
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/WebViewActivity;-><init>()V");
        // Measurement starts only if the SDK is enabled, under a key made of the package prefix
        // and the constructor signature.
        DexBridge.startMeasureIfSDKEnabled("com.bridano|Lcom/bridano/sdkandroid/extensions/WebViewActivity;-><init>()V");
        return stats;
    }

    /**
     * Builds an ACTION_SEND text/plain intent with subject and body, then shows a system chooser
     * titled dialogTitle.
     */
    public static void shareText(Context context, String title, String text, String dialogTitle, String defaultText) {

        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        safedk_Intent_setType(share, "text/plain");

        safedk_Intent_putExtra(share, android.content.Intent.EXTRA_SUBJECT, title);

        // A null text falls back to defaultText.
        safedk_Intent_putExtra(share, android.content.Intent.EXTRA_TEXT, (text != null ? text : defaultText));

        // Wrapping the intent in a chooser makes the user pick the receiving app; the wrapper
        // returns without starting anything if the intent is null.
        safedk_Context_startActivity(context, safedk_Intent_createChooser(share, dialogTitle));
    }

    /**
     * Tracks the action-button event before the popup is built, so the event is logged even if the
     * popup ends up empty.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void showPopupMenu(View v) {

        EventTracker.track(SdkConfig.getInstance(), campaign,
                Campaign.AdEvent.AdWebViewClickThruActionButton, null, settings, "WebViewActivity");

        PopupMenu popup = new PopupMenu(this, v);

        // Popup clicks go to a MenuItemClickListener that holds this activity.
        popup.setOnMenuItemClickListener(new MenuItemClickListener(this));

        // Ids start at 1, and each item's order is id*100, so items appear in insertion order:
        // campaign actions, then share, then browser. With two actions: ids 1 and 2 (orders 100
        // and 200), share gets id 3 (order 300), browser id 4 (order 400).
        int indexIds = 1;
        int groupId = 0;

        // A null or empty action array adds no action entries.
        if (this.campaign.getActions() != null && this.campaign.getActions().length > 0) {
            for (CampaignAction action : this.campaign.getActions()) {
                popup.getMenu().add(groupId, indexIds, indexIds * 100, action.getTitle());
                indexIds++;
            }
        }

        if (this.campaign.isShareEnabled()) {
            // The label is the localized share text; handleMenuItem recognises the click by
            // comparing against this same key, so the two must use the same key.
            popup.getMenu().add(groupId, indexIds, indexIds * 100, this.settings.getLocalizedText("android_webview_actionsheet_share"));
            indexIds++;
        }

        if (this.campaign.isBrowserEnabled()) {
            // No increment here, because browser is the last entry added.
            popup.getMenu().add(groupId, indexIds, indexIds * 100, this.settings.getLocalizedText("android_webview_actionsheet_browser"));
        }

        popup.show();
    }

    /**
     * Matches the clicked item by its title, not its id, and returns true when an entry was
     * handled. Titles are compared in order share, browser, then campaign actions, so an action
     * whose title equals a localized share or browser label is handled as that button.
     */
    public boolean handleMenuItem(MenuItem item) {

        if (this.campaign == null || this.settings == null)
            return false;

        boolean hideMenuItem = false;
        String title = item.getTitle().toString();

        if (title.equals(this.settings.getLocalizedText("android_webview_actionsheet_share"))) {
            // Body is the campaign share URL or, if that is null, the URL currently shown; the
            // chooser title reuses the share label.
            WebViewActivity.shareText(this,
                    this.campaign.getShareSubject(),
                    this.campaign.getShareUrl() != null ? this.campaign.getShareUrl() : this.webView.getUrl(),
                    this.settings.getLocalizedText("android_webview_actionsheet_share"), "");

            EventTracker.track(SdkConfig.getInstance(), this.campaign,
                    Campaign.AdEvent.AdWebViewClickThruShareButton, null, this.settings, "WebViewActivity");

            hideMenuItem = true;

        } else if (title.equals(this.settings.getLocalizedText("android_webview_actionsheet_browser"))) {

            Intent i = new Intent(Intent.ACTION_VIEW);
            // A null browser URL falls back to the page currently shown in the WebView.
            if (this.campaign.getBrowserUrl() == null)
                safedk_Intent_setData(i, Uri.parse(this.webView.getUrl()));
            else
                safedk_Intent_setData(i, Uri.parse(this.campaign.getBrowserUrl()));

            WebViewActivity.safedk_WebViewActivity_startActivity(this, i);

            EventTracker.track(SdkConfig.getInstance(), this.campaign,
                    Campaign.AdEvent.AdWebViewClickThruBrowserButton, null, this.settings, "WebViewActivity");

            hideMenuItem = true;

        } else {

            // The first action whose title matches is handled and the loop breaks; if none
            // matches, the method returns false.
            for (CampaignAction action : this.campaign.getActions()) {
                if (title.equals(action.getTitle())) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    safedk_Intent_setData(i, Uri.parse(action.getUrl()));

                    // Launches only when some installed activity resolves the action's URL;
                    // otherwise nothing is started.
                    if (safedk_Intent_resolveActivity(i, this.getPackageManager()) != null) {
                        WebViewActivity.safedk_WebViewActivity_startActivity(this, i);
                    } else {
                        // An error is reported only when the app id and a session with a session
                        // id are all available; otherwise the failure is silent.
                        if (this.settings.getAppId() != null && SdkManager.getInstance() != null
                                && SdkManager.getInstance().getSession() != null
                                && SdkManager.getInstance().getSession().getSessionId() != null) {

                            ErrorReporter.report(ErrorReporter.Type.ERROR,
                                    ErrorReporter.Severity.Error, this.settings.getAppId(),
                                    "2508 : URL not supported",
                                    "WebViewActivity" + " - " + action.getUrl() + " - " + this.campaign.toString(),
                                    SdkManager.getInstance().getSession().getSessionId());
                        }
                    }

                    // Tracked whether or not an activity was started.
                    EventTracker.track(SdkConfig.getInstance(), this.campaign,
                            Campaign.AdEvent.AdWebViewClickThruCustomActivity, null, this.settings, "WebViewActivity");

                    hideMenuItem = true;
                    break;
                }
            }

        }

        return hideMenuItem;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The boolean result is discarded.
        DexBridge.isSDKEnabled("com.bridano");
        // Each touch is passed to touch detection before normal dispatch, and dispatch proceeds
        // regardless.
        DetectTouchUtils.activityOnTouch(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // The menu resource is looked up by name in the host app's package at runtime, and only
        // when the campaign enables the menu.
        if (this.campaign.isMenuEnabled()) {
            getMenuInflater().inflate(getResources().getIdentifier("vc__menu_web_view", "menu", getPackageName()), menu);
        }

        // Returns true even when nothing was inflated.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The overflow id is resolved by name, and the popup is anchored to that view; this branch
        // then falls through to the superclass.
        if (id == getResources().getIdentifier("action_overflow", "id", getPackageName())) {
            this.showPopupMenu(this.findViewById(getResources().getIdentifier("action_overflow", "id", getPackageName())));

        } else if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the WebView from the same bundle; this is how a recreated activity gets its
        // page back, since onCreate skips loading when state exists.
        webView.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores WebView state alongside the activity's own state for onRestoreInstanceState.
        webView.saveState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The same flags set in onCreate are applied again each time the window regains focus.
        if (hasFocus) {

            View decorView = getWindow().getDecorView();
            // Flags accumulate by API level: from Jelly Bean, full-screen layout and full screen;
            // without a permanent menu key, hide-navigation layout and the literal flag; from
            // KitKat, immersive sticky.
            int uiOptions = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
                if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
                    uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
                    uiOptions |= 0x00000002;
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            // Below Ice Cream Sandwich no flag is set, uiOptions stays 0 and visibility is left
            // alone.
            if (uiOptions > 0)
                decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/WebViewActivity;->onCreate(Landroid/os/Bundle;)V");
        // With the SDK disabled, super.onCreate is still called as the framework requires, then
        // the activity finishes without building a WebView.
        if (!DexBridge.isSDKEnabled("com.bridano")) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        StartTimeStats stats = StartTimeStats.getInstance();
        // The measurement brackets the whole real onCreate body, keyed by its method signature.
        stats.startMeasure("com.bridano",
                "Lcom/bridano/sdkandroid/extensions/WebViewActivity;->onCreate(Landroid/os/Bundle;)V");
        safedk_WebViewActivity_onCreate(savedInstanceState);
        stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/WebViewActivity;->onCreate(Landroid/os/Bundle;)V");
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void safedk_WebViewActivity_onCreate(Bundle savedInstanceState) {
        // Same flag computation as onWindowFocusChanged, applied before super.onCreate and before
        // any content view is set.
        View decorView = getWindow().getDecorView();
        int uiOptions = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN;
            if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
                uiOptions |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
                uiOptions |= 0x00000002;
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        if (uiOptions > 0)
            decorView.setSystemUiVisibility(uiOptions);

        super.onCreate(savedInstanceState);

        // Clears the title and hides the home icon when an action bar exists.
        if (getActionBar() != null) {
            getActionBar().setTitle("");
            getActionBar().setDisplayShowHomeEnabled(false);
        }

        // finish() only schedules closing, so the rest of onCreate still runs after it.
        if (safedk_Intent_getExtras(getIntent()) == null)
            finish();

        String urlWebview = safedk_Intent_getStringExtra(getIntent(), "urlWebview");

        this.settings = (AppSettings) safedk_Intent_getSerializableExtra_settingsApp(getIntent(), "settingsApp");
        this.campaign = (Campaign) safedk_Intent_getSerializableExtra_campaign(getIntent(), "campaign");
        this.playFragmentState = safedk_Intent_getBundleExtra(getIntent(), "playfragment_state");

        // As above, a missing campaign or settings still lets the WebView be built before the
        // activity closes.
        if (this.campaign == null || this.settings == null) {
            finish();
        }

        this.webView = new WebView(this);
        // This local named settings hides the settings field for the rest of the method.
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled; overview mode with a wide viewport makes the page fit the screen
        // width.
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        // A restored instance gets its page back in onRestoreInstanceState.
        if (savedInstanceState == null)
            BridaNoNetworkBridge.webviewLoadUrl(webView, urlWebview);

        // Both clients receive this activity so they can reach it while the page loads.
        webView.setWebViewClient(new WebPageClient(this));
        webView.setWebChromeClient(new WebChromeHandler(this));

        setContentView(webView);
    }

    @Override
    public void onBackPressed() {
        // With a saved bundle, the caller gets RESULT_OK with that bundle as extras; without one,
        // the default back behaviour runs with no result set.
        if (playFragmentState != null) {
            Intent data = new Intent();
            safedk_Intent_putExtras(data, playFragmentState);
            setResult(RESULT_OK, data);
            finish();
        }
        super.onBackPressed();
    }

    // SafeDK wrappers around framework calls: each logs the call and guards against a null receiver.

    public static void safedk_WebViewActivity_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/bridano/sdkandroid/extensions/WebViewActivity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        // Every launch passes through ad-click detection for this SDK before being started through
        // the bridge.
        BrandSafetyUtils.detectAdClick(intent, "com.bridano");
        BridaNoCameraBridge.activityStartActivity(context, intent);
    }

    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "com.bridano");
        BridaNoCameraBridge.activityStartActivity(context, intent);
    }

    /**
     * Returns a placeholder object from DexBridge for a null intent; otherwise returns the
     * framework resolution, which can be null when nothing handles the intent.
     */
    public static ComponentName safedk_Intent_resolveActivity(Intent intent, PackageManager pm) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->resolveActivity(Landroid/content/pm/PackageManager;)Landroid/content/ComponentName;");
        if (intent == null) {
            return (ComponentName) DexBridge.generateEmptyObject("Landroid/content/ComponentName;");
        }
        return intent.resolveActivity(pm);
    }

    public static Intent safedk_Intent_createChooser(Intent intent, CharSequence chooserTitle) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->createChooser(Landroid/content/Intent;Ljava/lang/CharSequence;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return Intent.createChooser(intent, chooserTitle);
    }

    public static Bundle safedk_Intent_getExtras(Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getExtras()Landroid/os/Bundle;");
        if (intent == null) {
            return (Bundle) DexBridge.generateEmptyObject("Landroid/os/Bundle;");
        }
        return intent.getExtras();
    }

    /**
     * This one and the settingsApp variant have identical bodies and differ only in name, one for
     * each extra key read in onCreate.
     */
    public static Serializable safedk_Intent_getSerializableExtra_campaign(Intent intent, String name) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getSerializableExtra(Ljava/lang/String;)Ljava/io/Serializable;");
        if (intent == null) {
            return (Serializable) DexBridge.generateEmptyObject("Ljava/io/Serializable;");
        }
        return intent.getSerializableExtra(name);
    }

    public static Serializable safedk_Intent_getSerializableExtra_settingsApp(Intent intent, String name) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getSerializableExtra(Ljava/lang/String;)Ljava/io/Serializable;");
        if (intent == null) {
            return (Serializable) DexBridge.generateEmptyObject("Ljava/io/Serializable;");
        }
        return intent.getSerializableExtra(name);
    }

    /**
     * Like the other setters, this returns the same intent so calls can chain; for a null intent
     * it returns a placeholder instead.
     */
    public static Intent safedk_Intent_setData(Intent intent, Uri data) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setData(Landroid/net/Uri;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.setData(data);
    }

    public static Intent safedk_Intent_setType(Intent intent, String type) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->setType(Ljava/lang/String;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.setType(type);
    }

    public static Intent safedk_Intent_putExtra(Intent intent, String name, String value) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtra(Ljava/lang/String;Ljava/lang/String;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.putExtra(name, value);
    }

    public static Intent safedk_Intent_putExtras(Intent intent, Bundle bundle) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->putExtras(Landroid/os/Bundle;)Landroid/content/Intent;");
        if (intent == null) {
            return (Intent) DexBridge.generateEmptyObject("Landroid/content/Intent;");
        }
        return intent.putExtras(bundle);
    }

    /**
     * Used for the "playfragment_state" extra; a missing extra gives null, which leaves
     * playFragmentState null and back press unchanged.
     */
    public static Bundle safedk_Intent_getBundleExtra(Intent intent, String name) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getBundleExtra(Ljava/lang/String;)Landroid/os/Bundle;");
        if (intent == null) {
            return (Bundle) DexBridge.generateEmptyObject("Landroid/os/Bundle;");
        }
        return intent.getBundleExtra(name);
    }

    /**
     * Supplies the start URL from the "urlWebview" extra, which is loaded only on a fresh start.
     */
    public static String safedk_Intent_getStringExtra(Intent intent, String name) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getStringExtra(Ljava/lang/String;)Ljava/lang/String;");
        if (intent == null) {
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        return intent.getStringExtra(name);
    }

}
