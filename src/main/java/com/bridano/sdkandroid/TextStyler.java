package com.bridano.sdkandroid;

import android.graphics.Color;
import android.widget.TextView;

/** Keeps the ad's texts readable over the video and the thumbnail: a dark shadow under the letters. */
class TextStyler {
    static void apply(TextView textView) {
        if (textView != null) {
            // Radius 4 px, offset 1 px right and 1 px down.
            textView.setShadowLayer(4f, 1f, 1f, Color.BLACK);
        }
    }
}
