/*
 * Binds home-page resource entries to recommend-item rows, unwrapping each entry to the course it
 * holds before binding. The constructor keeps the default icon's size for thumbnail decoding.
 * getView reuses or inflates a row with a tag-held ViewHolder, and setViewDatas writes the
 * widgets. A missing course resets the row instead of filling it.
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
import com.bramevia.microstudy.entitys.HomeDataEntity;
import com.bramevia.microstudy.views.AneTextView;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 课程列表View Adapter
 */
public class HomeCourseAdapter extends ParentAdapter<HomeDataEntity.DataBean.ResourceListBean> {

    /**
     * Decode size for thumbnails, equal to the placeholder icon's intrinsic size, so a loaded
     * image fills the placeholder's box.
     */
    private final ImageSize mImageSize;

    public HomeCourseAdapter(Context context, List<HomeDataEntity.DataBean.ResourceListBean> datas) {
        super(context, datas);
        Drawable placeholder = context.getResources().getDrawable(R.drawable.icon_app_default);
        int minWidth = placeholder.getIntrinsicWidth();
        int minHeight = placeholder.getIntrinsicHeight();
        mImageSize = new ImageSize(minWidth, minHeight);
    }

    @Override
    public View getView(Context context, View convertView, int position, List<HomeDataEntity.DataBean.ResourceListBean> datas) {
        ViewHolder vh = null;
        // A new row gets its holder set as its tag once. Recycled rows recover the holder through
        // getTag, which avoids repeating the view lookups.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.fragment_home_recommend_item, null);
            vh.setupViews(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Only the nested course is passed on, and getCourse may return null, a case setViewDatas
        // handles.
        vh.setViewDatas(datas.get(position).getCourse());
        return convertView;
    }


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

        private void setViewDatas(HomeDataEntity.DataBean.ResourceListBean.CourseBean data) {

            // A null course clears this row.
            if (data != null){
                // The placeholder shows while loading, the error image on failure, and the image
                // is decoded at the stored size and center-cropped into that box. Glide drops any
                // earlier request on this ImageView, so a recycled row cannot get the old entry's
                // image.
                Glide.with(getContext())
                        .load(data.getView_img())
                        .placeholder(R.drawable.icon_app_default)
                        .error(R.drawable.icon_app_default)
                        .crossFade()
                        .override(mImageSize.width, mImageSize.height)
                        .centerCrop()
                        .into(mThumbnail);
                // The badge is visible only when isRecommend equals 1. Otherwise it is GONE and
                // takes no space.
                boolean isRecommend = (data.getIsRecommend() == 1);
                mIcon.setVisibility(isRecommend ? View.VISIBLE : View.GONE);
                mTitle.setText(data.getTitle());
                // HTML tags in the description become styled spans.
                mResume.setText(Html.fromHtml(data.getDescribe()));
                // "mp4" exactly selects the video icon. Every other view type selects the html
                // icon.
                int typeIconId = data.getView_type().equals("mp4")?R.drawable.icon_video:R.drawable.icon_html;
                mTypeIcon.setImageResource(typeIconId);
                mTypeIcon.setVisibility(View.VISIBLE);
                mInpanel.setVisibility(View.VISIBLE);
                // Score and study count are placed into formatted string resources, which supply
                // the surrounding text.
                mScore.setText(getContext().getResources().getString(R.string.format_label_credit_opposite, data.getScore()));
                mStudyNum.setText(getContext().getResources().getString(R.string.format_study_num_simp, data.getStudy_num()));
                // Layer index 2 of the rating drawable is recolored with SRC_ATOP, keeping its
                // shape but using the highlight color.
                LayerDrawable stars = (LayerDrawable) mGrade.getProgressDrawable();
                int color = getContext().getResources().getColor(R.color.navigation_highlighted_bg);
                stars.getDrawable(2).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                mGrade.setRating((float) data.getStar());
            } else {
                // The Glide request is cleared first so a pending load cannot finish later and
                // replace the default image set on the next line.
                Glide.clear(mThumbnail);
                mThumbnail.setImageResource(R.drawable.icon_app_default);
                mIcon.setVisibility(View.GONE);
                mTitle.setText(null);
                mResume.setText(null);
                // The panel is hidden with GONE and the rating reset to 0, along with the cleared
                // title and description.
                mInpanel.setVisibility(View.GONE);
                mGrade.setRating(0);
            }

        }
    }

}
