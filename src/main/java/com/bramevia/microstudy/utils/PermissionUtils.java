/*
 * Requests a single runtime permission, and only when it is not yet granted.
 */
package com.bramevia.microstudy.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限
 */
public class PermissionUtils {

    /**
     * 未授予permission时向用户申请，结果回到activity的onRequestPermissionsResult(requestCode)
     */
    public static void checkAndRequestPermission(Activity activity, String permission, int requestCode) {
        // When the permission is already granted nothing is requested, so no
        // onRequestPermissionsResult arrives for this requestCode.
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        }
    }
}
