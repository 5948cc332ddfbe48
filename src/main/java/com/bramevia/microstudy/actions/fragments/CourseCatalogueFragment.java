/*
 * Shows a course's lesson list, taken from the CourseDetailEntity in the fragment arguments, and
 * opens the lesson that is tapped. A tap is refused with a toast unless the previous lesson's
 * learn status is 2. Otherwise the PDF reader or the video activity is started with the full
 * lesson list and course fields as extras. A broadcast receiver, registered in onCreate and
 * unregistered in onDestroy, updates one lesson's status by index and refreshes the list.
 * mClickItemPosition is shared by the click listener and the adapter and marks the last tapped
 * row.
 */
package com.bramevia.microstudy.actions.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.actions.LearnVideoActivity;
import com.bramevia.microstudy.actions.TextReaderLearnActivity;
import com.bramevia.microstudy.adapter.ParentAdapter;
import com.bramevia.microstudy.app.CommonApp;
import com.bramevia.microstudy.entitys.CourseDetailEntity;
import com.bramevia.microstudy.views.AneTextView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程目录的显示
 */
public class CourseCatalogueFragment extends BaseFragment {
    private CatalogueAdapter adapter;

    private CourseDetailEntity.DataBean.CourseBean mCourseBean;
    private List<CourseDetailEntity.DataBean.CourseLessonsBean> listLessons = new ArrayList<>();
    private UpdatedLearnStatusReceiver mUpdatedReceiver;

    /**
     * The bundle must carry the CourseDetailEntity under "com.bramevia.key.DATA"; both setupViews
     * and the click listener read it from there.
     */
    public static Fragment newInstance(Bundle bundle) {
        Fragment fragment = new CourseCatalogueFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mUpdatedReceiver = new UpdatedLearnStatusReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(UpdatedLearnStatusReceiver.ACTION_UPDATED_LEARNSTATUS);
        // Registered for the fragment's whole lifetime, not only while it is visible; onDestroy
        // holds the matching unregister.
        mContext.registerReceiver(mUpdatedReceiver, filter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_catalogue_layout;
    }

    @Override
    protected void setupViews(View view) {
        ListView listView = (ListView) view.findViewById(R.id.course_catalogue_list);
        listView.setOnItemClickListener(listener);

        CourseDetailEntity detailEntity = getArguments().getParcelable("com.bramevia.key.DATA");

        // With no entity, listLessons stays the initial empty list. If the entity has null
        // course_lessons, adapter stays null and the list view gets no adapter.
        if (detailEntity != null)
            listLessons = detailEntity.getData().getCourse_lessons();

        if (listLessons != null) {
            adapter = new CatalogueAdapter(mContext, listLessons);
        }

        listView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(mUpdatedReceiver);
    }

    /**
     * 点击课时：前一课时未学完时提示，否则跳转到对应的学习页面
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Stored before the check below, so even a refused tap changes the row the adapter
            // highlights.
            mClickItemPosition = position;

            // Read again from the arguments rather than listLessons; the code below dereferences
            // detail without a null check.
            CourseDetailEntity detail = getArguments().getParcelable("com.bramevia.key.DATA");
            Log.e("AAAA", ">>OnItemClickListener>>" + new Gson().toJson(detail));

            // Row 0 is never locked. Row n opens only when row n-1 has status 2; tapping row 3
            // while row 2 is at status 1 shows the toast and returns.
            if (position > 0) {
                CourseDetailEntity.DataBean.CourseLessonsBean preObj = (CourseDetailEntity.DataBean.CourseLessonsBean) parent.getItemAtPosition(position - 1);
                if (preObj.getLearnStatus() != 2) {
                    CommonApp.showToast(mContext, "请先学习".concat(preObj.getTitle()));
                    return;
                }
            }

            CourseDetailEntity.DataBean.CourseLessonsBean obj = (CourseDetailEntity.DataBean.CourseLessonsBean) parent.getItemAtPosition(position);

            Intent intent = new Intent();
            // A view_type of "pdf" opens the reader; any other value opens the video activity.
            if (obj.getView_type().equals("pdf")) {
                intent.setClass(mContext, TextReaderLearnActivity.class);
            } else {
                intent.setClass(mContext, LearnVideoActivity.class);
            }

            // The cast requires course_lessons to be an ArrayList at runtime.
            intent.putParcelableArrayListExtra("com.bramevia.key.DATA", (ArrayList<? extends Parcelable>) detail.getData().getCourse_lessons());
            // The tapped index travels under the PAGE key.
            intent.putExtra("com.bramevia.key.PAGE", mClickItemPosition);
            intent.putExtra("com.bramevia.key.TITLE", detail.getData().getCourse().getTitle());
            intent.putExtra("com.bramevia.key.COURSE_ID", detail.getData().getCourse().getId());
            intent.putExtra("com.bramevia.key.IS_COLLECT", detail.getData().getCourse().getIs_collect());
            intent.putExtra("com.bramevia.key.IS_TEST", detail.getData().getCourse().getIs_test());
            intent.putExtra("com.bramevia.key.FINISH_EXAM", detail.getData().getCourse().getExam_time());

            // The exam time is sent twice, under FINISH_EXAM and under "new_exam_time".
            intent.putExtra("new_exam_time", detail.getData().getCourse().getExam_time());
            // The member course id is added only when the member record is present.
            if (detail.getData().getMember_course() != null) {
                intent.putExtra("com.bramevia.key.ID", detail.getData().getMember_course().getId());
            }
            mContext.startActivity(intent);
        }
    };

    /**
     * Rows reuse convertView and keep the title view as its tag, so findViewById runs only for
     * newly inflated rows.
     */
    private class CatalogueAdapter extends ParentAdapter<CourseDetailEntity.DataBean.CourseLessonsBean> {
        public CatalogueAdapter(Context context, List<CourseDetailEntity.DataBean.CourseLessonsBean> dataList) {
            super(context, dataList);
        }

        @Override
        public View getView(Context context, View convertView, int position, List<CourseDetailEntity.DataBean.CourseLessonsBean> dataList) {

            AneTextView mTextView;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.fragment_catalogue_item, null);
                mTextView = (AneTextView) convertView.findViewById(R.id.catalogue_item_title);
                convertView.setTag(mTextView);
            } else {
                mTextView = (AneTextView) convertView.getTag();
            }

            mTextView.setText(dataList.get(position).getTitle());

            // Only the row whose index equals mClickItemPosition gets the highlight colour; every
            // other row is reset to grey, which recycled views need.
            if (mClickItemPosition == position) {
                mTextView.setTextColor(getResources().getColor(R.color.navigation_highlighted_bg));
            } else {
                mTextView.setTextColor(getResources().getColor(R.color.grey31));
            }
            return convertView;
        }
    }

    /**
     * -1 means no row is highlighted, since no row has that index.
     */
    private int mClickItemPosition = -1; //课程目录标题的点击点

    public class UpdatedLearnStatusReceiver extends BroadcastReceiver {
        //学习的内容的列表更新
        public static final String ACTION_UPDATED_LEARNSTATUS = "com.bramevia.receiver.ACTION_UPDATED_LEARNSTATUS";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_UPDATED_LEARNSTATUS)) {
                // A missing POSITION defaults to 0 and a missing DATA to status 0. A null list or
                // an out-of-range index is ignored; position 5 with 5 lessons returns without
                // change.
                int position = intent.getIntExtra("com.bramevia.key.POSITION", 0);
                if (listLessons == null || position < 0 || position >= listLessons.size()) return;
                listLessons.get(position).setLearnStatus(intent.getIntExtra("com.bramevia.key.DATA", 0));
                // adapter is null when setupViews found no lessons list, so only the data is
                // updated then.
                if (adapter != null) adapter.notifyDataSetChanged();
            }
        }
    }
}
