/*
 * Binds live-broadcast entries to live-item rows showing a thumbnail, title, score and reader
 * count. getView inflates a row and stores its holder as the tag, or reuses a recycled row's
 * holder. setViewDatas then writes all four widgets. The labels are built by string concatenation,
 * not from formatted resources.
 */
package com.bramevia.microstudy.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.entitys.LiveBroadcastEntity;
import com.bramevia.microstudy.views.AneTextView;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 直播列表View Adapter
 */
public class LiveBroadcastAdapter extends ParentAdapter<LiveBroadcastEntity.FilePageListBean> {

    public LiveBroadcastAdapter(Context context, List<LiveBroadcastEntity.FilePageListBean> datas) {
        super(context, datas);
    }

    @Override
    public View getView(Context context, View convertView, int position, List<LiveBroadcastEntity.FilePageListBean> datas) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            // View.inflate with a null root leaves the row without parent layout params at
            // inflation.
            convertView = View.inflate(context, R.layout.fragment_home_study_live_item, null);
            vh.setupViews(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        vh.setViewDatas(datas.get(position));
        return convertView;
    }


    private class ViewHolder {

        private ImageView mThumbnail;
        private AneTextView mTitle;
        private AneTextView mScore;
        private AneTextView mStudyNum;

        private void setupViews(View view) {
            mThumbnail = (ImageView)view.findViewById(R.id.recommend_item_thumbnail);
            mTitle = (AneTextView)view.findViewById(R.id.recommend_item_title);
            mScore = (AneTextView)view.findViewById(R.id.recommend_item_score);
            mStudyNum = (AneTextView)view.findViewById(R.id.recommend_item_study_num);
        }

        private void setViewDatas(LiveBroadcastEntity.FilePageListBean data) {

            // There is no override here, so Glide sizes the decoded image from the ImageView
            // itself. The placeholder shows while loading and the error image on failure. Glide
            // replaces any earlier request on this view, so a reused row does not get the old
            // image.
            Glide.with(getContext())
                    .load(data.getViewImg())
                    .placeholder(R.drawable.icon_app_default)
                    .error(R.drawable.icon_app_default)
                    .crossFade()
                    .into(mThumbnail);
            mTitle.setText(data.getTitle());
            // The score label, with its 积分 suffix, is written only when the score string is
            // non-empty; an empty one clears it.
            if (!data.getScore().isEmpty()){
                mScore.setText(data.getScore()+"积分");
            } else {
                // The label is written as empty text rather than left alone, because a recycled
                // row may still hold an earlier score.
                mScore.setText("");
            }
            // The read count gets 人 appended, e.g. 12 becomes "12人".
            mStudyNum.setText(data.getReadNum()+"人");
        }
    }
}
