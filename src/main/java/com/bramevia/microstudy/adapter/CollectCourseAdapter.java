/*
 * Shows collected courses as cards in a list, one card per entry, using the recommend-item card
 * layout. getView inflates or reuses a row. Its ViewHolder looks up the child views once, then
 * binds the image, title, summary, credits, learner count and rating from the entry. The rating
 * bar is shown only for entries of collect type "1".
 */
package com.bramevia.microstudy.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.entitys.CollectCourseEntity;
import com.bramevia.microstudy.views.AneTextView;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 我的收藏适配器
 */
public class CollectCourseAdapter extends ParentAdapter<CollectCourseEntity.CollectListBean> {

    /**
     * Intrinsic size of the default icon, fixed at construction and used as Glide's target size
     * for every thumbnail.
     */
    private final ImageSize mImageSize;

    public CollectCourseAdapter(Context context, List<CollectCourseEntity.CollectListBean> mDatas) {
        super(context, mDatas);
        //图片大小
        Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.icon_app_default);
        int width = defaultDrawable.getIntrinsicWidth();
        int height = defaultDrawable.getIntrinsicHeight();
        mImageSize = new ImageSize(width, height);
    }

    @Override
    public View getView(Context context, View convertView, int position, List<CollectCourseEntity.CollectListBean> data) {
        ViewHolder holder;
        View view;

        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.fragment_home_recommend_item, null);
            holder.setupViews(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Binding runs on every call, for fresh and reused rows alike, so a reused card gets the
        // new entry's content.
        holder.setViewDatas(data.get(position));

        return view;
    }

    private class ViewHolder {
        private ImageView mThumbnail;
        private ImageView mIcon;
        private ImageView mTypeIcon;
        private AneTextView mTitle;
        private AneTextView mResume;
        private LinearLayout mInpanel;
        private AneTextView mScore;
        private AneTextView mStudyNum;
        private RatingBar mGrade;

        private void setupViews(View view) {
            mThumbnail = (ImageView) view.findViewById(R.id.recommend_item_thumbnail);
            mIcon = (ImageView) view.findViewById(R.id.recommend_item_icon);
            mTitle = (AneTextView) view.findViewById(R.id.recommend_item_title);
            mResume = (AneTextView) view.findViewById(R.id.recommend_item_resume);
            mInpanel = (LinearLayout) view.findViewById(R.id.recommend_item_inpanel);
            mScore = (AneTextView) view.findViewById(R.id.recommend_item_score);
            mStudyNum = (AneTextView) view.findViewById(R.id.recommend_item_study_num);
            mTypeIcon = (ImageView) view.findViewById(R.id.recommend_item_typeicon);
            mGrade = (RatingBar) view.findViewById(R.id.recommend_item_grade);
        }

        /**
         * Fills the card from one entry. The entry must be non-null, because its getters are
         * called directly.
         */
        private void setViewDatas(CollectCourseEntity.CollectListBean model) {
            Glide.with(getContext())
                    .load(model.getViewImg())
                    .placeholder(R.drawable.icon_app_default)
                    .error(R.drawable.icon_app_default)
                    .crossFade()
                    .override(mImageSize.width, mImageSize.height)
                    .centerCrop()
                    .into(mThumbnail);

            // Only an is_top value of 1 shows the top icon.
            boolean isTop = model.getIs_top() == 1;
            mIcon.setVisibility(isTop ? View.VISIBLE : View.GONE);

            // 显示标题
            mTitle.setText(model.getTitle());

            // 显示简介
            mResume.setText(Html.fromHtml(model.getDescribe()));

            // 显示学分
            mInpanel.setVisibility(View.VISIBLE);
            mScore.setText(getContext().getResources().getString(R.string.format_label_credit_opposite, model.getScore()));

            // 显示学习人数
            mStudyNum.setText(getContext().getResources().getString(R.string.format_study_num_simp, model.getNum()));

            // Tints the third layer of the bar's progress drawable, so the bar must use a
            // LayerDrawable with at least three layers.
            LayerDrawable drawableLayer = (LayerDrawable) mGrade.getProgressDrawable();
            Drawable drawable = drawableLayer.getDrawable(2);
            int color = getContext().getResources().getColor(R.color.navigation_highlighted_bg);
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);

            // Type "1" shows the bar, type "0" hides it, and any other value leaves a reused
            // card's bar as it was. For example, a star value of "3.5" gives 3.5 stars, and ""
            // gives 0.
            String type = model.getCollectType();
            if ("1".equals(type)) {
                mGrade.setVisibility(View.VISIBLE);
                // The star value is text; an empty or missing one shows no stars.
                float rating = TextUtils.isEmpty(model.getStar()) ? 0 : Float.parseFloat(model.getStar());
                mGrade.setRating(rating);
            } else if ("0".equals(type)) {
                mGrade.setVisibility(View.GONE);
            }
        }
    }
}
