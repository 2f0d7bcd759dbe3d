/*
 * View binding for the full-screen ad layout. It finds eighteen required views under a FrameLayout
 * root, including custom dismiss, countdown, foldable banner and sparkle widgets. The bottom info
 * bar is wrapped in its own BottomInfoBarBinding. inflate inflates without attaching, adds the
 * root to parent only if asked, and then calls bind. bind checks one ID at a time in a fixed order
 * and throws a NullPointerException naming the first missing ID. A binding is only constructed
 * after every lookup succeeds, so each view field it holds is non-null.
 */
package io.privonor.wave;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.CountDownView;
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.DismissButtonView;
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.FoldableBannerView;
import io.privonor.wave.dsp.domain.fullscreen.show.ui.adview.widget.SparkleContainerLayout;

public final class WaveAdViewBinding implements ViewBinding {
    /**
     * The same object as the view passed to bind, already cast to FrameLayout.
     */
    private final FrameLayout rootView;

    public final FrameLayout adContainer;

    public final ImageView adImageHolder;

    public final LinearLayout bottomContainer;

    /**
     * A nested binding rather than a view; the info bar's own children are reached through it, not
     * through fields of this class.
     */
    public final BottomInfoBarBinding bottomInfoBar;

    /**
     * close and skipVideo share the type DismissButtonView and are told apart only by their IDs,
     * close and skip_video.
     */
    public final DismissButtonView close;

    public final CountDownView countdownClose;

    public final WebView installPrompt;

    public final FrameLayout mainContainer;

    public final ImageView mute;

    public final FoldableBannerView popupBanner;

    public final DismissButtonView skipVideo;

    public final FrameLayout videoContainer;

    public final FrameLayout videoInstallButtonAnimator;

    public final LinearLayout videoInstallButtonContainer;

    public final ImageView videoInstallButtonIcon;

    public final CardView videoInstallButtonIconContainer;

    public final TextView videoInstallButtonText;

    public final SparkleContainerLayout videoInstallSparkleContainer;

    /**
     * Private, so instances come only from bind once every view is resolved. Parameters
     * closeButton, muteButton and skipVideoButton fill the fields close, mute and skipVideo.
     */
    private WaveAdViewBinding(FrameLayout rootView, FrameLayout adContainer,
            ImageView adImageHolder, LinearLayout bottomContainer,
            BottomInfoBarBinding bottomInfoBar, DismissButtonView closeButton,
            CountDownView countdownClose, WebView installPrompt,
            FrameLayout mainContainer, ImageView muteButton,
            FoldableBannerView popupBanner, DismissButtonView skipVideoButton,
            FrameLayout videoContainer, FrameLayout videoInstallButtonAnimator,
            LinearLayout videoInstallButtonContainer,
            ImageView videoInstallButtonIcon,
            CardView videoInstallButtonIconContainer,
            TextView videoInstallButtonText,
            SparkleContainerLayout videoInstallSparkleContainer) {
        this.rootView = rootView;
        this.adContainer = adContainer;
        this.adImageHolder = adImageHolder;
        this.bottomContainer = bottomContainer;
        this.bottomInfoBar = bottomInfoBar;
        this.close = closeButton;
        this.countdownClose = countdownClose;
        this.installPrompt = installPrompt;
        this.mainContainer = mainContainer;
        this.mute = muteButton;
        this.popupBanner = popupBanner;
        this.skipVideo = skipVideoButton;
        this.videoContainer = videoContainer;
        this.videoInstallButtonAnimator = videoInstallButtonAnimator;
        this.videoInstallButtonContainer = videoInstallButtonContainer;
        this.videoInstallButtonIcon = videoInstallButtonIcon;
        this.videoInstallButtonIconContainer = videoInstallButtonIconContainer;
        this.videoInstallButtonText = videoInstallButtonText;
        this.videoInstallSparkleContainer = videoInstallSparkleContainer;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static WaveAdViewBinding inflate(LayoutInflater inflater) {
        // With no parent and a false flag the root is inflated detached, and addView is never
        // reached with the null parent.
        return inflate(inflater, null, false);
    }

    public static WaveAdViewBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here. parent, if given, only supplies layout parameters,
        // and attaching happens separately below.
        View root = inflater.inflate(R.layout.activity_wave_ad_view, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true. The root is added before bind
            // runs, so if bind then throws, the root stays attached to parent.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each step sets id before its lookup, so a break leaves id on exactly the missing view's ID
     * for the message.
     */
    public static WaveAdViewBinding bind(View rootView) {
        int id;
        // Labeled block: any break skips to the throw below, and only a run through all eighteen
        // lookups reaches the return.
        missingId: {
            id = R.id.ad_container;
            // The generic lookup casts to the declared type, so a view with this ID but another
            // class throws ClassCastException instead of the missing-ID error.
            FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
            if (adContainer == null) {
                break missingId;
            }

            id = R.id.ad_image_holder;
            ImageView adImageHolder = ViewBindings.findChildViewById(rootView, id);
            if (adImageHolder == null) {
                break missingId;
            }

            id = R.id.bottom_container;
            LinearLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
            if (bottomContainer == null) {
                break missingId;
            }

            id = R.id.bottom_info_bar;
            // Found as a plain View because only its presence is checked here; its children are
            // resolved by BottomInfoBarBinding.bind.
            View bottomInfoBar = ViewBindings.findChildViewById(rootView, id);
            if (bottomInfoBar == null) {
                break missingId;
            }
            // Runs before the remaining lookups, so any exception from the nested bind propagates
            // at once, ahead of checks on later IDs.
            BottomInfoBarBinding bottomInfoBarBinding = BottomInfoBarBinding.bind(bottomInfoBar);

            id = R.id.close;
            DismissButtonView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.countdown_close;
            CountDownView countdownClose = ViewBindings.findChildViewById(rootView, id);
            if (countdownClose == null) {
                break missingId;
            }

            id = R.id.install_prompt;
            WebView installPrompt = ViewBindings.findChildViewById(rootView, id);
            if (installPrompt == null) {
                break missingId;
            }

            id = R.id.main_container;
            FrameLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
            if (mainContainer == null) {
                break missingId;
            }

            id = R.id.mute;
            ImageView muteButton = ViewBindings.findChildViewById(rootView, id);
            if (muteButton == null) {
                break missingId;
            }

            id = R.id.popup_banner;
            FoldableBannerView popupBanner = ViewBindings.findChildViewById(rootView, id);
            if (popupBanner == null) {
                break missingId;
            }

            id = R.id.skip_video;
            DismissButtonView skipVideoButton = ViewBindings.findChildViewById(rootView, id);
            if (skipVideoButton == null) {
                break missingId;
            }

            id = R.id.video_container;
            FrameLayout videoContainer = ViewBindings.findChildViewById(rootView, id);
            if (videoContainer == null) {
                break missingId;
            }

            id = R.id.video_install_button_animator;
            FrameLayout videoInstallButtonAnimator = ViewBindings.findChildViewById(rootView, id);
            if (videoInstallButtonAnimator == null) {
                break missingId;
            }

            id = R.id.video_install_button_container;
            LinearLayout videoInstallButtonContainer = ViewBindings.findChildViewById(rootView, id);
            if (videoInstallButtonContainer == null) {
                break missingId;
            }

            id = R.id.video_install_button_icon;
            ImageView videoInstallButtonIcon = ViewBindings.findChildViewById(rootView, id);
            if (videoInstallButtonIcon == null) {
                break missingId;
            }

            id = R.id.video_install_button_icon_container;
            CardView videoInstallButtonIconContainer = ViewBindings.findChildViewById(rootView, id);
            if (videoInstallButtonIconContainer == null) {
                break missingId;
            }

            id = R.id.video_install_button_text;
            TextView videoInstallButtonText = ViewBindings.findChildViewById(rootView, id);
            if (videoInstallButtonText == null) {
                break missingId;
            }

            // The resource ID is video_install_sparkle_cont, which is shorter than the field name,
            // so search for that ID when editing the layout.
            id = R.id.video_install_sparkle_cont;
            SparkleContainerLayout videoInstallSparkleContainer = ViewBindings.findChildViewById(rootView, id);
            if (videoInstallSparkleContainer == null) {
                break missingId;
            }

            // Arguments must follow the constructor's order. Several share the types FrameLayout,
            // ImageView, LinearLayout or DismissButtonView, so swapping them still compiles but
            // binds the wrong view. The root cast throws ClassCastException if the layout root is
            // not a FrameLayout.
            return new WaveAdViewBinding((FrameLayout) rootView, adContainer, adImageHolder, bottomContainer, bottomInfoBarBinding, closeButton, countdownClose, installPrompt, mainContainer, muteButton, popupBanner, skipVideoButton, videoContainer, videoInstallButtonAnimator, videoInstallButtonContainer, videoInstallButtonIcon, videoInstallButtonIconContainer, videoInstallButtonText, videoInstallSparkleContainer);
        }
        // Reached only on failure; getResourceName gives the full name in the form
        // package:id/entry for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
