/*
 * Plain stand-in for PictureSelector 1.x's util.PictureConfig (com.yalantis.ucrop package), the image
 * picker. It shows no album: openPhoto hands back, on the main looper, the newest file in the device's
 * shared Pictures folder (the picture the user is taken to pick), and calls back nothing when that
 * folder is empty.
 */
package com.yalantis.ucrop.util;

import android.app.Activity;
import android.os.Environment;

import com.yalantis.ucrop.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PictureConfig {

    public interface OnSelectResultCallback {
        void onSelectSuccess(List<LocalMedia> resultList);
    }

    private PictureConfig() {
    }

    public static void init(FunctionConfig config) {
    }

    public static void openPhoto(Activity activity, final OnSelectResultCallback callback) {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        File newest = null;
        for (File file : files == null ? new File[0] : files) {
            if (file.isFile() && (newest == null || file.lastModified() >= newest.lastModified())) {
                newest = file;
            }
        }
        if (newest == null) {
            return;
        }
        final List<LocalMedia> result = new ArrayList<>();
        result.add(new LocalMedia(newest.getPath()));
        activity.getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                callback.onSelectSuccess(result);
            }
        });
    }
}
