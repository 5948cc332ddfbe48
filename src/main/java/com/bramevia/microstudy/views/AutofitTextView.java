package com.bramevia.microstudy.views;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * 文字超出宽度时自动缩小字号，使文字在一行内显示完整（筛选标签、弹出列表、游戏名称）。
 * 继承AneTextView，同一个控件既可按AneTextView也可按AutofitTextView使用。
 */
public class AutofitTextView extends AneTextView {
    //最小字号(sp)
    private static final float MIN_TEXT_SIZE_SP = 8;

    private final TextPaint mFitPaint = new TextPaint();
    //布局中设置的字号，即最大字号(px)
    private float mMaxTextSize;
    private float mMinTextSize;

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxTextSize = getTextSize();
        mMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                context.getResources().getDisplayMetrics());
        refitText();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        refitText();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            refitText();
        }
    }

    /**
     * 从最大字号开始逐步缩小，直到文字宽度不超过可用宽度（不小于最小字号）
     */
    private void refitText() {
        // The TextView constructor sets the text before the sizes here are known.
        if (mMaxTextSize <= 0) {
            return;
        }
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width <= 0) {
            return;
        }
        CharSequence text = getText();
        float size = mMaxTextSize;
        mFitPaint.set(getPaint());
        mFitPaint.setTextSize(size);
        while (size > mMinTextSize && mFitPaint.measureText(text, 0, text.length()) > width) {
            size = Math.max(mMinTextSize, size - 1);
            mFitPaint.setTextSize(size);
        }
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
