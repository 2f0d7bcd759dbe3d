/*
 * Writes JSON export text into the shared Downloads collection, and opens the system share chooser
 * for an export, using Unity's current activity. saveJsonToMediaStoreDownloads inserts a pending
 * MediaStore row, streams the UTF-8 bytes into it, then clears the pending flag, and returns a
 * content URI string. shareFile passes content URIs straight through; an existing file path is
 * first turned into a content URI through a FileProvider authority chosen by
 * resolveVanExportAuthority. In both cases shareContentUri builds the send intent. The class holds
 * no state beyond constants.
 */
package io.voodoo.sauce.debugexport;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.safedk.android.utils.Logger;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Helpers for Unity: save VAN JSON under public Downloads via {@link MediaStore} and open the
 * system share sheet for an export.
 */
public final class VoodooSauceVanEventExportShare {
    private static final String TAG = "VSVanEventExportShare";
    private static final String MIME_JSON = "application/json";
    /**
     * Appended to the package name to form the preferred authority; resolution also accepts any
     * declared authority ending with it.
     */
    private static final String AUTHORITY_SUFFIX = ".voodoosauce.vaneventexport";

    private VoodooSauceVanEventExportShare() {}

    /**
     * Finds a declared provider authority ending in {@link #AUTHORITY_SUFFIX}. Prefers runtime
     * {@code package + suffix} when registered, else the first matching authority, else falls back to
     * {@code package + suffix}.
     */
    private static String resolveVanExportAuthority(Activity activity) {
        // Example: package "com.example.game" gives "com.example.game.voodoosauce.vaneventexport",
        // used when it is declared or when nothing else matches.
        String runtimePreferred = activity.getPackageName() + AUTHORITY_SUFFIX;
        PackageManager pm = activity.getPackageManager();
        try {
            // GET_PROVIDERS | GET_META_DATA (136)
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), 136);
            if (info.providers == null) {
                return runtimePreferred;
            }
            String firstMatchingSuffix = null;
            for (ProviderInfo pi : info.providers) {
                if (pi.authority == null) {
                    continue;
                }
                // An exact match to the preferred authority wins at once; otherwise the first
                // suffix match in declaration order is remembered.
                for (String raw : pi.authority.split("\\|")) {
                    String a = raw.trim();
                    if (!a.endsWith(AUTHORITY_SUFFIX)) {
                        continue;
                    }
                    if (a.equals(runtimePreferred)) {
                        return runtimePreferred;
                    }
                    if (firstMatchingSuffix == null) {
                        firstMatchingSuffix = a;
                    }
                }
            }
            if (firstMatchingSuffix != null) {
                Log.i(TAG, "Using FileProvider authority " + firstMatchingSuffix + " (runtime package preferred " + runtimePreferred + ")");
                return firstMatchingSuffix;
            }
        } catch (Exception e) {
            // Any lookup failure is logged and resolution falls through to the preferred
            // authority.
            Log.w(TAG, "resolveVanExportAuthority", e);
        }
        return runtimePreferred;
    }

    /**
     * @return Uri string of the newly written Downloads entry, or null on failure or below API 29.
     */
    public static String saveJsonToMediaStoreDownloads(String json, String displayName) {
        // RELATIVE_PATH and IS_PENDING need API 29 (Q), so older devices get null instead of a
        // write.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return null;
        }
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null || json == null || displayName == null || displayName.isEmpty()) {
            return null;
        }
        Uri uri = null;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, MIME_JSON);
            // Places the entry under Download/VoodooSauce on primary external storage.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/VoodooSauce");
            // Keeps the entry hidden from other apps until its bytes are fully written.
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);

            Uri collection =
                    MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);
            uri = activity.getContentResolver().insert(collection, values);
            if (uri == null) {
                return null;
            }
            // try-with-resources closes the stream before the row is published below.
            try (OutputStream out = activity.getContentResolver().openOutputStream(uri)) {
                if (out == null) {
                    // Removes the placeholder row so no empty entry is left behind.
                    activity.getContentResolver().delete(uri, null, null);
                    return null;
                }
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }

            // Cleared so the update changes only IS_PENDING and leaves name, type and path as
            // inserted.
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            activity.getContentResolver().update(uri, values, null, null);
            // The returned content URI string is a form that shareFile accepts directly.
            return uri.toString();
        } catch (Exception e) {
            Log.e(TAG, "saveJsonToMediaStoreDownloads failed", e);
            // Drops a partly written row; cleanup errors are swallowed so the caller still gets
            // null.
            if (uri != null) {
                try {
                    activity.getContentResolver().delete(uri, null, null);
                } catch (Exception ignored) {
                }
            }
            return null;
        }
    }

    /** Shares a filesystem path (through the FileProvider) or a {@code content:} URI. */
    public static void shareFile(String pathOrContentUri, String mimeType) {
        Activity activity = UnityPlayer.currentActivity;
        if (activity == null || pathOrContentUri == null || pathOrContentUri.isEmpty()) {
            Log.w(TAG, "shareFile: missing activity or path");
            return;
        }

        if (pathOrContentUri.regionMatches(true, 0, "content:", 0, 8)) {
            shareContentUri(activity, Uri.parse(pathOrContentUri), mimeType);
            return;
        }

        File file = new File(pathOrContentUri);
        if (!file.exists()) {
            Log.w(TAG, "shareFile: file does not exist: " + pathOrContentUri);
            return;
        }
        String authority = resolveVanExportAuthority(activity);
        // FileProvider throws IllegalArgumentException when the file lies outside the paths the
        // provider exposes; it is not caught here, so it reaches the caller.
        Uri contentUri = FileProvider.getUriForFile(activity, authority, file);
        shareContentUri(activity, contentUri, mimeType);
    }

    private static void shareContentUri(Activity activity, Uri contentUri, String mimeType) {
        // A null or empty MIME type falls back to application/json.
        String mime = mimeType == null || mimeType.isEmpty() ? MIME_JSON : mimeType;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(mime);
        send.putExtra(Intent.EXTRA_STREAM, contentUri);
        // The read grant on the send intent, together with the ClipData below, lets the receiving
        // app open the URI.
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        send.setClipData(ClipData.newRawUri("", contentUri));
        Intent chooser = Intent.createChooser(send, "Share VAN export");
        // The chooser also carries the read flag, so the grant reaches the app picked from it.
        chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, chooser);
    }

    /**
     * Logs the call, returns without starting anything for a null intent, and otherwise starts the
     * activity.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null)
            return;
        activity.startActivity(intent);
    }

}
