/*
 * Serves as the base for list adapters. It keeps the context, the data list and a LayoutInflater,
 * and answers count, item and id queries from the list. It turns the framework's getView call into
 * the abstract four-argument getView, which subclasses implement using the stored context and the
 * current list. Replacing or appending data notifies the list so it redraws.
 */
package com.bramevia.microstudy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class ParentAdapter<T> extends BaseAdapter {

    /* 上下文引用 */
    private final Context context;

    /* 待显示多的对象 */
    private List<T> objs;

    /**
     * 视图渲染引用
     */
    protected final LayoutInflater inflater;

    public ParentAdapter(Context context, List<T> objs) {
        this.context = context;
        this.objs = objs;

        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        int count = 0;
        if (objs.size() != 0) {
            count = this.objs.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return objs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    public abstract View getView(Context context, View convertView, int position, List<T> datas);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        return getView(context, convertView, position, this.objs);
    }

    /**
     * 重新绑定数据
     */
    public void onResetDatas(List<T> objs) {
        // Only the reference is swapped; later getView calls and addNewData work on the new list.
        this.objs = objs;
        notifyDataSetChanged();
    }

    /**
     * 添加单条数据
     */
    public void addNewData(T data) {
        // The item is appended to whatever list the adapter holds, which is the caller's own list
        // object, so the caller sees the addition too.
        if (this.objs != null) {
            this.objs.add(data);
            notifyDataSetChanged();
        }
    }

    protected Context getContext() {
        return context;
    }

    protected List<T> getObjs() {
        return objs;
    }

    /**
     * 图片控件的尺寸
     */
    public class ImageSize {

        public int width;

        public int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
