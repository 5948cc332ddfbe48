package com.bramevia.microstudy.actions.fragments;

import android.Manifest;
import android.os.Build;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Routes the storage permission check for TextReaderStudyFragment. A grant calls
 * doFilePickerPermission, and a refusal calls OnFilePickerPermissionDenied.
 */
final class TextReaderStudyFragmentPermissionsDispatcher {
  /**
   * This code must match the case in onRequestPermissionsResult. Results with any other code are
   * ignored.
   */
  private static final int REQUEST_DOFILEPICKERPERMISSION = 1;

  private static final String[] PERMISSION_DOFILEPICKERPERMISSION = new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};

  private TextReaderStudyFragmentPermissionsDispatcher() {
  }

  static void doFilePickerPermissionWithCheck(TextReaderStudyFragment target) {
    if (PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_DOFILEPICKERPERMISSION)) {
      target.doFilePickerPermission();
    } else {
      if (PermissionUtils.shouldShowRequestPermissionRationale(target.getActivity(), PERMISSION_DOFILEPICKERPERMISSION)) {
        target.onFilePickerShowRationale(new DoFilePickerPermissionPermissionRequest(target));
      } else {
        target.requestPermissions(PERMISSION_DOFILEPICKERPERMISSION, REQUEST_DOFILEPICKERPERMISSION);
      }
    }
  }

  static void onRequestPermissionsResult(TextReaderStudyFragment target, int requestCode,
      int[] grantResults) {
    switch (requestCode) {
      case REQUEST_DOFILEPICKERPERMISSION:
        // When the target SDK is below M, grantResults are not relied on. The permission is
        // checked again directly instead.
        if (PermissionUtils.getTargetSdkVersion(target.getActivity()) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target.getActivity(), PERMISSION_DOFILEPICKERPERMISSION)) {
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

  /**
   * The fragment is held weakly so a pending rationale request does not keep it alive. If it is
   * gone, proceed and cancel do nothing.
   */
  private static final class DoFilePickerPermissionPermissionRequest implements PermissionRequest {
    private final WeakReference<TextReaderStudyFragment> weakTarget;

    private DoFilePickerPermissionPermissionRequest(TextReaderStudyFragment target) {
      this.weakTarget = new WeakReference<TextReaderStudyFragment>(target);
    }

    @Override
    public void proceed() {
      TextReaderStudyFragment target = weakTarget.get();
      if (target == null) return;
      target.requestPermissions(PERMISSION_DOFILEPICKERPERMISSION, REQUEST_DOFILEPICKERPERMISSION);
    }

    @Override
    public void cancel() {
      TextReaderStudyFragment target = weakTarget.get();
      if (target == null) return;
      target.OnFilePickerPermissionDenied();
    }
  }
}
