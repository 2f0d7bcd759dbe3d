package com.bridano.sdkandroid.core;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {
    /**
     * True when this process, or the process calling into it over IPC, holds the permission.
     */
    public static boolean hasPermission(String permission, Context context) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
