/*
 * Fetches the user's andou breakdown at creation and draws it in a BinaryStarChartView. The chart
 * shows the total in the center, three main shares (exam, other, study) each with a label and
 * colour, and, when course details exist, one extra share per course. Shares are fractions of
 * their own total, so each group sums to 1 unless every score is zero. A failed request leaves the
 * chart as it was.
 */
package com.bramevia.microstudy.actions;

import android.os.Bundle;
import android.util.SparseArray;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.entitys.MyAndouEntity;
import com.bramevia.microstudy.service.RequestNet;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;
import com.bramevia.microstudy.views.BinaryStarChartView;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

import okhttp3.Request;

public class MyAndouActivity extends BaseAppCompatActivity {

    private final String TAG_GET_ANDOU = "tag.hour.TAG_GET_ANDOU";

    /**
     * Colours for the per-course slices are looked up by list position. Positions 0 to 13 have
     * entries, and SparseArray.get returns null for any later position.
     */
    private static final SparseArray<String> mColors = new SparseArray<>();
    static {
        mColors.put(0, "#fff35e");
        mColors.put(1,  "#e5b5ff");
        mColors.put(2,  "#ff8db9");
        mColors.put(3,  "#c4879f");
        mColors.put(4, "#38b6d1");
        mColors.put(5, "#38d183");
        mColors.put(6, "#9538d1");
        mColors.put(7, "#d1a838");
        mColors.put(8, "#a69b7d");
        mColors.put(9, "#b14c4c");
        mColors.put(10, "#f34444");
        mColors.put(11, "#4492f3");
        mColors.put(12, "#0a3871");
        mColors.put(13, "#e79faa");
    }
    private BinaryStarChartView mBinaryStarChart;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_myandou_layout);
        mRequestNet = new RequestNet(this);
        getAndous();
    }

    @Override
    protected void setupViews() {
        mBinaryStarChart = (BinaryStarChartView) findViewById(R.id.binarystar_charview);
    }

    private void setBinaryStarChartDatas(MyAndouEntity.DataBean dataBean) {
        // 获取收入
        int courseAndous = dataBean.getCourse().getScore();     // 课程学习
        int bannerAndous = dataBean.getBanner().getScore();     // 考试
        int signAndous   = dataBean.getSign().getCourse();      // 签到得安豆
        int tutlaAndous = courseAndous + bannerAndous + signAndous; // 总安豆
        // The center text is the label, a line break, then the total.
        String centerContent = String.format(Locale.getDefault(), "我的安豆\n%d", tutlaAndous);
        mBinaryStarChart.setCenterText(centerContent);
        // The pattern gives grouping separators, at least one integer digit and one decimal, so a
        // share of 0.3 prints as "30.0".
        DecimalFormat df = new DecimalFormat("###,###,##0.0");

        // Math.max keeps the divisor at least 1, so an all-zero total gives shares of 0 instead of
        // a division by zero. For example, course 60, exam 30 and other 10 give 0.6, 0.3 and 0.1.
        float courseAngle = courseAndous / (float) Math.max(tutlaAndous, 1);
        float bannerAngle = bannerAndous / (float) Math.max(tutlaAndous, 1);
        float signAngle   = signAndous / (float) Math.max(tutlaAndous, 1);
        float[] mainIncome = new float[3];
        // Slot order (exam, other, study) must match mainDesc below, since entry i of the shares
        // pairs with row i of the descriptions.
        mainIncome[0] = bannerAngle;
        mainIncome[1] = signAngle;
        mainIncome[2] = courseAngle;
        mBinaryStarChart.setMainIncome(mainIncome);

        String[][] mainDesc = new String[3][2];
        mainDesc[0][0] = String.format("考试所得 %s", df.format(bannerAngle * 100f) + "%");
        mainDesc[0][1] = "#6cedd1";
        mainDesc[1][0] = String.format("其他所得 %s", df.format(signAngle * 100f) + "%");
        mainDesc[1][1] = "#fdc300";
        mainDesc[2][0] = String.format("学习所得 %s",df.format(courseAngle * 100f) + "%");
        mainDesc[2][1] = "#f18700";
        mBinaryStarChart.setMainDesc(mainDesc);

        List<MyAndouEntity.DataBean.CourseBean.DetailBean> detail =
                dataBean.getCourse().getDetail();   // 获课程科目具体
        // With no course details, only the main parts are set before redrawing; the extra data is
        // not touched.
        if(detail == null || detail.isEmpty()) {
            mBinaryStarChart.invalidate();
            return;
        }

        // 非空才获取各科目的安豆
        int detailTotal = 0;
        // The detail total is summed from the details themselves, so the extra shares are
        // normalised against it rather than against the course score.
        for(int i = 0; i < detail.size(); i++) {
            detailTotal += detail.get(i).getScore();
        }
        float[] extraIncome = new float[detail.size()];
        String[][] extraDesc = new String[detail.size()][];
        for(int i = 0; i < detail.size(); i++) {
            MyAndouEntity.DataBean.CourseBean.DetailBean obj = detail.get(i);
            // For example, detail scores 20 and 60 give a total of 80 and shares of 0.25 and 0.75;
            // Math.max again guards an all-zero list.
            extraIncome[i] = obj.getScore()/(float)Math.max(detailTotal, 1);

            String[] values = new String[2];
            // The short name followed by a space and the percentage; the name is an argument, not
            // part of the format string.
            values[0] = String.format("%s %s", obj.getShort_name(), df.format(extraIncome[i] * 100f) + "%");
            values[1] = mColors.get(i);
            extraDesc[i] = values;
        }
        mBinaryStarChart.setExtraIncome(extraIncome);
        mBinaryStarChart.setExtraDesc(extraDesc);
        // A redraw is requested after all setters so the chart paints the new data.
        mBinaryStarChart.invalidate();
    }

    private RequestNet mRequestNet;
    private void getAndous() {
        mRequestNet.getMyAndou(new ICallBackListener<MyAndouEntity>() {
            @Override
            public void onSuccessed(MyAndouEntity t) {
                setBinaryStarChartDatas(t.getData());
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
