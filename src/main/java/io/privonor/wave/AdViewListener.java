/*
 * Callback interface that receives a view's error, show, click and attach events.
 */
package io.privonor.wave;

import android.view.View;

public interface AdViewListener {
    void onViewEvent(AdError2 error);

    void onShow();

    void onClick();

    void onViewAttached(View view);
}
