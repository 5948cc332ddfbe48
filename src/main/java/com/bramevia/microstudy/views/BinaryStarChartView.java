/*
 * Draws a two-ring pie chart with a colour legend below it and styled text in its centre. The
 * inner ring starts at the bottom and goes clockwise, one arc per entry of mMainIncome. The outer
 * ring splits only the sweep of the third inner slice, in the proportions of mExtraIncome. Each
 * arc gets a legend row, a filled dot plus its label, with outer-ring rows indented below the
 * inner ones. Labels and colours come from the parallel desc arrays, where [0] is the text and [1]
 * is a colour string. The setters only store arrays, so new data shows on the next draw.
 */
package com.bramevia.microstudy.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.utils.Utils;

/**
 * 双星收益图
 */

public class BinaryStarChartView extends View {

    /**
     * Colour is replaced per slice in onDraw; the transparent colour set in initDraws is never
     * drawn as-is.
     */
    private Paint mInnerRacePaint = new Paint();
    private Paint mOuterRacePaint = new Paint();
    private RectF mInnerCircle = new RectF();
    private RectF mOuterCircle = new RectF();
    private TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    private Paint mSignboard = new Paint();
    private TextPaint mSignboardText = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private Rect rect = new Rect();

    /**
     * Without XML attributes this and mTextSize stay 0, since initAttributsArray is the only place
     * that sets them.
     */
    private float mRingsWidth = 0;
    private float mTextSize;
    private CharSequence centerText = "";


    //设置内部环的收益
    private float mMainIncome[] = {0.333f, 0.333f, 0.333f};
    /**
     * Each row is {label, colour}; row i describes mMainIncome[i], so there must be at least as
     * many rows as income entries.
     */
    private String mMainDesc[][] = {{"考试所得 0%", "#6cedd1"}, {"其他所得 0%", "#fdc300"},
            {"学习所得 0%", "#f18700"}};

    //设置外部环的收益
    private float mExtraIncome[] = {};
    /**
     * Same {label, colour} layout as mMainDesc, indexed in parallel with mExtraIncome.
     */
    private String mExtraDesc[][] = {{}};

    public BinaryStarChartView(Context context) {
        super(context);
        initDraws(context, null);
    }

    public BinaryStarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDraws(context, attrs);
    }

    public BinaryStarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDraws(context, attrs);
    }

    /**
     * Attributes must be read before the paints are set up, because the stroke and text sizes come
     * from them.
     */
    private void initDraws(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.Chart, 0, 0);
            initAttributsArray(tArray);
            tArray.recycle();
        }
        mInnerRacePaint.setAntiAlias(true);
        mInnerRacePaint.setStyle(Paint.Style.STROKE);
        mInnerRacePaint.setStrokeWidth(mRingsWidth);
        mInnerRacePaint.setColor(Color.TRANSPARENT);

        mOuterRacePaint.setAntiAlias(true);
        mOuterRacePaint.setStyle(Paint.Style.STROKE);
        mOuterRacePaint.setStrokeWidth(mRingsWidth);
        mOuterRacePaint.setColor(Color.TRANSPARENT);


        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(getResources().getColor(R.color.grey41));


        mSignboard.setAntiAlias(true);
        mSignboard.setStyle(Paint.Style.FILL);
        mSignboard.setStrokeWidth(mTextSize / 2);

        mSignboardText.setAntiAlias(true);
        mSignboardText.setTextAlign(Paint.Align.LEFT);
        mSignboardText.setTextSize(mTextSize);
        mSignboardText.setColor(getResources().getColor(R.color.grey41));
        mSignboardText.setStyle(Paint.Style.FILL);

    }

    private void initAttributsArray(TypedArray tArray) {
        // The defaults are 33dp ring width and 13sp text.
        mRingsWidth = tArray.getDimension(R.styleable.Chart_chartRingWidth, dp2px(33));
        mTextSize = tArray.getDimension(R.styleable.Chart_chartTextSize, sp2px(13));
    }


    /**
     * 设置内圈各扇形所占的比例，从底部开始顺时针绘制。
     * <p/>
     * 外圈按内圈第三个扇形的角度再划分。
     *
     * @param incomes 每一个扇形所占的比例，总和应为1；
     */
    public void setMainIncome(float... incomes) {
        // Also, the outer-ring arithmetic in onDraw reads index 2, so at least three entries are
        // needed.
        this.mMainIncome = incomes;
    }

    public void setMainDesc(String[]... descs) {
        this.mMainDesc = descs;
    }


    public void setExtraIncome(float... incomes) {
        this.mExtraIncome = incomes;
    }

    public void setExtraDesc(String[]... descs) {
        this.mExtraDesc = descs;
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always 2000 pixels, whatever heightMeasureSpec asks for.
        setMeasuredDimension(widthMeasureSpec, 2000);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();

        int centerLeft = width / 2;

        // Canvas angles run clockwise from three o'clock, so 90 degrees starts the first slice at
        // the bottom.
        float preDegree = 90.0f;

        // The radius is the stroke's centre line; a STROKE arc spreads mRingsWidth/2 to each side
        // of it.
        float radius = width / 4;
        // Leaves 33dp plus a full ring width above the circle so the outer ring, which sits one
        // ring width further out, is not clipped.
        float centerTop = radius + dp2px(33) + mRingsWidth;
        mInnerCircle.set(centerLeft - radius, centerTop - radius, centerLeft + radius, centerTop + radius);

        //-------------------------------------------以下是内部圈的操作----------------------------------------

        int sbHeight = (int) ((mTextSize) + dp2px(6));
        int sbRadius = (int) (mTextSize / 2);
        // Legend rows start one diameter below the circle's centre, i.e. a radius below its lower
        // edge.
        int headSignTopMargin = (int) (centerTop + radius * 2);

        int i = 0;
        for (i = 0; i < mMainIncome.length; i++) {

            int currentColor = Color.parseColor(mMainDesc[i][1]);

            mInnerRacePaint.setColor(currentColor);
            canvas.drawArc(mInnerCircle, preDegree, 360 * mMainIncome[i], false, mInnerRacePaint);
            // Worked example: incomes {0.5, 0.25, 0.25} give arcs from 90 to 270, 270 to 360 and
            // 360 to 450, leaving preDegree at 450.
            preDegree += (360f * mMainIncome[i]);

            //画图例
            mSignboard.setColor(currentColor);
            int cx = width / 3;
            int cy = headSignTopMargin + i * sbHeight;

            //首先画一个圆
            canvas.drawCircle(cx, cy, sbRadius, mSignboard);
            //Text
            rect.left = cx + dp2px(16);
            rect.top = cy - sbRadius;
            rect.right = width;
            rect.bottom = rect.top + (sbRadius * 2);

            Paint.FontMetricsInt fontMetricsInt = mSignboardText.getFontMetricsInt();

            //计算让文字垂直居中的基线
            int baseline = (rect.bottom + rect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;

            canvas.drawText(mMainDesc[i][0], rect.left, baseline, mSignboardText);

        }

        //------------------------------------------以下是外部圈的操作-----------------------------------------

        mOuterCircle.set(centerLeft - radius - mRingsWidth, centerTop - radius - mRingsWidth,
                centerLeft + radius + mRingsWidth, centerTop + radius + mRingsWidth);

        // Steps back to where the third inner slice began: in the example 450 − 0.25 × 360 = 360,
        // so the outer arcs cover the same sweep.
        preDegree -= (mMainIncome[2] * 360);
        //外圈图例相对内圈图例的缩进
        int cl = dp2px(22);
        // The first outer legend row sits 22dp below the last inner row.
        int extraLegendTop = headSignTopMargin + (mMainIncome.length - 1) * sbHeight + dp2px(22);

        int p = 0;
        for (p = 0; p < mExtraIncome.length; p++) {


            int currentColor = Color.parseColor(mExtraDesc[p][1]);
            mOuterRacePaint.setColor(currentColor);

            // Each outer sweep is a fraction of the third slice: with that slice at 0.25 and
            // extras {0.5, 0.5}, each arc spans 45 degrees.
            canvas.drawArc(mOuterCircle, preDegree, 360 * mMainIncome[2] * mExtraIncome[p], false, mOuterRacePaint);

            preDegree += (360f * mMainIncome[2] * mExtraIncome[p]);
            //画图例
            mSignboard.setColor(currentColor);
            int cx = width / 3 + cl;
            int cy = extraLegendTop + p * sbHeight;

            canvas.drawCircle(cx, cy, sbRadius, mSignboard);
            //Text
            rect.left = cx + dp2px(16);
            rect.top = cy - sbRadius;
            rect.right = width;
            rect.bottom = rect.top + (sbRadius * 2);

            Paint.FontMetricsInt fontMetricsInt = mSignboardText.getFontMetricsInt();

            //计算让文字垂直居中的基线
            int baseline = (rect.bottom + rect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;

            canvas.drawText(mExtraDesc[p][0], rect.left, baseline, mSignboardText);

        }


        //----------------------------------------------以下是画中间的文字部分---------------------------------
        int halfWidth = (int) (width / 4 - mRingsWidth) * 2;
        StaticLayout staticLayout = new StaticLayout(centerText, 0, centerText.length(), mTextPaint,
                halfWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0, false);
        canvas.save();
        // Centres the laid-out block on the ring centre; save/restore keeps this translation from
        // affecting later drawing.
        canvas.translate(width / 2 - staticLayout.getWidth() / 2, centerTop - staticLayout.getHeight() / 2);
        staticLayout.draw(canvas);
        canvas.restore();

    }

    public void setCenterText(String string) {
        int grey = getResources().getColor(R.color.grey21);
        // The styled result is only drawn on the next onDraw, because nothing here requests a
        // redraw.
        centerText = new Utils().arrangeContentStyle(string, 4, string.length(), grey, sp2px(21), 0);
    }


    private int dp2px(int dp) {
        return Utils.dp2px(getContext(), dp);
    }

    private int sp2px(int sp) {
        return Utils.sp2px(getContext(), sp);
    }
}
