/*
 * Reports which package installed the running app, read through the current Unity activity. It
 * picks the platform API by Android version and maps a missing name or any failure to the strings
 * the caller passes in.
 */
package io.voodoo.tools.installstore;

import android.content.Context;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

public class InstallStore {

    public static String get(String errorResult, String packageNotFound) {
        String installerPackageName = "";
        Context act = UnityPlayer.currentActivity;
        try {
            final PackageManager packageManager = act.getPackageManager();
            final String packageName = act.getPackageName();

            // From API 30 (R) the install source info is used instead of the older
            // getInstallerPackageName call.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                final InstallSourceInfo installSourceInfo =  packageManager.getInstallSourceInfo(packageName);
                if (installSourceInfo != null){
                    installerPackageName = installSourceInfo.getInstallingPackageName();
                }

            } else {
                installerPackageName = packageManager.getInstallerPackageName(packageName);
            }

            // A null or empty installer name is returned as packageNotFound.
            if (installerPackageName == null || installerPackageName.isEmpty())
                installerPackageName = packageNotFound;

        } catch (Exception e) {
            return errorResult;
        }

        return installerPackageName;

    }
}
