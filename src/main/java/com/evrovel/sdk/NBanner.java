package com.evrovel.sdk;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A banner: its creative shown in a view at a screen position, reloaded every RefreshSeconds when auto-refresh is on. */
public class NBanner extends NAd {
    /**
     * The delay before each reload. It is multiplied by 1000L so the delay in milliseconds is a
     * long, e.g. 30 gives 30000 ms.
     */
    static int RefreshSeconds = 30;

    final Position _position;
    boolean _autoRefresh;
    FrameLayout _view;
    CreativeLoader _shown;
    /**
     * One instance is kept so that removeCallbacks can cancel the same pending reload that
     * postDelayed queued.
     */
    final Runnable _refresh = this::Load;

    public NBanner(String id, Position position) {
        super(id);

        // Only warns when the backend set this id up as another type; the type is forced to Banner
        // either way.
        if (_type != Placement.Types.Uninitialized && _type != Placement.Types.Banner) {
            EvrovelPlugin.NLogW("Banner instance " + _id + " is configured as " + _type + " on BE");
        }
        _type = Placement.Types.Banner;
        _position = position;
    }

    public void SetAutoRefresh(boolean autoRefresh) {
        _autoRefresh = autoRefresh;
        // Turning refresh off also cancels a reload that is already queued. Turning it on queues
        // nothing until the next show.
        if (!autoRefresh) _plugin._handler.removeCallbacks(_refresh);
    }

    @Override
    public int CanShow() {
        return _isLoaded && !_bid.IsExpired() ? 1 : 0;
    }

    @Override
    public void Show(Activity activity) {
        // With no new creative but an existing view, the current banner is made visible again,
        // e.g. after Hide.
        if (CanShow() == 1) {
            GracefulShow(activity);
        } else if (_view == null) {
            if (_listener != null) _listener.OnShowFail(this, new NError(NError.Code.NotLoaded, "Banner " + _id + " is not ready"));
            return;
        }
        _view.setVisibility(View.VISIBLE);
    }

    /** Puts the loaded creative in the banner's view and returns it; with an activity, the view goes on its screen. */
    public View GracefulShow(Activity activity) {
        if (_view == null) {
            _view = new FrameLayout(_plugin._context);
        }
        if (_shown != _loader) {
            _view.removeAllViews();
            if (_shown != null) _shown.Destroy();
            _shown = _loader;
            _view.addView(_loader.webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Without an activity, or once the view has a parent, only the creative is swapped and
        // nothing is re-added.
        if (activity != null && _view.getParent() == null) {
            float density = activity.getResources().getDisplayMetrics().density;
            // The bid's size is scaled by screen density, e.g. 320x50 at density 2.0 gives 640x100
            // px. NONE is not TOP, so it goes to the bottom.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (_bid._width * density), (int) (_bid._height * density),
                    Gravity.CENTER_HORIZONTAL | (_position == Position.TOP ? Gravity.TOP : Gravity.BOTTOM));
            activity.addContentView(_view, params);
        }
        // Marks the creative as used, so CanShow returns 0 until the next load finishes.
        _isLoaded = false;
        _plugin._handler.post(this::OnBannerShow);
        if (_autoRefresh) _plugin._handler.postDelayed(_refresh, RefreshSeconds * 1000L);
        return _view;
    }

    /** Posted: the host puts the view on screen after GracefulShow returns it. */
    void OnBannerShow() {
        if (_view == null) return;
        _plugin.Track(_bid._impressionUrl);
        if (_listener != null) _listener.OnShow(this);
    }

    @Override
    public void OnCreativeLoadingEnd(CreativeLoader loader, NError error) {
        super.OnCreativeLoadingEnd(loader, error);
        // A reload that finishes while the banner is on screen swaps the new creative in straight
        // away.
        if (_isLoaded && _view != null && _view.getParent() != null) {
            GracefulShow(null);
        }
    }

    @Override
    void LoadCreative() {
        // the shown creative stays on screen until the next one is loaded
        if (_loader == _shown) _loader = null;
        super.LoadCreative();
    }

    @Override
    void OnLoadFail(NError error) {
        super.OnLoadFail(error);
        // Retries after the same interval, but only once the banner has a view, i.e. it was shown
        // and not closed.
        if (_autoRefresh && _view != null) _plugin._handler.postDelayed(_refresh, RefreshSeconds * 1000L);
    }

    public void Hide() {
        if (_view != null) _view.setVisibility(View.GONE);
    }

    @Override
    public void Close() {
        // Cancels any queued reload first, so a closed banner is not loaded again.
        _plugin._handler.removeCallbacks(_refresh);
        boolean shown = _view != null;
        if (shown && _view.getParent() != null) ((ViewGroup) _view.getParent()).removeView(_view);
        _view = null;
        // A _shown that is also _loader is left to DestroyCreative, so it is not destroyed here
        // too.
        if (_shown != null && _shown != _loader) _shown.Destroy();
        _shown = null;
        DestroyCreative();
        // OnClose fires only if a view existed, i.e. the banner was shown.
        if (shown && _listener != null) _listener.OnClose(this);
    }

    public enum Position {
        NONE,
        TOP,
        BOTTOM;

        /**
         * 1 gives TOP, 2 gives BOTTOM, and any other value gives NONE.
         */
        public static Position FromInt(int integer) {
            switch (integer) {
                case 1: return TOP;
                case 2: return BOTTOM;
            }
            return NONE;
        }
    }
}
