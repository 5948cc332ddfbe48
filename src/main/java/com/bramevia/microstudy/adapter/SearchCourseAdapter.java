/*
 * Binds course search results to recommend-item rows, with the same widget mapping as the course
 * list. The constructor measures the default icon once for the thumbnail decode size. getView
 * inflates a row and tags it with a ViewHolder, or recovers the holder from a recycled row.
 * setViewDatas then copies one result into every widget.
 */
package com.bramevia.microstudy.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.entitys.SearchCourseEntity;
import com.bramevia.microstudy.views.AneTextView;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 课程列表View Adapter
 */
public class SearchCourseAdapter extends ParentAdapter<SearchCourseEntity.DataBean.ResultsBean> {

    /**
     * Decode target for thumbnails, equal to the placeholder's intrinsic size, so loaded images
     * occupy the placeholder's box. getIntrinsicWidth and getIntrinsicHeight give -1 for a
     * drawable without an intrinsic size.
     */
    private final ImageSize mImageSize;


    public SearchCourseAdapter(Context context, List<SearchCourseEntity.DataBean.ResultsBean> datas) {
        super(context, datas);
        Drawable placeholder = context.getResources().getDrawable(R.drawable.icon_app_default);
        int minWidth = placeholder.getIntrinsicWidth();
        int minHeight = placeholder.getIntrinsicHeight();
        mImageSize = new ImageSize(minWidth, minHeight);
    }

    @Override
    public View getView(Context context, View convertView, int position, List<SearchCourseEntity.DataBean.ResultsBean> datas) {
        // Lookups happen only when a row is first inflated. After that the holder travels with the
        // row as its tag.
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.fragment_home_recommend_item, null);
            vh.setupViews(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Each bind must reset every widget it uses, since the row may have shown another result
        // before.
        vh.setViewDatas(datas.get(position));
        return convertView;
    }


    /**
     * Caches one row's widgets so binding a recycled row needs no findViewById calls.
     */
    private class ViewHolder {

        private ImageView mThumbnail;
        private ImageView mTypeIcon;
        private ImageView mIcon;
        private AneTextView mTitle;
        private AneTextView mResume;
        private LinearLayout mInpanel;
        private AneTextView mScore;
        private AneTextView mStudyNum;
        private RatingBar mGrade;

        private void setupViews(View view) {
            mThumbnail = (ImageView)view.findViewById(R.id.recommend_item_thumbnail);
            mIcon = (ImageView)view.findViewById(R.id.recommend_item_icon);
            mTitle = (AneTextView)view.findViewById(R.id.recommend_item_title);
            mResume = (AneTextView)view.findViewById(R.id.recommend_item_resume);
            mInpanel = (LinearLayout)view.findViewById(R.id.recommend_item_inpanel);
            mScore = (AneTextView)view.findViewById(R.id.recommend_item_score);
            mStudyNum = (AneTextView)view.findViewById(R.id.recommend_item_study_num);
            mTypeIcon = (ImageView)view.findViewById(R.id.recommend_item_typeicon);
            mGrade = (RatingBar)view.findViewById(R.id.recommend_item_grade);
        }

        private void setViewDatas(SearchCourseEntity.DataBean.ResultsBean data) {

            // The placeholder shows during loading and the error image if loading fails. The image
            // is decoded at the stored size and center-cropped to fill it. Glide cancels the
            // previous request on this ImageView, so results scrolled past cannot land in a reused
            // row.
            Glide.with(getContext())
                    .load(data.getView_img())
                    .placeholder(R.drawable.icon_app_default)
                    .error(R.drawable.icon_app_default)
                    .crossFade()
                    .override(mImageSize.width, mImageSize.height)
                    .centerCrop()
                    .into(mThumbnail);
            // The badge shows only when is_recommend is 1. Other values set it to GONE so it takes
            // no space.
            boolean isRecommend = (data.getIs_recommend() == 1);
            mIcon.setVisibility(isRecommend ? View.VISIBLE : View.GONE);
            mTitle.setText(data.getTitle());
            // fromHtml turns HTML tags in the description into styled spans.
            mResume.setText(Html.fromHtml(data.getDescribe()));
            // An exact "mp4" view type shows the video icon. Every other value shows the html
            // icon.
            int typeIconId = data.getView_type().equals("mp4")?R.drawable.icon_video:R.drawable.icon_html;
            mTypeIcon.setImageResource(typeIconId);
            mTypeIcon.setVisibility(View.VISIBLE);
            mInpanel.setVisibility(View.VISIBLE);
            // Score and study count go into formatted string resources that supply the surrounding
            // wording.
            mScore.setText(getContext().getResources().getString(R.string.format_label_credit_opposite, data.getScore()));
            mStudyNum.setText(getContext().getResources().getString(R.string.format_study_num_simp, data.getStudy_num()));
            // Layer index 2 of the rating drawable is tinted with the highlight color using
            // SRC_ATOP, which keeps the layer's shape. This happens on every bind.
            LayerDrawable stars = (LayerDrawable) mGrade.getProgressDrawable();
            int color = getContext().getResources().getColor(R.color.navigation_highlighted_bg);
            stars.getDrawable(2).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            // The star value is cast to float, e.g. 4 becomes 4.0f.
            mGrade.setRating((float) data.getStar());
        }
    }

}
