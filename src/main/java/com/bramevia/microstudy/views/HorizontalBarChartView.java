/*
 * Draws one horizontal bar per row, with a left label, a right value written as "<n>h", and a
 * scale of labels along the bottom. Rows are spaced evenly over the height minus a 30dp bottom
 * strip kept for the scale. The scale labels are spread between two text sizes from the left and
 * two text sizes from the right. Each bar stretches a background bitmap across that span, then
 * overlays a focus bitmap whose length is the row's value divided by mSpac, counted in scale
 * intervals. The setters only replace arrays; the left and right arrays share the row spacing, so
 * they line up by index.
 */
package com.bramevia.microstudy.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.utils.Utils;

/**
 * 时长占比的横向条形图。
 */

public class HorizontalBarChartView extends View {

    private int mLeftTextPaintColor = Color.BLACK;
    private int mRightTextPaintColor = Color.BLACK;
    private int mBottomTextPaintColor = Color.BLACK;
    private int mLineBackground = Color.BLACK;
    private int mLineFacusColor = Color.BLACK;


    private Paint mTextPaint;
    private Paint mBackgroundLine;
    private Paint mFacusLine;

    /**
     * Starts at 13sp in initDraw before attributes are read, so it has a size even without XML
     * attributes.
     */
    private float mTextSize;

    private String[] xDatas = {"0"};
    /**
     * Value units per scale interval; setRightDatas values are divided by it to size the focus
     * bar.
     */
    private int mSpac = 10;
    private String[] yLeftDatas = {"1月"};
    private int[] yRightDatas = {0};

    private Bitmap mDefBackground;
    private Bitmap mLineFacusBitmap;

    public HorizontalBarChartView(Context context) {
        super(context);
        initDraw(context, null);
    }

    public HorizontalBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDraw(context, attrs);
    }

    public HorizontalBarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDraw(context, attrs);
    }

    private void initDraw(Context context, AttributeSet attrs) {
        mTextSize = sp2px(13);
        if (attrs != null) {
            TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.Chart, 0, 0);
            initAttributsArray(tArray);
            tArray.recycle();
        }

        mTextPaint = new Paint();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);

        mBackgroundLine = new Paint();
        mBackgroundLine.setColor(mLineBackground);

        mFacusLine = new Paint();
        mFacusLine.setColor(mLineFacusColor);

        mDefBackground = BitmapFactory.decodeResource(getResources(), R.drawable.progress_def_background);
        mLineFacusBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.progress_facus_background);


    }

    private void initAttributsArray(TypedArray tArray) {

        // A missing attribute keeps the black default.
        mLeftTextPaintColor = tArray.getColor(R.styleable.Chart_chartTextLeftColor, mLeftTextPaintColor);

        mRightTextPaintColor = tArray.getColor(R.styleable.Chart_chartValueTextColor, mRightTextPaintColor);

        mBottomTextPaintColor = tArray.getColor(R.styleable.Chart_chartTextBottomColor, mBottomTextPaintColor);

        mTextSize = tArray.getDimension(R.styleable.Chart_chartTextSize, sp2px(13));

        mLineBackground = tArray.getColor(R.styleable.Chart_chartLineBackground, mLineBackground);

        mLineFacusColor = tArray.getColor(R.styleable.Chart_chartLineFocus, mLineFacusColor);
    }


    public void setLeftMonths(String... yDatas) {
        this.yLeftDatas = yDatas;
    }

    public void setBottomScale(String... daiys) {
        this.xDatas = daiys;
    }

    public void setRightDatas(int... sums) {
        this.yRightDatas = sums;
    }

    public void setSpac(int spac) {
        this.mSpac = spac;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //----------------------------------------以下是绘制最左侧月份---------------------------------

        //总宽度
        int width = getWidth();
        //高度
        int height = getHeight() - dp2px(30);


        // Row pitch comes from the left-label count, and the right values and bars reuse it by
        // index.
        int wSpac = height / yLeftDatas.length;

        mTextPaint.setColor(mLeftTextPaintColor);
        int i;
        for (i = 0; i < yLeftDatas.length; i++)
            canvas.drawText(yLeftDatas[i], mTextSize, mTextSize + (wSpac * i), mTextPaint);

        //------------------------------------------以下是绘制最右侧Y的数据--------------------------------------------
        mTextPaint.setColor(mRightTextPaintColor);
        int j;
        for (j = 0; j < yRightDatas.length; j++)
            canvas.drawText(String.format("%dh", yRightDatas[j]), width - mTextSize, mTextSize + (j * wSpac), mTextPaint);


        //-------------------------------------以下是画最底部的日期

        int daySpac = (int) (width - mTextSize * 2);

        //日期间的间隔
        int dayInterval = (int) ((daySpac - mTextSize * 2) / (xDatas.length - 1));

        mTextPaint.setColor(mBottomTextPaintColor);
        int m = 0;
        for (m = 0; m < xDatas.length; m++) {

            int current = (int) (m == 0 ? mTextSize * 2 : dayInterval * m + mTextSize * 2);

            canvas.drawText(xDatas[m], current, height + mTextSize, mTextPaint);

        }
        //---------------------------------------以下是画底部的结束-----------------------------------------------
        //---------------------------------------中间的背景线-----------------------------------

        int k = 0;

        for (k = 0; k < yRightDatas.length; k++) {

            Rect rect = new Rect();
            rect.left = (int) mTextSize * 2;
            // Bar top is 4dp below the row start and its bottom one text size below it, so the bar
            // lines up with the row's label band.
            rect.top = dp2px(4) + (k * wSpac);
            rect.right = daySpac;
            rect.bottom = (int) ((k * wSpac) + mTextSize);

            // A null source rect stretches the whole bitmap to fill rect.
            canvas.drawBitmap(mDefBackground, null, rect, mBackgroundLine);

            // Float division keeps fractions: a value of 25 with mSpac 10 gives 2.5 intervals.
            float fl = (float) yRightDatas[k] / (float) mSpac;

            // Continuing the example, right = 80 + 2.5 × 168 = 500; a value of 0 makes right equal
            // left, an empty bar.
            rect.right = Math.round(fl == 0 ? mTextSize * 2 : mTextSize * 2 + (fl * (float) dayInterval));

            canvas.drawBitmap(mLineFacusBitmap, null, rect, mFacusLine);

        }

    }


    private int dp2px(int dp) {
        return Utils.dp2px(getContext(), dp);
    }

    private int sp2px(int sp) {
        return Utils.sp2px(getContext(), sp);
    }
}
