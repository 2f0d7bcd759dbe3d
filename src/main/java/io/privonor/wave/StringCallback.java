/*
 * Single-method callback that receives one String result.
 */
package io.privonor.wave;

public interface StringCallback {
    void onResult(String result);
}
