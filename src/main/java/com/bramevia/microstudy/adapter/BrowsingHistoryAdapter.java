/*
 * Fills list rows for browsed courses by reusing the home recommendation row layout, with the
 * looked-up views kept in a holder stored as each row's tag. Each bind loads the course thumbnail
 * through Glide, sized to the default icon. It then sets the recommend badge, the title, an
 * HTML-rendered description, a video or page type icon, the credit score, the study count and a
 * tinted star rating.
 */
package com.bramevia.microstudy.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.entitys.BrowsingHistoryEntity;
import com.bramevia.microstudy.views.AneTextView;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 我的课程->历史浏览页面的要载入的列表适配器
 */
public class BrowsingHistoryAdapter extends ParentAdapter<BrowsingHistoryEntity.DataBean.ResultsBean> {

    private final ImageSize mImageSize;

    public BrowsingHistoryAdapter(Context context, List<BrowsingHistoryEntity.DataBean.ResultsBean> listData) {
        super(context, listData);
        Resources resources = context.getResources();
        Drawable drawable = resources.getDrawable(R.drawable.icon_app_default);
        // Thumbnails are resized to the default icon's intrinsic size, so loaded images take the
        // same space as the placeholder.
        mImageSize = new ImageSize(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }

    @Override
    public View getView(Context context, View convertView, int position, List<BrowsingHistoryEntity.DataBean.ResultsBean> listData) {
        ViewHolder holder;
        // A row is inflated and its views looked up only when no recycled view is given; otherwise
        // the holder saved in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(context, R.layout.fragment_home_recommend_item, null);
            holder.setupViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each history entry carries its course, and only that course's fields are shown.
        holder.setViewDatas(listData.get(position).getCourse());
        return convertView;
    }

    /**
     * 将历史浏览课程显示到页面
     */
    private class ViewHolder {
        private ImageView mThumbnail;
        private ImageView mIcon;
        private AneTextView mTitle;
        private AneTextView mResume;
        private LinearLayout mInpanel;
        private AneTextView mScore;
        private AneTextView mStudyNum;
        private ImageView mTypeIcon;

        private RatingBar mGrade;

        private void setupViews(View parent) {
            mThumbnail = (ImageView) parent.findViewById(R.id.recommend_item_thumbnail);
            mIcon = (ImageView) parent.findViewById(R.id.recommend_item_icon);
            mTitle = (AneTextView) parent.findViewById(R.id.recommend_item_title);
            mResume = (AneTextView) parent.findViewById(R.id.recommend_item_resume);

            mInpanel = (LinearLayout) parent.findViewById(R.id.recommend_item_inpanel);
            mScore = (AneTextView) parent.findViewById(R.id.recommend_item_score);
            mStudyNum = (AneTextView) parent.findViewById(R.id.recommend_item_study_num);
            mTypeIcon = (ImageView) parent.findViewById(R.id.recommend_item_typeicon);

            mGrade = (RatingBar) parent.findViewById(R.id.recommend_item_grade);
        }

        private void setViewDatas(BrowsingHistoryEntity.DataBean.ResultsBean.CourseBean courseBean) {
            // The default icon serves both while loading and when the load fails, and center crop
            // fills the resized bounds.
            Glide.with(getContext()).load(courseBean.getView_img())
                    .placeholder(R.drawable.icon_app_default)
                    .error(R.drawable.icon_app_default)
                    .crossFade()
                    .override(mImageSize.width, mImageSize.height)
                    .centerCrop()
                    .into(mThumbnail);

            // Only the exact string "1" counts as recommended; any other value hides the badge.
            boolean isRecommend = courseBean.getIs_recommend().equals("1");
            mIcon.setVisibility(isRecommend ? View.VISIBLE : View.GONE);

            mTitle.setText(courseBean.getTitle());

            mResume.setText(Html.fromHtml(courseBean.getDescribe()));

            // A view type of "mp4" picks the video icon; every other type gets the page icon.
            int typeIcon = courseBean.getView_type().equals("mp4") ? R.drawable.icon_video : R.drawable.icon_html;
            mTypeIcon.setImageResource(typeIcon);
            // Both are made visible on every bind rather than relying on the layout's initial
            // state.
            mTypeIcon.setVisibility(View.VISIBLE);
            mInpanel.setVisibility(View.VISIBLE);

            mScore.setText(getContext().getResources().getString(R.string.format_label_credit_opposite, courseBean.getScore()));
            mStudyNum.setText(getContext().getResources().getString(R.string.format_study_num_simp, courseBean.getStudy_num()));

            // The progress drawable is cast to a layer list; layer 2 is the rating bar's progress
            // layer, tinted with SRC_ATOP so filled stars take the highlight color while empty
            // stars keep theirs.
            LayerDrawable drawable = (LayerDrawable) mGrade.getProgressDrawable();
            int color = getContext().getResources().getColor(R.color.navigation_highlighted_bg);
            drawable.getDrawable(2).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            mGrade.setRating(courseBean.getStar());
        }
    }
}
