/*
 * Shows medal images in a list. Each row inflates a layout with one ImageView, keeps it in a
 * ViewHolder stored as the row's tag, and loads the medal's image URL into it with Glide. The
 * decode size for every image is fixed once, in the constructor, from the default medal icon's
 * intrinsic width and height. That same icon is also the placeholder and error image.
 */
package com.bramevia.microstudy.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.entitys.MedalEntity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class MedalAdapter extends ParentAdapter<MedalEntity.DataBean> {

    private final ImageSize mImageSize;

    public MedalAdapter(Context context, ArrayList<MedalEntity.DataBean> listMedal) {
        super(context, listMedal);

        // The default icon's intrinsic size, for example 120 by 120 pixels, makes Glide decode and
        // crop each downloaded medal to that size, so rows match the placeholder.
        Drawable drawable = context.getResources().getDrawable(R.drawable.medal_default_icon);
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        mImageSize = new ImageSize(w, h);
    }

    @Override
    public View getView(Context context, View convertView, int position, List<MedalEntity.DataBean> datas) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            view = View.inflate(context, R.layout.activity_medal_item, null);
            holder.setupViews(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        MedalEntity.DataBean dataBean = datas.get(position);
        // When the bean at this position is null no load starts, so a recycled row keeps the image
        // it showed before.
        if (dataBean != null) {
            Glide.with(context)
                    .load(dataBean.getMedal().getImg_url())
                    .placeholder(R.drawable.medal_default_icon)
                    .error(R.drawable.medal_default_icon)
                    .crossFade()
                    .override(mImageSize.width, mImageSize.height)
                    .centerCrop()
                    .into(holder.mImageView);
        }

        return view;
    }

    private class ViewHolder {

        ImageView mImageView;

        private void setupViews(View view) {
            mImageView = (ImageView) view.findViewById(R.id.image);
        }
    }
}
