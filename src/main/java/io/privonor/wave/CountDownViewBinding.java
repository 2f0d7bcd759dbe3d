package io.privonor.wave;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds the six views of the privonor_view_count_down layout; every one of them is required, so a
 * layout without one fails in bind.
 */
public final class CountDownViewBinding implements ViewBinding {
    private final View rootView;

    public final FrameLayout circleCountdownContainer;

    public final ProgressBar circleCountdownProgressBar;

    public final TextView circleCountdownText;

    public final ProgressBar rewardCircleViewProgressBar;

    public final FrameLayout rewardCountdownContainer;

    public final TextView rewardCountdownText;

    private CountDownViewBinding(View rootView, FrameLayout circleCountdownContainer,
            ProgressBar circleCountdownProgressBar, TextView circleCountdownText,
            ProgressBar rewardCircleViewProgressBar, FrameLayout rewardCountdownContainer,
            TextView rewardCountdownText) {
        this.rootView = rootView;
        this.circleCountdownContainer = circleCountdownContainer;
        this.circleCountdownProgressBar = circleCountdownProgressBar;
        this.circleCountdownText = circleCountdownText;
        this.rewardCircleViewProgressBar = rewardCircleViewProgressBar;
        this.rewardCountdownContainer = rewardCountdownContainer;
        this.rewardCountdownText = rewardCountdownText;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * The layout is attached to parent, so its views become parent's children and parent is the
     * root that bind searches; a null parent throws before anything is inflated.
     */
    public static CountDownViewBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.privonor_view_count_down, parent);
        return bind(parent);
    }

    /**
     * Looks each view up under rootView in field order; the first one missing ends the search and
     * throws, naming that view's resource.
     */
    public static CountDownViewBinding bind(View rootView) {
        // Holds the id last looked up, so after a break it is the id of the missing view.
        int id;
        missingId: {
            id = R.id.circle_countdown_container;
            FrameLayout circleCountdownContainer = ViewBindings.findChildViewById(rootView, id);
            if (circleCountdownContainer == null) {
                break missingId;
            }

            id = R.id.circle_countdown_progress_bar;
            ProgressBar circleCountdownProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (circleCountdownProgressBar == null) {
                break missingId;
            }

            id = R.id.circle_countdown_text;
            TextView circleCountdownText = ViewBindings.findChildViewById(rootView, id);
            if (circleCountdownText == null) {
                break missingId;
            }

            id = R.id.reward_circle_view_progress_bar;
            ProgressBar rewardCircleViewProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (rewardCircleViewProgressBar == null) {
                break missingId;
            }

            id = R.id.reward_countdown_container;
            FrameLayout rewardCountdownContainer = ViewBindings.findChildViewById(rootView, id);
            if (rewardCountdownContainer == null) {
                break missingId;
            }

            id = R.id.reward_countdown_text;
            TextView rewardCountdownText = ViewBindings.findChildViewById(rootView, id);
            if (rewardCountdownText == null) {
                break missingId;
            }

            return new CountDownViewBinding(rootView, circleCountdownContainer,
                    circleCountdownProgressBar, circleCountdownText, rewardCircleViewProgressBar,
                    rewardCountdownContainer, rewardCountdownText);
        }
        // Reached only by a break: one required view was absent, and its resource name goes into
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
