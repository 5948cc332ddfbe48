/*
 * Keeps one lazily created instance that hands out a fresh default picture-picker config, plus a
 * dip-to-pixel conversion.
 */
package com.bramevia.microstudy.utils;

import android.content.Context;

import com.yalantis.ucrop.util.FunctionConfig;

/**
 * 图片选择的配置与图片相关的尺寸换算
 */
public class ImageLoaderUtil {
    private static ImageLoaderUtil sInstance;

    private ImageLoaderUtil() {
    }

    /**
     * Synchronized so concurrent first calls create one instance; context is not used.
     */
    public static synchronized ImageLoaderUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageLoaderUtil();
        }
        return sInstance;
    }

    /**
     * 选择头像图片时的配置（交给PictureConfig.init）
     */
    public FunctionConfig getPictureFunctionConfig() {
        return new FunctionConfig();
    }

    public static int dip2px(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to nearest: 3 dip at density 1.5 gives 4.5 + 0.5 =
        // 5.
        return (int) (dip * density + 0.5f);
    }
}
