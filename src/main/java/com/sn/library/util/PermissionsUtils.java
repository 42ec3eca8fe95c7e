/*
 * Answers whether write access to external storage is already granted; it never asks the user.
 */
package com.sn.library.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Permission checks.
 */
public class PermissionsUtils {

    private PermissionsUtils() {
    }

    public static boolean checkWriteStoargePermissions(Context context) {
        // Only PERMISSION_GRANTED counts, so a denied result gives false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }
}
