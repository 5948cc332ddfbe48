/*
 * Binds a list of course entries to rows of the recommend-item layout, one row per entry. The
 * constructor measures the default app icon once and keeps that size as the decode target for
 * every thumbnail load. getView either reuses a recycled row, getting its ViewHolder back from the
 * view tag, or inflates a new row and attaches a fresh holder. setViewDatas then writes each
 * widget from the entry at that position.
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
import com.bramevia.microstudy.entitys.CourseEntity;
import com.bramevia.microstudy.views.AneTextView;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 课程列表View Adapter
 */
public class CourseAdapter extends ParentAdapter<CourseEntity.DataBean.CourseBean> {

    /**
     * Target size for thumbnail decoding. It is taken from the placeholder's intrinsic size, so a
     * loaded image fills the same box the placeholder did.
     */
    private final ImageSize mImageSize;

    public CourseAdapter(Context context, List<CourseEntity.DataBean.CourseBean> datas) {
        super(context, datas);
        // getIntrinsicWidth and getIntrinsicHeight return -1 for a drawable with no intrinsic
        // size, and the values are stored as they come.
        Drawable placeholder = context.getResources().getDrawable(R.drawable.icon_app_default);
        int minWidth = placeholder.getIntrinsicWidth();
        int minHeight = placeholder.getIntrinsicHeight();
        mImageSize = new ImageSize(minWidth, minHeight);
    }

    @Override
    public View getView(Context context, View convertView, int position, List<CourseEntity.DataBean.CourseBean> datas) {
        // The holder is created once per inflated row and stored as its tag, so findViewById runs
        // only at inflation. A recycled convertView brings its holder back through getTag.
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = View.inflate(context, R.layout.fragment_home_recommend_item, null);
            vh.setupViews(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Rows are reused, so setViewDatas must overwrite every widget it touches. Any value left
        // unset would still show the row's previous entry.
        vh.setViewDatas(datas.get(position));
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

        private void setViewDatas(CourseEntity.DataBean.CourseBean data) {

            // The placeholder shows while loading and the error image replaces it on failure.
            // override decodes at the stored placeholder size, and centerCrop fills that box by
            // cropping the longer side. Glide cancels any earlier request on the same ImageView,
            // so a recycled row cannot receive the old entry's image late.
            Glide.with(getContext())
                    .load(data.getView_img())
                    .placeholder(R.drawable.icon_app_default)
                    .error(R.drawable.icon_app_default)
                    .crossFade()
                    .override(mImageSize.width, mImageSize.height)
                    .centerCrop()
                    .into(mThumbnail);
            // The recommend badge shows only when is_recommend is exactly 1. Any other value sets
            // it to GONE, so it takes no space.
            boolean isRecommend = (data.getIs_recommend() == 1);
            mIcon.setVisibility(isRecommend ? View.VISIBLE : View.GONE);
            mTitle.setText(data.getTitle());
            // The description may carry HTML. fromHtml turns its tags into styled spans, so
            // "<b>x</b>" shows as a bold x.
            mResume.setText(Html.fromHtml(data.getDescribe()));
            // Only a view type of exactly "mp4" picks the video icon. Any other value picks the
            // html icon.
            int typeIconId = data.getView_type().equals("mp4")?R.drawable.icon_video:R.drawable.icon_html;
            mTypeIcon.setImageResource(typeIconId);
            mTypeIcon.setVisibility(View.VISIBLE);
            mInpanel.setVisibility(View.VISIBLE);
            // Score and study count are inserted into formatted string resources, so the
            // surrounding wording comes from the resources.
            mScore.setText(getContext().getResources().getString(R.string.format_label_credit_opposite, data.getScore()));
            mStudyNum.setText(getContext().getResources().getString(R.string.format_study_num_simp, data.getStudy_num()));
            // The third layer (index 2) of the rating bar's layer drawable is tinted with
            // SRC_ATOP. That keeps the layer's shape and paints it in the highlight color. The
            // tint is reapplied on every bind.
            LayerDrawable stars = (LayerDrawable) mGrade.getProgressDrawable();
            int color = getContext().getResources().getColor(R.color.navigation_highlighted_bg);
            stars.getDrawable(2).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            // The star value is cast to float for setRating, e.g. 3 becomes 3.0f.
            mGrade.setRating((float) data.getStar());
        }
    }
}
