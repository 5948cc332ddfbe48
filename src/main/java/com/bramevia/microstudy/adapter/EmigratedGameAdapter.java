/*
 * Fills each row of a game list with the title of the entry's system. Rows come from
 * activity_emigrated_game_item, and their single text view is cached in a holder.
 */
package com.bramevia.microstudy.adapter;

import android.content.Context;
import android.view.View;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.entitys.ArchitectureEntity;
import com.bramevia.microstudy.views.AutofitTextView;

import java.util.List;

/**
 * 游戏选择adapter
 */

public class EmigratedGameAdapter extends ParentAdapter<ArchitectureEntity.DataBean>{
    public EmigratedGameAdapter(Context context, List<ArchitectureEntity.DataBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(Context context, View convertView, int position, List<ArchitectureEntity.DataBean> datas) {
        ViewHolder vh = null;
        if(convertView == null){
            vh = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_emigrated_game_item, null, false);
            vh.setupViews(convertView);
            // The holder is stored under the id key adapter_item_data rather than as the plain
            // tag, so the getTag call below must use the same key.
            convertView.setTag(R.id.adapter_item_data, vh);
        } else {
            vh = (ViewHolder)convertView.getTag(R.id.adapter_item_data);
        }

        // The title is read from the entry's nested system object.
        vh.mGamename.setText(datas.get(position).getSystem().getTitle());
        return convertView;
    }


    private class ViewHolder{
        private AutofitTextView mGamename;

        private void setupViews(View view) {
            mGamename = (AutofitTextView) view.findViewById(R.id.game_name);//游戏名称

        }
    }

}
