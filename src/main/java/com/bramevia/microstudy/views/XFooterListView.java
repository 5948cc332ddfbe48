/*
 * A ListView with a load-more footer. It registers itself as its own scroll listener, checks on
 * idle whether the last row is visible, and forwards every scroll event to the listener set
 * through setOnScrollListener. The footer is added once by setAdapter. setPullLoadEnable then
 * picks hidden, load-more or all-loaded mode by toggling the footer's inner content while the
 * footer stays attached. A load starts on a footer click or on reaching the bottom in load-more
 * mode: it sets the loading flag, shows the loading state and calls onLoadMore. The caller ends it
 * with stopLoadMore.
 */
package com.bramevia.microstudy.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.views.libs.XListViewFooter;

/**
 * 集成添加FooterView的ListView,不改动ListView,增加上拉加载更多,
 */
public class XFooterListView extends ListView implements AbsListView.OnScrollListener {
    //初始化隐藏的状态
    public static final int FOOTER_HIDE = 0x2;
    //上拉加载更多的状态
    public static final int FOOTER_SHOW = 0x1;
    //一直显示状态
    public static final int FOOTER_RETAIN = 0x3;


    private XListViewFooter mFooterView;//底部提示View(加载更多.数据加载完毕等数据)
    private boolean mPullLoading;//是否正在加载更多
    /**
     * Cleared once the footer is added, so later setAdapter calls do not add it again until
     * setFooterReady(true).
     */
    private boolean mIsFooterReady = true;//是否需要添加FooterView

    /*上啦加载更多滑动状态*/
    private int mPullLoadState;

    /**
     * Inner layout of the footer whose visibility setPullLoadEnable switches. The footer row
     * itself stays in the list.
     */
    private RelativeLayout mFooterViewContent;
    private Scroller mScroller;//use for footer when pull up to load more.
    private int mScrollBack;//滚动完成时候复原或回滚ACTION
    private final static int SCROLLBACK_HEADER = 0;

    private OnScrollListener mScrollListener;//用于监听滚动变化
    private OnFooterListViewListener mListViewListener;//用于监听加载更多

    /*****************************  初始化  **************************/
    public XFooterListView(Context context) {
        super(context);
        initWithContext(context);
    }

    /*****************************  初始化  **************************/
    public XFooterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    /*****************************  初始化  **************************/
    public XFooterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    /*****************************  初始化  **************************/
    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // XListView need the scroll event, and it will dispatch the event to
        // user's listener (as a proxy).
        super.setOnScrollListener(this);

        mFooterView = new XListViewFooter(context);//底部提示View
        // Looked up here once, so setPullLoadEnable can hide or show the footer's content without
        // removing the footer.
        mFooterViewContent = (RelativeLayout) mFooterView.findViewById(R.id.xlistview_footer_content);
    }

    /*****************************  重写setAdapter  **************************/
    @Override
    public void setAdapter(ListAdapter adapter) {
        //addFooterView 放到 setAdapter 之前
        if (adapter != null && mIsFooterReady) {
            // The footer is added before the adapter is set, and a null adapter adds nothing.
            mIsFooterReady = false;
            addFooterView(mFooterView);
        }
        super.setAdapter(adapter);
    }

    public void setFooterReady(boolean isFooterReady) {
        mIsFooterReady = isFooterReady;
    }

    /*****************************  重写setAdapter  **************************/
    public void setAdapter(BaseAdapter adapter, boolean isFooterReady) {
        // Delegates to setAdapter(ListAdapter), so the same one-time footer rule applies.
        setAdapter(adapter);
    }

    /****************************  设置上拉加载更多特性  ***************************/
    public void setPullLoadEnable(int state) {
        this.mPullLoadState = state;//是否是上啦加载更多的状态
        switch (mPullLoadState) {
            case FOOTER_HIDE://隐藏状态
                mFooterViewContent.setVisibility(GONE);
                mFooterView.setOnClickListener(null);
                break;
            case FOOTER_RETAIN://一直显示状态
                mFooterViewContent.setVisibility(VISIBLE);
                mFooterView.setState(XListViewFooter.STATE_ALL_LOADED);
                mFooterView.setOnClickListener(null);
                break;
            case FOOTER_SHOW://上拉加载更多的状态
                //显示出 上啦加载更多的底部布局
                mFooterViewContent.setVisibility(VISIBLE);
                // Clears any load in progress so the next click or bottom reach can start a new
                // one.
                mPullLoading = false;
                mFooterView.setState(XListViewFooter.STATE_NORMAL);
                // both "pull up" and "click" will invoke load more.
                mFooterView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startLoadMore();
                    }
                });
                break;
            default:
                break;
        }
    }

    /****************************  判断是否是勾选上拉加载更多的状态  ***************************/
    public int getPullLoadState() {
        // Returns 0 if setPullLoadEnable was never called, which matches none of the constants.
        return mPullLoadState;
    }

    /****************************  获取FooterView  ***************************/
    public View getFooterView() {
        return mFooterView;
    }

    /****************************  停止上啦加载更多特性  ***************************/
    public void stopLoadMore() {
        // Does nothing unless a load is running, so repeat calls are harmless.
        if (mPullLoading) {
            mPullLoading = false;
            mFooterView.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    /****************************  通知滚动监听正在滚动  ***************************/
    private void invokeOnScrolling() {
        // Only a listener that also implements OnXScrollListener gets this per-frame callback.
        if (mScrollListener instanceof OnXScrollListener) {
            OnXScrollListener l = (OnXScrollListener) mScrollListener;
            l.onXScrolling(this);
        }
    }

    /****************************  开始加载  ***************************/
    private void startLoadMore() {
        // The loading state is set before the callback, so the listener sees the footer already
        // showing it. With no listener set, only the footer changes.
        mPullLoading = true;
        mFooterView.setState(XListViewFooter.STATE_LOADING);
        if (mListViewListener != null) {
            mListViewListener.onLoadMore();
        }
    }

    /****************************  计算当前位置  ***************************/
    @Override
    public void computeScroll() {
        // While the scroller runs, its current y becomes the footer's bottom margin unless
        // mScrollBack equals SCROLLBACK_HEADER. postInvalidate makes computeScroll run again on
        // the next frame.
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack != SCROLLBACK_HEADER) {
                mFooterView.setBottomMargin(mScroller.getCurrY());
            }
            postInvalidate();
            invokeOnScrolling();
        }
        super.computeScroll();
    }

    /****************************  设置滚动监听  ***************************/
    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Keeps the caller's listener for forwarding, leaving this view registered with the base
        // list.
        mScrollListener = l;
    }

    /****************************  是否到达底部  ***************************/
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            // getCount includes the footer row, so with 20 items the count is 21 and last visible
            // position 20 means the footer is on screen. The load starts only in FOOTER_SHOW mode.
            if (view.getLastVisiblePosition() == view.getCount() - 1 && mPullLoadState == FOOTER_SHOW) {
                startLoadMore();
            }
        }
        if (mScrollListener != null) {
            // Forwarded after the bottom check, so the caller sees every state change.
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /****************************  转发滚动事件  ***************************/
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    /****************************  设置监听  ***************************/
    public void setOnFooterListViewListener(OnFooterListViewListener l) {
        // Replaces any earlier listener; passing null leaves loads with only the footer state
        // change.
        mListViewListener = l;
    }

    /****************************  加载监听接口  ***************************/
    public interface OnFooterListViewListener {
        /**
         * Called each time a load starts. The implementation should call stopLoadMore when
         * finished so the footer returns to normal.
         */
        void onLoadMore();
    }

    /****************************  滚动监听  ***************************/
    public interface OnXScrollListener extends OnScrollListener {
        /**
         * you can add a header or footer view if you want when the listview is
         * scrolling.
         *
         * @param view the scrolling list view
         */
        void onXScrolling(View view);
    }
}
