package com.evrovel.sdk;

/**
 * Callbacks across an ad's lifecycle, from the start of loading to close and clicks.
 */
public interface NAdListener {
    void OnLoadStart(NAd ad);
    void OnBid(NAd ad, BidResponse bid, NError error);
    void OnLoad(NAd ad, int width, int height);
    void OnLoadFail(NAd ad, NError error);
    void OnShow(NAd ad);
    void OnShowFail(NAd ad, NError error);
    void OnClose(NAd ad);
    void OnClick(NAd ad);
}
