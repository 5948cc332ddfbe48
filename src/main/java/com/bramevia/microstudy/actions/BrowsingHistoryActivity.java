/*
 * Shows the user's browsing history as a paged list with pull-to-refresh, a load-more footer and a
 * tap that opens the course. setupViews runs inside super.onCreate, so the list view exists before
 * onCreate attaches the adapter and starts the first load. The page field holds the last page
 * requested: onRefresh resets it to 1 and onLoadMore increments it. The request callback then
 * replaces or appends to listCources, which the adapter shares, and rolls page back when a later
 * page fails.
 */
package com.bramevia.microstudy.actions;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.adapter.BrowsingHistoryAdapter;
import com.bramevia.microstudy.app.CommonApp;
import com.bramevia.microstudy.entitys.BrowsingHistoryEntity;
import com.bramevia.microstudy.service.RequestNet;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;
import com.bramevia.microstudy.utils.ViewUtil;
import com.bramevia.microstudy.views.AneTextView;
import com.bramevia.microstudy.views.XFooterListView;
import com.yalantis.phoenix.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class BrowsingHistoryActivity extends BaseAppCompatActivity implements PullToRefreshView.OnRefreshListener, XFooterListView.OnFooterListViewListener, AdapterView.OnItemClickListener {

    private PullToRefreshView mRefreshView;

    private AneTextView mMessageNewCount;

    private XFooterListView mFooterListView;

    private RequestNet mRequestNet;

    private BrowsingHistoryAdapter adapter;

    private List<BrowsingHistoryEntity.DataBean.ResultsBean> listCources = new ArrayList<>();

    private int page = 1;

    private ViewUtil mViewUtil;

    private final String TAG_GET_BROWSING_HISTORY = "tag.fragment.get.TAG_GET_BROWSING_HISTORY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_browsing_history_layout);

        mRequestNet = new RequestNet(this);
        mViewUtil = new ViewUtil(this);
        adapter = new BrowsingHistoryAdapter(this, listCources);
        // mFooterListView is already set here because super.onCreate ran setupViews.
        mFooterListView.setAdapter(adapter);
        onRefresh();
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void setupViews() {
        mFooterListView = (XFooterListView) findViewById(R.id.browsing_history_list);
        // The footer stays hidden until a page with at least PAGECOUNT items arrives.
        mFooterListView.setPullLoadEnable(XFooterListView.FOOTER_HIDE);
        mFooterListView.setOnFooterListViewListener(this);
        mFooterListView.setOnItemClickListener(this);

        mRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        mRefreshView.setOnRefreshListener(this);

        mMessageNewCount = (AneTextView) findViewById(R.id.message_newcount);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
           //跳转进课程详情页
        int courseId = listCources.get(position).getCourse().getId();
        Intent intent = new Intent(this, CourseShowActivity.class);
        intent.putExtra("com.bramevia.key.ID", courseId);
        startActivity(intent);

    }

    @Override
    public void onLoadMore() {
        // page is raised before the request is sent; onFailed lowers it again if this page fails.
        page++;
        onLoaderMyCourse(page);
    }

    @Override
    public void onRefresh() {
        // page is reset before the request. The callbacks read pageNum, the page that was asked
        // for, to decide whether to clear the list.
        if(page != 1) {
            page = 1;
        }
        onLoaderMyCourse(page);
    }

    private void onLoaderMyCourse(final int pageNum) {
        mRequestNet.getBrowsingHistoryList(pageNum, new ICallBackListener<BrowsingHistoryEntity>() {
            @Override
            public void onSuccessed(BrowsingHistoryEntity entity) {
                mRefreshView.setRefreshing(false);
                // The banner count is the size of this page only, not the total length of the
                // list.
                int lenght = entity.getData().getResults().size();
                mMessageNewCount.setText(getString(R.string.message_newcount, lenght));
                mViewUtil.setTimeShowAnimView(mMessageNewCount, CommonApp.ALERT_MESSAGE_SHOWTIME);

                // An empty later page leaves the current list as it is and only switches the footer
                // to FOOTER_RETAIN; an empty first page also clears it.
                if(entity.getData().getResults().isEmpty()) {
                    if(pageNum == 1) listCources.clear();
                    adapter.notifyDataSetChanged();
                    mFooterListView.setPullLoadEnable(XFooterListView.FOOTER_RETAIN);
                    return;
                }

                if(pageNum == 1) {
                    listCources.clear();
                }

                listCources.addAll(entity.getData().getResults());
                // FOOTER_SHOW is set only when a page holds at least 10 items.
                if(lenght >= CommonApp.PAGECOUNT) {
                    mFooterListView.setPullLoadEnable(XFooterListView.FOOTER_SHOW);
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(Request request, Exception e) {
                mRefreshView.setRefreshing(false);
                // The increment is undone only while this is still the latest page requested. For
                // example, if page 3 fails while page is 3, page goes back to 2. If a refresh has
                // reset page to 1 in the meantime, nothing changes, and page 1 is never lowered.
                if(pageNum > 1 && pageNum == page) page--;
            }
        });
    }
}
