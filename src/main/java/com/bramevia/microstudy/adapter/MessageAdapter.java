/*
 * Binds message entries to list rows that show a title and a description. Rows are inflated
 * through the inflater inherited from ParentAdapter, and their ViewHolder is reused when the list
 * recycles a row.
 */
package com.bramevia.microstudy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.entitys.MessageEntity;

import java.util.List;

public class MessageAdapter extends ParentAdapter<MessageEntity.DataBean.ResultsBean> {

    public MessageAdapter(Context context, List<MessageEntity.DataBean.ResultsBean> datas) {
        super(context, datas);

    }

    @Override
    public View getView(Context context, View convertView, int position, List<MessageEntity.DataBean.ResultsBean> datas) {

        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.fragment_message_item, null, false);
            holder.setupViews(view);
            // The holder is stored under the adapter_item_data key rather than the untagged slot,
            // so the getTag call in the recycle branch must use the same key to find it.
            view.setTag(R.id.adapter_item_data, holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag(R.id.adapter_item_data);
        }

        // Both text fields are set on every bind, so a recycled row never shows the previous
        // message's title or description.
        holder.mTitle.setText(datas.get(position).getTitle());
        holder.mContent.setText(datas.get(position).getDescribe());

        return view;
    }

    private final class ViewHolder {
        private TextView mTitle;
        private TextView mContent;

        private void setupViews(View view) {
            mTitle = (TextView) view.findViewById(R.id.message_title);
            mContent = (TextView) view.findViewById(R.id.message_content);
        }
    }

}
