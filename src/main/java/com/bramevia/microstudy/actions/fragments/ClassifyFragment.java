/*
 * Lists courses page by page, with pull-to-refresh, load-more at the footer and series, department
 * and sort filters chosen from the adapter's spinners. Filter options are fetched once in
 * onActivityCreated, and then onRefresh loads page 1. Every load goes through getCourseList: a
 * page-1 response resets the list to two null placeholder rows, results are appended, and the
 * footer state is set. page, sysId, departId and order are shared state; filter choices change
 * them and refresh, and load-more advances page.
 */
package com.bramevia.microstudy.actions.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.actions.CourseShowActivity;
import com.bramevia.microstudy.adapter.ClassifyCourseAdapter;
import com.bramevia.microstudy.app.CommonApp;
import com.bramevia.microstudy.entitys.ArchitectureEntity;
import com.bramevia.microstudy.entitys.ClassifyEntity;
import com.bramevia.microstudy.service.RequestNet;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;
import com.bramevia.microstudy.utils.JsonUtils;
import com.bramevia.microstudy.utils.ViewUtil;
import com.bramevia.microstudy.views.AneTextView;
import com.bramevia.microstudy.views.PinnedSectionListView;
import com.bramevia.microstudy.views.XFooterListView;
import com.yalantis.phoenix.PullToRefreshView;

import java.util.ArrayList;

import okhttp3.Request;

/**
 * 此Fragment为导航的交互-->课程的分类
 */
public class ClassifyFragment extends BaseFragment implements PullToRefreshView.OnRefreshListener, XFooterListView.OnFooterListViewListener, AdapterView.OnItemClickListener, ClassifyCourseAdapter.OnSpinnerItemClickListener {
    private RequestNet mRequestNet;
    private PullToRefreshView mRefreshView;
    private PinnedSectionListView mFooterSectionListView;
    private ClassifyCourseAdapter adapter;
    private AneTextView mMessageNewCount;
    private ViewUtil mViewUtil;

    /**
     * Backs the adapter. After any page-1 load its first two entries are null placeholders and the
     * course rows follow them.
     */
    private ArrayList<ClassifyEntity.DataBean.ResultsBean> listCources = new ArrayList<>();
    /**
     * page is the last page requested; a failed load-more rolls it back.
     */
    private int page = 1, sysId = 0, departId = 0; //分类的页数，系列的id，科室的id
    private String order = "updated";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onAttach runs before onCreate, so mContext is already set here.
        mRequestNet = new RequestNet(mContext);
        mViewUtil = new ViewUtil(mContext);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Built here because onActivityCreated runs after onViewCreated, where setupViews found
        // mFooterSectionListView. The adapter gets listCources itself, so getCourseList's edits
        // show after notifyDataSetChanged.
        adapter = new ClassifyCourseAdapter(mContext, listCources);
        adapter.setOnSpinnerItemClickListener(this);
        mFooterSectionListView.setAdapter(adapter);
        mFooterSectionListView.setShadowVisible(true);

        //获取筛选信息
        mRequestNet.getClassifyFiltrates(new ICallBackListener<ArchitectureEntity>() {
            @Override
            public void onSuccessed(ArchitectureEntity entity) {
                Log.e("0909", "onSuccessed: " + JsonUtils.serialize(entity));
                adapter.setArchitecs(entity.getData());
            }

            @Override
            public void onFailed(Request request, Exception e) {
                // A failed filter request only stops the refresh spinner; the course list is still
                // requested below.
                mRefreshView.setRefreshing(false);
            }
        });

        //获取列表
        onRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_classify_layout;
    }

    @Override
    protected void setupViews(View view) {
        ((TextView) view.findViewById(R.id.toolbar_title)).setText(R.string.navigation_jiaohu);

        mRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        mRefreshView.setOnRefreshListener(this);

        mFooterSectionListView = (PinnedSectionListView) view.findViewById(R.id.classify_list);
        // The footer starts hidden; getCourseList shows it once a full page arrives.
        mFooterSectionListView.setPullLoadEnable(XFooterListView.FOOTER_HIDE);
        //上拉加载更多
        mFooterSectionListView.setOnFooterListViewListener(this);
        mFooterSectionListView.setOnItemClickListener(this);

        mMessageNewCount = (AneTextView) view.findViewById(R.id.message_newcount);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listCources.get(position) == null) return; // rows 0 and 1: the filter bar and the spacer
        int course_id = listCources.get(position).getId();

        Intent intent = new Intent(mContext, CourseShowActivity.class);
        intent.putExtra("com.bramevia.key.ID", course_id);
        startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Resets paging so getCourseList clears the list. For example, after pages 1 to 3 a
        // refresh asks for page 1 and drops the old rows.
        if (page != 1) page = 1;
        getCourseList(page, sysId, departId, order);
    }

    @Override
    public void onLoadMore() {
        // page advances before the request is sent; onFailed rolls it back if that same page
        // fails.
        page++;
        getCourseList(page, sysId, departId, order);
    }

    /**
     * requestPage is final so the callback can compare it with the current page. The other
     * parameters shadow the fields and carry their values at call time.
     */
    private void getCourseList(final int requestPage, int sysId, int departId, String order) {
        mRequestNet.getCourseList(requestPage, sysId, departId, order, new ICallBackListener<ClassifyEntity>() {
            @Override
            public void onSuccessed(ClassifyEntity entity) {
                mRefreshView.setRefreshing(false);

                // Counts only this response's results; the banner shows that count for
                // CommonApp.ALERT_MESSAGE_SHOWTIME.
                int itemCount = entity.getData().getResults().size();
                mMessageNewCount.setText(getString(R.string.message_newcount, itemCount));
                mViewUtil.setTimeShowAnimView(mMessageNewCount, CommonApp.ALERT_MESSAGE_SHOWTIME);

                //如果调用本接口获取的内容为空
                if (entity.getData().getResults().isEmpty()) {
                    // The empty check runs before anything is added and switches the footer to
                    // FOOTER_RETAIN.
                    mFooterSectionListView.setPullLoadEnable(XFooterListView.FOOTER_RETAIN);
                }
                // A page-1 response replaces the contents. For example, 10 results give 12
                // entries, with the first course at index 2, matching the skip in onItemClick.
                if (requestPage == 1) {
                    listCources.clear();
                    listCources.add(null);
                    listCources.add(null);
                }

                listCources.addAll(entity.getData().getResults());

                //本页满10条时切换上拉加载的状态
                if (itemCount >= CommonApp.PAGECOUNT) {
                    mFooterSectionListView.setPullLoadEnable(XFooterListView.FOOTER_SHOW);
                }

                // Notified once, after clearing and appending are both done.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(Request request, Exception e) {
                // The page == requestPage check stops a late failure from lowering page after a
                // refresh has already reset it to 1.
                mRefreshView.setRefreshing(false);
                // A failed later page is asked for again by the next load-more.
                if (requestPage > 1 && requestPage == page) page--;
            }
        });
    }

    @Override
    public <T> void onSpinnerItemClick(int position, T item) {
        // Each filter type has its own if-block and each calls onRefresh, so any filter change
        // restarts from page 1.
        if (item instanceof ArchitectureEntity.DataBean) {
            //若是系列的一栏，departId也置为0（原部门属于之前的体系）
            sysId = ((ArchitectureEntity.DataBean) item).getSystem().getId();
            departId = 0;
            onRefresh();
        }

        // A department choice keeps the current sysId.
        if (item instanceof ArchitectureEntity.DataBean.DepartmentBean) {
            departId = ((ArchitectureEntity.DataBean.DepartmentBean) item).getId();
            onRefresh();
        }

        // A sort choice keeps both ids and only replaces order.
        if (item instanceof ClassifyCourseAdapter.SmartFiltrate) {
            order = ((ClassifyCourseAdapter.SmartFiltrate) item).order;
            onRefresh();
        }
    }
}
