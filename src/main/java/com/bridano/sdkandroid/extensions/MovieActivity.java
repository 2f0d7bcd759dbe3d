/*
 * Hosts a player fragment for a campaign. onCreateInternal reads a serialized Campaign,
 * AppSettings and an animation id from the intent extras, builds a PlayerFragment and adds it to
 * the "vc__container" view on the back stack, with "playerFragment" as both its name and its tag.
 * onWindowFocusChanged and onBackPressed take the top back-stack entry's name and look the
 * fragment up by that same string. Losing window focus asks the player to retry its download and
 * keeps the answer in resumeAfterFocus; regaining focus restarts playback once and reapplies
 * full-screen system UI flags.
 */
package com.bridano.sdkandroid.extensions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;
import com.bridano.sdkandroid.core.AppSettings;
import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.BaseFragment;

public class MovieActivity extends Activity {

    private boolean resumeAfterFocus = false;

    /**
     * The log in logInitAndGetStartTimeStats runs first, then the private constructor logs and
     * starts measuring, and stopMeasure runs last.
     */
    public MovieActivity() {
        this(logInitAndGetStartTimeStats());
        StartTimeStats.getInstance().stopMeasure("Lcom/bridano/sdkandroid/extensions/MovieActivity;-><init>()V");
    }

    private MovieActivity(StartTimeStats startTimeStats) {
        super();
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/MovieActivity;-><init>()V");
        DexBridge.startMeasureIfSDKEnabled("com.bridano|Lcom/bridano/sdkandroid/extensions/MovieActivity;-><init>()V");
    }

    // Logs the construction before the measuring constructor runs
    private static StartTimeStats logInitAndGetStartTimeStats() {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/MovieActivity;-><init>()V");
        return StartTimeStats.getInstance();
    }

    // Skips the add when there is no fragment
    public static FragmentTransaction fragmentTransactionAdd(FragmentTransaction transaction,
            int containerViewId, Fragment fragment, String tag) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/FragmentTransaction;->add(ILandroid/app/Fragment;Ljava/lang/String;)Landroid/app/FragmentTransaction;");
        // Returning the same transaction keeps the chained addToBackStack and commit in
        // onCreateInternal running even when nothing was added.
        if (fragment == null) {
            return transaction;
        }
        return transaction.add(containerViewId, fragment, tag);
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
    protected void onCreate(Bundle savedInstanceState) {
        Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/MovieActivity;->onCreate(Landroid/os/Bundle;)V");
        // super.onCreate is still required before finish, or the launch fails; nothing else is set
        // up.
        if(!DexBridge.isSDKEnabled("com.bridano")) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        StartTimeStats.getInstance().startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/MovieActivity;->onCreate(Landroid/os/Bundle;)V");
        onCreateInternal(savedInstanceState);
        StartTimeStats.getInstance().stopMeasure("Lcom/bridano/sdkandroid/extensions/MovieActivity;->onCreate(Landroid/os/Bundle;)V");
    }

    protected void onCreateInternal(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getResources().getIdentifier("vc__activity_movie", "layout", getPackageName()));

        Bundle b = intentGetExtras(this.getIntent());
        Campaign campaign = null;
        int animationId = -1;
        AppSettings settings = null;
        // Without extras the defaults stand: a null campaign and null settings still go to
        // PlayerFragment.newInstance, and -1 selects the default entry animation below.
        if (b != null) {
            campaign = (Campaign) b.getSerializable("campaign");
            animationId = b.getInt("animation", -1);
            settings = (AppSettings) b.getSerializable("settings");
        }
        // On recreation the fragment manager restores the fragment and its back-stack entry
        // itself, so adding it again here would stack a second player.
        if (savedInstanceState == null) {

            // Create the new PlayerFragment and add it as our content.
            PlayerFragment newFragment = PlayerFragment.newInstance(campaign, settings);
            int animResId;
            try {
                // If any of these checks fails, or getAnimation throws NotFoundException for an id
                // with no such resource, the "vc__fade_in" animator is used. Only an id that loads
                // is used as given.
                if (animationId == -1 || getApplicationContext() == null || getApplicationContext().getResources() == null ||
                        getApplicationContext().getResources().getAnimation(animationId) == null) {
                    animResId = getResources().getIdentifier("vc__fade_in", "animator", getPackageName());
                } else {
                    animResId = animationId;
                }
            } catch (Resources.NotFoundException e) {
                animResId = getResources().getIdentifier("vc__fade_in", "animator", getPackageName());
            }
            int animResIdOut = getResources().getIdentifier("vc__slide_out_left", "animator", getPackageName());

            // The name and the tag must both stay "playerFragment", because the focus and back
            // handlers read the entry name and then find the fragment by it.
            fragmentTransactionAdd(getFragmentManager().beginTransaction()
                    .setCustomAnimations(animResId, animResIdOut),
                    getResources().getIdentifier("vc__container", "id", getPackageName()), newFragment, "playerFragment")
                    .addToBackStack("playerFragment")
                    .commit();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are separate bits, so adding them equals OR-ing them. On API 21 without a
        // permanent menu key the sum is 2 + 4 + 256 + 1024 + 512 + 4096 = 5894; with a menu key it
        // is 4 + 256 + 1024 + 4096 = 5380.
        int flags = 0;
        if (hasFocus) {
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                FragmentManager.BackStackEntry backEntry = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1);
                String tag = backEntry.getName();
                // The flag is cleared here, so playback restarts only once per lost-focus retry;
                // it stays set while another fragment is on top.
                if (resumeAfterFocus && tag.equals("playerFragment")) {
                    PlayerFragment fragment = (PlayerFragment) getFragmentManager().findFragmentByTag(tag);
                    if (fragment != null) {
                        fragment.startPlayback();
                    }
                    resumeAfterFocus = false;
                }
            }
            if (Build.VERSION.SDK_INT >= 14 && !ViewConfiguration.get(this).hasPermanentMenuKey()) {
                flags = flags + View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; //hide nav bar API 14+
            }
            if (Build.VERSION.SDK_INT >= 16) {
                flags = flags + View.SYSTEM_UI_FLAG_FULLSCREEN + View.SYSTEM_UI_FLAG_LAYOUT_STABLE + View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                // If there is no permanent menu key, then add the layout hide-navigation flag
                if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
                    flags = flags + View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
                }
            }
            if (Build.VERSION.SDK_INT >= 19) {
                flags = flags + 4096; // sticky immersive mode
            }
            // Below API 14 no flag is added, and the decor view is left untouched.
            if (flags > 0) {
                getWindow().getDecorView().getRootView().setSystemUiVisibility(flags);
            }
        } else {
            // On losing focus, the player fragment's retryDownload result decides whether playback
            // resumes when focus returns.
            if (getFragmentManager().getBackStackEntryCount() > 0) {
                FragmentManager.BackStackEntry backEntry = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1);
                String tag = backEntry.getName();
                BaseFragment fragment = (BaseFragment) getFragmentManager().findFragmentByTag(tag);
                if (tag.equals("playerFragment")) {
                    resumeAfterFocus = ((PlayerFragment) fragment).retryDownload();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With an empty back stack the press is ignored and the activity is not closed here.
        // Otherwise the top fragment gets onUserCancel before super pops its entry.
        if (getFragmentManager().getBackStackEntryCount() != 0) {
            FragmentManager.BackStackEntry backEntry = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1);
            String tag = backEntry.getName();
            BaseFragment fragment = (BaseFragment) getFragmentManager().findFragmentByTag(tag);
            if (fragment != null) {
                fragment.onUserCancel();
            }
            super.onBackPressed();
        }
    }
}
