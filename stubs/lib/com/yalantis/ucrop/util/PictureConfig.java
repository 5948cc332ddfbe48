/*
 * Plain stand-in for PictureSelector 1.x's util.PictureConfig (com.yalantis.ucrop package), the image
 * picker. It opens no picker and returns no picture: openPhoto never calls back.
 */
package com.yalantis.ucrop.util;

import android.app.Activity;

import com.yalantis.ucrop.entity.LocalMedia;

import java.util.List;

public class PictureConfig {

    public interface OnSelectResultCallback {
        void onSelectSuccess(List<LocalMedia> resultList);
    }

    private PictureConfig() {
    }

    public static void init(FunctionConfig config) {
    }

    public static void openPhoto(Activity activity, OnSelectResultCallback callback) {
    }
}
