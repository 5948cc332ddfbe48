/*
 * Shows a paged list of featured items, each of which opens one of several screens according to
 * its view type. onCreate sends the first load of page 1. Pull-to-refresh reloads page 1 and the
 * footer requests the next page; both go through onLoadingSplendids, which shares the page field
 * and listSplendids with the adapter. A tap builds an intent from the item's view_type plus its
 * title, URL, contents or nested course or package id.
 */
package com.bramevia.microstudy.actions;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.adapter.SplendidRegionAdapter;
import com.bramevia.microstudy.app.CommonApp;
import com.bramevia.microstudy.entitys.CourseResourceEntity;
import com.bramevia.microstudy.service.RequestNet;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;
import com.bramevia.microstudy.utils.ViewUtil;
import com.bramevia.microstudy.views.AneTextView;
import com.bramevia.microstudy.views.XFooterListView;
import com.yalantis.phoenix.PullToRefreshView;

import java.util.ArrayList;

import okhttp3.Request;

public class SplendidRegionActivity extends BaseAppCompatActivity implements PullToRefreshView.OnRefreshListener, XFooterListView.OnFooterListViewListener, AdapterView.OnItemClickListener {

    private PullToRefreshView mRefreshView;
    private XFooterListView mFooterListView;
    private AneTextView mMessageNewCount;
    private RequestNet mRequestNet;
    private ViewUtil mViewUtil;
    private SplendidRegionAdapter adapter;
    private ArrayList<CourseResourceEntity.DataBean.ResultsBean> listSplendids = new ArrayList<>();
    /**
     * Last requested page, 1-based: reset to 1 on refresh and raised by one on each load-more.
     */
    private int page = 1;
    private final String TAG_GET_SPLENDID_REGION = "tag.fragment.get.TAG_GET_SPLENDID_REGION";

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_splendid_region_layout);
        mRequestNet = new RequestNet(this);
        mViewUtil = new ViewUtil(this);
        // Starts the initial load of page 1 as soon as the views exist.
        onRefresh();
        adapter = new SplendidRegionAdapter(this, listSplendids);
        mFooterListView.setAdapter(adapter);
    }

    @Override
    protected void setupViews() {
        mFooterListView = (XFooterListView) this.findViewById(R.id.splendid_list);
        // Load-more stays hidden until a full page sets the footer to FOOTER_SHOW.
        mFooterListView.setPullLoadEnable(XFooterListView.FOOTER_HIDE);
        mFooterListView.setOnFooterListViewListener(this);

        mFooterListView.setOnItemClickListener(this);

        mRefreshView = (PullToRefreshView) this.findViewById(R.id.pull_to_refresh);
        mRefreshView.setOnRefreshListener(this);
        mMessageNewCount = (AneTextView) this.findViewById(R.id.message_newcount);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request, and onFailed lowers it again if this request
        // fails.
        this.page++;
        onLoadingSplendids(page);
    }

    @Override
    public void onRefresh() {
        // Every refresh ends at page 1; the check only avoids rewriting the same value.
        if (page != 1) {
            page = 1;
        }
        onLoadingSplendids(page);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CourseResourceEntity.DataBean.ResultsBean item = listSplendids.get(position);
        // Both nested objects are read for every item but used only by view types 1 and 2, which
        // need the course id or the package id.
        CourseResourceEntity.DataBean.ResultsBean.ProjectPackageBean projectPackage = item.getProject_package();
        CourseResourceEntity.DataBean.ResultsBean.CourseBean course = item.getCourse();

        Intent intent = new Intent();
        // Types 3 and 6 both open WebBrowserActivity: 3 passes resource_url under the PAGE key and
        // 6 passes contents under the DATA key. Types 4 and 5 pass resource_url under DATA to
        // AlonePdfReaderActivity and AloneVideoActivity.
        switch (item.getView_type()) {
            case 1:
                intent.setClass(this, CourseShowActivity.class);
                Log.i("AAAA", "TextReaderLearn=======>>精彩专区KEY_ID=" + course.getId());
                intent.putExtra("com.bramevia.key.ID", course.getId());
                break;
            case 2://课程包
                intent.setClass(this, CoursePackageActivity.class);
                Log.i("AAAA", "TextReaderLearn=======>>精彩专区KEY_ID=" + projectPackage.getId());
                intent.putExtra("com.bramevia.key.ID", projectPackage.getId());
                break;
            case 3://WEB页面
                intent.setClass(this, WebBrowserActivity.class);
                intent.putExtra("com.bramevia.key.TITLE", item.getTitle());
                intent.putExtra("com.bramevia.key.PAGE", item.getResource_url());
                break;
            case 4://电子书
                intent.setClass(this, AlonePdfReaderActivity.class);
                intent.putExtra("com.bramevia.key.TITLE", item.getTitle());
                intent.putExtra("com.bramevia.key.DATA", item.getResource_url());
                break;
            case 5://视频地址
                intent.setClass(this, AloneVideoActivity.class);
                intent.putExtra("com.bramevia.key.TITLE", item.getTitle());
                intent.putExtra("com.bramevia.key.DATA", item.getResource_url());
                break;
            case 6:
                intent.setClass(this, WebBrowserActivity.class);
                intent.putExtra("com.bramevia.key.TITLE", item.getTitle());
                intent.putExtra("com.bramevia.key.DATA", item.getContents());
                break;
        }
        startActivity(intent);
    }

    private void onLoadingSplendids(final int page) {
        this.mRequestNet.getSplendidList(page, new ICallBackListener<CourseResourceEntity>() {
            @Override
            public void onSuccessed(CourseResourceEntity result) {
                // Stops the refresh spinner on every successful response, whether it came from a
                // refresh or a load-more.
                mRefreshView.setRefreshing(false);
                int count = result.getData().getResults().size();
                // The banner counts only this response's items, for example 0 when the page is
                // empty.
                mMessageNewCount.setText(getString(R.string.message_newcount, count));
                mViewUtil.setTimeShowAnimView(mMessageNewCount, CommonApp.ALERT_MESSAGE_SHOWTIME);

                // Unlike search, an empty page leaves the current list in place and only sets load
                // FOOTER_RETAIN.
                if (result.getData().getResults().isEmpty()) {
                    mFooterListView.setPullLoadEnable(XFooterListView.FOOTER_RETAIN);
                    return;
                }

                // This reads the page that was requested, not the page field when the response
                // arrives.
                if (page == 1) listSplendids.clear();

                listSplendids.addAll(result.getData().getResults());
                // A page with at least 10 items sets FOOTER_SHOW. A shorter page leaves the load
                // mode unchanged.
                if (count >= CommonApp.PAGECOUNT) {
                    mFooterListView.setPullLoadEnable(XFooterListView.FOOTER_SHOW);
                }
                // Redraws the rows from listSplendids, the same list instance the adapter was
                // built with.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(Request request, Exception e) {
                mRefreshView.setRefreshing(false);
                // The rollback applies only while the field still equals the failed page, so if a
                // refresh has reset the field to 1 meanwhile, nothing changes. A failed page 1 is
                // never decremented.
                if (page > 1 && page == SplendidRegionActivity.this.page) SplendidRegionActivity.this.page--;
            }
        });
    }

}
