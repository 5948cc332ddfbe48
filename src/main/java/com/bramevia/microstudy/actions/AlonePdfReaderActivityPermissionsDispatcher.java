/*
 * Gets write-external-storage permission for AlonePdfReaderActivity. If the permission is held, it
 * calls doFilePickerPermission at once. If the system wants a rationale, it gives the activity a
 * request object whose proceed asks the system and whose cancel reports a denial. Otherwise it
 * asks the system directly. The answer comes back through onRequestPermissionsResult, which the
 * activity forwards here, and request code 0 links that answer to this request.
 */
package com.bramevia.microstudy.actions;

import android.Manifest;
import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class AlonePdfReaderActivityPermissionsDispatcher {

    private static final int REQUEST_DOFILEPICKERPERMISSION = 0;

    private static final String[] PERMISSION_DOFILEPICKERPERMISSION
            = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private AlonePdfReaderActivityPermissionsDispatcher() {
    }

    static void doFilePickerPermissionWithCheck(AlonePdfReaderActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_DOFILEPICKERPERMISSION)) {
            target.doFilePickerPermission();
        } else {
            if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_DOFILEPICKERPERMISSION)) {
                target.onFilePickerShowRationale(new DoFilePickerPermissionPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_DOFILEPICKERPERMISSION, REQUEST_DOFILEPICKERPERMISSION);
            }
        }
    }

    static void onRequestPermissionsResult(AlonePdfReaderActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_DOFILEPICKERPERMISSION:
                // For a target SDK below 23, the current permission state is checked first, and a
                // missing permission is treated as denied without looking at grantResults.
                if (PermissionUtils.getTargetSdkVersion(target) < 23 && !PermissionUtils.hasSelfPermissions(target, PERMISSION_DOFILEPICKERPERMISSION)) {
                    target.OnFilePickerPermissionDenied();
                    return;
                }
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.doFilePickerPermission();
                } else {
                    target.OnFilePickerPermissionDenied();
                }
                break;
            default:
                break;
        }
    }

    private static final class DoFilePickerPermissionPermissionRequest implements PermissionRequest {
        /**
         * A weak reference keeps a pending request from holding a finished activity in memory;
         * proceed and cancel do nothing once the activity has been collected.
         */
        private final WeakReference<AlonePdfReaderActivity> weakTarget;

        private DoFilePickerPermissionPermissionRequest(AlonePdfReaderActivity target) {
            this.weakTarget = new WeakReference<>(target);
        }

        @Override
        public void proceed() {
            AlonePdfReaderActivity target = weakTarget.get();
            if (target == null) return;
            ActivityCompat.requestPermissions(target, PERMISSION_DOFILEPICKERPERMISSION, REQUEST_DOFILEPICKERPERMISSION);
        }

        @Override
        public void cancel() {
            AlonePdfReaderActivity target = weakTarget.get();
            if (target == null) return;
            target.OnFilePickerPermissionDenied();
        }
    }
}
