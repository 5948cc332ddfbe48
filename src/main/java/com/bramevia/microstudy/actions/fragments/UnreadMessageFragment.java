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
 * Lists the first page of messages. Tapping an entry opens MessageShowActivity with that entry.
 */
public class UnreadMessageFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private XFooterListView mFooterListView;
    private MessageAdapter adapter;
    private RequestNet mRequestNet;
    private List<MessageEntity.DataBean.ResultsBean> mResults;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_messages_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestNet = new RequestNet(mContext);
    }

    @Override
    protected void setupViews(View rootView) {
        mFooterListView = (XFooterListView) rootView.findViewById(R.id.message_list);
        mFooterListView.setPullLoadEnable(XFooterListView.FOOTER_HIDE);
        mFooterListView.setOnItemClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read status 1 asks for the unread messages.
        mRequestNet.getMessages(1, new ICallBackListener<MessageEntity>() {
            @Override
            public void onSuccessed(MessageEntity response) {
                // Only code 0 fills the list. Other codes, and failures, leave it empty without
                // any message.
                if (response.getCode() == 0) {
                    // mResults is the same list the adapter shows, so click positions index into
                    // it directly.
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
        // mResults is assigned together with the adapter, so rows exist only once it is set.
        intent.putExtra("com.bramevia.key.DATA", mResults.get(position));
        startActivity(intent);
    }
}
