/*
 * An ImageSpan subclass that only passes its arguments to the parent.
 */
package com.bramevia.microstudy.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 表情贴图：用drawable（已设置好大小）替换所覆盖的文字显示
 */
public class StickerSpan extends ImageSpan {

    /**
     * @param verticalAlignment ImageSpan.ALIGN_BOTTOM(0) 或 ImageSpan.ALIGN_BASELINE(1)
     */
    public StickerSpan(Context context, Drawable drawable, int verticalAlignment) {
        // context is not passed on; the drawable's own bounds set the drawn size.
        super(drawable, verticalAlignment);
    }
}
