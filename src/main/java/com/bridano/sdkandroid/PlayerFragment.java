/*
 * Plays a cached campaign video inside an Android fragment, drives the on-screen controls and
 * countdown, reports playback milestones through EventTracker, and then either hands off to
 * LandingFragment or finishes the activity with a CampaignResult. Each entry point logs its call,
 * returns early unless DexBridge reports the "com.bridano" SDK as enabled, wraps the work in
 * StartTimeStats measurements, and delegates to its safedk_ counterpart. Playback belongs to a
 * PlayerWorkerFragment that onCreateView finds or adds. This fragment registers itself as that
 * worker's listener and reacts in its PlayerListener callbacks. Shared flags (overlayVisible,
 * playbackEnded, videoCompleted, stateSaved) link the overlay animations, the continue button and
 * the landing hand-off.
 */
package com.bridano.sdkandroid;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.internal.partials.BridaNoFilesBridge;
import com.safedk.android.utils.Logger;
import com.bridano.sdkandroid.core.AppSettings;
import com.bridano.sdkandroid.core.AssetCache;
import com.bridano.sdkandroid.core.BaseFragment;
import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.Campaign.CampaignResult;
import com.bridano.sdkandroid.core.CrashReporter;
import com.bridano.sdkandroid.core.ErrorReporter;
import com.bridano.sdkandroid.core.EventTracker;
import com.bridano.sdkandroid.core.PlacementWithZone;
import com.bridano.sdkandroid.core.SdkConfig;
import com.bridano.sdkandroid.core.SdkManager;
import com.bridano.sdkandroid.core.SdkSession;
import com.bridano.sdkandroid.core.VolumeChangeReceiver;
import com.bridano.sdkandroid.core.SdkLogger;

import java.io.File;
import java.text.DecimalFormat;

/**
 * One fragment handles clicks, keys and player callbacks. The fields campaign, settings and
 * placementWithZone come from BaseFragment and are filled in onCreate from the arguments that
 * newInstance builds.
 */
public class PlayerFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener, PlayerListener
{
	/**
	 * Stays -1 until the first onPlayStateChanged. State 1 is treated as playing and onVideoEnded
	 * sets 2. While it is 0, showOverlay does not reschedule the auto-hide.
	 */
	private int playerState = -1;
	private int fadeOutAnimRes = R.anim.vc__fade_out;
	private int fadeInAnimRes = R.anim.vc__fade_in;
	private int playDrawableRes = R.drawable.vc_play_image;
	private int pauseDrawableRes = R.drawable.vc_pause_image;
	private PlayerWorkerFragment workerFragment;
	/**
	 * Suppresses AdVideoPlay on the first change to state 1, so only later plays (resumes) are
	 * tracked.
	 */
	private boolean firstPlay = true;
	/**
	 * Set by onVideoEnded and saved as "player_ended". While it is true, progress and overlay
	 * updates stop and lifecycle callbacks route to the landing page.
	 */
	private boolean videoCompleted = false;
	/**
	 * Becomes true once playback passes the guaranteed duration (showContinue or onVideoEnded). It
	 * decides whether the overlay shows the countdown or the continue button.
	 */
	private boolean playbackEnded;
	/**
	 * Result reported when leaving through the landing page. onPlayerError changes it to ERROR and
	 * onUserCancel to CANCEL.
	 */
	private CampaignResult result = CampaignResult.OK;
	/**
	 * Highest whole percentage of the full video already sent as AdVideoProgressXX, so these
	 * events only ever go up.
	 */
	private int lastQuartileProgress = 0;
	/**
	 * Same as lastQuartileProgress, but measured against the guaranteed duration.
	 */
	private int lastGuaranteedProgress = 0;
	/**
	 * True after the fade-out branch of showOverlay has hidden the controls, false once they are
	 * faded back in. The next toggle therefore always takes the opposite branch.
	 */
	private boolean overlayVisible;
	/**
	 * True between onSaveInstanceState and the next onCreate or onResume. While it is set,
	 * onVideoEnded skips the landing transaction.
	 */
	private boolean stateSaved;
	/**
	 * Last formatted percentage handled. Many progress callbacks arrive per percent, and this
	 * makes each whole value fire at most once.
	 */
	private String lastProgressPercent = "";
	private String lastGuaranteedPercent = "";
	/**
	 * Created in onCreate only when the campaign has both mute and unmute tracking URLs.
	 * Registered in onResume and unregistered in onPause.
	 */
	private VolumeChangeReceiver volumeReceiver = null;
	/**
	 * Orientation last seen, set in onCreateView, so onConfigurationChanged can ignore changes
	 * that keep the same orientation.
	 */
	private int lastOrientation;

	private Drawable playDrawable;
	private Drawable pauseDrawable;
	private ProgressBar progressBar;
	private ImageButton playPauseButton;
	private TextView timeLeftTextView;
	private RelativeLayout continueLayout;
	private TextView continueTextView;
    /**
     * Three gradient layers that are always shown, hidden and animated together with the other
     * controls.
     */
    private FrameLayout[] gradientOverlays;
	private Animation fadeInAnimation;
	private Animation fadeOutAnimation;
    private TextView topTextView;

	/**
	 * Created in initPlayer. progressRunnable hides the controls after getProgressDelay
	 * milliseconds. Every show or play re-posts it, and every hide, pause or end removes it.
	 */
	private Handler handler;
	private Runnable progressRunnable;

	/**
	 * Pattern "#" formats to a whole number with the default half-even rounding. For example, 24.6
	 * becomes "25" and 25.4 also becomes "25".
	 */
	private DecimalFormat percentFormat = new DecimalFormat("#");

	/**
	 * Public no-argument constructor, which Android needs to re-create the fragment. Callers
	 * should use newInstance so the arguments are set.
	 */
	public PlayerFragment()
	{
		this(StartTimeStats.getInstance());
	}

	/**
	 * Ends the StartTimeStats measurement for construction once super() has run.
	 */
	private PlayerFragment(StartTimeStats startTimeStats)
	{
		super();
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerFragment;-><init>()V");
		DexBridge.startMeasureIfSDKEnabled("com.bridano|Lcom/bridano/sdkandroid/PlayerFragment;-><init>()V");
		startTimeStats.stopMeasure("Lcom/bridano/sdkandroid/PlayerFragment;-><init>()V");
	}

	/**
	 * Skips the add when the fragment is null and returns the same transaction, so chained calls
	 * such as commit() still work.
	 */
	public static FragmentTransaction safedk_FragmentTransaction_add(FragmentTransaction transaction, Fragment fragment, String tag)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/FragmentTransaction;->add(Landroid/app/Fragment;Ljava/lang/String;)Landroid/app/FragmentTransaction;");
		if (fragment == null)
		{
			return transaction;
		}
		return transaction.add(fragment, tag);
	}

	/**
	 * Null-skipping hide. It returns the transaction unchanged when there is no fragment, keeping
	 * the call chain in showLandingPage intact.
	 */
	public static FragmentTransaction safedk_FragmentTransaction_hide(FragmentTransaction transaction, Fragment fragment)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/FragmentTransaction;->hide(Landroid/app/Fragment;)Landroid/app/FragmentTransaction;");
		if (fragment == null)
		{
			return transaction;
		}
		return transaction.hide(fragment);
	}

	/**
	 * Null-skipping replace. A null fragment leaves the transaction untouched and the chain still
	 * reaches addToBackStack and commit.
	 */
	public static FragmentTransaction safedk_FragmentTransaction_replace(FragmentTransaction transaction, int containerId, Fragment fragment, String tag)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/FragmentTransaction;->replace(ILandroid/app/Fragment;Ljava/lang/String;)Landroid/app/FragmentTransaction;");
		if (fragment == null)
		{
			return transaction;
		}
		return transaction.replace(containerId, fragment, tag);
	}

	/**
	 * Adds the action unless the filter is null. onResume uses it to build the volume-change
	 * filter.
	 */
	public static void safedk_IntentFilter_addAction(IntentFilter filter, String action)
	{
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/IntentFilter;->addAction(Ljava/lang/String;)V");
		if (filter == null)
		{
			return;
		}
		filter.addAction(action);
	}

	/**
	 * Does nothing when the SDK is disabled. The same applies to every wrapper below that
	 * delegates to a safedk_ method.
	 */
	private void checkDuration(int position)
	{
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerFragment;->Lppd7VjYQM(I)V");
		if (!DexBridge.isSDKEnabled("com.bridano"))
		{
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerFragment;->Lppd7VjYQM(I)V");
		safedk_PlayerFragment_checkDuration(position);
		instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerFragment;->Lppd7VjYQM(I)V");
	}

    /**
     * Turns a position in milliseconds into a whole percentage of the full video. Example: with a
     * 30 s video, position 7500 gives 7500/30000*100 = 25, formatted "25", which sends
     * AdVideoFirstQuartile. Position 7800 gives "26", which is above lastQuartileProgress, so
     * AdVideoProgressXX is sent with "26".
     */
    private void safedk_PlayerFragment_checkDuration(int position)
	{
		try
		{
			if(campaign != null)
			{
				double percentage = 0;
				percentage = (double)position/((double)campaign.getVideoDuration() * 1000) * 100;
				String percentString = percentFormat.format(percentage);

				// Repeated callbacks that round to the same percentage are ignored here, before
				// any event is considered.
				if(!lastProgressPercent.equals(percentString))
				{
					lastProgressPercent = percentString;

					switch (percentString)
					{
						case "25":
							EventTracker.track(SdkConfig.getInstance(), campaign, Campaign.AdEvent.AdVideoFirstQuartile, null, settings, "PlayerFragment");
							break;
						case "50":
							EventTracker.track(SdkConfig.getInstance(), campaign, Campaign.AdEvent.AdVideoMidpoint, null, settings, "PlayerFragment");
							break;
						case "75":
							EventTracker.track(SdkConfig.getInstance(), campaign, Campaign.AdEvent.AdVideoThirdQuartile, null, settings, "PlayerFragment");
							break;
						default:

							// The quartile cases never update lastQuartileProgress. After "25",
							// the value "26" is still higher than the last per-percent value and
							// is sent.
							if(lastQuartileProgress < Integer.parseInt(percentString))
							{
								lastQuartileProgress = Integer.parseInt(percentString);
								EventTracker.track(SdkConfig.getInstance(), campaign, Campaign.AdEvent.AdVideoProgressXX, percentString, settings, "PlayerFragment");
							}

							break;
					}
				}
			}
		}
		catch (NumberFormatException e)
		{
			// With a zero video duration the percentage is not finite, so the formatted text is
			// not a number and parseInt throws. That case, and any other exception, is logged and
			// sent to CrashReporter instead of interrupting playback.
			SdkLogger.log(false, "PlayerFragment", "checkDuration : NumberFormatException with current Campaign", SdkLogger.LogType.LOG_DEV);
			CrashReporter.getInstance(getActivity()).report(e, Thread.currentThread().getStackTrace(), campaign);
		}
		catch (Exception e)
		{
			SdkLogger.log(false, "PlayerFragment", "checkDuration : Exception with current Campaign", SdkLogger.LogType.LOG_DEV);
			CrashReporter.getInstance(getActivity()).report(e, Thread.currentThread().getStackTrace(), campaign);
		}
	}

	private void showOverlay(int position)
	{
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerFragment;->fp58YAVoFu(I)V");
		if (!DexBridge.isSDKEnabled("com.bridano"))
		{
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerFragment;->fp58YAVoFu(I)V");
		safedk_PlayerFragment_showOverlay(position);
		instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerFragment;->fp58YAVoFu(I)V");
	}

	/**
	 * Toggles the controls. When overlayVisible is true, it fades in the top text, gradients,
	 * button and either the countdown or the continue button, then arms the auto-hide. Otherwise
	 * it cancels the pending hide and starts the fade-outs. The views only become GONE in the
	 * fade-out listener set up in initPlayer.
	 */
	private void safedk_PlayerFragment_showOverlay(int position)
	{
		if(campaign != null)
		{
			if(overlayVisible)
			{
				topTextView.startAnimation(fadeInAnimation);

				for (FrameLayout gradientOverlay : gradientOverlays) {
					gradientOverlay.startAnimation(fadeInAnimation);
				}

                playPauseButton.startAnimation(fadeInAnimation);

				// Before the guaranteed time ends the countdown is shown. After it, the continue
				// button takes its place.
				if(!playbackEnded)
				{
					timeLeftTextView.startAnimation(fadeInAnimation);
					timeLeftTextView.setVisibility(View.VISIBLE);
				}
				else
				{
					continueLayout.startAnimation(fadeInAnimation);
					continueLayout.setVisibility(View.VISIBLE);
				}

                playPauseButton.setVisibility(View.VISIBLE);
                topTextView.setVisibility(View.VISIBLE);
				for (FrameLayout gradientOverlay : gradientOverlays) {
					gradientOverlay.setVisibility(View.VISIBLE);
				}

				// Auto-hide is only armed inside the guaranteed window and when the state is not
				// 0. After the window, shown controls stay on screen.
				if(position < campaign.getGuaranteedDuration() * 1000)
				{
					if(handler != null)
					{
						if (playerState != 0)
						{
							handler.postDelayed(progressRunnable, getProgressDelay());
						}
					}
				}

				overlayVisible = false;
			}
			else
			{
				if(handler != null)
				{
					// Removes any pending hide so it cannot fire again right after the controls
					// were hidden by this toggle.
					handler.removeCallbacks(progressRunnable);
				}

				if(!playbackEnded)
				{
					timeLeftTextView.startAnimation(fadeOutAnimation);
				}

                topTextView.startAnimation(fadeOutAnimation);

				playPauseButton.startAnimation(fadeOutAnimation);

				// Set before the fade-out finishes, so the listener's overlayVisible check passes
				// and the views end up GONE.
				overlayVisible = true;

				if(playbackEnded)
				{
					continueLayout.startAnimation(fadeOutAnimation);
				}

				for (FrameLayout gradientOverlay : gradientOverlays)
				{
					gradientOverlay.startAnimation(fadeOutAnimation);
				}
			}
		}
	}

	/**
	 * Returns 0 when the SDK is disabled, so callers would then post the hide with no delay.
	 */
	private int getProgressDelay()
	{
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerFragment;->gcdN1mkne8()I");
		if (!DexBridge.isSDKEnabled("com.bridano"))
		{
			return 0;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerFragment;->gcdN1mkne8()I");
		int delay = safedk_PlayerFragment_getProgressDelay();
		instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerFragment;->gcdN1mkne8()I");
		return delay;
	}

	/**
	 * Takes the delay in seconds from the campaign, unless it is -1. Otherwise it uses the
	 * settings value, unless that is 0, and otherwise 5000 ms. Examples: campaign 3 gives 3000;
	 * campaign -1 with settings 4 gives 4000; campaign -1 with settings 0 gives 5000.
	 */
	private int safedk_PlayerFragment_getProgressDelay()
	{
        if(campaign != null && campaign.getOverlayDelay() != -1) {
            return campaign.getOverlayDelay() * 1000;
        }
        else if(settings != null && settings.getOverlayDelay() != 0) {
            return settings.getOverlayDelay() * 1000;
        }
        else {
            return 5000;
        }
    }

	private void checkGuaranteedDuration(int position)
	{
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerFragment;->gcdN1mkne8(I)V");
		if (!DexBridge.isSDKEnabled("com.bridano"))
		{
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerFragment;->gcdN1mkne8(I)V");
		safedk_PlayerFragment_checkGuaranteedDuration(position);
		instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerFragment;->gcdN1mkne8(I)V");
	}

	/**
	 * Works like checkDuration but measures against the guaranteed duration. Example: guaranteed
	 * 15 s and position 3750 give 3750/15000*100 = 25, so AdVideoGuaranteedFirstQuartile is sent.
	 * Position 3900 gives "26", which becomes AdVideoGuaranteedProgressXX if it is above
	 * lastGuaranteedProgress.
	 */
	private void safedk_PlayerFragment_checkGuaranteedDuration(int position)
	{
		try
		{
			if(campaign != null)
			{
				double percentage = 0;
				percentage = (double)position/((double)campaign.getGuaranteedDuration() * 1000) * 100;
				String percentString = percentFormat.format(percentage);

				if(!lastGuaranteedPercent.equals(percentString))
				{
					lastGuaranteedPercent = percentString;

					switch (percentString)
					{
						case "25":
							EventTracker.track(SdkConfig.getInstance(), campaign, Campaign.AdEvent.AdVideoGuaranteedFirstQuartile, null, settings, "PlayerFragment");
							break;
						case "50":
							EventTracker.track(SdkConfig.getInstance(), campaign, Campaign.AdEvent.AdVideoGuaranteedMidpoint, null, settings, "PlayerFragment");
							break;
						case "75":
							EventTracker.track(SdkConfig.getInstance(), campaign, Campaign.AdEvent.AdVideoGuaranteedThirdQuartile, null, settings, "PlayerFragment");
							break;
						default:

							if(lastGuaranteedProgress < Integer.parseInt(percentString))
							{
								lastGuaranteedProgress = Integer.parseInt(percentString);
								EventTracker.track(SdkConfig.getInstance(), campaign, Campaign.AdEvent.AdVideoGuaranteedProgressXX, percentString, settings, "PlayerFragment");
							}

							break;
					}
				}
			}
		}
		catch (NumberFormatException e)
		{
			SdkLogger.log(false, "PlayerFragment", "checkGuaranteedDuration : NumberFormatException with current Campaign", SdkLogger.LogType.LOG_DEV);
			CrashReporter.getInstance(getActivity()).report(e, Thread.currentThread().getStackTrace(), campaign);
		}
		catch (Exception e)
		{
			SdkLogger.log(false, "PlayerFragment", "checkGuaranteedDuration : Exception with current Campaign ", SdkLogger.LogType.LOG_DEV);
			CrashReporter.getInstance(getActivity()).report(e, Thread.currentThread().getStackTrace(), campaign);
		}
	}

	private void initPlayer()
	{
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerFragment;->fp58YAVoFu()V");
		if (!DexBridge.isSDKEnabled("com.bridano"))
		{
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerFragment;->fp58YAVoFu()V");
		safedk_PlayerFragment_initPlayer();
		instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerFragment;->fp58YAVoFu()V");
	}

	/**
	 * Requires bindViews to have run first, because it uses progressBar, timeLeftTextView,
	 * playPauseButton, continueLayout and topTextView without null checks.
	 */
	private void safedk_PlayerFragment_initPlayer()
	{
		playDrawable = getResources().getDrawable(pauseDrawableRes);
		pauseDrawable = getResources().getDrawable(playDrawableRes);

		fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), fadeInAnimRes);
		fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), fadeOutAnimRes);
		// A view animation does not change visibility on its own. This listener sets the controls
		// to GONE when the fade-out ends, or they would reappear.
		fadeOutAnimation.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				// Keeps the overlay hidden once its fade-out has finished
				if(overlayVisible)
				{
					topTextView.setVisibility(View.GONE);
					playPauseButton.setVisibility(View.GONE);

					for (FrameLayout gradientOverlay : gradientOverlays)
					{
						gradientOverlay.setVisibility(View.GONE);
					}

					if(!playbackEnded)
					{
						timeLeftTextView.setVisibility(View.GONE);
					}
					else
					{
						continueLayout.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
		});

        if(settings != null && continueTextView != null) {
            continueTextView.setText(settings.getLocalizedText("android_player_button_continue"));
        }

		// The bar counts milliseconds of the guaranteed window. Example: guaranteed 15 s gives a
		// maximum of 15000 and a countdown starting at "15".
		progressBar.setProgress(0);
		if(campaign != null)
		{
			progressBar.setMax(campaign.getGuaranteedDuration()*1000);
			timeLeftTextView.setText(String.valueOf(campaign.getGuaranteedDuration()));
		}
		// Restores the button image when the worker already reported state 1 before this view was
		// built.
		if(playerState == 1)
		{
			playPauseButton.setImageDrawable(playDrawable);
		}

        if(settings != null) {
            topTextView.setText(settings.getLocalizedText("android_player_label_watch"));
        }
        else {
            topTextView.setText("Watch the video");
        }

		// Resets both flags so a freshly built view starts with the controls shown and the
		// countdown running.
		overlayVisible = false;
		playbackEnded = false;
		playPauseButton.setOnClickListener(this);
		continueLayout.setOnClickListener(this);

		// new Handler() binds to the looper of the calling thread. Here that is the thread running
		// onCreateView, where the overlay views are touched.
		handler = new Handler();
		progressRunnable = new Runnable()
		{
			@Override
			public void run()
			{
				// Hides the overlay after it has been shown for the configured delay
				if(!overlayVisible)
				{
					showOverlay(0);
				}
			}
		};
		// Schedules the first auto-hide, so the controls shown at start fade out after the
		// configured delay.
		handler.postDelayed(progressRunnable, getProgressDelay());
	}

	private void showLandingPage()
	{
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerFragment;->iOklArxMWW()V");
		if (!DexBridge.isSDKEnabled("com.bridano"))
		{
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerFragment;->iOklArxMWW()V");
		safedk_PlayerFragment_showLandingPage();
		instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerFragment;->iOklArxMWW()V");
	}

	/**
	 * Order matters. It stops the worker, records the current result, swaps in LandingFragment,
	 * and only then tracks AdVideoGuaranteedValidate. Callers wrap it in try/catch and fall back
	 * to handleResult(OK).
	 */
	private void safedk_PlayerFragment_showLandingPage()
	{
        // The landing-view report is only sent when settings, the manager, its session and the
        // session id are all present.
        if(settings != null && settings.getAppId() != null && SdkManager.getInstance() != null && SdkManager.getInstance().getSession() != null && SdkManager.getInstance().getSession().getSessionId() != null) {
            ErrorReporter.report(ErrorReporter.Type.VIEWLANDING, null, settings.getUserId(), null, null, SdkManager.getInstance().getSession().getSessionId());
        }

		if(workerFragment != null)
		{
			workerFragment.deactivate();
		}

		SdkSession.getInstance().setResult(placementWithZone, result.toString());

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.setCustomAnimations(R.animator.vc__fade_in, R.animator.vc__fade_out);
		// Hides this fragment, replaces vc__container with a new LandingFragment tagged
		// "landingFragment", and adds a back-stack entry under the same name.
		safedk_FragmentTransaction_replace(safedk_FragmentTransaction_hide(ft, this), R.id.vc__container, LandingFragment.newInstance(placementWithZone, campaign, settings), "landingFragment").addToBackStack("landingFragment").commit();

		EventTracker.track(SdkConfig.getInstance(), campaign, Campaign.AdEvent.AdVideoGuaranteedValidate, null, settings, "PlayerFragment");
	}

	private void showContinue(int position)
	{
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerFragment;->iOklArxMWW(I)V");
		if (!DexBridge.isSDKEnabled("com.bridano"))
		{
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerFragment;->iOklArxMWW(I)V");
		safedk_PlayerFragment_showContinue(position);
		instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerFragment;->iOklArxMWW(I)V");
	}

	/**
	 * Runs when progress first passes the guaranteed duration. It switches the overlay from the
	 * countdown to the continue button.
	 */
	private void safedk_PlayerFragment_showContinue(int position)
	{
		playbackEnded = true;
		// A final guaranteed check at this position, so the percentage at the crossing point is
		// also reported.
		checkGuaranteedDuration(position);
		EventTracker.track(SdkConfig.getInstance(), campaign, Campaign.AdEvent.AdVideoGuaranteedComplete, null, settings, "PlayerFragment");
		timeLeftTextView.setVisibility(View.GONE);

		if(handler != null)
		{
			handler.removeCallbacks(progressRunnable);
		}

		// If the controls are currently hidden, it brings back the top text and gradients, so the
		// continue button does not appear alone.
		if(overlayVisible)
		{
			for (FrameLayout gradientOverlay : gradientOverlays)
			{
				gradientOverlay.setVisibility(View.VISIBLE);
			}

            topTextView.setVisibility(View.VISIBLE);
            topTextView.startAnimation(fadeInAnimation);
			for (FrameLayout gradientOverlay : gradientOverlays)
			{
				gradientOverlay.startAnimation(fadeInAnimation);
			}
		}

		continueLayout.setVisibility(View.VISIBLE);
		continueLayout.startAnimation(fadeInAnimation);

		if(handler != null)
		{
			// Re-arms the auto-hide for the new continue overlay after the earlier pending hide
			// was removed above.
			handler.postDelayed(progressRunnable, getProgressDelay());
		}

		overlayVisible = false;
	}

	private void bindViews(View view)
	{
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerFragment;->xo2cHj6Qcg(Landroid/view/View;)V");
		if (!DexBridge.isSDKEnabled("com.bridano"))
		{
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerFragment;->xo2cHj6Qcg(Landroid/view/View;)V");
		safedk_PlayerFragment_bindViews(view);
		instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerFragment;->xo2cHj6Qcg(Landroid/view/View;)V");
	}

	/**
	 * Looks up every control in the inflated layout. TextStyler is applied to the top label only.
	 */
	private void safedk_PlayerFragment_bindViews(View view)
	{
		progressBar = (ProgressBar)view.findViewById(R.id.vc__progress_bar);
		playPauseButton = (ImageButton)view.findViewById(R.id.vc_play_pause_imageview);
		timeLeftTextView = (TextView)view.findViewById(R.id.vc__time_left_textview);
		continueTextView = (TextView)view.findViewById(R.id.vc__player_continue_textview);
		continueLayout = (RelativeLayout)view.findViewById(R.id.vc__player_continue);
        topTextView = (TextView)view.findViewById(R.id.vc__player_top_textview);
        gradientOverlays = new FrameLayout[] {
                (FrameLayout)view.findViewById(R.id.vc__gradient_overlay_child1),
                (FrameLayout)view.findViewById(R.id.vc__gradient_overlay_child2),
                (FrameLayout)view.findViewById(R.id.vc__gradient_overlay_child3)
        };

		TextStyler.apply(topTextView);
	}

    public static PlayerFragment newInstance(PlacementWithZone placementWithZone, Campaign campaign, AppSettings settings)
	{
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerFragment;->xo2cHj6Qcg(Lcom/bridano/sdkandroid/core/q2q098yhls;Lcom/bridano/sdkandroid/core/jjuxh62fd0;Lcom/bridano/sdkandroid/core/ub78eylpm;)Lcom/bridano/sdkandroid/PlayerFragment;");
		if (!DexBridge.isSDKEnabled("com.bridano"))
		{
			// With the SDK disabled, callers get DexBridge.generateEmptyObject instead of a
			// configured fragment.
			return (PlayerFragment) DexBridge.generateEmptyObject("Lcom/bridano/sdkandroid/PlayerFragment;");
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerFragment;->xo2cHj6Qcg(Lcom/bridano/sdkandroid/core/q2q098yhls;Lcom/bridano/sdkandroid/core/jjuxh62fd0;Lcom/bridano/sdkandroid/core/ub78eylpm;)Lcom/bridano/sdkandroid/PlayerFragment;");
		PlayerFragment fragment = safedk_PlayerFragment_newInstance(placementWithZone, campaign, settings);
		instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerFragment;->xo2cHj6Qcg(Lcom/bridano/sdkandroid/core/q2q098yhls;Lcom/bridano/sdkandroid/core/jjuxh62fd0;Lcom/bridano/sdkandroid/core/ub78eylpm;)Lcom/bridano/sdkandroid/PlayerFragment;");
		return fragment;
	}

    /**
     * Stores the three values as Serializable arguments so they survive re-creation. onCreate
     * reads them back using the same keys.
     */
    public static PlayerFragment safedk_PlayerFragment_newInstance(PlacementWithZone placementWithZone, Campaign campaign, AppSettings settings)
	{
		PlayerFragment fragment = new PlayerFragment();
		Bundle args = new Bundle();
		args.putSerializable("placementWithZone", placementWithZone);
		args.putSerializable("campaign", campaign);
        args.putSerializable("settings", settings);
		fragment.setArguments(args);

		return fragment;
	}

    @Override
    public void onPlayStateChanged(int state)
    {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerFragment;->BqB6UkL6xP(I)V");
		if (!DexBridge.isSDKEnabled("com.bridano"))
		{
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerFragment;->BqB6UkL6xP(I)V");
		safedk_PlayerFragment_onPlayStateChanged(state);
		instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerFragment;->BqB6UkL6xP(I)V");
    }

    /**
     * Any state other than 1 counts as a pause. It swaps the button image, tracks AdVideoPause
     * when settings and campaign are present, and cancels the auto-hide.
     */
    public void safedk_PlayerFragment_onPlayStateChanged(int state)
    {
        playerState = state;

        if (state == 1)
        {
            if(playPauseButton != null)
            {
                playPauseButton.setImageDrawable(playDrawable);
            }

            // The first play is skipped because the impression was already tracked in onCreate.
            if (settings != null && campaign != null && !firstPlay)
            {
                EventTracker.track(SdkConfig.getInstance(), campaign, Campaign.AdEvent.AdVideoPlay, null, settings, "PlayerFragment");
            }

            firstPlay = false;

            // Playing again re-arms the auto-hide, since a pause removed it.
            if (handler != null)
            {
                handler.postDelayed(progressRunnable, getProgressDelay());
            }
        }
        else
        {
            if (playPauseButton != null)
            {
                playPauseButton.setImageDrawable(pauseDrawable);
            }

            if (settings != null && campaign != null)
            {
                EventTracker.track(SdkConfig.getInstance(), campaign, Campaign.AdEvent.AdVideoPause, null, settings, "PlayerFragment");
            }

            if (handler != null)
            {
                handler.removeCallbacks(progressRunnable);
            }
        }
    }

	public boolean toggleWorkerPlayback()
	{
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerFragment;->BqB6UkL6xP()Z");
		if (!DexBridge.isSDKEnabled("com.bridano"))
		{
			return false;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerFragment;->BqB6UkL6xP()Z");
		boolean paused = safedk_PlayerFragment_toggleWorkerPlayback();
		instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerFragment;->BqB6UkL6xP()Z");
		return paused;
	}

	/**
	 * Uses playPauseButton and workerFragment without checks, so it needs onCreateView to have
	 * bound the views and attached a worker. It returns whatever pausePlayback reports.
	 */
	public boolean safedk_PlayerFragment_toggleWorkerPlayback()
	{
		playPauseButton.setImageDrawable(pauseDrawable);
		return workerFragment.pausePlayback();
	}

	public void playWorker()
	{
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerFragment;->Lppd7VjYQM()V");
		if (!DexBridge.isSDKEnabled("com.bridano"))
		{
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerFragment;->Lppd7VjYQM()V");
		safedk_PlayerFragment_playWorker();
		instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerFragment;->Lppd7VjYQM()V");
	}

	/**
	 * Resumes through the worker. Without a worker there is nothing to play, so the result becomes
	 * ERROR and the activity finishes.
	 */
	public void safedk_PlayerFragment_playWorker()
	{
		if(playPauseButton != null)
		{
			playPauseButton.setImageDrawable(playDrawable);
		}

		if(workerFragment != null)
		{
			workerFragment.resumePlayback();
		}
		else
		{
			finishWithResult(CampaignResult.ERROR);
		}
	}

	@Override
	public void onClick(View view)
	{
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerFragment;->onClick(Landroid/view/View;)V");
		if (!DexBridge.isSDKEnabled("com.bridano"))
		{
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerFragment;->onClick(Landroid/view/View;)V");
		safedk_PlayerFragment_onClick(view);
		instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerFragment;->onClick(Landroid/view/View;)V");
	}

	/**
	 * The continue button always goes to the landing page. The play/pause button does so only
	 * after playback has both passed the guaranteed time and completed, and otherwise toggles the
	 * worker.
	 */
	public void safedk_PlayerFragment_onClick(View view)
	{
		if (view.getId() == continueLayout.getId())
		{
			try
			{
				showLandingPage();
			}
			catch (Exception e)
			{
				if(getActivity() != null)
				{
					CrashReporter.getInstance(getActivity()).report(e, Thread.currentThread().getStackTrace(), campaign);
				}

				// If the landing hand-off throws, it reports the crash and closes as OK.
				// handleResult then sends a reward result when the campaign has one.
				handleResult(CampaignResult.OK);
			}
		}
		else if (view.getId() == playPauseButton.getId())
		{
			if(playbackEnded && videoCompleted)
			{
				try
				{
					showLandingPage();
				}
				catch (Exception e)
				{
					if(getActivity() != null)
					{
						CrashReporter.getInstance(getActivity()).report(e, Thread.currentThread().getStackTrace(), campaign);
					}

					handleResult(CampaignResult.OK);
				}
			}
			else
			{
				if(workerFragment != null)
				{
					workerFragment.togglePlayback();
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerFragment;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
		if (!DexBridge.isSDKEnabled("com.bridano"))
		{
			super.onConfigurationChanged(newConfig);
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerFragment;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
		safedk_PlayerFragment_onConfigurationChanged(newConfig);
		instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerFragment;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
	}

	/**
	 * Only a real orientation change asks the worker to update its layout. Other configuration
	 * changes only reach the superclass.
	 */
	public void safedk_PlayerFragment_onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		if(newConfig.orientation != lastOrientation)
		{
			if (workerFragment != null)
			{
				workerFragment.updateLayout();
			}

			lastOrientation = newConfig.orientation;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerFragment;->onCreate(Landroid/os/Bundle;)V");
		if (!DexBridge.isSDKEnabled("com.bridano"))
		{
			super.onCreate(savedInstanceState);
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerFragment;->onCreate(Landroid/os/Bundle;)V");
		safedk_PlayerFragment_onCreate(savedInstanceState);
		instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerFragment;->onCreate(Landroid/os/Bundle;)V");
	}

	/**
	 * Reads the arguments, tracks the impression, corrects the video and guaranteed durations from
	 * the cached file, and goes to the landing page if the video already completed.
	 */
	public void safedk_PlayerFragment_onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		stateSaved = false;

		if(getArguments() != null)
		{
			placementWithZone = (PlacementWithZone) getArguments().getSerializable("placementWithZone");
			campaign = (Campaign) getArguments().getSerializable("campaign");
            settings = (AppSettings) getArguments().getSerializable("settings");

            // Only on first creation. A re-created fragment has a saved state, so the impression
            // is not counted twice.
            if (savedInstanceState == null)
			{
				EventTracker.track(SdkConfig.getInstance(), campaign, Campaign.AdEvent.AdImpression, null, settings, "PlayerFragment");
			}

            if (campaign != null && campaign.getTrackingUrls(Campaign.AdEvent.AdVideoVolumeUnmute) != null && campaign.getTrackingUrls(Campaign.AdEvent.AdVideoVolumeMute) != null)
            {
                volumeReceiver = new VolumeChangeReceiver(campaign, settings);
            }
		}

		try
		{
			// Reads the real length of the cached file. A null campaign, a missing file or
			// unreadable metadata all end in the catch below, which only logs.
			File videoDir = getActivity().getDir(AssetCache.Dir.vc_videos.toString(), Context.MODE_PRIVATE);
			File videoFile = new File(videoDir, campaign.getVideoFileName());

			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(videoFile.getAbsolutePath());
			// METADATA_KEY_DURATION is given in milliseconds as text. The campaign duration is in
			// seconds, hence the ×1000 in the comparison.
			int duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));

			if(duration < campaign.getVideoDuration() * 1000)
			{
				campaign.setVideoDuration((int) Math.ceil(duration/1000));
			}
		}
		catch (Exception e)
		{
			SdkLogger.log(false, "PlayerFragment", "Retrieving video duration error : " + e.getMessage(), SdkLogger.LogType.LOG_ERROR);
		}

		if(campaign != null)
		{
			// Keeps the guaranteed duration no longer than the video. Example: video 20 s and
			// guaranteed 30 s give guaranteed 20 s. When the full video is required, guaranteed
			// always becomes the video duration.
			if(campaign.isFullVideoRequired() || campaign.getVideoDuration() < campaign.getGuaranteedDuration())
			{
				campaign.setGuaranteedDuration(campaign.getVideoDuration());
			}
		}

		if(videoCompleted)
		{
			try
			{
				showLandingPage();
			}
			catch (Exception e)
			{
				if(getActivity() != null)
				{
					CrashReporter.getInstance(getActivity()).report(e, Thread.currentThread().getStackTrace(), campaign);
				}

				handleResult(CampaignResult.OK);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerFragment;->onCreateView(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;");
		if (!DexBridge.isSDKEnabled("com.bridano"))
		{
			View view = new View(getActivity());
			view.setVisibility(View.GONE);
			return view;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerFragment;->onCreateView(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;");
		View view = safedk_PlayerFragment_onCreateView(inflater, container, savedInstanceState);
		instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerFragment;->onCreateView(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;");
		return view;
	}

	/**
	 * Inflates the layout, restores the completion flag, builds the controls, attaches the worker
	 * that plays the matching cached file, and makes the view focusable so the back key reaches
	 * onKey.
	 */
	public View safedk_PlayerFragment_onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.vc__fragment_player, container, false);

		// "player_ended" is written by onSaveInstanceState, so a re-created view knows playback
		// had already finished.
		if (savedInstanceState != null)
		{
            videoCompleted = savedInstanceState.getBoolean("player_ended");
		}

		// bindViews must run before initPlayer, because initPlayer uses the bound views.
		bindViews(view);
		initPlayer();

		File dir = getActivity().getDir(AssetCache.Dir.vc_videos.name(), Context.MODE_PRIVATE);
		File[] files = BridaNoFilesBridge.fileListFiles(dir);
		FragmentManager fm;
		PlayerWorkerFragment workerFragment;

		if (campaign != null)
		{
			// The regex drops a trailing resolution and extension. For example, "promo_720p.mp4"
			// and "promo_1080p.mp4" both become "promo_", so a cached file in any resolution
			// matches the campaign's video.
			for(File file : files)
			{
				// Compares the cached file and the campaign video without their resolution suffix
				if(BridaNoFilesBridge.fileGetName(file).replaceAll("[0-9]{1,}p.mp4$", "").equals(campaign.getVideoFileName().replaceAll("[0-9]{1,}p.mp4$", "")))
				{
					fm = getActivity().getFragmentManager();
					// Looks for an existing worker by tag on the activity's fragment manager and
					// adds a new one only if none is found, so a re-created player reuses it.
					workerFragment = (PlayerWorkerFragment)fm.findFragmentByTag("player_worker_fragment");

					if(workerFragment == null)
					{
						workerFragment = PlayerWorkerFragment.newInstance(file.getAbsolutePath(), campaign);
						safedk_FragmentTransaction_add(fm.beginTransaction(), workerFragment, "player_worker_fragment").commit();
					}

					this.workerFragment = workerFragment;
                    PlayerWorkerFragment playerWorkerFragment = this.workerFragment;

                    if(playerWorkerFragment != null)
					{
						// Registers this fragment to receive the worker's progress, state, end and
						// error callbacks.
						this.workerFragment.setListener(this);
					}
				}
			}
			
			// Focus in touch mode lets this view receive key events, which onKey needs in order to
			// swallow the back key.
			view.setFocusableInTouchMode(true);
			view.requestFocus();
			view.setOnKeyListener(this);
			lastOrientation = getResources().getConfiguration().orientation;
		}
		else
		{
			// Without a campaign nothing can play. It reports the error, which finishes the
			// activity, and returns no view.
			onPlayerError();
			view = null;
		}

		return view;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event)
	{
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerFragment;->onKey(Landroid/view/View;ILandroid/view/KeyEvent;)Z");
		if (!DexBridge.isSDKEnabled("com.bridano"))
		{
			return false;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerFragment;->onKey(Landroid/view/View;ILandroid/view/KeyEvent;)Z");
		boolean handled = safedk_PlayerFragment_onKey(view, keyCode, event);
		instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerFragment;->onKey(Landroid/view/View;ILandroid/view/KeyEvent;)Z");
		return handled;
	}

	/**
	 * Consumes every back-key event, so back cannot leave the player. Cancelling goes through
	 * onUserCancel instead.
	 */
	public boolean safedk_PlayerFragment_onKey(View view, int keyCode, KeyEvent event)
	{
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	@Override
	public void onPause()
	{
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerFragment;->onPause()V");
		if (!DexBridge.isSDKEnabled("com.bridano"))
		{
			super.onPause();
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerFragment;->onPause()V");
		safedk_PlayerFragment_onPause();
		instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerFragment;->onPause()V");
	}

	/**
	 * Pairs with the registration in onResume. The receiver is unregistered whenever it exists and
	 * an activity is attached.
	 */
	public void safedk_PlayerFragment_onPause()
	{
		super.onPause();
		if(volumeReceiver != null && getActivity() != null)
		{
            getActivity().unregisterReceiver(volumeReceiver);
		}
	}

	@Override
	public void onResume()
	{
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerFragment;->onResume()V");
		if (!DexBridge.isSDKEnabled("com.bridano"))
		{
			super.onResume();
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerFragment;->onResume()V");
		safedk_PlayerFragment_onResume();
		instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerFragment;->onResume()V");
	}

	/**
	 * Registers the volume receiver for VOLUME_CHANGED_ACTION and clears stateSaved. If the video
	 * ended while state was saved, it performs the landing that onVideoEnded skipped.
	 */
	public void safedk_PlayerFragment_onResume()
	{
		super.onResume();

        if(volumeReceiver != null)
        {
            IntentFilter filter = new IntentFilter();
            safedk_IntentFilter_addAction(filter, "android.media.VOLUME_CHANGED_ACTION");

            if(getActivity() != null)
            {
                getActivity().registerReceiver(volumeReceiver, filter);
            }
        }

		stateSaved = false;

		if(videoCompleted)
		{
			try
			{
				showLandingPage();
			}
			catch (Exception e)
			{
				if(getActivity() != null)
				{
					CrashReporter.getInstance(getActivity()).report(e, Thread.currentThread().getStackTrace(), campaign);
				}

				handleResult(CampaignResult.OK);
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerFragment;->onSaveInstanceState(Landroid/os/Bundle;)V");
		if (!DexBridge.isSDKEnabled("com.bridano"))
		{
			super.onSaveInstanceState(outState);
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerFragment;->onSaveInstanceState(Landroid/os/Bundle;)V");
		safedk_PlayerFragment_onSaveInstanceState(outState);
		instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerFragment;->onSaveInstanceState(Landroid/os/Bundle;)V");
	}

	public void safedk_PlayerFragment_onSaveInstanceState(Bundle outState)
	{
		// Set first, so an onVideoEnded arriving after this point does not commit a fragment
		// transaction; a commit after state is saved throws IllegalStateException.
		stateSaved = true;
		super.onSaveInstanceState(outState);
		outState.putBoolean("player_ended", videoCompleted);
	}

	@Override
	public void onPlayerError()
	{
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerFragment;->sjExN1iyoF()V");
		if (!DexBridge.isSDKEnabled("com.bridano"))
		{
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerFragment;->sjExN1iyoF()V");
		safedk_PlayerFragment_onPlayerError();
		instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerFragment;->sjExN1iyoF()V");
	}

	/**
	 * Marks the result ERROR, reports it when session details are available, tracks AdError,
	 * removes the campaign's cached assets, then finishes the activity with ERROR.
	 */
	public void safedk_PlayerFragment_onPlayerError()
	{
		result = CampaignResult.ERROR;

        if(settings != null && settings.getAppId() != null && SdkManager.getInstance() != null && SdkManager.getInstance().getSession() != null && SdkManager.getInstance().getSession().getSessionId() != null) {
            ErrorReporter.report(ErrorReporter.Type.ERROR, ErrorReporter.Severity.Error, settings.getAppId(), "1505 : Player error", "PlayerFragment - " + (SdkManager.getInstance().getVersion() != null ? SdkManager.getInstance().getVersion() : "") + " - " + Build.MODEL + " - " + Build.VERSION.SDK_INT + " - " + campaign.getCampaignId() + " - " + campaign.getVideoFileName(), SdkManager.getInstance().getSession().getSessionId());
        }

		EventTracker.track(SdkConfig.getInstance(), campaign, Campaign.AdEvent.AdError, null, settings, "PlayerFragment");

		// Drops this campaign from AssetCache, so the cached file that failed to play is removed.
		AssetCache.removeCampaign(SdkSession.getInstance().getContext(), campaign);

		finishWithResult(result);
	}

	@Override
	public void onTimeUpdate(int position)
	{
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerFragment;->sjExN1iyoF(I)V");
		if (!DexBridge.isSDKEnabled("com.bridano"))
		{
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerFragment;->sjExN1iyoF(I)V");
		safedk_PlayerFragment_onTimeUpdate(position);
		instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerFragment;->sjExN1iyoF(I)V");
	}

	/**
	 * Toggles the overlay at this position unless the video has completed, after which the
	 * continue overlay stays as it is.
	 */
	public void safedk_PlayerFragment_onTimeUpdate(int position)
	{
		if (!videoCompleted)
		{
			showOverlay(position);
		}
	}

	public void handleResult(CampaignResult result)
	{
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerFragment;->sjExN1iyoF(Lcom/bridano/sdkandroid/core/jjuxh62fd0$i456lox7;)V");
		if (!DexBridge.isSDKEnabled("com.bridano"))
		{
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerFragment;->sjExN1iyoF(Lcom/bridano/sdkandroid/core/jjuxh62fd0$i456lox7;)V");
		safedk_PlayerFragment_handleResult(result);
		instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerFragment;->sjExN1iyoF(Lcom/bridano/sdkandroid/core/jjuxh62fd0$i456lox7;)V");
	}

	/**
	 * A null result finishes with ERROR. OK with a reward sets and also sends the result before
	 * closing the activity. Any other case only records the result and finishes.
	 */
	public void safedk_PlayerFragment_handleResult(CampaignResult result)
	{
		if(result == null)
		{
			finishWithResult(CampaignResult.ERROR);
		}
		else if(result.equals(CampaignResult.OK))
		{
			if(campaign != null && campaign.getReward() != null)
			{
				SdkSession.getInstance().setResult(placementWithZone, result.toString());
				SdkSession.getInstance().sendResult(placementWithZone, result.toString());

                if(getActivity() != null) {
                    getActivity().finish();
                }
			}
			else
			{
				finishWithResult(result);
			}
		}
		else
		{
			finishWithResult(result);
		}
	}

	@Override
	public void onFocusChanged(boolean hasFocus)
	{
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerFragment;->xo2cHj6Qcg(Z)V");
		if (!DexBridge.isSDKEnabled("com.bridano"))
		{
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerFragment;->xo2cHj6Qcg(Z)V");
		safedk_PlayerFragment_onFocusChanged(hasFocus);
		instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerFragment;->xo2cHj6Qcg(Z)V");
	}

	public void safedk_PlayerFragment_onFocusChanged(boolean hasFocus)
	{
	}

	@Override
	public void onUserCancel()
	{
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerFragment;->uwohhkk2qo()V");
		if (!DexBridge.isSDKEnabled("com.bridano"))
		{
			super.onUserCancel();
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerFragment;->uwohhkk2qo()V");
		safedk_PlayerFragment_onUserCancel();
		instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerFragment;->uwohhkk2qo()V");
	}

	/**
	 * Tracks AdUserCancel, records CANCEL for the placement, and closes the activity directly
	 * without the landing page.
	 */
	public void safedk_PlayerFragment_onUserCancel()
	{
	    EventTracker.track(SdkConfig.getInstance(), campaign, Campaign.AdEvent.AdUserCancel, null, settings, "PlayerFragment");
		result = CampaignResult.CANCEL;
		SdkSession.getInstance().setResult(placementWithZone, result.toString());
		getActivity().finish();
	}

	@Override
	public void onVideoProgress(int position)
	{
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerFragment;->xo2cHj6Qcg(I)V");
		if (!DexBridge.isSDKEnabled("com.bridano"))
		{
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerFragment;->xo2cHj6Qcg(I)V");
		safedk_PlayerFragment_onVideoProgress(position);
		instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerFragment;->xo2cHj6Qcg(I)V");
	}

	/**
	 * Position is in milliseconds. UI updates are posted to the UI thread, and only while the
	 * video has not completed and a campaign and activity exist.
	 */
	public void safedk_PlayerFragment_onVideoProgress(final int position)
	{
		if (getActivity() != null && campaign != null && !videoCompleted)
		{
            // Inside the guaranteed window it moves the bar, updates the countdown and sends
            // guaranteed-progress events.
            if(position <= campaign.getGuaranteedDuration() * 1000)
            {
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        progressBar.setProgress(position);
                        // Countdown in whole seconds. Example: guaranteed 15 s and position 6400
                        // show 15 - 6 = "9".
                        timeLeftTextView.setText(String.valueOf(campaign.getGuaranteedDuration() - position / 1000));
                        checkGuaranteedDuration(position);
                    }
                });
            }
            else
            {
                // The first position past the window triggers showContinue. Later positions only
                // move the bar, because playbackEnded is then true.
                if(!playbackEnded) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(position);
                            showContinue(position);
                        }
                    });
                }
                else {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(position);
                        }
                    });
                }
            }
        }

		// Runs on the calling thread for every callback, even after completion, so full-video
		// events do not depend on the UI branch above.
		checkDuration(position);
	}

	@Override
	public void onVideoEnded()
	{
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerFragment;->xo2cHj6Qcg()V");
		if (!DexBridge.isSDKEnabled("com.bridano"))
		{
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerFragment;->xo2cHj6Qcg()V");
		safedk_PlayerFragment_onVideoEnded();
		instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerFragment;->xo2cHj6Qcg()V");
	}

	/**
	 * If the guaranteed window was never crossed, it feeds a synthetic position past the end so
	 * the continue state and its events happen. It then marks completion, tracks AdVideoComplete,
	 * and either goes to the landing page or shows the continue button.
	 */
	public void safedk_PlayerFragment_onVideoEnded()
	{
		int position = 0;

		if(!playbackEnded)
		{
			// Example: a 30 s video gives 31000 ms. onCreate keeps guaranteed at or below the
			// video duration, so this is always past the window and reaches showContinue.
			position = campaign.getVideoDuration() * 1000 + 1000;
			onVideoProgress(position);

			if (getActivity() != null)
			{
				getActivity().runOnUiThread(new Runnable()
				{
					@Override
					public void run() {
						progressBar.setProgress(0);
					}
				});
			}
		}

		playerState = 2;

		// Set only after the synthetic progress call, because onVideoProgress ignores positions
		// once videoCompleted is true.
		videoCompleted = true;

		EventTracker.track(SdkConfig.getInstance(), campaign, Campaign.AdEvent.AdVideoComplete, null, settings, "PlayerFragment");

		// Skipped while state is saved, since the transaction could not be committed. onResume
		// then performs the landing instead.
		if(campaign != null && campaign.isAutoLanding() && !stateSaved)
		{
			try
			{
				showLandingPage();
			}
			catch (Exception e)
			{
				if(getActivity() != null)
				{
					CrashReporter.getInstance(getActivity()).report(e, Thread.currentThread().getStackTrace(), campaign);
				}

				handleResult(CampaignResult.OK);
			}
		}
		else
		{
			// Without auto landing, the countdown and play button are removed and the continue
			// button becomes the only way forward.
			timeLeftTextView.setVisibility(View.GONE);
            playPauseButton.setVisibility(View.GONE);

			if(overlayVisible)
			{
				for (FrameLayout gradientOverlay : gradientOverlays)
				{
					gradientOverlay.setVisibility(View.VISIBLE);
				}

                topTextView.setVisibility(View.VISIBLE);
                topTextView.startAnimation(fadeInAnimation);
				for (FrameLayout gradientOverlay : gradientOverlays)
				{
					gradientOverlay.startAnimation(fadeInAnimation);
				}
			}

			continueLayout.setVisibility(View.VISIBLE);
			continueLayout.startAnimation(fadeInAnimation);
			overlayVisible = false;
		}

		// No auto-hide after completion, so the continue overlay stays visible.
		if(handler != null)
		{
			handler.removeCallbacks(progressRunnable);
		}
	}

	public void finishWithResult(CampaignResult result)
	{
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/PlayerFragment;->xo2cHj6Qcg(Lcom/bridano/sdkandroid/core/jjuxh62fd0$i456lox7;)V");
		if (!DexBridge.isSDKEnabled("com.bridano"))
		{
			return;
		}
		StartTimeStats instance = StartTimeStats.getInstance();
		instance.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/PlayerFragment;->xo2cHj6Qcg(Lcom/bridano/sdkandroid/core/jjuxh62fd0$i456lox7;)V");
		safedk_PlayerFragment_finishWithResult(result);
		instance.stopMeasure("Lcom/bridano/sdkandroid/PlayerFragment;->xo2cHj6Qcg(Lcom/bridano/sdkandroid/core/jjuxh62fd0$i456lox7;)V");
	}

	/**
	 * Records the result for the placement, using ERROR when none is given, then closes the
	 * activity if one is attached.
	 */
	public void safedk_PlayerFragment_finishWithResult(CampaignResult result)
	{
		if (result != null)
		{
			SdkSession.getInstance().setResult(placementWithZone, result.toString());
		}
		else
		{
			SdkSession.getInstance().setResult(placementWithZone, CampaignResult.ERROR.toString());
		}

        if(getActivity() != null) {
            getActivity().finish();
        }
	}
}
