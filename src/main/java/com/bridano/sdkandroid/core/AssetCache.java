package com.bridano.sdkandroid.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.safedk.android.internal.partials.BridaNoFilesBridge;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/** The campaigns' files in the app's private dirs: each video in vc_videos (named as in its URL), each thumbnail in
 * vc_thumbnails. */
public class AssetCache {
    public enum Dir { vc_videos, vc_thumbnails }

    private static File file(Context context, Dir dir, String url) {
        // Only the name of the last segment is used, so the file stays inside the dir. e.g.
        // …/v/clip.mp4?x=1 gives clip.mp4. Campaigns with the same file name share one file.
        String name = new File(Uri.parse(url).getLastPathSegment()).getName();
        // "." and ".." would name the dir itself or its parent, so they get a "_" prefix.
        if (name.equals(".") || name.equals("..")) {
            name = "_" + name;
        }
        return new File(context.getDir(dir.name(), Context.MODE_PRIVATE), name);
    }

    /** Downloads the campaign's video and thumbnail where they aren't cached; true when both are. */
    public static boolean download(Context context, Campaign campaign) {
        try {
            // The video is required: a failure throws and the method returns false. The thumbnail
            // is fetched only when the campaign has one.
            fetch(campaign.getVideoUrl(), file(context, Dir.vc_videos, campaign.getVideoUrl()));
            if (campaign.getThumbnailUrl() != null) {
                fetch(campaign.getThumbnailUrl(), file(context, Dir.vc_thumbnails, campaign.getThumbnailUrl()));
            }
            return true;
        } catch (IOException e) {
            SdkLogger.log(false, "AssetCache", campaign + " not downloaded: " + e.getMessage(), SdkLogger.LogType.LOG_ERROR);
            return false;
        }
    }

    // Written aside, then renamed: a file in the cache is whole
    private static void fetch(String url, File target) throws IOException {
        // An existing file counts as complete and is never fetched again.
        if (BridaNoFilesBridge.fileExists(target)) {
            return;
        }
        byte[] content = SdkManager.request(url);
        // The whole body is held in memory before it is written.
        File part = new File(target.getPath() + ".part");
        try (OutputStream out = BridaNoFilesBridge.fileOutputStreamCtor(part)) {
            out.write(content);
        }
        // A failed rename becomes an IOException, so download reports false.
        if (!part.renameTo(target)) {
            throw new IOException("can't write " + target);
        }
    }

    public static boolean isCached(Context context, Campaign campaign) {
        // Only the video counts; a missing thumbnail doesn't make a campaign uncached.
        return BridaNoFilesBridge.fileExists(file(context, Dir.vc_videos, campaign.getVideoUrl()));
    }

    /** Deletes the campaign's files (its video failed to play). */
    public static void removeCampaign(Context context, Campaign campaign) {
        if (context != null && campaign != null) {
            BridaNoFilesBridge.fileDelete(file(context, Dir.vc_videos, campaign.getVideoUrl()));
            if (campaign.getThumbnailUrl() != null) {
                BridaNoFilesBridge.fileDelete(file(context, Dir.vc_thumbnails, campaign.getThumbnailUrl()));
            }
        }
    }

    /** The campaign's cached thumbnail (dir: Dir.vc_thumbnails), or null. */
    public static Bitmap getBitmap(Context context, Campaign campaign, String dir) {
        if (campaign == null || campaign.getThumbnailUrl() == null) {
            return null;
        }
        // dir must be the name of a Dir constant, or valueOf throws IllegalArgumentException.
        return BitmapFactory.decodeFile(file(context, Dir.valueOf(dir), campaign.getThumbnailUrl()).getPath());
    }
}
