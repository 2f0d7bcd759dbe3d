package io.privonor.wave;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binds the four views of the privonor_view_dismiss_button layout; all are required.
 */
public final class DismissButtonBinding implements ViewBinding {
    private final View rootView;

    public final ImageView closeIcon;

    public final LinearLayout rewardCloseContainer;

    public final ImageView rewardCloseIcon;

    public final TextView rewardCloseText;

    private DismissButtonBinding(View rootView, ImageView closeIcon,
            LinearLayout rewardCloseContainer, ImageView rewardCloseIcon,
            TextView rewardCloseText) {
        this.rootView = rootView;
        this.closeIcon = closeIcon;
        this.rewardCloseContainer = rewardCloseContainer;
        this.rewardCloseIcon = rewardCloseIcon;
        this.rewardCloseText = rewardCloseText;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Attaches the layout to parent and binds parent; a null parent throws before inflating.
     */
    public static DismissButtonBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.privonor_view_dismiss_button, parent);
        return bind(parent);
    }

    /**
     * Finds each view under rootView in field order; the first missing one throws with its
     * resource name.
     */
    public static DismissButtonBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.close_icon;
            ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
            if (closeIcon == null) {
                break missingId;
            }

            id = R.id.reward_close_container;
            LinearLayout rewardCloseContainer = ViewBindings.findChildViewById(rootView, id);
            if (rewardCloseContainer == null) {
                break missingId;
            }

            id = R.id.reward_close_icon;
            ImageView rewardCloseIcon = ViewBindings.findChildViewById(rootView, id);
            if (rewardCloseIcon == null) {
                break missingId;
            }

            id = R.id.reward_close_text;
            TextView rewardCloseText = ViewBindings.findChildViewById(rootView, id);
            if (rewardCloseText == null) {
                break missingId;
            }

            return new DismissButtonBinding(rootView, closeIcon, rewardCloseContainer,
                    rewardCloseIcon, rewardCloseText);
        }
        // Reached only by a break, with id naming the view that was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
