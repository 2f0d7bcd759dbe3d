/*
 * View binding for the license screen, whose FrameLayout root must contain a WebView with ID
 * license_webview. inflate always inflates without attaching, adds the root to parent only when
 * attachToParent is true, and then calls bind. If the WebView is missing, bind throws a
 * NullPointerException naming its ID.
 */
package io.privonor.wave;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LicenseBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final WebView licenseWebView;

    private LicenseBinding(FrameLayout rootView, WebView licenseWebView) {
        this.rootView = rootView;
        this.licenseWebView = licenseWebView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static LicenseBinding inflate(LayoutInflater inflater) {
        // With no parent and a false flag the root stays detached, and the addView branch is never
        // reached with the null parent.
        return inflate(inflater, null, false);
    }

    public static LicenseBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater use parent for layout
        // parameters without attaching the view.
        View root = inflater.inflate(R.layout.activity_license, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    public static LicenseBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.license_webview;
            WebView licenseWebView = ViewBindings.findChildViewById(rootView, id);
            if (licenseWebView == null) {
                break missingId;
            }

            // The cast assumes the layout root is a FrameLayout; any other root type throws
            // ClassCastException here.
            return new LicenseBinding((FrameLayout) rootView, licenseWebView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
