/*
 * Shows a course's introduction: it reads a CourseDetailEntity.DataBean.CourseBean from the
 * arguments and fills the author, study time and credit labels and an HTML description. If the
 * arguments hold no course, the views keep their layout text.
 */
package com.bramevia.microstudy.actions.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.entitys.CourseDetailEntity;
import com.bramevia.microstudy.views.AneTextView;

/**
 * 课程简介页面
 */
public class CourseShowFragment extends BaseFragment {

    public CourseShowFragment() {
    }

    /**
     * 创建fragment实例
     *
     * @param bundle 传递的数据Bundle
     */
    public static Fragment newInstance(Bundle bundle) {

        // The bundle is expected to carry a CourseBean under "com.bramevia.key.DATA".
        CourseShowFragment fragment = new CourseShowFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_show_layout;
    }

    @Override
    protected void setupViews(View view) {
        AneTextView mAuthor = (AneTextView) view.findViewById(R.id.course_show_author);
        AneTextView mHour = (AneTextView) view.findViewById(R.id.course_show_hour);
        AneTextView mCredit = (AneTextView) view.findViewById(R.id.course_show_credit);
        AneTextView mOutline = (AneTextView) view.findViewById(R.id.course_show_outline);

        CourseDetailEntity.DataBean.CourseBean course = getArguments().getParcelable("com.bramevia.key.DATA");
        // With no course in the arguments the four views keep whatever text the layout gives them.
        if (course != null) {
            // Each format string is filled with a single value from the course: author, study time
            // or score.
            mAuthor.setText(getString(R.string.format_label_author, course.getAuther()));
            mHour.setText(getString(R.string.format_label_hour, course.getStudy_time()));
            mCredit.setText(getString(R.string.format_label_credit, course.getScore()));
            // The leading newline puts the description on the line below its label. getDescribe
            // must not return null, because Html.fromHtml throws on null.
            mOutline.setText(TextUtils.concat("\n", Html.fromHtml(course.getDescribe())));

        }
    }
}
