/*
 * Callback that receives Logger2.LogItem events through onEvent.
 */
package io.privonor.wave;

public interface AdEventListener {
    void onEvent(Logger2.LogItem event);
}
