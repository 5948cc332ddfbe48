/*
 * Shows the message board for one course and lets the user post a new message or reply to an
 * existing one. onActivityCreated reads the course id from the arguments and calls onRefresh,
 * which loads page 1; each pull-up load-more fetches the next page through getCourseMessageList,
 * which writes the results into mComments, the same list the adapter displays. The send button
 * posts the input text with the current pid, and on success resets pid to 0 and reloads page 1.
 * The keyboard/emoji panel listener is attached in setupViews and detached in onDestroyView, and
 * any scroll-state change on the list hides both.
 */
package com.bramevia.microstudy.actions.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelFrameLayout;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.adapter.MessageBoardAdapter;
import com.bramevia.microstudy.app.CommonApp;
import com.bramevia.microstudy.entitys.CourseDetailEntity;
import com.bramevia.microstudy.entitys.MessageBoardEntity;
import com.bramevia.microstudy.listener.OnChildItemClickListener;
import com.bramevia.microstudy.service.RequestNet;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;
import com.bramevia.microstudy.utils.KeyboardUtils;
import com.bramevia.microstudy.views.HorizontalGridView;
import com.bramevia.microstudy.views.XFooterListView;
import com.yalantis.phoenix.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 留言板页面 课程留言板和留言"回复"共用,pid为是否是子项的判断
 */
public class CourseCommentFragment extends BaseFragment implements
        PullToRefreshView.OnRefreshListener, XFooterListView.OnFooterListViewListener, // ListView上下拉刷新监听
        AdapterView.OnItemClickListener {//listview item点击监听
    /**
     * Its load footer starts hidden. It is shown once the loaded list reaches CommonApp.PAGECOUNT
     * items, and switched to the retained "all loaded" state when a page comes back empty.
     */
    private XFooterListView mFooterListView;
    private MessageBoardAdapter adapter;
    private PullToRefreshView mRefreshView;

    private EditText mTextInput;

    private RequestNet mRequestNet;
    private KPSwitchPanelFrameLayout mMultifunctionPanel;//面板 表情、图片、录音等选项

    /**
     * The adapter is built on this very list, so it is only changed in place and each change is
     * followed by notifyDataSetChanged.
     */
    private List<MessageBoardEntity.DataBean.ResultsBean> mComments = new ArrayList<>();
    /**
     * Set from the arguments in onActivityCreated before the first load; every list request and
     * every send uses it.
     */
    private int cid = 0;
    /**
     * Page numbers start at 1. onRefresh and a sent message reset this to 1, onLoadMore
     * increments it and a failed load-more steps it back.
     */
    private int page = 1;
    /**
     * 0 sends a top-level comment. onItemClick sets it to the tapped comment's id, and a sent
     * message sets it back to 0, so only the next send is a reply to that comment.
     */
    private int pid = 0; //父项id默认0
    /**
     * Holds the listener returned by KeyboardUtil.attach so that onDestroyView can detach the same
     * instance.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mKeyboardLayoutListener;

    private final String TAG_COMMENTS = "tag.activity.get.TAG_COMMENTS";
    private final String TAG_SEND_COMMENT = "tag.fragment.TAG_SEND_COMMENT";


    public CourseCommentFragment() {
    }

    /**
     * 创建fragment实例
     *
     * @param bundle 传递的数据Bundle
     */
    public static Fragment newInstance(Bundle bundle) {

        // The bundle must carry a CourseDetailEntity under "com.bramevia.key.DATA", which
        // onActivityCreated reads.
        CourseCommentFragment fragment = new CourseCommentFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One RequestNet serves both the list requests and the message sends of this fragment.
        mRequestNet = new RequestNet(mContext);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_course_comment_layout;
    }

    @Override
    protected void setupViews(View view) {
        mRefreshView = (PullToRefreshView) view.findViewById(R.id.pull_to_refresh);
        mRefreshView.setOnRefreshListener(this);//下拉或者上拉刷新时的监听

        mFooterListView = (XFooterListView) view.findViewById(R.id.message_list);
        // Load-more stays hidden until a successful load brings the list to at least PAGECOUNT
        // items.
        mFooterListView.setPullLoadEnable(XFooterListView.FOOTER_HIDE);//设置上拉加载监听
        mFooterListView.setOnScrollListener(mCommentScrollListener);
        mFooterListView.setOnFooterListViewListener(this);//底部加载监听
        mFooterListView.setOnItemClickListener(this);//子item点击监听
        // The adapter is given mComments itself, not a copy, so later clear and addAll calls show
        // up after notifyDataSetChanged.
        adapter = new MessageBoardAdapter(mContext, mComments);
        // Reply taps inside a row go to mChildListener, which only opens the keyboard and leaves
        // pid as it is.
        adapter.setOnChindItemClickListener(mChildListener);
        mFooterListView.setAdapter(adapter);

        mTextInput = (EditText) view.findViewById(R.id.input_text);

        final ImageButton emotion = (ImageButton) view.findViewById(R.id.input_emotion);//表情按钮
        AppCompatTextView send = (AppCompatTextView) view.findViewById(R.id.input_send);
        send.setOnClickListener(mSendClickListener);
        mMultifunctionPanel = (KPSwitchPanelFrameLayout) view
                .findViewById(R.id.multifunction_panel);
        HorizontalGridView emotionContainer = (HorizontalGridView) view.findViewById(R.id.emotion_container);//相当于GridView表情列表
        //从工具类中加载表情
        KeyboardUtils.setupSmileys(mContext, emotionContainer, mTextInput);

        //初始化两个面板，监听复杂布局变试软键盘的变化
        mKeyboardLayoutListener = KeyboardUtil.attach(getActivity(), mMultifunctionPanel, mKeyboardShowingListener);
        // 创建了两个面板comments_panel\emotion_panel
        KPSwitchConflictUtil.attach(mMultifunctionPanel, mTextInput,
                new KPSwitchConflictUtil.SubPanelAndTrigger(emotionContainer, emotion));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passes the listener saved in setupViews, so the activity no longer reports layout
        // changes to a destroyed view.
        KeyboardUtil.detach(getActivity(), mKeyboardLayoutListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments must hold this parcelable with its data and course set, or reading the id
        // throws a NullPointerException.
        CourseDetailEntity course = getArguments().getParcelable("com.bramevia.key.DATA");
        cid = course.getData().getCourse().getId();

        // Runs after setupViews, so mRefreshView already exists when onRefresh turns on its
        // indicator.
        onRefresh();
    }

    // 点击键盘显示的监听
    private KeyboardUtil.OnKeyboardShowingListener mKeyboardShowingListener = new KeyboardUtil.OnKeyboardShowingListener() {
        @Override
        public void onKeyboardShowing(boolean isShowing) {
        }
    };

    //发送的点击监听
    private View.OnClickListener mSendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final CharSequence text = mTextInput.getText();
            // TextUtils.isEmpty only checks for null or zero length, so text made only of spaces
            // is still sent.
            if (!TextUtils.isEmpty(text)) {
                setProgressDialogMessage(getResources().getString(R.string.message_send_progress));
                showProgressDialog();
                // pid is read at click time. After tapping a comment with id 42 the message goes
                // out as a reply to 42; otherwise pid is 0 and it is a new comment.
                sendCourseMessage(pid, cid, text.toString());
            }
        }
    };

    // 评论列表ScrollView监听
    private XFooterListView.OnXScrollListener mCommentScrollListener = new XFooterListView.OnXScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Every scroll state, idle included, closes the panel and keyboard, so scrolling the
            // list always dismisses the input.
            switch (scrollState) {
                case SCROLL_STATE_FLING://甩动状态
                case SCROLL_STATE_IDLE:// 停止滚动
                case SCROLL_STATE_TOUCH_SCROLL://触动滚动
                    KPSwitchConflictUtil.hidePanelAndKeyboard(mMultifunctionPanel);
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onXScrolling(View view) {
        }
    };

    // 点击 "回复" 的item转发监听
    private OnChildItemClickListener<MessageBoardEntity.DataBean.ResultsBean> mChildListener = new OnChildItemClickListener<MessageBoardEntity.DataBean.ResultsBean>() {
        @Override
        public void onChindItemClick(MessageBoardEntity.DataBean.ResultsBean mbEntity) {
            // pid is not changed here, so the next message goes to whatever target pid already
            // holds.
            KPSwitchConflictUtil.showKeyboard(mMultifunctionPanel,mTextInput);
        }
    };

    public void onFindCommentChild(ArrayList<MessageBoardEntity> parent,MessageBoardEntity child) {
    }

    // 响应ListView Item的点击事件-->回复添加该内容的内容
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped position is used directly as the index into mComments.
        MessageBoardEntity.DataBean.ResultsBean results = mComments.get(position);

        pid = results.getId();
        // The hint names the author of the comment being replied to until a successful send
        // restores the default hint.
        mTextInput.setHint(getResources().getString(R.string.format_label_send_reply,results.getMember_name()));

        KPSwitchConflictUtil.showKeyboard(mMultifunctionPanel,mTextInput);
    }

    /**==================== 下拉刷新上拉加载每页数据 ====================*/
    // 重写加载更多的页面请求
    @Override
    public void onLoadMore() {
        // Incremented before the request is made, so the field already names the page being
        // fetched. A failed request steps it back.
        page++;
        getCourseMessageList(page);
    }

    //重写顶部刷新的页面请求
    @Override
    public void onRefresh() {
        // The indicator is turned off again in both the success and the failure callback.
        mRefreshView.setRefreshing(true);
        page = 1;
        getCourseMessageList(page);
    }

    /**
     * 获取留言板 每门课程的 留言列表
     *
     * @param page 页码
     */
    private void getCourseMessageList(final int page) {

        // The callback compares the captured page argument, not the field, so a response is judged
        // by the page that was asked for. For example, if a load-more for page 3 fails, the field
        // goes back to 2 and the next load-more asks for page 3 again.
        mRequestNet.getCourseMessageList(cid, page, new ICallBackListener<MessageBoardEntity>() {
            @Override
            public void onSuccessed(MessageBoardEntity object) {
                mRefreshView.setRefreshing(false);//关闭刷新提示
                // An empty later page leaves mComments untouched; an empty page 1 clears it.
                if (object.getData().getResults().isEmpty()) {
                    //关闭上拉加载时的加载提示
                    mFooterListView.setPullLoadEnable(XFooterListView.FOOTER_RETAIN);//"已加载全部"，并不显示上拉加载
                    if (page == 1) {
                        mComments.clear();
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    //如果是第一次加载提示，刷新是清楚list前面的元素
                    if (page == 1) {
                        mComments.clear();
                    }

                    mComments.addAll(object.getData().getResults());
                    // For example, with PAGECOUNT 10, a first page of 7 items leaves the footer
                    // hidden, while a first page of 10 shows it.
                    if (mComments.size() >= CommonApp.PAGECOUNT) {
                        mFooterListView.setPullLoadEnable(XFooterListView.FOOTER_SHOW);//"上拉加载更多..."
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(Request request, Exception e) {
                mRefreshView.setRefreshing(false);//关闭刷新提示
                // A failed later page is asked for again by the next load-more.
                if (page > 1) {
                    // The parameter shadows the field, so the field has to be named through the
                    // outer instance.
                    CourseCommentFragment.this.page = page - 1;
                }
            }
        });

    }

    /**
     * 上传课程留议板内容
     *
     * @param pid 父项id
     * @param cid 课程id
     * @param content 留言内容
     */
    private void sendCourseMessage(int pid, int cid, String content) {

        // The pid and cid passed in shadow the fields; the callback resets the field pid through
        // the outer instance.
        mRequestNet.sendCourseMessageBoard(pid, cid, content, new ICallBackListener<MessageBoardEntity>() {
            @Override
            public void onSuccessed(MessageBoardEntity object) {
                dismissProgressDialog();//关闭进度条提示
                mTextInput.setText("");//清空内容
                // The reply, if it was one, is sent: the next message is a new comment again.
                CourseCommentFragment.this.pid = 0;
                // Restores the general comment hint that replaced the reply hint set in
                // onItemClick.
                mTextInput.setHint(R.string.label_input_comment_hint);
                KPSwitchConflictUtil.hidePanelAndKeyboard(mMultifunctionPanel);//关闭键盘
                //重新加载数据,取第一页
                mRefreshView.setRefreshing(true);
                // Loads page 1, which clears the list on success, and sets the page field back to it.
                page = 1;
                getCourseMessageList(page);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onFailed(Request request, Exception e) {
                dismissProgressDialog();//关闭进度条提示
                // A failed send leaves the text, pid and hint as they were, so the user can send
                // again.
                CommonApp.showToast(mContext, e.getMessage());
            }
        });
    }
}
