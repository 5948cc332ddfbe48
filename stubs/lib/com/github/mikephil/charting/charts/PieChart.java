/*
 * Stand-in for MPAndroidChart 2.x's charts.PieChart (com.github.PhilJay:MPAndroidChart). It draws the
 * slices (with slice space, hole, translucent ring, values, x labels, centre text, description and a
 * legend to the right), animates them in with animateY, and selects a slice on tap. It does not spin
 * by touch: the rotation and friction setters only keep the app's calls.
 */
package com.github.mikephil.charting.charts;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.util.List;

public class PieChart extends View {

    private final Legend mLegend = new Legend();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint mCenterPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private final float[] mExtraOffsets = new float[4];
    private PieData mData;
    private OnChartValueSelectedListener mListener;
    private boolean mUsePercentValues, mDrawHole = true, mHoleTransparent, mDrawCenterText = true, mHighlightPerTap = true;
    private float mHoleRadius = 50f, mTransparentCircleRadius = 55f, mRotationAngle = 270f, mPhaseY = 1f;
    private int mTransparentCircleColor = Color.WHITE, mTransparentCircleAlpha = 100;
    private CharSequence mCenterText;
    private String mDescription = "Description";
    private int mSelected = -1;
    private float mCenterX, mCenterY, mRadius;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDescription(String desc) {
        mDescription = desc;
    }

    /** Extra space around the chart, in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets[0] = left;
        mExtraOffsets[1] = top;
        mExtraOffsets[2] = right;
        mExtraOffsets[3] = bottom;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColorTransparent(boolean enable) {
        mHoleTransparent = enable;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    /** Percent of the pie radius. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text;
        invalidate();
    }

    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTap = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) {
        mListener = l;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setData(PieData data) {
        mData = data;
        mSelected = -1;
        invalidate();
    }

    public void highlightValues(Highlight[] highs) {
        // Only the first highlight is kept, while MPAndroidChart can mark several slices at once.
        mSelected = highs == null || highs.length == 0 ? -1 : highs[0].getXIndex();
        invalidate();
    }

    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        // The easing argument is not read; the curve is always ease-in-out quadratic. For example,
        // t = 0.25 gives 2 × 0.0625 = 0.125, and t = 0.75 gives -1 + 2.5 × 0.75 = 0.875.
        animator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float t) {
                return t < 0.5f ? 2f * t * t : -1f + (4f - 2f * t) * t;
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float d = getResources().getDisplayMetrics().density;
        float sp = getResources().getDisplayMetrics().scaledDensity;
        if (mDescription != null && !mDescription.isEmpty()) {
            mTextPaint.setTextAlign(Paint.Align.RIGHT);
            mTextPaint.setTextSize(9 * sp);
            mTextPaint.setColor(Color.BLACK);
            canvas.drawText(mDescription, getWidth() - getPaddingRight() - 10 * d, getHeight() - getPaddingBottom() - 10 * d, mTextPaint);
        }
        // With no data the view shows only the description, where MPAndroidChart draws its no-data
        // text instead.
        if (mData == null) {
            return;
        }
        PieDataSet set = mData.getDataSet();
        List<Entry> entries = set.getYVals();
        List<String> labels = mData.getXVals();
        float sum = 0;
        for (Entry e : entries) {
            sum += Math.abs(e.getVal());
        }

        // legend, right of the chart
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setTextSize(9 * sp);
        mTextPaint.setColor(Color.BLACK);
        float formSize = 8 * d, formGap = 5 * d, legendWidth = 0;
        for (String label : labels) {
            legendWidth = Math.max(legendWidth, mTextPaint.measureText(label));
        }
        legendWidth += formSize + formGap + mLegend.getXEntrySpace() * d;
        float lineHeight = mTextPaint.getFontSpacing() + mLegend.getYEntrySpace() * d;
        float legendX = getWidth() - getPaddingRight() - mExtraOffsets[2] * d - legendWidth + mLegend.getXEntrySpace() * d;
        float legendY = getHeight() / 2f - labels.size() * lineHeight / 2f + mLegend.getYOffset() * d;
        for (int i = 0; i < labels.size(); i++) {
            float y = legendY + i * lineHeight;
            mPaint.setColor(set.getColor(i));
            canvas.drawRect(legendX, y + (lineHeight - formSize) / 2f, legendX + formSize, y + (lineHeight + formSize) / 2f, mPaint);
            canvas.drawText(labels.get(i), legendX + formSize + formGap, y + lineHeight / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2f, mTextPaint);
        }

        // slices, ring and hole
        float left = getPaddingLeft() + mExtraOffsets[0] * d, top = getPaddingTop() + mExtraOffsets[1] * d;
        float right = getWidth() - getPaddingRight() - mExtraOffsets[2] * d - legendWidth;
        float bottom = getHeight() - getPaddingBottom() - mExtraOffsets[3] * d;
        float shift = set.getSelectionShift() * d;
        mRadius = Math.max(0f, Math.min(right - left, bottom - top) / 2f - shift);
        mCenterX = (left + right) / 2f;
        mCenterY = (top + bottom) / 2f;
        if (!(sum > 0) || mRadius <= 0) {
            return;
        }
        int layer = canvas.saveLayer(null, null);
        float gap = (float) Math.toDegrees(set.getSliceSpace() * d / mRadius);
        float angle = mRotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = Math.abs(entries.get(i).getVal()) / sum * 360f * mPhaseY;
            float offset = i == mSelected ? shift : 0f;
            double mid = Math.toRadians(angle + sweep / 2f);
            float cx = mCenterX + (float) (offset * Math.cos(mid)), cy = mCenterY + (float) (offset * Math.sin(mid));
            mOval.set(cx - mRadius, cy - mRadius, cx + mRadius, cy + mRadius);
            mPaint.setColor(set.getColor(i));
            if (sweep > gap) {
                canvas.drawArc(mOval, angle + gap / 2f, sweep - gap, true, mPaint);
            }
            angle += sweep;
        }
        if (mDrawHole) {
            mPaint.setColor(mTransparentCircleColor);
            mPaint.setAlpha(mTransparentCircleAlpha);
            canvas.drawCircle(mCenterX, mCenterY, mRadius * mTransparentCircleRadius / 100f, mPaint);
            mPaint.setColor(Color.WHITE);
            if (mHoleTransparent) {
                mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }
            canvas.drawCircle(mCenterX, mCenterY, mRadius * mHoleRadius / 100f, mPaint);
            mPaint.setXfermode(null);
        }
        canvas.restoreToCount(layer);

        // values and x labels inside the slices
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(mData.getValueTextSize() * sp);
        mTextPaint.setColor(mData.getValueTextColor());
        float textRadius = mDrawHole ? mRadius * (1f + mHoleRadius / 100f) / 2f : mRadius * 0.6f;
        DecimalFormat defaultFormat = new DecimalFormat("###,###,##0.0");
        angle = mRotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float val = Math.abs(entries.get(i).getVal());
            float sweep = val / sum * 360f * mPhaseY;
            double mid = Math.toRadians(angle + sweep / 2f);
            float x = mCenterX + (float) (textRadius * Math.cos(mid));
            float y = mCenterY + (float) (textRadius * Math.sin(mid));
            angle += sweep;
            if (set.isDrawValuesEnabled()) {
                float shown = mUsePercentValues ? val / sum * 100f : entries.get(i).getVal();
                canvas.drawText(mData.getValueFormatter() != null ? mData.getValueFormatter().getFormattedValue(shown)
                        : defaultFormat.format(shown), x, y, mTextPaint);
                y += mTextPaint.getFontSpacing();
            }
            if (entries.get(i).getXIndex() < labels.size()) {
                canvas.drawText(labels.get(entries.get(i).getXIndex()), x, y, mTextPaint);
            }
        }

        if (mDrawCenterText && mCenterText != null) {
            int width = (int) (2f * 0.9f * (mDrawHole ? mRadius * mHoleRadius / 100f : mRadius));
            mCenterPaint.setTextSize(12 * sp);
            mCenterPaint.setColor(Color.BLACK);
            StaticLayout layout = StaticLayout.Builder.obtain(mCenterText, 0, mCenterText.length(), mCenterPaint, Math.max(width, 1))
                    .setAlignment(Layout.Alignment.ALIGN_CENTER).build();
            canvas.save();
            canvas.translate(mCenterX - width / 2f, mCenterY - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mHighlightPerTap || mData == null) {
            return super.onTouchEvent(event);
        }
        // Any finger lift counts as a tap, even at the end of a drag. MPAndroidChart selects a
        // slice only on a single tap.
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - mCenterX, dy = event.getY() - mCenterY;
            int index = -1;
            if (Math.hypot(dx, dy) <= mRadius) {
                float a = (float) Math.toDegrees(Math.atan2(dy, dx)) - mRotationAngle;
                index = indexForAngle(((a % 360f) + 360f) % 360f);
            }
            if (index < 0 || index == mSelected) {
                mSelected = -1;
                if (mListener != null) {
                    mListener.onNothingSelected();
                }
            } else {
                mSelected = index;
                if (mListener != null) {
                    mListener.onValueSelected(mData.getDataSet().getYVals().get(index), 0, new Highlight(index, 0));
                }
            }
            invalidate();
        }
        return true;
    }

    private int indexForAngle(float angle) {
        List<Entry> entries = mData.getDataSet().getYVals();
        float sum = 0;
        for (Entry e : entries) {
            sum += Math.abs(e.getVal());
        }
        float end = 0;
        for (int i = 0; i < entries.size(); i++) {
            end += Math.abs(entries.get(i).getVal()) / sum * 360f * mPhaseY;
            if (angle < end) {
                return i;
            }
        }
        return -1;
    }
}
