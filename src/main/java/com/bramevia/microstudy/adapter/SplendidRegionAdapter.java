/*
 * Binds course resource results to list rows, showing each result's thumbnail and title. Rows are
 * recycled: a new row is inflated only when no convertView is supplied, and its ViewHolder, stored
 * as the view tag, saves repeat findViewById lookups. Thumbnails load through Glide at one fixed
 * size, taken once in the constructor from the default app icon.
 */
package com.bramevia.microstudy.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.entitys.CourseResourceEntity;
import com.bramevia.microstudy.views.AneTextView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class SplendidRegionAdapter extends ParentAdapter<CourseResourceEntity.DataBean.ResultsBean> {

    /**
     * The intrinsic pixel size of the default icon is reused for every thumbnail. For example, a
     * 120x90 icon makes each image decode and center-crop to 120x90, so loaded images match the
     * placeholder.
     */
    private final ImageSize mImageSize;

    public SplendidRegionAdapter(Context ctx, ArrayList<CourseResourceEntity.DataBean.ResultsBean> datas){
        super(ctx, datas);
        final Drawable defDrawable = ctx.getResources().getDrawable(R.drawable.icon_app_default);
        int defWidth = defDrawable.getIntrinsicWidth();
        int defHeight = defDrawable.getIntrinsicHeight();
        mImageSize = new ImageSize(defWidth, defHeight);
    }

    @Override
    public View getView(Context ctx, View convertView, int position, List<CourseResourceEntity.DataBean.ResultsBean> datas) {
        ViewHolder holder;
        final View item;
        // A null convertView means there is no recycled row, so a fresh layout is inflated and its
        // holder attached. Otherwise the holder is read back from the tag set when that row was
        // created.
        if (convertView == null){
            holder = new ViewHolder();
            item = inflater.inflate(R.layout.activity_splendid_region_item, null, false);
            holder.setupViews(item);
            item.setTag(holder);
        } else {
            item = convertView;
            holder = (ViewHolder) item.getTag();
        }

        final CourseResourceEntity.DataBean.ResultsBean result = datas.get(position);
        final String imgUrl = result.getImg_url();
        // The default icon is both the placeholder and the error image, so a missing or failing
        // img_url still leaves the row with an image.
        Glide.with(ctx)
                .load(imgUrl)
                .placeholder(R.drawable.icon_app_default)
                .error(R.drawable.icon_app_default)
                .crossFade()
                .override(mImageSize.width, mImageSize.height)
                .centerCrop()
                .into(holder.mThumbnail);

        holder.mTitle.setText(result.getTitle());

        return item;
    }

    private class ViewHolder{
        private ImageView mThumbnail;
        private AneTextView mTitle;

        private void setupViews(View item){
            mThumbnail = (ImageView)item.findViewById(R.id.splendid_item_thumbnail);
            mTitle = (AneTextView)item.findViewById(R.id.splendid_item_title);
        }
    }
}
