/*
 * Shows a paged message board with pull-to-refresh, a footer for loading more, and an input bar
 * for posting messages or replies. onCreate calls onRefresh, which fetches page 1, and onLoadMore
 * fetches the next page; getMessageBoardList's callback replaces the shared list on page 1,
 * appends on later pages, and then refreshes the adapter. Tapping a row stores that message's id
 * in pid, so later sends go out as replies to it. The keyboard and emoji panel are switched
 * through the KPSwitch utilities, and the back key closes the panel while it is visible.
 */
package com.bramevia.microstudy.actions;

import android.os.Bundle;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelFrameLayout;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.adapter.MessageBoardAdapter;
import com.bramevia.microstudy.app.CommonApp;
import com.bramevia.microstudy.entitys.MessageBoardEntity;
import com.bramevia.microstudy.entitys.ResponseInfoEntity;
import com.bramevia.microstudy.listener.OnChildItemClickListener;
import com.bramevia.microstudy.service.RequestNet;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;
import com.bramevia.microstudy.utils.KeyboardUtils;
import com.bramevia.microstudy.utils.ViewUtil;
import com.bramevia.microstudy.views.AneTextView;
import com.bramevia.microstudy.views.HorizontalGridView;
import com.bramevia.microstudy.views.XFooterListView;
import com.yalantis.phoenix.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class MessageBoardActivity extends BaseAppCompatActivity
        implements PullToRefreshView.OnRefreshListener, XFooterListView.OnFooterListViewListener
        , AdapterView.OnItemClickListener {

    private EditText mTextInput;
    private MessageBoardAdapter adapter;
    private ViewUtil mViewUtil;
    private AneTextView mMessageNewCount;
    private PullToRefreshView mRefreshView;
    private XFooterListView mFooterListView;
    private KPSwitchPanelFrameLayout mMultifunctionPanel;

    private RequestNet mRequestNet;

    /**
     * The adapter is built on this same list instance, so the code changes it in place and then
     * calls notifyDataSetChanged rather than handing the adapter a new list.
     */
    private List<MessageBoardEntity.DataBean.ResultsBean> listMessages = new ArrayList<>();
    /**
     * page is the last page requested; pid is sent with every post, 0 until a row is tapped, and
     * then the id of the last tapped message.
     */
    private int page = 1, pid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_message_board_layout);
        mRequestNet = new RequestNet(this);
        mViewUtil = new ViewUtil(this);
        // onRefresh uses mRefreshView and mMessageNewCount, so the views assigned in setupViews
        // must already exist when this initial load runs.
        onRefresh();
    }

    @Override
    protected void setupViews() {
        mRefreshView = (PullToRefreshView) findViewById(R.id.pull_to_refresh);
        mRefreshView.setOnRefreshListener(this);

        mFooterListView = (XFooterListView) findViewById(R.id.message_board_list);
        // The footer stays hidden until the accumulated list first reaches CommonApp.PAGECOUNT
        // items.
        mFooterListView.setPullLoadEnable(XFooterListView.FOOTER_HIDE);
        mFooterListView.setOnFooterListViewListener(this);
        mFooterListView.setOnItemClickListener(this);
        adapter = new MessageBoardAdapter(this, listMessages);
        // A child-item click only opens the keyboard; unlike onItemClick it leaves pid and the
        // hint unchanged.
        adapter.setOnChindItemClickListener(mChildListener);
        mFooterListView.setAdapter(adapter);

        mMessageNewCount = (AneTextView) findViewById(R.id.message_newcount);

        mTextInput = (EditText) findViewById(R.id.input_text);
        ImageButton mEmotion = (ImageButton) findViewById(R.id.input_emotion);
        AppCompatTextView mInputSend = (AppCompatTextView) findViewById(R.id.input_send);
        mInputSend.setOnClickListener(mSendClickListener);

        mMultifunctionPanel = (KPSwitchPanelFrameLayout) findViewById(R.id.multifunction_panel);
        HorizontalGridView smilies = (HorizontalGridView) findViewById(R.id.emotion_container);
        // The smiley grid inserts into mTextInput; attach then ties the panel to the keyboard, and
        // the emotion button swaps between the smiley panel and the soft keyboard.
        KeyboardUtils.setupSmileys(this, smilies, mTextInput);
        KeyboardUtil.attach(this, mMultifunctionPanel, mKeyboardShowingListener);
        KPSwitchConflictUtil.attach(mMultifunctionPanel, mTextInput,
                mSwitchPanelListener, new KPSwitchConflictUtil.SubPanelAndTrigger(smilies, mEmotion));
    }

    @Override
    public void onRefresh() {
        page = 1;
        // The new-count badge is hidden before the reload and shown again with the fresh count
        // when the response arrives.
        mViewUtil.hideAnimView(mMessageNewCount, false);
        mRefreshView.setRefreshing(true);
        getMessageBoardList(page);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request goes out, and rolled back if it fails.
        page++;
        getMessageBoardList(page);
    }

    private View.OnClickListener mSendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CharSequence sText = mTextInput.getText();
            // Empty input does nothing, and no progress dialog is shown.
            if (!TextUtils.isEmpty(sText)) {
                setProgressDialogMessage(getResources().getString(R.string.message_send_progress));
                showProgressDialog();
                // pid is 0 for a new top-level post, or the id of the last tapped row for a reply;
                // it is not reset after sending.
                mRequestNet.sendMessageBoard(pid, sText.toString(),
                        new ICallBackListener<ResponseInfoEntity>() {
                            @Override
                            public void onSuccessed(ResponseInfoEntity response) {
                                dismissProgressDialog();
                                mTextInput.setText("");
                                KPSwitchConflictUtil.hidePanelAndKeyboard(mMultifunctionPanel);
                                // A code of 0 reloads page 1, which clears and refills the list,
                                // but the page field is not reset, so a later load-more continues
                                // from the old page number.
                                if (response.getCode() == 0)
                                    getMessageBoardList(1);
                                // This runs at once, before the reload above has returned.
                                adapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onFailed(Request request, Exception e) {
                                dismissProgressDialog();
                                CommonApp.showToast(MessageBoardActivity.this, e.getMessage());
                            }
                        });
            }
        }
    };

    /**
     * The parameter shadows the page field; onFailed compares the two to decide whether to roll
     * the field back.
     */
    private void getMessageBoardList(final int page) {
        mRequestNet.getMessageBoardList(page, new ICallBackListener<MessageBoardEntity>() {
            @Override
            public void onSuccessed(MessageBoardEntity response) {
                mRefreshView.setRefreshing(false);
                // count is the size of this response alone, e.g. a page of 10 items shows the
                // message_newcount string formatted with 10.
                int count = response.getData().getResults().size();
                mMessageNewCount.setText(
                        getString(R.string.message_newcount, count));
                mViewUtil.setTimeShowAnimView(mMessageNewCount, CommonApp.ALERT_MESSAGE_SHOWTIME);

                if (response.getData().getResults().isEmpty()) {
                    // On an empty response the list is left as it was, even for page 1, so a
                    // refresh that returns nothing keeps the old rows.
                    mFooterListView.setPullLoadEnable(XFooterListView.FOOTER_RETAIN);
                } else {

                    if (page == 1) listMessages.clear();
                    listMessages.addAll(response.getData().getResults());
                    // This checks the accumulated size, not this page's size: with a PAGECOUNT of
                    // 10, a first page of 10 enables the footer, and a first page of 7 leaves it
                    // hidden.
                    if (listMessages.size() >= CommonApp.PAGECOUNT)
                        mFooterListView.setPullLoadEnable(XFooterListView.FOOTER_SHOW);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(Request request, Exception e) {
                mRefreshView.setRefreshing(false);
                // The page is rolled back only for a load-more whose page still matches the field,
                // e.g. a failed request for page 3 sets it back to 2. The page-1 reload after a
                // send never changes it.
                if (page > 1 && page == MessageBoardActivity.this.page) MessageBoardActivity.this.page--;
            }
        });
    }

    private OnChildItemClickListener<MessageBoardEntity.DataBean.ResultsBean> mChildListener
            = new OnChildItemClickListener<MessageBoardEntity.DataBean.ResultsBean>() {
        @Override
        public void onChindItemClick(MessageBoardEntity.DataBean.ResultsBean result) {
            KPSwitchConflictUtil.showKeyboard(mMultifunctionPanel, mTextInput);
        }
    };

    /**
     * Both callbacks below are empty; they exist because the attach calls in setupViews take them
     * as arguments.
     */
    private KPSwitchConflictUtil.SwitchClickListener mSwitchPanelListener
            = new KPSwitchConflictUtil.SwitchClickListener() {
        @Override
        public void onClickSwitch(boolean switchToPanel) {

        }
    };

    private KeyboardUtil.OnKeyboardShowingListener mKeyboardShowingListener
            = new KeyboardUtil.OnKeyboardShowingListener() {
        @Override
        public void onKeyboardShowing(boolean isShowing) {
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed on key-up only while the panel is visible. Otherwise the event
        // goes to the default handling.
        if (event.getAction() == KeyEvent.ACTION_UP
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK
                && mMultifunctionPanel.getVisibility() == View.VISIBLE) {
            KPSwitchConflictUtil.hidePanelAndKeyboard(mMultifunctionPanel);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as an index into listMessages.
        MessageBoardEntity.DataBean.ResultsBean result = listMessages.get(position);
        // This pid stays in effect for every later send until another row is tapped.
        pid = result.getId();
        // The hint shows the author's name through the format_label_send_reply string, so the user
        // can see whom they are replying to.
        mTextInput.setHint(getResources().getString(R.string.format_label_send_reply
                , result.getMember_name()));
        KPSwitchConflictUtil.showKeyboard(mMultifunctionPanel, mTextInput);
    }

    public void onFindCommentChild(List<MessageBoardEntity.DataBean.ResultsBean> list
            , MessageBoardEntity response) {
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
