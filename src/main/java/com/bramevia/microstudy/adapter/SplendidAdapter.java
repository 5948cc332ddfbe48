/*
 * Feeds a RecyclerView with resource entries, each shown as a thumbnail and a title.
 * onCreateViewHolder inflates the item layout against the parent without attaching it.
 * onBindViewHolder fills the views and stores the bean and its bind-time position as tags on the
 * item view. A single shared click listener reads those tags back and passes them to the
 * OnRecyclerItemClickListener registered through setOnRecyclerItemClickListener, if one is set.
 */
package com.bramevia.microstudy.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.entitys.HomeDataEntity;
import com.bramevia.microstudy.listener.OnRecyclerItemClickListener;
import com.bramevia.microstudy.views.AneTextView;
import com.bumptech.glide.Glide;

import java.util.List;

public class SplendidAdapter extends RecyclerView.Adapter<SplendidAdapter.SplendidViewHolder> {

    private final Context context;
    private final List<HomeDataEntity.DataBean.ResourceListBean> listSplendid;
    private final LayoutInflater mLayoutInflater;
    private OnRecyclerItemClickListener<HomeDataEntity.DataBean.ResourceListBean> listener;

    public SplendidAdapter(Context context, List<HomeDataEntity.DataBean.ResourceListBean> splendidList) {
        this.context = context;
        this.listSplendid = splendidList;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public SplendidViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing the parent with attachToRoot false lets the item's layout parameters come from
        // the RecyclerView, while the RecyclerView itself attaches the view.
        View view = mLayoutInflater.inflate(R.layout.fragment_home_mycourse_item, parent, false);
        return new SplendidViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SplendidViewHolder holder, int position) {

        // The placeholder's intrinsic size is looked up again on each bind and used as Glide's
        // decode size, so thumbnails match the background image shown while loading or on failure.
        Drawable drawable = context.getResources().getDrawable(R.drawable.icon_splendid_background);
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();

        HomeDataEntity.DataBean.ResourceListBean resourceListBean = listSplendid.get(position);

        Glide.with(context)
                .load(resourceListBean.getResource().getImg_url())
                .placeholder(R.drawable.icon_splendid_background)
                .error(R.drawable.icon_splendid_background)
                .crossFade()
                .override(w, h)
                .centerCrop()
                .into(holder.mThumbnail);

        holder.mTitle.setText(resourceListBean.getResource().getTitle());

        // 设置item子项的click事件
        holder.itemView.setTag(R.id.adapter_item_position, position);
        holder.itemView.setTag(R.id.adapter_item_data, resourceListBean);
        holder.itemView.setOnClickListener(mClickListener);
    }

    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a listener the click is ignored. A listener registered later applies to rows
            // already bound, because it is read on each click.
            if (listener != null) {
                HomeDataEntity.DataBean.ResourceListBean data = (HomeDataEntity.DataBean.ResourceListBean) v.getTag(R.id.adapter_item_data);
                // The tag is stored as an Integer, and the cast to int unboxes it.
                int pos = (int) v.getTag(R.id.adapter_item_position);
                listener.onItemClick(data, pos);
            }
        }
    };

    @Override
    public int getItemCount() {
        return listSplendid.size();
    }

    class SplendidViewHolder extends RecyclerView.ViewHolder {
        private ImageView mThumbnail;
        private AneTextView mTitle;

        SplendidViewHolder(View view) {
            super(view);

            mThumbnail = (ImageView) view.findViewById(R.id.mycourse_item_thumbnail);
            mTitle = (AneTextView) view.findViewById(R.id.mycourse_item_title);
        }
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener<HomeDataEntity.DataBean.ResourceListBean> listener) {
        this.listener = listener;
    }

}
