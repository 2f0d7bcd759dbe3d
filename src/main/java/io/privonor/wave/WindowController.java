/*
 * Package-private contract: applyWindowState receives current and previous DarkModeSelector
 * settings, a Window, a View and reset and update flags; attachWindow takes a Window.
 */
package io.privonor.wave;

import android.view.View;
import android.view.Window;

interface WindowController {

    void applyWindowState(
            final DarkModeSelector settings,
            final DarkModeSelector oldSettings,
            Window window,
            View view, final boolean reset,
            final boolean update
    );

    void attachWindow(Window window);
}
