/*
 * Fetches the user's score history once at start and draws it twice: as a line chart of per-period
 * maximum, average and minimum scores, and as a two-slice pie chart built from ranking and
 * sum_num. setupViews styles the pie chart before any data exists: its hole, ring, rotation, tap
 * highlighting and legend. The getMyResults callback then passes the overall average to the line
 * chart, sends the period list to setResults and sends the whole data block to setPieDatas. Chart
 * selections are received but have no effect.
 */
package com.bramevia.microstudy.actions;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.entitys.MyResultEntity;
import com.bramevia.microstudy.service.RequestNet;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;
import com.bramevia.microstudy.utils.Utils;
import com.bramevia.microstudy.views.LineChartView;
import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

public class MyResultsActivity extends BaseAppCompatActivity implements OnChartValueSelectedListener {

    private RequestNet mRequestNet;

    private LineChartView mLineChart;
    private PieChart mPieChart;

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_myresults_layout);
        mRequestNet = new RequestNet(this);
        getMyResults();

    }

    @Override
    protected void setupViews() {
        mLineChart = (LineChartView) findViewById(R.id.line_charview);

        mPieChart = (PieChart) findViewById(R.id.piechart);

        // With percent values on, each slice is drawn as its share of the total, and the
        // PercentFormatter set in setPieDatas prints that share with a percent sign.
        mPieChart.setUsePercentValues(true);
        mPieChart.setDescription("");
        mPieChart.setExtraOffsets(5f, 10f, 5f, 5f);
        mPieChart.setDragDecelerationFrictionCoef(0.95f);

        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColorTransparent(true);

        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);

        // The hole radius of 58 sits just inside the translucent ring's 61, so a thin white ring
        // at alpha 110 shows around the centre text.
        mPieChart.setHoleRadius(58f);
        mPieChart.setTransparentCircleRadius(61f);

        mPieChart.setDrawCenterText(true);

        mPieChart.setRotationAngle(0);
        // enable rotation of the chart by touch
        mPieChart.setRotationEnabled(true);
        mPieChart.setHighlightPerTapEnabled(true);

        mPieChart.setOnChartValueSelectedListener(this);

        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);

        final Legend legend = mPieChart.getLegend();
        legend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        legend.setXEntrySpace(7f);
        legend.setYEntrySpace(0f);
        legend.setYOffset(0f);

    }

    /**
     * Turns each period into an x-axis label and into three integer series for the custom line
     * chart. Index i in every array belongs to months.get(i).
     */
    private void setResults(List<MyResultEntity.DataBean.MonthsBean> months) {

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        int count = months.size();
        String[] labels = new String[count];

        Calendar calendar = Calendar.getInstance();

        int maxs = 0;
        int mins = Integer.MAX_VALUE;
        int[] maxScores = new int[count];
        int[] minScores = new int[count];
        int[] avgScores = new int[count];
        for (int i = 0; i < months.size(); i++) {
            MyResultEntity.DataBean.MonthsBean item = months.get(i);
            try {
                // The label is the month of the period's start, so a start in the third month
                // gives "3月". If parsing fails, the label at that index stays null and the loop
                // goes on.
                calendar.setTime(format.parse(item.getStart()));
                labels[i] = String.format(Locale.getDefault(), "%d月", calendar.get(Calendar.MONTH) + 1);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            int max = item.getScores().getMax();
            maxScores[i] = max;
            if (maxs < max) {
                maxs = max;
            }

            int min = item.getScores().getMin();
            minScores[i] = min;
            if (mins > min) {
                mins = min;
            }

            // The cast truncates the average, so 78.9 is plotted as 78.
            avgScores[i] = (int) item.getScores().getAvg();
        }

        mLineChart.setSpac(10);
        mLineChart.setXLabels(labels);

        // The series are passed in the order maximum, average, minimum.
        int[][] datas = {maxScores, avgScores, minScores};
        mLineChart.setDatas(datas);
        mLineChart.invalidate();
    }

    private void setPieDatas(MyResultEntity.DataBean item) {
        // A null data block leaves the pie chart showing whatever it had before.
        if (item == null) return;

        mPieChart.setCenterText(generateCenterSpannableText(item.getAvg()));

        int count = 2;

        String[] parties = new String[]{"高于我的平均分", "低于我的平均分"};

        // Both slices are fractions of sum_num and add up to 1. For example, ranking 3 out of
        // sum_num 20 gives 0.15 and 0.85, shown as 15% and 85%.
        float avg =((float) item.getRanking() / (float) item.getSum_num());
        float avgm = ((float) (item.getSum_num() - item.getRanking()) / (float) item.getSum_num());

        float[] mult = new float[]{avg, avgm};

        ArrayList<String> pieChartEntities = new ArrayList<>();
        ArrayList<Entry> yValus = new ArrayList<>();

        for (int i = 0; i < mult.length; i++) {
            yValus.add(new Entry(mult[i], i));
        }
        // count and parties both hold 2, so the modulo never wraps and each x-label lines up by
        // index with the entry built above.
        for (int i = 0; i < count; i++) {
            pieChartEntities.add(parties[i % parties.length]);
        }

        PieDataSet dataSet = new PieDataSet(yValus, "");

        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);

        ArrayList<Integer> colors = new ArrayList<Integer>();

        // Colours are applied in entry order: the ranking share is dark orange and the remainder
        // is gold.
        colors.add(getResources().getColor(R.color.darkorange));
        colors.add(getResources().getColor(R.color.gold));

        dataSet.setColors(colors);

        PieData data = new PieData(pieChartEntities, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(getResources().getColor(R.color.grey21));

        mPieChart.setData(data);

        // undo all highlights
        mPieChart.highlightValues(null);
        mPieChart.invalidate();
    }

    /**
     * Builds centre text such as "平均分\n85分". index 3 is the length of the three-character prefix,
     * so the range handed to arrangeContentStyle starts at the newline and runs to the end. The
     * grey21 colour and 21sp converted to pixels are passed with it.
     */
    private SpannableString generateCenterSpannableText(int score) {

        String mCenterText = String.format(Locale.getDefault(), "平均分\n%d分", score);

        int color = getResources().getColor(R.color.grey21);
        int index = 3;
        Utils utils = new Utils();
        return utils.arrangeContentStyle(mCenterText, index, mCenterText.length(), color, Utils.sp2px(this, 21), 0);
    }

    private void getMyResults() {
        mRequestNet.getMyResults(new ICallBackListener<MyResultEntity>() {
            @Override
            public void onSuccessed(MyResultEntity entity) {
                // setAvg runs before setResults, so the invalidate at the end of setResults
                // redraws the line chart with both the average and the series.
                mLineChart.setAvg(entity.getData().getAvg());
                setResults(entity.getData().getMonths());
                setPieDatas(entity.getData());
            }

            @Override
            public void onFailed(Request request, Exception e) {

            }
        });
    }

    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }
}
