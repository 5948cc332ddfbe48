/*
 * Binds recommended courses to list rows showing a cover, a top marker, a title, an HTML
 * description, credits and a learner count, and, for one recommendation type, a star rating.
 * getView inflates or recycles a row and hands the bean to the ViewHolder's setViewDatas.
 * setViewDatas sets every view on each call, so recycled rows never keep a previous course's
 * state. The cover decode size comes once from the default app icon's intrinsic dimensions.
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
import com.bramevia.microstudy.entitys.HomeDataEntity;
import com.bramevia.microstudy.views.AneTextView;
import com.bumptech.glide.Glide;

import java.util.List;

public class RecommendCourseAdapter extends ParentAdapter<HomeDataEntity.DataBean.RecommendCourseBean> {

    private final ImageSize mImageSize;

    public RecommendCourseAdapter(Context context, List<HomeDataEntity.DataBean.RecommendCourseBean> recommendCourseList) {

        super(context, recommendCourseList);

        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_app_default);
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        mImageSize = new ImageSize(w, h);
    }

    @Override
    public View getView(Context context, View convertView, int position, List<HomeDataEntity.DataBean.RecommendCourseBean> datas) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.fragment_home_recommend_item, null);
            holder.setupViews(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        holder.setViewDatas(datas.get(position));

        return view;
    }

    // 缓存当前视图
    private class ViewHolder {
        // 封面图标
        private ImageView mThumbnail;
        // 角标
        private ImageView mIcon;
        // 课程标题
        private AneTextView mTitle;
        // 课程简介
        private AneTextView mResume;
        // ---- 底部面板视图
        private LinearLayout mInpanel;
        // 学分信息
        private AneTextView mScore;
        // 学习人数
        private AneTextView mStudyNum;
        // 课程资源类型
        private ImageView mTypeIcon;
        // 评估星级
        private RatingBar mGrade;

        /**
         * Views are looked up once per inflated row.
         */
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

        private void setViewDatas(HomeDataEntity.DataBean.RecommendCourseBean bean) {
            // Glide loads the view image URL into the cover, showing the default app icon while
            // loading and on failure, decoded to the icon's size and centre-cropped.
            Glide.with(getContext())
                    .load(bean.getViewImg())
                    .placeholder(R.drawable.icon_app_default)
                    .error(R.drawable.icon_app_default)
                    .crossFade()
                    .override(mImageSize.width, mImageSize.height)
                    .centerCrop()
                    .into(mThumbnail);

            // Only an is_top value of exactly 1 shows the corner icon; 0 or any other value hides
            // it.
            boolean isRecommend = bean.getIs_top() == 1;
            mIcon.setVisibility(isRecommend ? View.VISIBLE : View.GONE);
            mTitle.setText(bean.getTitle());
            // The description is parsed as HTML, so tags in it render as styling instead of
            // showing as text.
            mResume.setText(Html.fromHtml(bean.getDescribe()));
            // The bottom panel is made visible on every bind, whatever the course data holds.
            mInpanel.setVisibility(View.VISIBLE);
            // Score and learner count are inserted into string resources as format arguments, so
            // their surrounding wording lives in the resources.
            mScore.setText(getContext().getResources().getString(R.string.format_label_credit_opposite, bean.getScore()));
            mStudyNum.setText(getContext().getResources().getString(R.string.format_study_num_simp, bean.getNum()));

            // The progress drawable must be a LayerDrawable for this cast to succeed. Layer index
            // 2, the third layer, is tinted with the highlight colour using SRC_ATOP, which keeps
            // the layer's shape and replaces its colour.
            LayerDrawable layerDrawable = (LayerDrawable) mGrade.getProgressDrawable();
            int highlightColor = getContext().getResources().getColor(R.color.navigation_highlighted_bg);
            layerDrawable.getDrawable(2).setColorFilter(highlightColor, PorterDuff.Mode.SRC_ATOP);

            String recommendType = bean.getRecommendType();

            // Type "1" shows the rating parsed from the star string, e.g. "3.5" gives three and a
            // half stars, and an empty one none; any other type hides it.
            if ("1".equals(recommendType)) {
                mGrade.setVisibility(View.VISIBLE);
                // A non-numeric star string makes Float.parseFloat throw NumberFormatException, so
                // the star field must be empty or a number.
                mGrade.setRating(TextUtils.isEmpty(bean.getStar()) ? 0 : Float.parseFloat(bean.getStar()));
            }else {
                mGrade.setVisibility(View.GONE);
            }
        }
    }
}
