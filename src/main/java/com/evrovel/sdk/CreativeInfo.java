/*
 * Holds one creative's id, download URL, scale, MIME type and payload, plus two {x, y} position
 * arrays set to {-1, -1} at construction.
 */
package com.evrovel.sdk;

public final class CreativeInfo {
    public final String id;
    public final String url;
    public final float scale;
    public final String mimeType;
    public final String payload;
    public final int[] downPosition;
    public final int[] upPosition;

    public CreativeInfo(String creativeId, String downloadUrl, float downloadScale, String downloadMimeType, String downloadPayload) {
        id = creativeId;
        url = downloadUrl;
        scale = downloadScale;
        mimeType = downloadMimeType;
        payload = downloadPayload;

        // The arrays are final references, but their elements can still be overwritten.
        downPosition = new int[]{ -1, -1};
        upPosition = new int[]{ -1, -1};
    }
}
