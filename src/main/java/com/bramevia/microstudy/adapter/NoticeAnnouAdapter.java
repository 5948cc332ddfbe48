/*
 * Fills a list of study files where each row shows a cover image, a title, a score and a reader
 * count. getView inflates or recycles the row and then passes the bean to the ViewHolder's
 * setViewDatas, which does all the binding. The cover decode size is fixed once from the default
 * app icon's intrinsic dimensions, and that icon also serves as the placeholder and error image.
 */
package com.bramevia.microstudy.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.entitys.StudyCategoryEntity;
import com.bramevia.microstudy.views.AneTextView;
import com.bumptech.glide.Glide;

import java.util.List;

public class NoticeAnnouAdapter extends ParentAdapter<StudyCategoryEntity.FilePageListBean> {

    private final ImageSize mImageSize;

    public NoticeAnnouAdapter(Context context, List<StudyCategoryEntity.FilePageListBean> listNoticeAnnounc) {
        super(context, listNoticeAnnounc);

        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_app_default);
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        mImageSize = new ImageSize(w, h);
    }

    @Override
    public View getView(Context context, View convertView, int position, List<StudyCategoryEntity.FilePageListBean> datas) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.fragment_home_study_item, null);
            holder.setupViews(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Binding goes through the holder, so every field is reset on each call and a recycled row
        // does not show a previous item's values.
        holder.setViewDatas(datas.get(position));

        return view;
    }

    // 缓存当前视图
    private class ViewHolder {
        // 封面图标
        private ImageView mThumbnail;
        // 文件标题
        private AneTextView mTitle;
        // 评分
        private AneTextView mScore;
        // 学习人数
        private AneTextView mStudyNum;

        /**
         * Looks up the four views once per inflated row, using ids from the study item layout.
         */
        private void setupViews(View view) {
            mThumbnail = (ImageView) view.findViewById(R.id.recommend_item_thumbnail);
            mTitle = (AneTextView) view.findViewById(R.id.recommend_item_title);
            mScore = (AneTextView) view.findViewById(R.id.recommend_item_score);
            mStudyNum = (AneTextView) view.findViewById(R.id.recommend_item_study_num);
        }

        private void setViewDatas(StudyCategoryEntity.FilePageListBean bean) {
            Glide.with(getContext())
                    .load(bean.getViewImg())
                    .placeholder(R.drawable.icon_app_default)
                    .error(R.drawable.icon_app_default)
                    .crossFade()
                    .override(mImageSize.width, mImageSize.height)
                    .centerCrop()
                    .into(mThumbnail);

            mTitle.setText(bean.getTitle());

            // 解析学分信息
            if (!bean.getScore().isEmpty()) {
                mScore.setText(bean.getScore() + "积分");
            }else {
                mScore.setText("0积分");
            }
            // The reader count is concatenated with 人, so a count of 12 shows as 12人.
            mStudyNum.setText(bean.getReadNum() + "人");
        }
    }
}
