/*
 * Lays a list out as pages of GridViews inside a ViewPager, with a row of indicator dots when
 * there is more than one page. setAdapterDatas cuts the list into sublists of mPageCount items,
 * inflates one GridView per page and keeps both in SparseArrays keyed by page index. The inner
 * adapter serves those stored GridViews to the pager. The GridViews get no adapter here; the
 * listener receives each page's GridView and data to fill in, with the first page reported during
 * setAdapterDatas and later ones as the pager changes page. Page size, columns and the listener
 * are read during setAdapterDatas, so set them first.
 */
package com.bramevia.microstudy.views;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bramevia.microstudy.R;

import java.util.List;

/**
 *
 * 可横着翻页的GridView
 *
 */
public class HorizontalGridView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    //一页显示几个
    private int mPageCount = 9;
    //一行显示几个
    private int numColumns = 3;

    //主要用作更新数据Adapter使用
    private final SparseArray<GridView> mGridViews = new SparseArray<GridView>();
    /**
     * Page index to that page's sublist, passed to the listener alongside the GridView with the
     * same key.
     */
    private final SparseArray<List<?>> mGridDatas = new SparseArray<List<?>>();

    private LinearLayout mViewIndicator;

    private OnGridPageSelectedListener mGridPageListener;

    public HorizontalGridView(Context context) {
        super(context);
        init(context, null);
    }

    public HorizontalGridView(Context context, AttributeSet attrs) {
           super(context, attrs);
           init(context, attrs);
    }

    public HorizontalGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 初始化
     * @param context          构造类
     * @param attrs            属性
     */
    private void init(Context context, AttributeSet attrs) {

        if (attrs != null) {
            TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.Chat_HorizontalGrid);
            // The defaults are 9 items per page and 3 columns.
            mPageCount        = tArray.getInt(R.styleable.Chat_HorizontalGrid_gridPageCount, 9);
            numColumns        = tArray.getInt(R.styleable.Chat_HorizontalGrid_gridNumColumns, 3);
            tArray.recycle();
        }
    }

    public void setPageCount(int count) {
        mPageCount = count;
    }

    public void setNumColumns(int count) {
        numColumns = count;
    }


    /**
     * 加载数据
     * @param datas             内部存在的list
     */
    public void setAdapterDatas(List<?> datas) {

        // Each call rebuilds everything: old pages, data and the previously added pager view are
        // dropped.
        mGridViews.clear();
        mGridDatas.clear();
        removeAllViews();

        int count = datas.size();
        // Dots are only added when the list needs more than one page.
        boolean mHasMoreLine = count > mPageCount ? true : false;

        // Ceiling division; mPageCount must be positive. Example: 20 items at 9 per page gives 20
        // % 9 = 2, so 20 / 9 + 1 = 3 pages. An empty list gives 0 pages and no GridViews.
        int pageCount = (count % mPageCount) == 0 ? (count / mPageCount) : (count / mPageCount + 1);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.viewpager, null);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        mViewIndicator = (LinearLayout) view.findViewById(R.id.linearlayout);

        if (mViewIndicator.getChildCount() > 0)
            mViewIndicator.removeAllViews();

        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lineParams.width = 0;
        lineParams.weight = 1;


        Resources resources = getResources();
        LinearLayout.LayoutParams lineParas = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lineParas.leftMargin = dp2px(getContext(), 6);

        for (int i = 0; i < pageCount; i++) {

            // The last page is cut short at count, so 20 items give ranges [0,9), [9,18) and
            // [18,20).
            int pageEnd = (mPageCount * (i + 1)) > count ? count : (mPageCount * (i + 1));
            // subList is a view backed by datas, so the caller's list must not be structurally
            // changed while pages are in use.
            List<?> data = datas.subList(mPageCount * i, pageEnd);

            GridView gridView = (GridView) inflater.inflate(R.layout.gridview, null);
            gridView.setNumColumns(numColumns);
            gridView.setCacheColorHint(resources.getColor(R.color.transparent));
            gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            mGridViews.put(i, gridView);
            mGridDatas.put(i, data);

            // Lets the caller fill page 1 right away, before any page change; pageIndex is
            // 1-based.
            if (i == 0 && mGridPageListener != null) mGridPageListener.onPageSelected(gridView, data, i + 1);

            if (mHasMoreLine) {
                ImageView imageView = new ImageView(getContext());
                if (i == 0)
                    imageView.setImageResource(R.drawable.product_indicator_img_selected);
                else
                    imageView.setImageResource(R.drawable.product_indicator_img_normal);
                // Dot i matches page i; onPageSelected relies on this to highlight by position.
                mViewIndicator.addView(imageView, lineParas);
            }

        }

        PagerAdapter pagerAdapter = new HorizontalPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // The listener is attached to the freshly inflated pager, so each rebuild uses a new pager
        // and listener registration.
        viewPager.addOnPageChangeListener(this);

        addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * dp2px
     * @param context             构造类
     * @param dpVal               原dp
     * @return                    像素值
     */
    private int dp2px(Context context, int dpVal) {
        // Converts using the display density and truncates toward zero: at density 2.0, 6dp gives
        // 12px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics());
    }


    /**
     * 自定义可横着翻的Adapter
     */
    private class HorizontalPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Keys run from 0 to pageCount − 1 without gaps, so the size equals the page count and
            // every position maps to a key.
            return mGridViews.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Hands the pager the stored GridView itself and returns it as the key, which is why
            // isViewFromObject compares identity.
            container.addView(mGridViews.get(position));
            return mGridViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The GridView is only detached; it stays in mGridViews so the pager can add it again
            // later.
            container.removeView(mGridViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        if (mViewIndicator != null) {
            // With a single page there are no dots and this loop does nothing.
            int count = mViewIndicator.getChildCount();
            for (int i = 0; i < count; i++) {

                ImageView imageView = (ImageView) mViewIndicator.getChildAt(i);
                if (i == position)
                    imageView.setImageResource(R.drawable.product_indicator_img_selected);
                else
                    imageView.setImageResource(R.drawable.product_indicator_img_normal);
            }
        }

        if (mGridPageListener != null)
            mGridPageListener.onPageSelected(mGridViews.get(position), mGridDatas.get(position), position + 1);
    }

    /**
     * 设置翻页回调
     *
     * @param l     回调
     */
    public void setOnGridPageSelectedListener(OnGridPageSelectedListener l) {
        mGridPageListener = l;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 翻页接口
     */
    public interface OnGridPageSelectedListener<T> {
        /**
         * data is the page's slice of the list given to setAdapterDatas; T is not checked against
         * it, since the data is stored as List<?>.
         */
        void onPageSelected(GridView gridView, List<T> data, int pageIndex);
    }
}
