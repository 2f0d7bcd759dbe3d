package io.privonor.wave;

import android.view.View;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of the bottom info bar; it holds only the root view.
 */
public final class BottomInfoBarBinding implements ViewBinding {
    private final View rootView;

    private BottomInfoBarBinding(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static BottomInfoBarBinding bind(View rootView) {
        // A null root fails at once, naming the argument.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        return new BottomInfoBarBinding(rootView);
    }
}
