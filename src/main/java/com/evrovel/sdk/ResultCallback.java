/*
 * Single-method callback that takes a method name string and an int value.
 */
package com.evrovel.sdk;

public interface ResultCallback {
    void onResult(String method, int data);
}
