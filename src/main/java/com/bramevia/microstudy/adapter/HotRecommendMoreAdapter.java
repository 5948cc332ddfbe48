/*
 * Binds hot-recommendation page entries to rows of the hot-recommend item layout. The constructor
 * stores the default icon's intrinsic size as the thumbnail decode size. getView inflates a row
 * and tags it with a ViewHolder, or takes the holder back from a recycled row, and setViewDatas
 * then fills it. The star rating appears for only one recommend type, and its value is parsed from
 * text.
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
import com.bramevia.microstudy.entitys.HotRecommendMoreEntity;
import com.bramevia.microstudy.views.AneTextView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门推荐列表View Adapter
 */
public class HotRecommendMoreAdapter extends ParentAdapter<HotRecommendMoreEntity.RecommendPageListBean> {

    /**
     * Thumbnail decode size, taken from the placeholder's intrinsic width and height so loaded
     * images fill the placeholder's box.
     */
    private final ImageSize mImageSize;

    /**
     * This constructor takes an ArrayList, while the other adapters shown take any List.
     */
    public HotRecommendMoreAdapter(Context context, ArrayList<HotRecommendMoreEntity.RecommendPageListBean> datas) {
        super(context, datas);
        Drawable placeholder = context.getResources().getDrawable(R.drawable.icon_app_default);
        int minWidth = placeholder.getIntrinsicWidth();
        int minHeight = placeholder.getIntrinsicHeight();
        mImageSize = new ImageSize(minWidth, minHeight);
    }

    @Override
    public View getView(Context context, View convertView, int position, List<HotRecommendMoreEntity.RecommendPageListBean> datas) {
        ViewHolder vh = null;
        if (convertView == null) {
            vh = new ViewHolder();
            // The inflater field is inherited from ParentAdapter. With a null root, no parent
            // layout params apply at inflation.
            convertView = inflater.inflate(R.layout.fragment_home_hot_recommend_item, null, false);
            vh.setupViews(convertView);
            // The holder kept as the tag lets a recycled row skip findViewById on later binds.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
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
            mTitle = (AneTextView)view.findViewById(R.id.recommend_item_title);
            mResume = (AneTextView)view.findViewById(R.id.recommend_item_resume);
            mInpanel = (LinearLayout)view.findViewById(R.id.recommend_item_inpanel);
            mScore = (AneTextView)view.findViewById(R.id.recommend_item_score);
            mStudyNum = (AneTextView)view.findViewById(R.id.recommend_item_study_num);
            mTypeIcon = (ImageView)view.findViewById(R.id.recommend_item_typeicon);
            mGrade = (RatingBar)view.findViewById(R.id.recommend_item_grade);
            mIcon = (ImageView)view.findViewById(R.id.recommend_item_icon);
        }

        private void setViewDatas(HotRecommendMoreEntity.RecommendPageListBean data) {

            // Placeholder while loading, error image on failure, decode at the stored size and
            // center-crop. Glide cancels the previous request on this ImageView, so recycled rows
            // do not get stale images.
            Glide.with(getContext())
                    .load(data.getViewImg())
                    .placeholder(R.drawable.icon_app_default)
                    .error(R.drawable.icon_app_default)
                    .crossFade()
                    .override(mImageSize.width, mImageSize.height)
                    .centerCrop()
                    .into(mThumbnail);
            // Here the badge follows is_top. A value of 1 shows it, and anything else sets it to
            // GONE.
            boolean isRecommend = (data.getIs_top() == 1);
            mIcon.setVisibility(isRecommend ? View.VISIBLE : View.GONE);
            mTitle.setText(data.getTitle());
            // fromHtml renders markup in the description as styled spans.
            mResume.setText(Html.fromHtml(data.getDescribe()));
            mInpanel.setVisibility(View.VISIBLE);
            mScore.setText(getContext().getResources().getString(R.string.format_label_credit_opposite, data.getScore()));
            // The count comes from getNum and is inserted into the format_study_num_simp resource.
            mStudyNum.setText(getContext().getResources().getString(R.string.format_study_num_simp, data.getNum()));
            // The rating drawable's layer at index 2 is tinted with SRC_ATOP, which keeps the
            // layer's shape in the highlight color. The tint is reapplied on each bind.
            LayerDrawable stars = (LayerDrawable) mGrade.getProgressDrawable();
            int color = getContext().getResources().getColor(R.color.navigation_highlighted_bg);
            stars.getDrawable(2).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            String recommendType = data.getRecommendType();
            // 评分只在推荐类型为1时显示
            if ("1".equals(recommendType)){
                // Visibility is set in both branches because a recycled row may have been hidden
                // by an earlier entry.
                mGrade.setVisibility(View.VISIBLE);
                // The star value arrives as text and is parsed to a float here; an empty one is 0.
                mGrade.setRating(TextUtils.isEmpty(data.getStar()) ? 0 : Float.parseFloat(data.getStar()));
            } else {
                mGrade.setVisibility(View.GONE);
            }
        }
    }
}
