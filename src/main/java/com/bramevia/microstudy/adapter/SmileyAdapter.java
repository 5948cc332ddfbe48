/*
 * Shows chat smileys, each row a single ImageView set from the smiley's drawable resource id. The
 * row's ImageView itself is stored as the view tag, so recycled rows skip the lookup. onResetDatas
 * swaps in a new list and redraws.
 */
package com.bramevia.microstudy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bramevia.microstudy.R;

import java.util.List;

public class SmileyAdapter extends BaseAdapter {

    private List<ChatSmiley> listSmileys;
    private final Context context;

    public SmileyAdapter(Context context, List<ChatSmiley> listSmileys) {
        this.context = context;
        this.listSmileys = listSmileys;
    }

    @Override
    public int getCount() {
        // The count comes straight from the list size, so the list must not be null.
        return listSmileys.size();
    }

    @Override
    public Object getItem(int position) {
        return listSmileys.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The adapter keeps the given list reference, not a copy, and notifies the view to redraw from
     * it.
     */
    public void onResetDatas(List<ChatSmiley> newLists) {
        this.listSmileys = newLists;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ImageView imageView;

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.activity_chat_smiley_item, null);
            imageView = (ImageView) view.findViewById(R.id.chat_smiley_item_icon);
            view.setTag(imageView);
        } else {
            view = convertView;
            imageView = (ImageView) view.getTag();
        }

        // Only smileyRes is read here, and it has to be a drawable resource id.
        imageView.setImageResource(listSmileys.get(position).smileyRes);

        return view;
    }

    /**
     * 聊天窗口表情实体类
     */
    public static class ChatSmiley {
        public String smileyName;
        public int smileyRes;
    }
}
