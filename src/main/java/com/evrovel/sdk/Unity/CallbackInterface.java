/*
 * Declares the calls the wrapper makes back into the host side: a readiness call, plus per-ad
 * events keyed by ad unit id, with errors given as an integer code and a message.
 */
package com.evrovel.sdk.Unity;

import com.evrovel.sdk.AdapterCallback;

public interface CallbackInterface extends AdapterCallback {
    @Override
    void IOnReady(String config);
    void IOnLoadStart(String adUnitId);
    void IOnLoad(String adUnitId, int width, int height);
    void IOnLoadFail(String adUnitId, int code, String message);
    void IOnBid(String adUnitId, float price, int expirationTime);
    void IOnShow(String adUnitId);
    void IOnShowFail(String adUnitId, int code, String message);
    void IOnReward(String adUnitId);
    void IOnClose(String adUnitId);
    void IOnClick(String adUnitId);
}
