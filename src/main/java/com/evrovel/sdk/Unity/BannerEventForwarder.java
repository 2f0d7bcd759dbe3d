/*
 * Relays banner events to the wrapper's callback interface, replacing each ad object with its id
 * and splitting each error into an integer code and a message. Every method is a one-line forward
 * through wrapper._callbackInterface.
 */
package com.evrovel.sdk.Unity;

import com.evrovel.sdk.BidResponse;
import com.evrovel.sdk.NAd;
import com.evrovel.sdk.NBannerListener;
import com.evrovel.sdk.NError;

public final class BannerEventForwarder implements NBannerListener {
    public final UnityWrapper wrapper;

    public BannerEventForwarder(UnityWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void OnLoadStart(NAd ad) {
        wrapper._callbackInterface.IOnLoadStart(ad._id);
    }

    @Override
    public final void OnLoad(NAd ad, int width, int height) {
        wrapper._callbackInterface.IOnLoad(ad._id, width, height);
    }

    @Override
    public final void OnLoadFail(NAd ad, NError error) {
        wrapper._callbackInterface.IOnLoadFail(ad._id, error._code, error._message);
    }

    @Override
    public final void OnBid(NAd ad, BidResponse bidResponse, NError error) {
        // A null bid response is sent as price -1 and expiration -1. The error argument is never
        // forwarded, so these -1 values are the only sign of a failed bid on the receiving side.
        float price = -1;
        int expirationTime = -1;
        if (bidResponse != null) {
            price = bidResponse._price;
            expirationTime = bidResponse._expirationTime;
        }
        wrapper._callbackInterface.IOnBid(ad._id, price, expirationTime);
    }

    @Override
    public final void OnShow(NAd ad) {
        wrapper._callbackInterface.IOnShow(ad._id);
    }

    @Override
    public final void OnShowFail(NAd ad, NError error) {
        wrapper._callbackInterface.IOnShowFail(ad._id, error._code, error._message);
    }

    @Override
    public final void OnClose(NAd ad) {
        wrapper._callbackInterface.IOnClose(ad._id);
    }

    @Override
    public final void OnClick(NAd ad) {
        wrapper._callbackInterface.IOnClick(ad._id);
    }
}
