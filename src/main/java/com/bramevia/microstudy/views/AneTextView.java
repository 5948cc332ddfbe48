package com.bramevia.microstudy.views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 应用内通用的文本控件，布局中统一使用（导航标签、列表标题、提示条等）
 */
public class AneTextView extends AppCompatTextView {

    public AneTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
