/*
 * Runs the video ad player screen: this fragment draws the controls, while a headless
 * PlayerWorkerFragment found or added by tag does the playback and reports back through the
 * PlaybackListener methods (progress, play state, completion, error, skip). Each public or
 * lifecycle entry point logs, returns early or a default when DexBridge reports the SDK disabled,
 * and otherwise times a matching private Impl method with StartTimeStats. onCreate must run before
 * onCreateView: it reads the campaign and settings, trims durations and resolves animation ids
 * that the view setup uses. Shared flags (guaranteedCompleted, playerEnded, controlsVisible,
 * stateSaved) decide whether the screen shows a countdown and skip button or a continue button,
 * and whether it ends by opening LandingFragment or by finishing the activity with a result stored
 * in AdSession.
 */
package com.bridano.sdkandroid.extensions;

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
import com.bridano.sdkandroid.core.AdSession;
import com.bridano.sdkandroid.core.AppContext;
import com.bridano.sdkandroid.core.AppSettings;
import com.bridano.sdkandroid.core.BaseFragment;
import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.Campaign.AdEvent;
import com.bridano.sdkandroid.core.Campaign.CampaignResult;
import com.bridano.sdkandroid.core.CrashReporter;
import com.bridano.sdkandroid.core.DevLogger;
import com.bridano.sdkandroid.core.ErrorReporter;
import com.bridano.sdkandroid.core.EventTracker;
import com.bridano.sdkandroid.core.ImageLoader;
import com.bridano.sdkandroid.core.VolumeChangeReceiver;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Acts as its own click, key and playback listener, so every user and worker event arrives through
 * the wrapper methods below.
 */
public class PlayerFragment extends BaseFragment implements View.OnClickListener, View.OnKeyListener, PlaybackListener {

	/**
	 * Continue area, shown once the guaranteed time is reached or the video ends; tapping it opens
	 * the landing fragment.
	 */
	private RelativeLayout continueLayout;

	//Fragment to manage the player
	private PlayerWorkerFragment workerFragment;

	/**
	 * True from onSaveInstanceState until the next onCreate or onResume; automatic landing is
	 * skipped while it is set, because committing a fragment transaction after state is saved
	 * throws IllegalStateException.
	 */
	private boolean stateSaved;
	/**
	 * Swapped on the play/pause button: the pause image while playing, the play image while paused
	 * or before playback.
	 */
	private Drawable playDrawable;
	private Drawable pauseDrawable;
	/**
	 * The three gradient frames found in bindViewsImpl; every show or hide path walks all of them
	 * together.
	 */
	private FrameLayout[] gradientOverlays;

	//-1 before the first state change, 1 while playing, 2 once ended
	private int playState = -1;

	/**
	 * Resolved by name in onCreateImpl; getIdentifier returns 0 when the host package has no such
	 * drawable.
	 */
	private int playImageId;
	private int pauseImageId;

	/**
	 * Created in initPlayerUiImpl on the thread that builds the view; it posts progressRunnable
	 * after getUpdateDelay() and has it removed on pause, guaranteed completion and video end.
	 */
	private Handler handler;
	private Runnable progressRunnable;
	/**
	 * Resolved in onCreateImpl and loaded into the Animation fields in initPlayerUiImpl, so the
	 * view cannot be built before onCreate has run.
	 */
	private int fadeOutAnimId;
	private int fadeInAnimId;
	private Animation fadeOutAnimation;
	private Animation fadeInAnimation;
	/**
	 * Orientation the layout was last built for; onConfigurationChangedImpl compares against it so
	 * the worker hears only of real orientation changes.
	 */
	private int orientation;

	/**
	 * Skip button; besides cancelling the ad, its visibility decides whether onKeyImpl swallows
	 * the back key.
	 */
	private ImageButton topImageButton;
	private TextView topTextView;
	private ProgressBar progressBar;
	private ImageButton playPauseButton;
	/**
	 * Shows the guaranteed seconds at start and is hidden for good once the guaranteed time
	 * completes or the video ends.
	 */
	private TextView timeLeftTextView;
	private TextView continueTextView;
	/**
	 * True after the controls have been faded out, false while they are showing;
	 * updateControlsVisibilityImpl flips it on each toggle.
	 */
	private boolean controlsVisible;
	/**
	 * Set in onGuaranteedCompleteImpl and reset in initPlayerUiImpl; while true the countdown and
	 * skip button stay hidden and the continue area replaces them.
	 */
	private boolean guaranteedCompleted;

	// First start, to avoid sending AdVideoPlay on the first play
	private boolean firstStart = true;
	/**
	 * Set when the video completes and saved under "player_ended"; once true, progress callbacks
	 * stop updating the UI and onResume goes straight to the landing fragment.
	 */
	private boolean playerEnded = false;

	//Ad result
	private CampaignResult resultStatus = CampaignResult.OK;

	// Percent tracker for progress report //
	private int maxProgressPercent = 0;
	/**
	 * Highest non-quartile guaranteed percent already reported, so AdVideoGuaranteedProgressXX
	 * only ever goes up.
	 */
	private int maxGuaranteedProgressPercent = 0;
	/**
	 * Last rounded percent seen, starting empty so the first callback always differs; repeated
	 * callbacks with the same rounded value send nothing.
	 */
	private String lastProgressPercent = "";
	private String lastGuaranteedProgressPercent = "";

	/**
	 * Null unless the campaign has both mute and unmute tracking URLs; onResumeImpl registers it
	 * and onPauseImpl unregisters it, so the two stay paired.
	 */
	private VolumeChangeReceiver volumeReceiver = null;

	//Manager of decimal format to avoid  XX.XXX% calculation
	private DecimalFormat percentFormat = new DecimalFormat("#");

	/**
	 * Public no-argument constructor, needed because the framework re-creates fragments through
	 * it; state comes from the arguments bundle, not from constructor parameters.
	 */
	public PlayerFragment() {
		this(StartTimeStats.getInstance());
	}

	/**
	 * Logs construction, starts a measure when DexBridge has the SDK enabled, and stops the
	 * measure under the constructor's key.
	 */
	private PlayerFragment(StartTimeStats stats) {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerFragment;-><init>()V");
		DexBridge.startMeasureIfSDKEnabled("com.bridano|Lcom/bridano/sdkandroid/extensions/PlayerFragment;-><init>()V");
		stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerFragment;-><init>()V");
	}

	/*Builds the fragment with the campaign and settings as arguments
	 then return the fragment*/
	private static PlayerFragment newInstanceImpl(Campaign campaign, AppSettings settings) {
		// The campaign and settings go into the arguments bundle, which survives recreation;
		// onCreateImpl reads them back under the same "campaign" and "settings" keys, so the keys
		// must match.
		PlayerFragment fragment = new PlayerFragment();

		Bundle bundle = new Bundle();
		bundle.putSerializable("campaign", campaign);
		bundle.putSerializable("settings", settings);

		if (fragment != null) {
			fragment.setArguments(bundle);
		}
		return fragment;
	}

	/**
	 * Like every wrapper in this class: logs the call, returns (or returns a default) when
	 * DexBridge reports the SDK disabled, and otherwise runs the Impl method between startMeasure
	 * and stopMeasure under the same key.
	 */
	private void checkQuartileProgress(int current) {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerFragment;->Lppd7VjYQM(I)V");
		if (!DexBridge.isSDKEnabled("com.bridano")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerFragment;->Lppd7VjYQM(I)V");
		checkQuartileProgressImpl(current);
		stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerFragment;->Lppd7VjYQM(I)V");
	}

	/*
	 * Sends the progress tracking events of the video
	 */
	private void checkQuartileProgressImpl(int current) {
		// Converts the position in milliseconds into a whole percent of the full duration, sends a
		// quartile event at exactly 25, 50 or 75, and otherwise a rising AdVideoProgressXX event.
		try {
			if (campaign != null) {
				// Example: duration 20 s and current 5000 ms give 5000 / 20000 × 100 = 25.0. A
				// zero duration gives Infinity or NaN, which formats to a non-numeric string.
				double progressPercentage = (double) current / (campaign.getDuration() * 1000) * 100.0;
				// Tracking time to end milestones //
				String formatedPercent = percentFormat.format(progressPercentage);
				if (!lastProgressPercent.equals(formatedPercent)) {
					lastProgressPercent = formatedPercent;
					if (formatedPercent.equals("25")) {
						EventTracker.track(AppContext.get(), campaign, AdEvent.AdVideoFirstQuartile, null, settings, "PlayerFragment");
					}
					else if (formatedPercent.equals("50")) {
						EventTracker.track(AppContext.get(), campaign, AdEvent.AdVideoMidpoint, null, settings, "PlayerFragment");

					}
					else if (formatedPercent.equals("75")) {
						EventTracker.track(AppContext.get(), campaign, AdEvent.AdVideoThirdQuartile, null, settings, "PlayerFragment");
					}
					else {
						// Non-quartile percents are reported only above the previous maximum;
						// callbacks at 10, 11, 10, 12 send 10, 11 and 12. Quartile values never
						// update the maximum.
						if (maxProgressPercent < Integer.parseInt(formatedPercent)) {
							maxProgressPercent = Integer.parseInt(formatedPercent);
							EventTracker.track(AppContext.get(), campaign, AdEvent.AdVideoProgressXX, formatedPercent, settings, "PlayerFragment");
						}
					}
				}
			}
		} catch (NumberFormatException nbE) {
			// Reached when the formatted percent is not a plain integer, as with a zero duration;
			// the error is logged and sent to CrashReporter, and playback goes on.
			DevLogger.log(false, "PlayerFragment", "checkDuration : NumberFormatException with current Campaign", DevLogger.LogDestination.LOG_DEV);
			CrashReporter.getInstance(getActivity()).report(nbE, Thread.currentThread().getStackTrace(), campaign);

		} catch (Exception e) {
			DevLogger.log(false, "PlayerFragment", "checkDuration : Exception with current Campaign",
					DevLogger.LogDestination.LOG_DEV);
			CrashReporter.getInstance(getActivity()).report(e, Thread.currentThread().getStackTrace(), campaign);
		}
	}

	//Initialize UI element
	private void bindViews(View view) {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerFragment;->xo2cHj6Qcg(Landroid/view/View;)V");
		if (!DexBridge.isSDKEnabled("com.bridano")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerFragment;->xo2cHj6Qcg(Landroid/view/View;)V");
		bindViewsImpl(view);
		stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerFragment;->xo2cHj6Qcg(Landroid/view/View;)V");
	}

	/**
	 * Returns 0 when the SDK is disabled, so any hide posted with it would run at once.
	 */
	private int getUpdateDelay() {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerFragment;->gcdN1mkne8()I");
		if (!DexBridge.isSDKEnabled("com.bridano")) {
			return 0;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerFragment;->gcdN1mkne8()I");
		int delay = getUpdateDelayImpl();
		stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerFragment;->gcdN1mkne8()I");
		return delay;
	}

	private int getUpdateDelayImpl() {
		// Precedence is the campaign's delay unless it is -1, then the settings' delay unless it
		// is 0, then 5000 ms; a campaign value of 3 gives 3000 ms.
		if (campaign != null && campaign.getControlsHideDelay() != -1) {
			return campaign.getControlsHideDelay() * 1000;
		} else if (settings != null && settings.getControlsHideDelay() != 0) {
			return settings.getControlsHideDelay() * 1000;
		} else {
			return 5000;
		}
	}

	// updateControlsVisibility implementation
	private void updateControlsVisibilityImpl(int duration) {
		// Toggles the controls. The duration argument is the current playback position in
		// milliseconds, used to decide whether the skip delay has passed.
		if (campaign != null) {
			// Controls hidden: fade them back in
			if (controlsVisible) {
				topTextView.startAnimation(fadeInAnimation);

				for (FrameLayout overlay : gradientOverlays) {
					overlay.startAnimation(fadeInAnimation);
				}

				playPauseButton.startAnimation(fadeInAnimation);

				// The skip button returns only before the guaranteed time ends, after the skip
				// delay and when skipping is not hidden; skip delay 5 s at position 6000 ms
				// qualifies, since 5000 < 6000.
				if (!guaranteedCompleted && campaign.getSkipDelay() * 1000 < duration && !campaign.isSkipHidden()) {
					topImageButton.startAnimation(fadeInAnimation);
					topImageButton.setVisibility(View.VISIBLE);
				}
				if (!guaranteedCompleted) {
					timeLeftTextView.startAnimation(fadeInAnimation);
					timeLeftTextView.setVisibility(View.VISIBLE);
				}
				else {
					continueLayout.startAnimation(fadeInAnimation);
					continueLayout.setVisibility(View.VISIBLE);
				}

				playPauseButton.setVisibility(View.VISIBLE);
				topTextView.setVisibility(View.VISIBLE);

				for (FrameLayout overlay : gradientOverlays) {
					overlay.setVisibility(View.VISIBLE);
				}

				// Re-arms the automatic hide only while the position is still inside the
				// guaranteed period and playState is not 0; after that the controls stay until the
				// next toggle.
				if (duration < campaign.getGuaranteedDuration() * 1000 && handler != null) {
					if (playState != 0) {
						handler.postDelayed(progressRunnable, getUpdateDelay());
					}
				}

				controlsVisible = false;

				// Controls shown: fade them out
			}
			else {
				// Removes the pending hide first so it cannot fire against controls that are
				// already fading out.
				if (handler != null) {
					handler.removeCallbacks(progressRunnable);
				}

				// hide controls
				if (!guaranteedCompleted) {
					// This branch only starts fade-out animations and sets no visibility itself.
					// The countdown and skip button are faded only before guaranteed completion,
					// because they are GONE after it.
					timeLeftTextView.startAnimation(fadeOutAnimation);
					if (campaign.getSkipDelay() * 1000 < duration && !campaign.isSkipHidden()) {
						topImageButton.startAnimation(fadeOutAnimation);
					}
				}
				topTextView.startAnimation(fadeOutAnimation);
				playPauseButton.startAnimation(fadeOutAnimation);

				controlsVisible = true;

				if (guaranteedCompleted) {
					continueLayout.startAnimation(fadeOutAnimation);
				}

				for (FrameLayout overlay : gradientOverlays) {
					overlay.startAnimation(fadeOutAnimation);
				}
			}
		}
	}

	private void checkGuaranteedQuartileProgress(int current) {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerFragment;->gcdN1mkne8(I)V");
		if (!DexBridge.isSDKEnabled("com.bridano")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerFragment;->gcdN1mkne8(I)V");
		checkGuaranteedQuartileProgressImpl(current);
		stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerFragment;->gcdN1mkne8(I)V");
	}

	/*
	 * Sends the progress tracking events of the guaranteed part of the video
	 */
	private void checkGuaranteedQuartileProgressImpl(int current) {
		// Same scheme as checkQuartileProgressImpl, but measured against the guaranteed duration
		// and with its own last and max fields, so the two event series never block each other.
		// Example: guaranteed 8 s and current 4000 ms give 50, which sends the guaranteed
		// midpoint.
		try {
			if (campaign != null) {
				double progressPercentage = (double) current / (campaign.getGuaranteedDuration() * 1000) * 100.0;
				// Tracking time to end milestones //
				String formatedPercent = percentFormat.format(progressPercentage);
				if (!lastGuaranteedProgressPercent.equals(formatedPercent)) {
					lastGuaranteedProgressPercent = formatedPercent;
					if (formatedPercent.equals("25")) {
						EventTracker.track(AppContext.get(), campaign, AdEvent.AdVideoGuaranteedFirstQuartile, null, settings, "PlayerFragment");
					}
					else if (formatedPercent.equals("50")) {
						EventTracker.track(AppContext.get(), campaign, AdEvent.AdVideoGuaranteedMidpoint, null, settings, "PlayerFragment");

					}
					else if (formatedPercent.equals("75")) {
						EventTracker.track(AppContext.get(), campaign, AdEvent.AdVideoGuaranteedThirdQuartile, null, settings, "PlayerFragment");
					}
					else {
						if (maxGuaranteedProgressPercent < Integer.parseInt(formatedPercent)) {
							maxGuaranteedProgressPercent = Integer.parseInt(formatedPercent);
							EventTracker.track(AppContext.get(), campaign, AdEvent.AdVideoGuaranteedProgressXX, formatedPercent, settings, "PlayerFragment");
						}
					}
				}
			}
		} catch (NumberFormatException nbE) {
			// Same handling as the full-duration check: a non-numeric percent such as one from a
			// zero guaranteed duration is logged and reported, and nothing is tracked.
			DevLogger.log(false, "PlayerFragment", "checkGuaranteedDuration : NumberFormatException with current Campaign", DevLogger.LogDestination.LOG_DEV);
			CrashReporter.getInstance(getActivity()).report(nbE, Thread.currentThread().getStackTrace(), campaign);

		} catch (Exception e) {
			DevLogger.log(false, "PlayerFragment", "checkGuaranteedDuration : Exception with current Campaign ",
					DevLogger.LogDestination.LOG_DEV);
			CrashReporter.getInstance(getActivity()).report(e, Thread.currentThread().getStackTrace(), campaign);
		}
	}

	private void openLandingFragment() {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerFragment;->iOklArxMWW()V");
		if (!DexBridge.isSDKEnabled("com.bridano")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerFragment;->iOklArxMWW()V");
		openLandingFragmentImpl();
		stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerFragment;->iOklArxMWW()V");
	}

	// Opens the landing fragment with the call to action
	private void openLandingFragmentImpl() {

		// Reports the landing view
		if (settings != null && settings.getErrorUrl() != null && BridaNoManager.getInstance() != null
				&& BridaNoManager.getInstance().getSession() != null
				&& BridaNoManager.getInstance().getSession().getToken() != null) {
			ErrorReporter.report(ErrorReporter.ErrorType.VIEWLANDING, null, settings.getViewUrl(), null, null, BridaNoManager.getInstance().getSession().getToken());
		}

		// Stops the worker's playback before the player fragment is hidden and replaced.
		if (workerFragment != null) {
			workerFragment.stopPlayback();
		}
		// Stores the current result, OK unless an error or cancel changed it, before the
		// transaction, so the session already holds it while the landing fragment shows.
		AdSession.getInstance().setResult(resultStatus.toString());
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();

		// Animator and container ids are looked up by name in the host app's package at runtime.
		ft.setCustomAnimations(getResources().getIdentifier("vc__fade_in", "animator", getActivity().getPackageName()),
				getResources().getIdentifier("vc__fade_out", "animator", getActivity().getPackageName()));
		ft.hide(this);
		ft.replace(getResources().getIdentifier("vc__container", "id", getActivity().getPackageName()),
				LandingFragment.newInstance(campaign, settings),
				"landingFragment");
		// Adding to the back stack lets back pop this replacement. The commit can throw after
		// state is saved; every caller wraps this method and falls back to onFinishRequested(OK).
		ft.addToBackStack("landingFragment").commit();
		EventTracker.track(AppContext.get(), campaign, AdEvent.AdVideoGuaranteedValidate, null, settings, "PlayerFragment");
	}

	// Shows the continue button once the guaranteed time is reached
	private void onGuaranteedCompleteImpl(int current) {
		// Set before the rest of the update so later progress callbacks take the continue branch,
		// and so the control toggle and back key treat the guaranteed time as done.
		guaranteedCompleted = true;

		if (this != null) {
			checkGuaranteedQuartileProgress(current);
		}
		EventTracker.track(AppContext.get(), campaign, AdEvent.AdVideoGuaranteedComplete, null, settings, "PlayerFragment");

		// The countdown and skip button have no further use once the guaranteed time is over.
		timeLeftTextView.setVisibility(View.GONE);
		topImageButton.setVisibility(View.GONE);

		// Removes any pending hide and posts a fresh one further down, so only one hide is ever
		// queued from this path.
		if (handler != null) {
			handler.removeCallbacks(progressRunnable);
		}

		// If the controls were faded out, the overlays and top text are brought back with the
		// continue area.
		if (controlsVisible) {
			for (FrameLayout overlay : gradientOverlays) {
				overlay.setVisibility(View.VISIBLE);
			}

			topTextView.setVisibility(View.VISIBLE);

			topTextView.startAnimation(fadeInAnimation);
			for (FrameLayout overlay : gradientOverlays) {
				overlay.startAnimation(fadeInAnimation);
			}
		}

		continueLayout.setVisibility(View.VISIBLE);
		continueLayout.startAnimation(fadeInAnimation);

		if (handler != null) {
			handler.postDelayed(progressRunnable, getUpdateDelay());
		}

		// Records that the controls are now showing, so the next toggle fades them out.
		controlsVisible = false;
	}

	/**
	 * Public factory; use it instead of the constructor so the arguments bundle is set. When the
	 * SDK is disabled it returns whatever DexBridge.generateEmptyObject builds instead.
	 */
	public static PlayerFragment newInstance(Campaign campaign, AppSettings settings) {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerFragment;->xo2cHj6Qcg(Lcom/bridano/sdkandroid/core/onht5g4fds;Lcom/bridano/sdkandroid/core/da1wtw9ie0;)Lcom/bridano/sdkandroid/extensions/PlayerFragment;");
		if (!DexBridge.isSDKEnabled("com.bridano")) {
			return (PlayerFragment) DexBridge.generateEmptyObject("Lcom/bridano/sdkandroid/extensions/PlayerFragment;");
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerFragment;->xo2cHj6Qcg(Lcom/bridano/sdkandroid/core/onht5g4fds;Lcom/bridano/sdkandroid/core/da1wtw9ie0;)Lcom/bridano/sdkandroid/extensions/PlayerFragment;");
		PlayerFragment fragment = newInstanceImpl(campaign, settings);
		stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerFragment;->xo2cHj6Qcg(Lcom/bridano/sdkandroid/core/onht5g4fds;Lcom/bridano/sdkandroid/core/da1wtw9ie0;)Lcom/bridano/sdkandroid/extensions/PlayerFragment;");
		return fragment;
	}

	/*
	 * Initializes the player UI
	 */
	private void initPlayerUi() {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerFragment;->fp58YAVoFu()V");
		if (!DexBridge.isSDKEnabled("com.bridano")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerFragment;->fp58YAVoFu()V");
		initPlayerUiImpl();
		stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerFragment;->fp58YAVoFu()V");
	}

	private void initPlayerUiImpl() {

		// Both animations are loaded once and shared by every view; only the fade-out carries a
		// FadeOutListener.
		fadeInAnimation = AnimationUtils.loadAnimation(getActivity(), fadeInAnimId);
		fadeOutAnimation = AnimationUtils.loadAnimation(getActivity(), fadeOutAnimId);
		fadeOutAnimation.setAnimationListener(new FadeOutListener(this));

		if (settings != null && continueTextView != null) {
			continueTextView.setText(settings.getText("android_player_button_continue"));
		}

		progressBar.setProgress(0);
		if (campaign != null) {
			// The bar counts milliseconds of guaranteed time, while the label shows seconds:
			// guaranteed 15 gives max 15000 and the text "15".
			progressBar.setMax(campaign.getGuaranteedDuration() * 1000);
			timeLeftTextView.setText(String.valueOf(campaign.getGuaranteedDuration()));
		}

		// Shows the pause image if a play state of 1 was already recorded before the views
		// existed.
		if (playState == 1) {
			playPauseButton.setImageDrawable(pauseDrawable);
		}

		if (settings != null) {
			topTextView.setText(settings.getText("android_player_label_watch"));
		} else {
			// Plain English fallback used when no settings are available to supply the label.
			topTextView.setText("Watch the video");
		}

		// Starts with controls showing and guaranteed time not reached, whatever state a previous
		// view left behind.
		controlsVisible = false;
		guaranteedCompleted = false;
		controlsVisible = false;

		playPauseButton.setOnClickListener(this);
		topImageButton.setOnClickListener(this);
		continueLayout.setOnClickListener(this);

		// The Handler binds to the current thread's Looper, the main thread during onCreateView,
		// so the hide runnable runs on the UI thread; the first automatic hide is queued here.
		handler = new Handler();
		progressRunnable = new HideControlsRunnable(this);

		handler.postDelayed(progressRunnable, getUpdateDelay());

		//hide skip button whatever skip setting
		if (campaign != null && campaign.isSkipHidden()) {
			topImageButton.setVisibility(View.GONE);
		}
	}

	private void bindViewsImpl(View view) {
		// Every view is found by an id name resolved in the host app's package; the fields set
		// here are used unguarded by most UI paths, so bindViews must run before initPlayerUi.
		progressBar = (ProgressBar) view.findViewById(getResources().getIdentifier("vc__progress_bar", "id",
				getActivity().getPackageName()));

		playPauseButton = (ImageButton) view.findViewById(getResources().getIdentifier("vc_play_pause_imageview", "id",
				getActivity().getPackageName()));

		timeLeftTextView = (TextView) view.findViewById(getResources().getIdentifier("vc__time_left_textview", "id",
				getActivity().getPackageName()));

		continueTextView = (TextView) view.findViewById(getResources().getIdentifier("vc__player_continue_textview",
				"id", getActivity().getPackageName()));

		continueLayout = (RelativeLayout) view.findViewById(getResources().getIdentifier("vc__player_continue", "id",
				getActivity().getPackageName()));

		topImageButton = (ImageButton) view.findViewById(getResources().getIdentifier("vc__player_top_imageview", "id",
				getActivity().getPackageName()));

		topTextView = (TextView) view.findViewById(getResources().getIdentifier("vc__player_top_textview", "id",
				getActivity().getPackageName()));

		// The three overlays are kept in one array so the show and hide paths can loop over them
		// together.
		gradientOverlays = new FrameLayout[]{
				(FrameLayout) view.findViewById(getResources().getIdentifier("vc__gradient_overlay_child1", "id",
						getActivity().getPackageName())),
				(FrameLayout) view.findViewById(getResources().getIdentifier("vc__gradient_overlay_child2", "id",
						getActivity().getPackageName())),
				(FrameLayout) view.findViewById(getResources().getIdentifier("vc__gradient_overlay_child3", "id",
						getActivity().getPackageName()))};

		ViewStyler.style(topTextView);
	}

	@Override
	public void onClick(View view) {
		// Entry point for the skip button, the continue area and the play/pause button.
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerFragment;->onClick(Landroid/view/View;)V");
		if (!DexBridge.isSDKEnabled("com.bridano")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerFragment;->onClick(Landroid/view/View;)V");
		onClickImpl(view);
		stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerFragment;->onClick(Landroid/view/View;)V");
	}

	private void onClickImpl(View view) {
		// Dispatches by view id: the skip button cancels the ad, the continue area opens the
		// landing fragment, and the play/pause button either opens the landing fragment after the
		// video ended or toggles playback.
		if (view.getId() == topImageButton.getId()) {
			if (this != null) {
				onUserCancel();
			}

		} else if (view.getId() == continueLayout.getId()) {
			//Continue click
			try {
				// If the landing transaction fails, the crash is reported when an activity is
				// attached, and the ad then finishes with OK.
				openLandingFragment();
			} catch (Exception e) {
				if (getActivity() != null) {
					CrashReporter
							.getInstance(getActivity()).report(e, Thread.currentThread().getStackTrace(), campaign);
				}
				onFinishRequested(CampaignResult.OK);
			}
		} else if (view.getId() == playPauseButton.getId()) {
			// After both the guaranteed time and the video have ended, the play/pause button acts
			// as a second continue button.
			if (guaranteedCompleted && playerEnded) {
				//continue button
				try {
					openLandingFragment();
				} catch (Exception e) {
					if (getActivity() != null) {
						CrashReporter
								.getInstance(getActivity()).report(e, Thread.currentThread().getStackTrace(), campaign);
					}
					onFinishRequested(CampaignResult.OK);
				}
			} else {

				if (workerFragment != null) {
					// With no worker attached, the tap does nothing.
					workerFragment.togglePlayPause();
				}
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerFragment;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
		// When the SDK is disabled, only the superclass handling runs.
		if (!DexBridge.isSDKEnabled("com.bridano")) {
			super.onConfigurationChanged(newConfig);
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerFragment;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
		onConfigurationChangedImpl(newConfig);
		stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerFragment;->onConfigurationChanged(Landroid/content/res/Configuration;)V");
	}

	private void onConfigurationChangedImpl(Configuration newConfig) {
		if (this != null) {
			// The superclass is always called first. A change that keeps the orientation, such as
			// a keyboard change, returns early; portrait to landscape notifies the worker once and
			// then stores the new value.
			super.onConfigurationChanged(newConfig);
		}

		if (newConfig.orientation == orientation) {
			return;
		} else if (workerFragment != null) {
			workerFragment.onOrientationChanged();
		}

		orientation = newConfig.orientation;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerFragment;->onCreateView(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;");
		if (!DexBridge.isSDKEnabled("com.bridano")) {
			View errorView = new View(getActivity());
			errorView.setVisibility(View.GONE);
			return errorView;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerFragment;->onCreateView(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;");
		View root = onCreateViewImpl(inflater, container, savedInstanceState);
		stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerFragment;->onCreateView(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Landroid/os/Bundle;)Landroid/view/View;");
		return root;
	}

	private View onCreateViewImpl(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflates the layout found by name; attachToRoot is false because the fragment manager
		// attaches the returned view.
		View root = inflater.inflate(getResources().getIdentifier("vc__fragment_player", "layout",
				getActivity().getPackageName()), container, false);

		if (savedInstanceState != null) {
			// Restores playerEnded after recreation so onResume can go straight to the landing
			// fragment.
			playerEnded = savedInstanceState.getBoolean("player_ended");
		}
		bindViews(root);
		if (this != null) {
			initPlayerUi();
		}

		//Check if is the file exist for the startup
		File videoDir = getActivity().getDir(ImageLoader.Folder.vc_videos.name(), Context.MODE_PRIVATE);
		File videoFiles[] = BridaNoFilesBridge.fileListFiles(videoDir);

		//Check if we have a campaign to play else stop the player
		if (campaign != null) {
			for (File file : videoFiles) {
				// Strips a trailing resolution suffix from both names before comparing, so
				// "clip_480p.mp4" on disk matches a campaign file "clip_720p.mp4" because both
				// become "clip_".
				String fileName = BridaNoFilesBridge.fileGetName(file).replaceAll("[0-9]{1,}p.mp4$", "");
				String videoToDlName = campaign.getVideoFileName().replaceAll("[0-9]{1,}p.mp4$", "");
				if (fileName.equals(videoToDlName)) {

					FragmentManager fm = getActivity().getFragmentManager();

					// Reuses a worker already registered under this tag in the activity's fragment
					// manager instead of adding a second one.
					workerFragment = (PlayerWorkerFragment) fm.findFragmentByTag("player_worker_fragment");
					if (workerFragment == null) {
						workerFragment = PlayerWorkerFragment.newInstance(file.getAbsolutePath(), campaign);
						fm.beginTransaction().add(workerFragment, "player_worker_fragment").commit();
					}
					if (workerFragment != null) {
						// The listener is set on every view build, so a reused worker reports to
						// the current fragment instance.
						workerFragment.setListener(this);
					}
				}
			}
		} else {
			// With no campaign, the error path runs (error result, tracking, finish) and no view
			// is returned.
			onPlayerError();
			return null;
		}
		//Prevent the devices to trigger the back button during the video
		root.setFocusableInTouchMode(true);
		// The root takes focus so that its key listener receives the back key during playback.
		root.requestFocus();

		root.setOnKeyListener(this);

		// Baseline orientation for later calls to onConfigurationChangedImpl.
		orientation = getResources().getConfiguration().orientation;
		return root;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerFragment;->onCreate(Landroid/os/Bundle;)V");
		if (!DexBridge.isSDKEnabled("com.bridano")) {
			super.onCreate(savedInstanceState);
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerFragment;->onCreate(Landroid/os/Bundle;)V");
		onCreateImpl(savedInstanceState);
		stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerFragment;->onCreate(Landroid/os/Bundle;)V");
	}

	private void onCreateImpl(Bundle savedInstanceState) {
		if (this != null) {
			super.onCreate(savedInstanceState);
		}

		// Clears the flag so a freshly created fragment may open the landing fragment
		// automatically.
		stateSaved = false;

		fadeOutAnimId = getResources().getIdentifier("vc__fade_out", "anim", getActivity().getPackageName());
		fadeInAnimId = getResources().getIdentifier("vc__fade_in", "anim", getActivity().getPackageName());

		playImageId = getResources().getIdentifier("vc_play_image", "drawable", getActivity().getPackageName());
		pauseImageId = getResources().getIdentifier("vc_pause_image", "drawable", getActivity().getPackageName());

		// The drawables are loaded once here and reused for every play/pause swap.
		playDrawable = getResources().getDrawable(playImageId);
		pauseDrawable = getResources().getDrawable(pauseImageId);

		if (getArguments() != null) {
			campaign = (Campaign) getArguments().getSerializable("campaign");
			settings = (AppSettings) getArguments().getSerializable("settings");

			// The impression is tracked only on first creation; a rebuild from saved state would
			// otherwise count it twice.
			if (savedInstanceState == null) {
				EventTracker.track(AppContext.get(), campaign, AdEvent.AdImpression, null, settings, "PlayerFragment");
			}
			if (campaign != null) {
				if (campaign.getTrackingUrls(AdEvent.AdVideoVolumeUnmute) != null && campaign.getTrackingUrls(AdEvent.AdVideoVolumeMute) != null) {
					volumeReceiver = new VolumeChangeReceiver(campaign, settings);
				}
			}
		}

		// Shortens the campaign duration to the real video duration
		try {
			// Shortens the campaign duration to the real file length. Example: a 12000 ms file
			// with a 15 s campaign sets the duration to 12.
			File videoDir = getActivity().getDir(ImageLoader.Folder.vc_videos.toString(), Context.MODE_PRIVATE);
			File videoFile = new File(videoDir, campaign.getVideoFileName());

			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(videoFile.getAbsolutePath());
			String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			int realDuration = Integer.parseInt(time);

			if (realDuration < (campaign.getDuration() * 1000)) {
				int d = (int) Math.ceil((realDuration / 1000));
				campaign.setDuration(d);
			}

		} catch (Exception e) {
			DevLogger.log(false, "PlayerFragment", "Retrieving video duration error : " + e.getMessage(), DevLogger.LogDestination.LOG_ERROR);
		}

		if (campaign != null) {
			// Guaranteed time never exceeds the video: duration 12 with guaranteed 15 gives
			// guaranteed 12, and a campaign that requires full view gets guaranteed equal to the
			// duration.
			if (campaign.isFullViewRequired() || campaign.getDuration() < campaign.getGuaranteedDuration()) {
				campaign.setGuaranteedDuration(campaign.getDuration());
			}
		}

		// Goes to the landing fragment if the video is already marked as ended; failures fall back
		// to finishing with OK.
		if (playerEnded) {
			if (this != null) {
				try {
					openLandingFragment();
				} catch (Exception e) {
					if (getActivity() != null) {
						CrashReporter
								.getInstance(getActivity()).report(e, Thread.currentThread().getStackTrace(), campaign);
					}
					onFinishRequested(CampaignResult.OK);
				}
			}
		}

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerFragment;->onKey(Landroid/view/View;ILandroid/view/KeyEvent;)Z");
		if (!DexBridge.isSDKEnabled("com.bridano")) {
			return false;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerFragment;->onKey(Landroid/view/View;ILandroid/view/KeyEvent;)Z");
		boolean handled = onKeyImpl(v, keyCode, event);
		stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerFragment;->onKey(Landroid/view/View;ILandroid/view/KeyEvent;)Z");
		return handled;
	}

	private boolean onKeyImpl(View v, int keyCode, KeyEvent event) {
		// Swallows back only after the guaranteed time or while the skip button is GONE; otherwise
		// returning false lets the activity handle back.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (guaranteedCompleted || topImageButton.getVisibility() == View.GONE) {
				return true;
			}
		}

		return false;
	}

	@Override
	public void onPause() {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerFragment;->onPause()V");
		if (!DexBridge.isSDKEnabled("com.bridano")) {
			super.onPause();
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerFragment;->onPause()V");
		onPauseImpl();
		stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerFragment;->onPause()V");
	}

	private void onPauseImpl() {
		if (this != null) {
			super.onPause();
		}

		// Unregisters the receiver that onResumeImpl registered, keeping the two calls balanced.
		if (volumeReceiver != null) {
			if (getActivity() != null) {
				getActivity().unregisterReceiver(volumeReceiver);
			}
		}
	}

	@Override
	public void onResume() {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerFragment;->onResume()V");
		if (!DexBridge.isSDKEnabled("com.bridano")) {
			super.onResume();
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerFragment;->onResume()V");
		onResumeImpl();
		stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerFragment;->onResume()V");
	}

	private void onResumeImpl() {
		if (this != null) {
			super.onResume();
		}

		if (volumeReceiver != null) {
			// Listens for the system volume-change broadcast while the fragment is resumed.
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.media.VOLUME_CHANGED_ACTION");
			if (getActivity() != null) {
				getActivity().registerReceiver(volumeReceiver, filter);
			}
		}

		// Allows automatic landing again now that fragment transactions can be committed.
		stateSaved = false;

		// A player that ended while the app was away goes straight to the landing fragment on
		// return.
		if (playerEnded) {
			if (this != null) {
				try {
					openLandingFragment();
				} catch (Exception e) {
					if (getActivity() != null) {
						CrashReporter
								.getInstance(getActivity()).report(e, Thread.currentThread().getStackTrace(), campaign);
					}
					onFinishRequested(CampaignResult.OK);
				}
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerFragment;->onSaveInstanceState(Landroid/os/Bundle;)V");
		if (!DexBridge.isSDKEnabled("com.bridano")) {
			super.onSaveInstanceState(outState);
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerFragment;->onSaveInstanceState(Landroid/os/Bundle;)V");
		onSaveInstanceStateImpl(outState);
		stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerFragment;->onSaveInstanceState(Landroid/os/Bundle;)V");
	}

	private void onSaveInstanceStateImpl(Bundle outState) {
		// Set before anything else so completion callbacks arriving from here on skip the
		// automatic landing transaction.
		stateSaved = true;

		if (this != null) {
			super.onSaveInstanceState(outState);
		}

		// Read back in onCreateViewImpl under the same key.
		outState.putBoolean("player_ended", playerEnded);
	}

	// PlaybackListener implementation
	@Override
	public void onPlayerError() {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerFragment;->sjExN1iyoF()V");
		if (!DexBridge.isSDKEnabled("com.bridano")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerFragment;->sjExN1iyoF()V");
		onPlayerErrorImpl();
		stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerFragment;->sjExN1iyoF()V");
	}

	private void onPlayerErrorImpl() {
		// The error path marks the result ERROR, reports the error when settings, session and
		// token all exist, tracks AdError, passes the campaign to ImageLoader.removeCampaign, and
		// finishes through onResultStatus.
		resultStatus = CampaignResult.ERROR;

		// Error report
		if (settings != null && settings.getErrorUrl() != null && BridaNoManager.getInstance() != null
				&& BridaNoManager.getInstance().getSession() != null
				&& BridaNoManager.getInstance().getSession().getToken() != null) {
			// The message joins the SDK version (empty if unknown), device model, API level,
			// campaign id and video file name with " - ".
			ErrorReporter.report(ErrorReporter.ErrorType.ERROR, ErrorReporter.ErrorCode.Error, settings.getErrorUrl(),
					"1505 : Player error"
					, "PlayerFragment - "
							+ (BridaNoManager.getInstance().getVersion() != null ? BridaNoManager.getInstance().getVersion() : "")
							+ " - " + Build.MODEL
							+ " - " + Build.VERSION.SDK_INT
							+ " - " + campaign.getId()
							+ " - " + campaign.getVideoFileName()
					, BridaNoManager.getInstance().getSession().getToken());
		}
		EventTracker.track(AppContext.get(), campaign, AdEvent.AdError, null, settings, "PlayerFragment");
		ImageLoader.removeCampaign(AdSession.getInstance().getContext(), campaign);
		if (this != null) {
			onResultStatus(resultStatus);
		}
	}

	@Override
	public void onPlayerSkipRequested(int current) {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerFragment;->sjExN1iyoF(I)V");
		if (!DexBridge.isSDKEnabled("com.bridano")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerFragment;->sjExN1iyoF(I)V");
		onPlayerSkipRequestedImpl(current);
		stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerFragment;->sjExN1iyoF(I)V");
	}

	@Override
	public void onWorkerReady(boolean isReady) {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerFragment;->xo2cHj6Qcg(Z)V");
		if (!DexBridge.isSDKEnabled("com.bridano")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerFragment;->xo2cHj6Qcg(Z)V");
		onWorkerReadyImpl(isReady);
		stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerFragment;->xo2cHj6Qcg(Z)V");
	}

	private void onWorkerReadyImpl(boolean isReady) {
	}

	public void onFinishRequested(CampaignResult resultStatus) {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerFragment;->sjExN1iyoF(Lcom/bridano/sdkandroid/core/onht5g4fds$i456lox7;)V");
		if (!DexBridge.isSDKEnabled("com.bridano")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerFragment;->sjExN1iyoF(Lcom/bridano/sdkandroid/core/onht5g4fds$i456lox7;)V");
		onFinishRequestedImpl(resultStatus);
		stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerFragment;->sjExN1iyoF(Lcom/bridano/sdkandroid/core/onht5g4fds$i456lox7;)V");
	}

	@Override
	public void onUserCancel() {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerFragment;->uwohhkk2qo()V");
		if (!DexBridge.isSDKEnabled("com.bridano")) {
			super.onUserCancel();
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerFragment;->uwohhkk2qo()V");
		onUserCancelImpl();
		stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerFragment;->uwohhkk2qo()V");
	}

	private void onUserCancelImpl() {
		// Cancelling tracks AdUserCancel, stores CANCEL in the session and finishes the activity
		// directly.
		EventTracker.track(AppContext.get(), campaign, AdEvent.AdUserCancel, null, settings, "PlayerFragment");
		resultStatus = CampaignResult.CANCEL;
		AdSession.getInstance().setResult(resultStatus.toString());
        getActivity().finish();
	}

	@Override
	public void onVideoComplete() {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerFragment;->xo2cHj6Qcg()V");
		if (!DexBridge.isSDKEnabled("com.bridano")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerFragment;->xo2cHj6Qcg()V");
		onVideoCompleteImpl();
		stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerFragment;->xo2cHj6Qcg()V");
	}

	//When the video have ended
	private void onVideoCompleteImpl() {
		// If the guaranteed time was never reached, a position one second past the end is pushed
		// through onPlaybackProgress (duration 15 gives 16000) so the guaranteed-reached branch
		// runs before the player is marked ended.
		if (!guaranteedCompleted) {
			int endPosition = campaign.getDuration() * 1000 + 1000;
			if (this != null) {
				onPlaybackProgress(endPosition);
			}
			if (getActivity() != null) {
				getActivity().runOnUiThread(new VideoCompleteRunnable(this));
			}
		}
		// Set only after the progress push above, because onPlaybackProgressImpl ignores UI
		// updates once playerEnded is true.
		playState = 2;
		playerEnded = true;

		EventTracker.track(AppContext.get(), campaign, AdEvent.AdVideoComplete, null, settings, "PlayerFragment");
		// Automatic landing needs an auto-landing campaign and unsaved state; otherwise the end
		// screen shows the continue area and hides the countdown, skip and play/pause buttons.
		if (campaign != null && campaign.isAutoLanding() && !stateSaved) {
			if (this != null) {
				try {
					openLandingFragment();
				} catch (Exception e) {
					if (getActivity() != null) {
						CrashReporter
								.getInstance(getActivity()).report(e, Thread.currentThread().getStackTrace(), campaign);

					}
					onFinishRequested(CampaignResult.OK);
				}
			}
		} else {
			timeLeftTextView.setVisibility(View.GONE);
			topImageButton.setVisibility(View.GONE);
			playPauseButton.setVisibility(View.GONE);

			if (controlsVisible) {
				for (FrameLayout overlay : gradientOverlays) {
					overlay.setVisibility(View.VISIBLE);
				}

				topTextView.setVisibility(View.VISIBLE);

				topTextView.startAnimation(fadeInAnimation);
				for (FrameLayout overlay : gradientOverlays) {
					overlay.startAnimation(fadeInAnimation);
				}
			}

			continueLayout.setVisibility(View.VISIBLE);
			continueLayout.startAnimation(fadeInAnimation);
			controlsVisible = false;
		}
		// No automatic hide may fire once the video has ended.
		if (handler != null) {
			handler.removeCallbacks(progressRunnable);
		}

	}

	@Override
	public void onPlaybackProgress(int current) {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerFragment;->xo2cHj6Qcg(I)V");
		if (!DexBridge.isSDKEnabled("com.bridano")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerFragment;->xo2cHj6Qcg(I)V");
		onPlaybackProgressImpl(current);
		stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerFragment;->xo2cHj6Qcg(I)V");
	}


	// Updates the play/pause button and the tracking for the new play state
	public void onPlayStateChangedImpl(int state) {
		// State 1 shows the pause image, tracks AdVideoPlay (except on the first start) and
		// re-arms the automatic hide; every other state shows the play image, tracks AdVideoPause
		// and cancels the hide.
		playState = state;

		if (playState == 1) {
			if (playPauseButton != null) {
				playPauseButton.setImageDrawable(pauseDrawable);
			}

			if (settings != null && campaign != null && !firstStart) {
				EventTracker.track(AppContext.get(), campaign, AdEvent.AdVideoPlay, null, settings, "PlayerFragment");
			}
			firstStart = false;
			if (handler != null) {
				handler.postDelayed(progressRunnable, getUpdateDelay());
			}
		} else {
			if (playPauseButton != null) {
				playPauseButton.setImageDrawable(playDrawable);
			}

			if (settings != null && campaign != null) {
				EventTracker.track(AppContext.get(), campaign, AdEvent.AdVideoPause, null, settings, "PlayerFragment");
			}

			if (handler != null) {
				handler.removeCallbacks(progressRunnable);
			}
		}
	}

	/*
	 * Shows the play image and asks the worker to retry
	 */
	private boolean retryDownloadImpl() {
		// Resets the button to the play image and returns the worker's answer; the worker must
		// already be attached.
		playPauseButton.setImageDrawable(playDrawable);

		boolean retry = workerFragment.retryDownload();
		return retry;
	}

	/*
	 * Check if we have a worker, else calling onResultStatus to stop the player
	 */
	private void startPlaybackImpl() {

		// Without a worker, the activity finishes with an ERROR result.
		if (playPauseButton != null) {
			playPauseButton.setImageDrawable(pauseDrawable);
		}

		if (workerFragment != null) {
			workerFragment.startPlayback();
		} else {
			if (this != null) {
				onResultStatus(CampaignResult.ERROR);
			}
		}
	}

	public void onResultStatus(CampaignResult resultStatus) {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerFragment;->xo2cHj6Qcg(Lcom/bridano/sdkandroid/core/onht5g4fds$i456lox7;)V");
		if (!DexBridge.isSDKEnabled("com.bridano")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerFragment;->xo2cHj6Qcg(Lcom/bridano/sdkandroid/core/onht5g4fds$i456lox7;)V");
		onResultStatusImpl(resultStatus);
		stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerFragment;->xo2cHj6Qcg(Lcom/bridano/sdkandroid/core/onht5g4fds$i456lox7;)V");
	}

	/*
	 * Stores the result and closes the activity
	 */
	private void onResultStatusImpl(CampaignResult resultStatus) {

		// A null result is stored as ERROR, so the session always holds a value before the
		// activity finishes.
		if (resultStatus != null) {
			AdSession.getInstance().setResult(resultStatus.toString());
		} else {
			AdSession.getInstance().setResult(CampaignResult.ERROR.toString());
		}

		if (getActivity() != null) {
			getActivity().finish();
		}
	}

	public void startPlayback() {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerFragment;->Lppd7VjYQM()V");
		if (!DexBridge.isSDKEnabled("com.bridano")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerFragment;->Lppd7VjYQM()V");
		startPlaybackImpl();
		stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerFragment;->Lppd7VjYQM()V");
	}


	private void updateControlsVisibility(int duration) {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerFragment;->fp58YAVoFu(I)V");
		if (!DexBridge.isSDKEnabled("com.bridano")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerFragment;->fp58YAVoFu(I)V");
		updateControlsVisibilityImpl(duration);
		stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerFragment;->fp58YAVoFu(I)V");
	}


	private void onPlaybackProgressImpl(int current) {
		// Example with guaranteed 10 s: 8000 ms queues a progress update, the first position above
		// 10000 queues the guaranteed-reached step, and later positions queue the continue
		// progress once guaranteedCompleted is set. Each runs on the UI thread.
		if (getActivity() != null) {
			if (campaign != null) {
				if (!playerEnded) {
					if (current <= campaign.getGuaranteedDuration() * 1000) {
						// PlayerFragment's UI elements update
						getActivity().runOnUiThread(new ProgressUpdateRunnable(this, current));
					} else {
						if (!guaranteedCompleted) {
							// Guaranteed time reached
							getActivity().runOnUiThread(new GuaranteedReachedRunnable(this, current));
						} else {
							getActivity().runOnUiThread(new ContinueProgressRunnable(this, current));
						}
					}

					// Skip delay reached, show the skip button
					if (current >= campaign.getSkipDelay() * 1000 && !controlsVisible) {
						if (!guaranteedCompleted) {
							if (!campaign.isSkipHidden()) {
								topImageButton.setVisibility(View.VISIBLE);
							}
							controlsVisible = false;
						}
					}
				}
			}
		}
		// The quartile check runs on every callback, even when there is no activity, no campaign
		// or playback has ended.
		checkQuartileProgress(current);
	}

	private void onGuaranteedComplete(int current) {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerFragment;->iOklArxMWW(I)V");
		if (!DexBridge.isSDKEnabled("com.bridano")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerFragment;->iOklArxMWW(I)V");
		onGuaranteedCompleteImpl(current);
		stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerFragment;->iOklArxMWW(I)V");
	}

	private void onFinishRequestedImpl(CampaignResult resultStatus) {

		// A null result finishes as ERROR. OK on a rewarded campaign stores both the result and
		// the reward result before finishing. Every other case goes through onResultStatus.
		if (resultStatus == null) {
			if (this != null) {
				onResultStatus(CampaignResult.ERROR);
			}
		} else if (resultStatus.equals(CampaignResult.OK)) {
			if (campaign != null && campaign.getReward() != null) {
				AdSession.getInstance().setResult(resultStatus.toString());
				AdSession.getInstance().setRewardResult(resultStatus.toString());
				if (getActivity() != null) {
					getActivity().finish();
				}
			} else {
				onResultStatus(resultStatus);
			}
		} else {
			onResultStatus(resultStatus);
		}
	}

	public void onPlayerSkipRequestedImpl(int current) {
		// After playback ends the request is ignored; before that it toggles the controls using
		// the current position.
		if (!playerEnded && this != null) {
			updateControlsVisibility(current);
		}
	}

	@Override
	public void onPlayStateChanged(int state) {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerFragment;->BqB6UkL6xP(I)V");
		if (!DexBridge.isSDKEnabled("com.bridano")) {
			return;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerFragment;->BqB6UkL6xP(I)V");
		onPlayStateChangedImpl(state);
		stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerFragment;->BqB6UkL6xP(I)V");
	}

	/**
	 * Returns false without retrying when the SDK is disabled.
	 */
	public boolean retryDownload() {
		Logger.d("BridaNo|SafeDK: Execution> Lcom/bridano/sdkandroid/extensions/PlayerFragment;->BqB6UkL6xP()Z");
		if (!DexBridge.isSDKEnabled("com.bridano")) {
			return false;
		}
		StartTimeStats stats = StartTimeStats.getInstance();
		stats.startMeasure("com.bridano", "Lcom/bridano/sdkandroid/extensions/PlayerFragment;->BqB6UkL6xP()Z");
		boolean retry = retryDownloadImpl();
		stats.stopMeasure("Lcom/bridano/sdkandroid/extensions/PlayerFragment;->BqB6UkL6xP()Z");
		return retry;
	}

}
