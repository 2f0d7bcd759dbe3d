/*
 * View binding for the foldable banner layout, holding direct references to its twelve required
 * child views, including two ConstraintLayout Groups. inflate adds the layout's views straight
 * into a required parent and then binds the parent itself, so the parent becomes the root. bind
 * looks each view up by ID in a fixed order and stops at the first one it cannot find. It then
 * throws a NullPointerException naming that ID's resource.
 */
package io.privonor.wave;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FoldableBannerBinding implements ViewBinding {
    /**
     * Whatever view was passed to bind. After inflate this is the caller's parent, not a newly
     * created view, because the layout's views were added into it.
     */
    private final View rootView;

    public final ImageView bannerExpandButton;

    public final View bannerExpandedBackground;

    public final ImageView bannerIcon;

    public final CardView bannerIconContainer;

    public final TextView bannerInstallButton;

    public final View bannerMinimizedBackground;

    public final ImageView bannerRatingStar;

    public final TextView bannerRatingText;

    public final ImageView bannerStore;

    public final TextView bannerTitle;

    /**
     * A ConstraintLayout Group forwards visibility changes to every view it references, so the
     * expanded and minimized sets can each be shown or hidden with one call.
     */
    public final Group expandedGroup;

    public final Group minimizedGroup;

    /**
     * Private, so instances come only from bind, after every lookup has returned non-null.
     */
    private FoldableBannerBinding(View rootView, ImageView bannerExpandButton,
            View bannerExpandedBackground,
            ImageView bannerIcon, CardView bannerIconContainer,
            TextView bannerInstallButton,
            View bannerMinimizedBackground,
            ImageView bannerRatingStar, TextView bannerRatingText,
            ImageView bannerStore,
            TextView bannerTitle, Group expandedGroup,
            Group minimizedGroup) {
        this.rootView = rootView;
        this.bannerExpandButton = bannerExpandButton;
        this.bannerExpandedBackground = bannerExpandedBackground;
        this.bannerIcon = bannerIcon;
        this.bannerIconContainer = bannerIconContainer;
        this.bannerInstallButton = bannerInstallButton;
        this.bannerMinimizedBackground = bannerMinimizedBackground;
        this.bannerRatingStar = bannerRatingStar;
        this.bannerRatingText = bannerRatingText;
        this.bannerStore = bannerStore;
        this.bannerTitle = bannerTitle;
        this.expandedGroup = expandedGroup;
        this.minimizedGroup = minimizedGroup;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    /**
     * Takes no attachToParent flag: the two-argument inflater call attaches the inflated views to
     * parent, so bind then searches parent, and the inflater's return value is not needed.
     */
    public static FoldableBannerBinding inflate(LayoutInflater inflater,
            ViewGroup parent) {
        // Rejects null with a "parent" message before the inflater runs, since without a parent
        // there would be no root to bind.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        inflater.inflate(R.layout.privonor_view_foldable_banner, parent);
        return bind(parent);
    }

    /**
     * Each step stores its ID in id before the lookup, so when a view is absent the break leaves
     * id holding exactly that missing ID for the message below.
     */
    public static FoldableBannerBinding bind(View rootView) {
        int id;
        // Labeled block: any break jumps to the throw after it, and only a run through all twelve
        // lookups reaches the return.
        missingId: {
            id = R.id.banner_expand_button;
            // The generic lookup casts to the declared type, so a view with this ID but a
            // different class fails with ClassCastException rather than the missing-ID error.
            ImageView bannerExpandButton = ViewBindings.findChildViewById(rootView, id);
            if (bannerExpandButton == null) {
                break missingId;
            }

            id = R.id.banner_expanded_background;
            View bannerExpandedBackground = ViewBindings.findChildViewById(rootView, id);
            if (bannerExpandedBackground == null) {
                break missingId;
            }

            id = R.id.banner_icon;
            ImageView bannerIcon = ViewBindings.findChildViewById(rootView, id);
            if (bannerIcon == null) {
                break missingId;
            }

            id = R.id.banner_icon_container;
            CardView bannerIconContainer = ViewBindings.findChildViewById(rootView, id);
            if (bannerIconContainer == null) {
                break missingId;
            }

            id = R.id.banner_install_button;
            TextView bannerInstallButton = ViewBindings.findChildViewById(rootView, id);
            if (bannerInstallButton == null) {
                break missingId;
            }

            id = R.id.banner_minimized_background;
            View bannerMinimizedBackground = ViewBindings.findChildViewById(rootView, id);
            if (bannerMinimizedBackground == null) {
                break missingId;
            }

            id = R.id.banner_rating_star;
            ImageView bannerRatingStar = ViewBindings.findChildViewById(rootView, id);
            if (bannerRatingStar == null) {
                break missingId;
            }

            id = R.id.banner_rating_text;
            TextView bannerRatingText = ViewBindings.findChildViewById(rootView, id);
            if (bannerRatingText == null) {
                break missingId;
            }

            id = R.id.banner_store;
            ImageView bannerStore = ViewBindings.findChildViewById(rootView, id);
            if (bannerStore == null) {
                break missingId;
            }

            id = R.id.banner_title;
            TextView bannerTitle = ViewBindings.findChildViewById(rootView, id);
            if (bannerTitle == null) {
                break missingId;
            }

            id = R.id.expanded_group;
            Group expandedGroup = ViewBindings.findChildViewById(rootView, id);
            if (expandedGroup == null) {
                break missingId;
            }

            id = R.id.minimized_group;
            Group minimizedGroup = ViewBindings.findChildViewById(rootView, id);
            if (minimizedGroup == null) {
                break missingId;
            }

            // Arguments must follow the constructor's parameter order. Several share the types
            // ImageView, TextView or View, so swapping two of them still compiles but binds the
            // wrong view.
            return new FoldableBannerBinding(rootView, bannerExpandButton, bannerExpandedBackground,
                    bannerIcon, bannerIconContainer, bannerInstallButton, bannerMinimizedBackground,
                    bannerRatingStar, bannerRatingText, bannerStore, bannerTitle, expandedGroup,
                    minimizedGroup);
        }
        // Reached only on failure; getResourceName gives the full name in the form
        // package:id/entry, for example ending in id/banner_title.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
