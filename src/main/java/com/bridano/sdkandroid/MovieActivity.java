/*
 * Hosts a PlayerFragment built from the serialized extras "placementWithZone", "campaign" and
 * "settings", plus an "animation" resource id used as its enter animation. On first creation it
 * adds the fragment to the container under the tag and back-stack name "playerFragment". When
 * window focus is lost, the top player fragment's playback is toggled and the result is kept in
 * playerResumePending. When focus returns, that flag decides whether playWorker() is called, and
 * immersive system UI flags are applied according to the API level. The constructor, onCreate and
 * touch dispatch log and measure through DexBridge and StartTimeStats, and onCreate finishes at
 * once when the "com.bridano" SDK is reported disabled.
 */
package com.bridano.sdkandroid;

import android.app.Activity;
import android.app.Fragment;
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
import com.bridano.sdkandroid.core.CancelableFragment;
import com.bridano.sdkandroid.core.PlacementWithZone;

public class MovieActivity extends Activity {
	/**
	 * Set from toggleWorkerPlayback() when focus is lost, and cleared once focus returns with
	 * "playerFragment" on top.
	 */
	private boolean playerResumePending = false;

	public MovieActivity() {
		this(logConstruction());
		StartTimeStats.getInstance().stopMeasure("Lcom/bridano/sdkandroid/MovieActivity;-><init>()V");
	}

	private MovieActivity(StartTimeStats startTimeStats) {
		super();
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/MovieActivity;-><init>()V");
		DexBridge.startMeasureIfSDKEnabled("com.bridano|Lcom/bridano/sdkandroid/MovieActivity;-><init>()V");
	}

	// Logs the construction before the delegated constructor runs
	private static StartTimeStats logConstruction() {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/MovieActivity;-><init>()V");
		return StartTimeStats.getInstance();
	}

	/**
	 * Returns the transaction unchanged for a null fragment, so the chained addToBackStack() and
	 * commit() still run.
	 */
	public static FragmentTransaction addFragmentIfPresent(FragmentTransaction transaction,
			int containerViewId, Fragment fragment, String tag) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/FragmentTransaction;->add(ILandroid/app/Fragment;Ljava/lang/String;)Landroid/app/FragmentTransaction;");
		if (fragment == null) {
			return transaction;
		}
		return transaction.add(containerViewId, fragment, tag);
	}

	public static Bundle getExtrasOrEmpty(Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Intent;->getExtras()Landroid/os/Bundle;");
		if (intent == null) {
			return (Bundle) DexBridge.generateEmptyObject("Landroid/os/Bundle;");
		}
		return intent.getExtras();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/MovieActivity;->onCreate(Landroid/os/Bundle;)V");
		if (!DexBridge.isSDKEnabled("com.bridano")) {
			super.onCreate(savedInstanceState);
			finish();
			return;
		}
		StartTimeStats startTimeStats = StartTimeStats.getInstance();
		startTimeStats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/MovieActivity;->onCreate(Landroid/os/Bundle;)V");
		createActivity(savedInstanceState);
		startTimeStats.stopMeasure("Lcom/bridano/sdkandroid/MovieActivity;->onCreate(Landroid/os/Bundle;)V");
	}

	protected void createActivity(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vc__activity_movie);

		PlacementWithZone placementWithZone = null;
		Campaign campaign = null;
		// -1 marks "no animation supplied" and is replaced by the fade-in animator below.
		int animation = -1;

		AppSettings appSettings = null;
		Bundle extras = getExtrasOrEmpty(getIntent());
		if(extras != null){
			placementWithZone = (PlacementWithZone) extras.getSerializable("placementWithZone");
			campaign = (Campaign) extras.getSerializable("campaign");
			animation = extras.getInt("animation", -1);
			appSettings = (AppSettings) extras.getSerializable("settings");
		}
		
		// Only on first creation; on recreation the FragmentManager restores the fragment, and
		// adding it again would create a duplicate.
		if(savedInstanceState == null){
			PlayerFragment playerFragment = PlayerFragment.newInstance(placementWithZone, campaign, appSettings);
			try {
				// The fade-in animator also replaces a supplied id when the application context or
				// its resources are null.
				if(animation == -1 || getApplicationContext() == null || getApplicationContext().getResources() == null){
					animation = R.animator.vc__fade_in;
				}
			}catch (Resources.NotFoundException e){
				animation = R.animator.vc__fade_in; //catching an exception just in case resource lookup fail
			}
			try {
				// Any exception from building or committing the transaction is swallowed, so the
				// activity stays open with an empty container.
				FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction().setCustomAnimations(animation, R.animator.vc__slide_out_left);
				addFragmentIfPresent(fragmentTransaction, R.id.vc__container, playerFragment, "playerFragment").addToBackStack("playerFragment").commit();
			} catch (Exception e) {
				// Failures to commit the transaction are ignored
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		DexBridge.isSDKEnabled("com.bridano");
		DetectTouchUtils.activityOnTouch(event);
		
		return super.dispatchTouchEvent(event);
	}
	
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				// Back-stack entries are named with the same string as the fragment tag, so this
				// name also finds the fragment.
				String frgToLoadName = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).getName();
				// Playback is resumed only when the earlier focus loss set the flag; the flag is
				// cleared even if the fragment is not found.
				if (playerResumePending && frgToLoadName.equals("playerFragment")) {
					PlayerFragment playerFragment = (PlayerFragment) getFragmentManager().findFragmentByTag(frgToLoadName);
					if (playerFragment != null) {
						playerFragment.playWorker();
					}
					playerResumePending = false;
				}
			}

			// Each flag is added at most once and the flags are distinct bits, so the sum equals
			// OR-ing them; for example, API 19 without a permanent menu key gives six flags, and
			// with a menu key gives four.
			int i = 0;
			if (Build.VERSION.SDK_INT >= 14 && !ViewConfiguration.get(this).hasPermanentMenuKey()) {
				i += View.SYSTEM_UI_FLAG_HIDE_NAVIGATION; // hide navigation bar
			}
			if (Build.VERSION.SDK_INT >= 16) {
				i += View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
						+ View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						+ View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
				if (!ViewConfiguration.get(this).hasPermanentMenuKey()) {
					i += View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION; // lay out behind the navigation bar
				}

			}
			if (Build.VERSION.SDK_INT >= 19) {
				i += View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			}
			// Below API 14, i stays 0 and the system UI is left untouched.
			if (i > 0) {
				//noinspection deprecation
				getWindow().getDecorView().getRootView().setSystemUiVisibility(i);
			}
		} else {
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				String frgToLoadName = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).getName();
				// The top fragment is looked up by name and cast; only the "playerFragment" entry
				// is used below.
				CancelableFragment frgToLoad = (CancelableFragment) getFragmentManager().findFragmentByTag(frgToLoadName);
				if (frgToLoadName.equals("playerFragment")) {
					// The result of the toggle decides whether the next focus gain calls
					// playWorker().
					playerResumePending = ((PlayerFragment) frgToLoad).toggleWorkerPlayback();
				}
			}    			
		}
	}
	
	@Override
	public void onBackPressed() {
		// With an empty back stack, the press is consumed and the default handling, which would
		// finish the activity, never runs.
		if (getFragmentManager().getBackStackEntryCount() != 0) {
			String frgToLoadName = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).getName();
			CancelableFragment frgToLoad = (CancelableFragment) getFragmentManager().findFragmentByTag(frgToLoadName);

			if(frgToLoad != null){
				// The fragment is told about the cancel before super pops it from the back stack.
				frgToLoad.onUserCancel();
			}
			super.onBackPressed();
		}
	}
}
