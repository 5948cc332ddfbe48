/*
 * Draws a line chart: a title at the top right, fixed y labels from 100 down to 0 with a
 * horizontal grid line each, x labels with vertical grid lines, and one polyline per data row.
 * Grid and text go straight onto the view canvas, while the lines, dots and values are drawn into
 * an offscreen bitmap that is cleared each pass and then copied onto the view. The setters only
 * replace fields and do not call invalidate, so the caller must trigger a redraw. Styled
 * attributes are read before the paints are built, because the paints take their text size and
 * grid color from them.
 */
package com.bramevia.microstudy.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.utils.Utils;

import java.util.Locale;

public class LineChartView extends View {
    //文本大小
    private float mTextSize;
    //文本画笔
    private Paint mTextPaint;
    //数字文本画笔
    private Paint mNumericePaint;
    //圆点画笔
    private Paint mCirclePaint;
    //左轴文本画笔颜色
    private int mLeftTextPaintColor = Color.BLACK;
    //底部文本画笔颜色
    private int mBottomTextPaintColor = Color.BLACK;
    //虚线画笔
    private Paint mXDottedLinePaint;
    //折线画笔
    private Paint mBrokenLinePaint;
    //背景颜色
    private int mLineBackground = Color.CYAN;
    /**
     * Drawn by onDraw at the top right; setAvg replaces it with the formatted average.
     */
    private String mTitle = "平均分：0分";
    //底部轴数据
    private String[] xLabels = {""};
    //左侧轴数据
    private int[] yLabels = {100, 90, 80, 70, 60, 50, 40, 30, 20, 10, 0};
    //二维数据
    private int[][] mDatas = {{0}};
    //分格
    private int mSpac = 10;

    public LineChartView(Context context) {
        super(context);
        initDraws(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDraws(context, attrs);
    }

    public LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDraws(context, attrs);
    }

    /**
     * Uses the default locale for the number, so an avg of 85 gives the text with 85 in it. No
     * redraw is requested here.
     */
    public void setAvg(int avg) {
        mTitle = String.format(Locale.getDefault(), "平均分：%d分", avg);
    }

    /**
     * 设置底部数据
     *
     * @param xLabels 底部轴的文本
     */
    public void setXLabels(String... xLabels) {
        // At least one label is needed, since onDraw divides the plot width by the label count in
        // integer math. Each label sits at the right edge of its column, and data point j is drawn
        // at label j's x.
        this.xLabels = xLabels;
    }

    /*设置分格*/
    public void setSpac(int mSpac) {
        this.mSpac = mSpac;
    }

    /*数据*/
    public void setDatas(int[]... mDatas) {
        this.mDatas = mDatas;
    }

    /**
     * The attributes are read first because the text paints use mTextSize and the grid paint uses
     * mLineBackground. Without attrs, mTextSize stays 0 and text is drawn at size 0.
     */
    private void initDraws(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.Chart, 0, 0);
            initAttributsArray(typedArray);
            typedArray.recycle();
        }

        mTextPaint = new Paint();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setStyle(Paint.Style.FILL);

        mNumericePaint = new Paint();
        mNumericePaint.setTextAlign(Paint.Align.CENTER);
        mNumericePaint.setTextSize(mTextSize);
        mNumericePaint.setAntiAlias(true);
        mNumericePaint.setStyle(Paint.Style.FILL);

        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);

        mXDottedLinePaint = new Paint();
        mXDottedLinePaint.setColor(mLineBackground);
        mXDottedLinePaint.setTextAlign(Paint.Align.CENTER);

        mBrokenLinePaint = new Paint();
        mBrokenLinePaint.setStyle(Paint.Style.STROKE);
        mBrokenLinePaint.setStrokeWidth(dp2px(1));
        mBrokenLinePaint.setAntiAlias(true);
        // DST_OVER puts each new stroke behind what the bitmap already holds. This lets the dots
        // and numbers drawn for earlier points stay on top when the growing path is redrawn.
        mBrokenLinePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
    }

    private void initAttributsArray(TypedArray typedArray) {
        // Falls back to 13sp when the layout does not set chartTextSize.
        mTextSize = typedArray.getDimension(R.styleable.Chart_chartTextSize, sp2px(13));
        mLeftTextPaintColor = typedArray.getColor(R.styleable.Chart_chartTextLeftColor, mLeftTextPaintColor);
        mBottomTextPaintColor = typedArray.getColor(R.styleable.Chart_chartTextBottomColor, mBottomTextPaintColor);
        mLineBackground = typedArray.getColor(R.styleable.Chart_chartLineBackground, mLineBackground);
    }

    private Bitmap mBitmap;
    private Canvas mCanvas;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int padding = (int) getResources().getDimension(R.dimen.line_chart_padding);
        final int width = getWidth();
        // Half the padding is taken off the bottom, and the x labels use this reduced height as
        // their baseline.
        final int height = getHeight() - (padding / 2);

        // Gap above the first row, 1.5 times the text size; for example, 26px text gives 39.
        int spacTop = (int) (mTextSize + mTextSize / 2);

        //画标题
        canvas.drawText(mTitle, width - mTitle.length() * (mTextSize / 2), mTextSize, mTextPaint);

        //计算y轴分格高度 最小单位高度
        int spacHeight = (height - (spacTop + padding)) / yLabels.length;
        //画y轴名字数据
        mTextPaint.setColor(mLeftTextPaintColor);
        // Row spacing is (height - spacTop - padding) / 11 in integer math. With height 600,
        // spacTop 39 and padding 40, that is 521 / 11 = 47, so label i sits at baseline 47 * i +
        // 78.
        for (int i = 0; i < yLabels.length; i++) {
            String labels = String.valueOf(yLabels[i]);
            float xAxle = mTextSize;
            float yAxle = spacHeight * i + 2 * spacTop;
            canvas.drawText(labels, xAxle, yAxle, mTextPaint);
            //画y轴虚线
            float startX = 2 * mTextSize;
            // The grid line is raised half a text size above the label baseline, so it passes near
            // the middle of the digits.
            float startY = (int) (yAxle - mTextSize / 2);
            float stopX = width;
            float stopY = startY;

            canvas.drawLine(startX, startY, stopX, stopY, mXDottedLinePaint);
        }

        //计算x轴分格宽度 最小单位高度
        int spacWidth = (int) (width - 2 * mTextSize - padding * 2);

        // The plot width is split evenly among the labels. For example, 3 labels over 300px give
        // columns 100px wide.
        mTextPaint.setColor(mBottomTextPaintColor);
        //平分成n份
        int widthOfzero = spacWidth / xLabels.length;

        // Runs one more time than there are labels, drawing a vertical line at the left edge and
        // at each column boundary. With 26px text and 100px columns, the lines fall at x 52, 152,
        // 252 and 352, and the labels fall at 152, 252 and 352.
        for (int i = 0; i < xLabels.length + 1; i++) {
            String labels = "";
            //底部轴y不变，x居中点
            float yAxle = height;
            float xAxle;
            if (i == 0) {
                xAxle = (int) (2 * mTextSize);
            } else {
                xAxle = (int) (widthOfzero * i + 2 * mTextSize);
            }

            //文本
            if (i < xLabels.length) {
                float labelX = (int) ((i + 1) * widthOfzero + 2 * mTextSize);
                labels = xLabels[i];
                canvas.drawText(labels, labelX, yAxle, mTextPaint);
            }

            float staty = 2 * spacTop - mTextSize / 2;
            // The vertical lines run from the first horizontal grid line to the last.
            float endy = 2 * spacTop + spacHeight * (yLabels.length - 1) - mTextSize / 2;

            //画x轴虚线
            canvas.drawLine(xAxle, staty, xAxle, endy, mXDottedLinePaint);
        }
        //画折线
        if (mBitmap == null) {
            // Created once at the view's size on the first draw and cleared on later draws.
            mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        }
        // Clearing the reused bitmap keeps lines from earlier draws from piling up.
        mBitmap.eraseColor(Color.TRANSPARENT);
        if (mCanvas == null) {
            mCanvas = new Canvas(mBitmap);
        }
        // The filter turns on anti-aliasing and bitmap filtering for everything drawn into the
        // offscreen canvas.
        mCanvas.setDrawFilter(mDrawFilter);
        // Row i takes its color from getColor(i), and the line, number and dot share that color.
        for (int i = 0; i < mDatas.length; i++) {

            int color = getColor(i);
            mBrokenLinePaint.setColor(color);
            mNumericePaint.setColor(color);
            mCirclePaint.setColor(color);

            int[] datas = mDatas[i];
            path.reset();
            for (int j = 0; j < datas.length; j++) {
                // Uses the same x as label j, so point j lines up with its column's right
                // boundary.
                float pointX = 2 * mTextSize + (j + 1) * widthOfzero;
                // The float division gives fractional rows. With mSpac 10, spacHeight 47, spacTop
                // 39, 26px text and padding 40, a value of 80 gives (10 - 8) * 47 + 39 + 13 + 40 =
                // 186, and a value of 0 gives 470 + 92 = 562.
                float pointY = (mSpac - (float) datas[j] / mSpac) * spacHeight + spacTop + mTextSize / 2 + padding;

                // path is a field reset for each row, so a row draws only its own line.
                if (j == 0) {
                    //第一个点
                    path.moveTo(pointX, pointY);
                } else {
                    path.lineTo(pointX, pointY);
                }
                // The path so far is stroked after every added point, and DST_OVER keeps each
                // repeat stroke beneath the dots and numbers already drawn.
                mCanvas.drawPath(path, mBrokenLinePaint);

                //显示数据
                if (datas[j] > 0) {
                    mCanvas.drawText(String.valueOf(datas[j]), pointX, pointY - dp2px(4), mNumericePaint);
                }
                //加圆点
                mCanvas.drawCircle(pointX, pointY, 7, mCirclePaint);
            }
        }
        canvas.setDrawFilter(mDrawFilter);
        // The bitmap is the full view size, so it is drawn at the origin without scaling.
        canvas.drawBitmap(mBitmap, 0, 0, null);
    }

    private final PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    /**
     * Rows 0 to 2 get resource colors, and every later row is drawn in black.
     */
    private int getColor(int id) {
        switch (id) {
            default:
                return Color.BLACK;
            case 0:
                return getResources().getColor(R.color.navigation_highlighted_bg);
            case 1:
                return getResources().getColor(R.color.lightseagreen);
            case 2:
                return getResources().getColor(R.color.brown2);
        }
    }

    /**
     * Shared by all rows and reset at the start of each row in onDraw.
     */
    private Path path = new Path();

    private int dp2px(int dp) {
        return Utils.dp2px(getContext(), dp);
    }

    private int sp2px(int sp) {
        return Utils.sp2px(getContext(), sp);
    }
}
