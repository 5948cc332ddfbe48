/*
 * Shows every course in one course package, whose id arrives as the ID intent extra. There is no
 * paging: each refresh reloads the whole list and replaces listCources. The success callback also
 * keeps the full response in mEntity, and onItemClick reads the tapped course from it. Tapping
 * opens CourseShowActivity with that course's id.
 */
package com.bramevia.microstudy.actions;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.adapter.CourseAdapter;
import com.bramevia.microstudy.app.CommonApp;
import com.bramevia.microstudy.entitys.CourseEntity;
import com.bramevia.microstudy.service.RequestNet;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;
import com.bramevia.microstudy.utils.ViewUtil;
import com.bramevia.microstudy.views.AneTextView;
import com.bramevia.microstudy.views.XFooterListView;
import com.yalantis.phoenix.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 *  课程包中课程信息的显示
 */
public class CoursePackageActivity extends BaseAppCompatActivity implements PullToRefreshView.OnRefreshListener, AdapterView.OnItemClickListener {

    private PullToRefreshView mRefreshView;

    private AneTextView mMessageNewCount;

    private XFooterListView mFooterListView;

    private RequestNet mRequestNet;

    private CourseAdapter adapter;

    private List<CourseEntity.DataBean.CourseBean> listCources = new ArrayList<>();

    private ViewUtil mViewUtil;

    private final String TAG_GET_COURSE_COLLECT = "tag.fragment.get.TAG_GET_COURSE_COLLECT";

    private CourseEntity mEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_course_package_layout);

        mRequestNet = new RequestNet(this);
        mViewUtil = new ViewUtil(this);
        adapter = new CourseAdapter(this, listCources);
        // mFooterListView is already set because setupViews ran inside super.onCreate.
        mFooterListView.setAdapter(adapter);
        onRefresh();
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void setupViews() {
        mFooterListView = (XFooterListView) findViewById(R.id.course_list);
        // The footer stays hidden and no load-more listener is registered, because the package
        // list is loaded in a single request.
        mFooterListView.setPullLoadEnable(XFooterListView.FOOTER_HIDE);
        mFooterListView.setOnItemClickListener(this);

        mRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        mRefreshView.setOnRefreshListener(this);

        mMessageNewCount = (AneTextView) findViewById(R.id.message_newcount);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //跳转进课程详情页
        CourseEntity.DataBean.CourseBean courseBean = mEntity.getData().getCourse().get(position);
        Intent intent = new Intent(this, CourseShowActivity.class);
        // Logs the tapped course id at info level under the tag "AAAA".
        Log.i("AAAA", "TextReaderLearn=======>>课程包列表=" + courseBean.getId());
        intent.putExtra("com.bramevia.key.ID", courseBean.getId());
        startActivity(intent);
    }


    @Override
    public void onRefresh() {

        onLoaderMyCourse();
    }

    private void onLoaderMyCourse() {
        //本界面为课程包中的课程显示页面，因此显示课程包对应的所有课程，课程id为课程包id
        int presetId = getIntent().getIntExtra("com.bramevia.key.ID", 0);
        mRequestNet.getCoursePackageList(presetId, new ICallBackListener<CourseEntity>() {
            @Override
            public void onSuccessed(CourseEntity entity) {
                // The response is stored before the list is updated, so item clicks index into the
                // latest response.
                mEntity = entity;
                mRefreshView.setRefreshing(false);
                int lenght = entity.getData().getCourse().size();
                mMessageNewCount.setText(getString(R.string.message_newcount, lenght));
                mViewUtil.setTimeShowAnimView(mMessageNewCount, CommonApp.ALERT_MESSAGE_SHOWTIME);

                // The list is replaced in full on every success, since each response holds the
                // whole package.
                listCources.clear();


                listCources.addAll(entity.getData().getCourse());

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(Request request, Exception e) {
                // A failure only stops the refresh spinner; listCources and mEntity keep their
                // previous contents.
                mRefreshView.setRefreshing(false);
            }
        });
    }
}
