/*
 * Requests the user's study time at creation and fills two charts on success. The horizontal bar
 * chart gets one month label and value per entry, with a bottom scale rounded up to a multiple of
 * 10. The MPAndroidChart pie splits the total headcount into the user's ranking and the people
 * overtaken, with the total in the centre. setupViews only styles the pie; the selection callbacks
 * do nothing.
 */
package com.bramevia.microstudy.actions;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.entitys.MyStudyTimeEntity;
import com.bramevia.microstudy.service.RequestNet;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;
import com.bramevia.microstudy.utils.Utils;
import com.bramevia.microstudy.views.HorizontalBarChartView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

public class MyHourActivity extends BaseAppCompatActivity implements OnChartValueSelectedListener {

    private HorizontalBarChartView mHourChartView;
    private PieChart mPieChart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_myhour_layout);
        mRequestNet = new RequestNet(this);
        getMyStudyTime();
    }

    @Override
    protected void setupViews() {
        mHourChartView = (HorizontalBarChartView) findViewById(R.id.horizontalbar_charview);
        mPieChart = (PieChart) findViewById(R.id.piechart);
        // Slice values become percentages of the whole, though setPieDatas turns value drawing
        // off.
        mPieChart.setUsePercentValues(true);
        mPieChart.setDescription("");
        mPieChart.setExtraOffsets(5, 10, 5, 5);

        mPieChart.setDragDecelerationFrictionCoef(0.95f);

        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColorTransparent(true);

        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);

        // Both radii are percentages of the pie's radius, leaving a thin translucent ring between
        // 58 and 61.
        mPieChart.setHoleRadius(58f);
        mPieChart.setTransparentCircleRadius(61f);

        // 设置饼图中央文本
        mPieChart.setDrawCenterText(true);

        mPieChart.setRotationAngle(0);
        // enable rotation of the mPieChart by touch
        mPieChart.setRotationEnabled(true);
        mPieChart.setHighlightPerTapEnabled(true);

        // add a selection listener
        mPieChart.setOnChartValueSelectedListener(this);

        // 设置显示动画
        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        Legend l = mPieChart.getLegend();
        l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        l.setXEntrySpace(7f);
        l.setYEntrySpace(0f);
        l.setYOffset(0f);
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    private void setHourChartDatas(List<MyStudyTimeEntity.DataBean.MonthsBean> months) {
        // Each month's start must match this pattern; a start that does not parse leaves that
        // month's label null.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // One Calendar is reused for every month, so each parse fully resets its time.
        Calendar calendar = Calendar.getInstance();
        String[] lefts = new String[months.size()];
        int[] rights   = new int[months.size()];
        int maxHour = 0;
        for(int i = 0; i < months.size(); i++) {
            MyStudyTimeEntity.DataBean.MonthsBean m = months.get(i);
            try {
                calendar.setTime(format.parse(m.getStart()));
                // 月份从0至11，故要加1
                lefts[i] = String.format("%d月", calendar.get(Calendar.MONTH) + 1);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            rights[i]  = m.getStudy_time();
            // Tracks the largest value to size the scale below.
            maxHour = (maxHour < rights[i]) ? rights[i] : maxHour;
        }
        mHourChartView.setLeftMonths(lefts);
        mHourChartView.setRightDatas(rights);
        mHourChartView.setSpac(10);

        // 向上取整到10的倍数
        if(maxHour < 10) {
            maxHour += (10 - maxHour);
        } else {
            int mod = maxHour % 10;
            maxHour += (mod != 0) ? (10 - mod) : 0;
        }
        // Labels run from 0 to the rounded maximum in steps of 10; a maximum of 30 gives "0",
        // "10", "20", "30".
        int length = maxHour/10;
        String[] scaleLabels = new String[length+1];
        for(int i = 0; i <= length; i++) {
            scaleLabels[i] = String.valueOf(i*10);
        }
        mHourChartView.setBottomScale(scaleLabels);
        mHourChartView.invalidate();
    }

    private void setPieDatas(MyStudyTimeEntity.DataBean data) {
        // Null data leaves the pie untouched.
        if(data == null) return;

        int sumNumber = data.getSum_num();
        mPieChart.setCenterText(generateCenterSpannableText(sumNumber));
        int count = 2;
        String[] parties = new String[count];
        parties[0] = "我的排名 " + data.getRanking();
        // People overtaken are the total minus the rank; for example, 200 people and rank 50 give
        // 150.
        parties[1] = "超越人数 " + (sumNumber - data.getRanking());

        float[] shares = new float[count];
        // Each slice is its own share, so the two sum to 1. With 200 people and rank 50, the
        // ranking slice is 0.25 and the overtaken slice is 0.75.
        shares[0] = data.getRanking()/(float) sumNumber;
        // The division is in float, so a zero total yields NaN or infinity rather than an
        // exception.
        shares[1] = (sumNumber - data.getRanking())/(float) sumNumber;

        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Entry> yVals = new ArrayList<Entry>();
        // Each Entry carries its slice index, pairing it with the label at the same index in
        // xVals.
        for (int i = 0; i < shares.length; i++)
            yVals.add(new Entry(shares[i], i));

        for (int i = 0; i < parties.length; i++)
            xVals.add(parties[i % parties.length]);

        PieDataSet dataSet = new PieDataSet(yVals, "");
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);

        // add colors
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Colours apply in slice order: darkorange for the ranking slice, gold for the overtaken
        // slice.
        colors.add(getResources().getColor(R.color.darkorange));
        colors.add(getResources().getColor(R.color.gold));

        dataSet.setColors(colors);
        dataSet.setDrawValues(false);   // 不在饼块中绘制数值
        PieData pieData = new PieData(xVals, dataSet);
        pieData.setValueFormatter(null);
        pieData.setValueTextSize(11f);
        pieData.setValueTextColor(getResources().getColor(R.color.grey21));
        mPieChart.setData(pieData);

        // undo all highlights
        mPieChart.highlightValues(null);
        mPieChart.invalidate();
    }

    private SpannableString generateCenterSpannableText(int sumNumber) {
        String content = String.format("总人数\n%d", sumNumber);
        int foregroundColor = getResources().getColor(R.color.grey21);
        Utils utils = new Utils();
        // The range from 3 to the end starts after the three-character label, so the style covers
        // the line break and the count.
        return utils.arrangeContentStyle(content, 3, content.length(), foregroundColor, Utils.sp2px(this, 21), 0);
    }

    private RequestNet mRequestNet;
    /**
     * 获取我的学习时间
     */
    private void getMyStudyTime() {
        mRequestNet.getMyStudyTime(new ICallBackListener<MyStudyTimeEntity>() {
            @Override
            public void onSuccessed(MyStudyTimeEntity t) {
                // The bar chart is filled first, then the pie from the same response data.
                setHourChartDatas(t.getData().getMonths());
                setPieDatas(t.getData());
            }

            @Override
            public void onFailed(Request request, Exception e) {

            }
        });
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
