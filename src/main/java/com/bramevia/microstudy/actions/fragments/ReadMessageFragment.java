/*
 * Fetches read messages after the host activity is created and shows them through a
 * MessageAdapter. The same results list is kept in mResults so that a tap can look up its entry by
 * position. Only a response with code 0 fills the list; a refused or failed request leaves it as
 * it was and tells the user nothing.
 */
package com.bramevia.microstudy.actions.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.actions.MessageShowActivity;
import com.bramevia.microstudy.adapter.MessageAdapter;
import com.bramevia.microstudy.entitys.MessageEntity;
import com.bramevia.microstudy.service.RequestNet;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;
import com.bramevia.microstudy.views.XFooterListView;

import java.util.List;

import okhttp3.Request;

/**
 * The read-messages tab of MessageManagerActivity. Lists the first page of messages already read;
 * tapping an entry opens MessageShowActivity with that entry.
 */
public class ReadMessageFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * read_status the server uses for read messages; unread ones are 1 (UnreadMessageFragment).
     */
    private static final int READ_STATUS_READ = 2;

    private XFooterListView mFooterListView;
    private MessageAdapter adapter;
    private RequestNet mRequestNet;
    /**
     * Null until the first successful response; it is the very list given to the adapter, so row
     * positions and list indices match.
     */
    private List<MessageEntity.DataBean.ResultsBean> mResults;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_messages_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, which runs before onActivityCreated sends the request with it.
        mRequestNet = new RequestNet(mContext);
    }

    @Override
    protected void setupViews(View rootView) {
        mFooterListView = (XFooterListView) rootView.findViewById(R.id.message_list);
        // The footer stays hidden, since no footer listener is set and only one page is ever
        // requested.
        mFooterListView.setPullLoadEnable(XFooterListView.FOOTER_HIDE);
        mFooterListView.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Asks only for read_status 2; each successful response replaces the adapter.
        mRequestNet.getMessages(READ_STATUS_READ, new ICallBackListener<MessageEntity>() {
            @Override
            public void onSuccessed(MessageEntity response) {
                // Any other code is dropped silently and the list keeps its earlier rows.
                if (response.getCode() == 0) {
                    mResults = response.getData().getResults();
                    adapter = new MessageAdapter(mContext, response.getData().getResults());
                    mFooterListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(Request request, Exception exception) {

            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(mContext, MessageShowActivity.class);
        // The position indexes mResults directly, because no header view is added to this list;
        // the whole entry goes to MessageShowActivity under DATA.
        intent.putExtra("com.bramevia.key.DATA", mResults.get(position));
        startActivity(intent);
    }
}
