package com.evrovel.sdk;

/**
 * A marker type for banners; it adds nothing to NAdListener's callbacks.
 */
public interface NBannerListener extends NAdListener {
}
