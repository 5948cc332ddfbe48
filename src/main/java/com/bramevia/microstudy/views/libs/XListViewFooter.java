/*
 * The load-more footer of a list. It inflates its layout into itself and keeps the spinner and the
 * hint text. setState shows or hides the spinner and swaps the hint for the normal, loading and
 * all-loaded states. setBottomMargin adds space below the content to reflect how far the list is
 * pulled up.
 */
package com.bramevia.microstudy.views.libs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bramevia.microstudy.R;

/**
 * 列表底部的加载更多提示：上拉加载更多、正在加载、已加载全部
 */
public class XListViewFooter extends LinearLayout {
    //上拉加载更多
    public final static int STATE_NORMAL = 0;
    //正在加载
    public final static int STATE_LOADING = 2;
    //已加载全部
    public final static int STATE_ALL_LOADED = 3;

    private View mContentView;
    private ProgressBar mProgressBar;
    private TextView mHintView;

    public XListViewFooter(Context context) {
        super(context);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, true);

        mContentView = findViewById(R.id.xlistview_footer_content);
        mProgressBar = (ProgressBar) findViewById(R.id.xlistview_footer_progressbar);
        mHintView = (TextView) findViewById(R.id.xlistview_footer_hint_textview);
        // The footer starts in the normal state with the spinner hidden.
        setState(STATE_NORMAL);
    }

    /**
     * Any other state is ignored.
     */
    public void setState(int state) {
        // The state values are 0, 2 and 3. Any other value, 1 included, falls to default and
        // leaves the footer as it was.
        switch (state) {
            case STATE_NORMAL:
                mProgressBar.setVisibility(GONE);
                mHintView.setText(R.string.xlistview_footer_hint_normal);
                break;
            case STATE_LOADING:
                mProgressBar.setVisibility(VISIBLE);
                mHintView.setText(R.string.xlistview_footer_hint_loading);
                break;
            case STATE_ALL_LOADED:
                mProgressBar.setVisibility(GONE);
                mHintView.setText(R.string.xlistview_footer_hint_all);
                break;
            default:
                break;
        }
    }

    /**
     * 上拉时拉伸底部的距离（内容的下边距），负值不处理
     */
    public void setBottomMargin(int height) {
        // A negative height is ignored; 0 removes the extra margin.
        if (height < 0) return;
        // LayoutParams here means LinearLayout.LayoutParams, so the cast holds only while the
        // content view's parent is a LinearLayout.
        LayoutParams lp = (LayoutParams) mContentView.getLayoutParams();
        lp.bottomMargin = height;
        // Setting the params again requests a new layout; changing the field alone would not
        // redraw the footer.
        mContentView.setLayoutParams(lp);
    }
}
