/*
 * A ConvenientBanner page holder. createView makes a full-stretch ImageView for a page, and
 * UpdateUI loads that banner's image URL into it with Glide. The image is resized to the size
 * given to the constructor, center-cropped, and shows one drawable both while loading and on
 * error. UpdateUI writes into the view created by createView, so createView must run first.
 */
package com.bramevia.microstudy.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.actions.BaseApplication;
import com.bramevia.microstudy.entitys.HomeDataEntity;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;

public class NetworkImageHolderView implements Holder<HomeDataEntity.DataBean.BannersBean> {
    private ImageView imageView;
    /**
     * Passed to Glide's override, so images are decoded at this size instead of the source size.
     */
    private final int targetWidth, targetHeight;

    public NetworkImageHolderView(int w, int h) {
        this.targetWidth = w;
        this.targetHeight = h;
    }

    @Override
    public View createView(Context context) {
        //用代码创建翻页用的ImageView
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, HomeDataEntity.DataBean.BannersBean data) {
        // Using the application instance ties the request to the app's lifecycle instead of the
        // page's context.
        Glide.with(BaseApplication.getInstance())
                .load(data.getImg_url())
                .placeholder(R.drawable.icon_banner_background)
                .error(R.drawable.icon_banner_background)
                .crossFade()
                .override(targetWidth, targetHeight)
                .centerCrop()
                .into(imageView);
    }
}
