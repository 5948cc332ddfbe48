/*
 * Renders a pinned-section list of courses in which the first row is a filter bar, the second row
 * is a 12dp spacer, and every later row is a course card bound from the data entry at the same
 * index. The filter bar's tabs share one OnSpinnerClickListener. It opens a drop-down PopupWindow
 * that lists one of three things: the architectures passed to setArchitecs, the departments of the
 * chosen architecture, or two fixed sort options. Choosing a system fills the shared departments
 * field, and the department tab cannot open until that is done. Each pick is remembered per tab,
 * written onto the tab's label and forwarded to the OnSpinnerItemClickListener set by the caller.
 */
package com.bramevia.microstudy.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Html;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.app.CommonApp;
import com.bramevia.microstudy.entitys.ArchitectureEntity;
import com.bramevia.microstudy.entitys.ClassifyEntity;
import com.bramevia.microstudy.utils.ImageLoaderUtil;
import com.bramevia.microstudy.views.AneTextView;
import com.bramevia.microstudy.views.AutofitTextView;
import com.bramevia.microstudy.views.PinnedSectionListView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ClassifyCourseAdapter extends ParentAdapter<ClassifyEntity.DataBean.ResultsBean> implements PinnedSectionListView.PinnedSectionListAdapter {
    /**
     * Intrinsic size of the default icon. It is passed to Glide's override so every thumbnail is
     * loaded at the placeholder's pixel size.
     */
    private final ImageSize mImageSize;
    /**
     * Systems shown in the first tab; while this is null, clicking that tab does nothing.
     */
    private List<ArchitectureEntity.DataBean> architectures;
    /**
     * Departments of the last chosen system with an id above 0, with an "all" row of id 0 in
     * front. It is null before any such choice, or after a system with id 0 or less is chosen; the
     * department tab then shows a toast instead of opening.
     */
    private List<ArchitectureEntity.DataBean.DepartmentBean> departments;

    /**
     * Fixed options of the sort tab, filled once in the constructor.
     */
    private ArrayList<SmartFiltrate> listFiltrates = new ArrayList<>();

    /**
     * One sort option. id is a view resource id used as its selection key, title is the row text,
     * and order ("hot" or "updated_at") travels with the object to the spinner listener.
     */
    public class SmartFiltrate {
        public int id;
        public String title;
        public String order;
    }

    /**
     * Adapter of the popup built most recently. showPopupWindow refreshes it after each show, and
     * the item click updates its highlighted id.
     */
    private OnSpinnerClickListener.FiltrateAdapter mFiltrateAdapter;
    private OnSpinnerItemClickListener mOnSpinnerItemListener;

    public ClassifyCourseAdapter(Context context, ArrayList<ClassifyEntity.DataBean.ResultsBean> mDatas) {
        super(context, mDatas);

        // The popup lists the two options in insertion order: "hot" first, then "updated_at".
        SmartFiltrate smartFiltrate = new SmartFiltrate();
        smartFiltrate.id = R.id.hot;
        smartFiltrate.title = "热度排名";
        smartFiltrate.order = "hot";
        listFiltrates.add(smartFiltrate);

        smartFiltrate = new SmartFiltrate();
        smartFiltrate.id = R.id.first_news;
        smartFiltrate.title = "最新上架";
        smartFiltrate.order = "updated_at";
        listFiltrates.add(smartFiltrate);

        //图片的大小
        Drawable defaultDrawable = context.getResources().getDrawable(R.drawable.icon_app_default);
        // Read once here so that binding a row does not load the drawable again.
        int width = defaultDrawable.getIntrinsicWidth();
        int height = defaultDrawable.getIntrinsicHeight();
        mImageSize = new ImageSize(width, height);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Null observers are dropped rather than passed on to the base class.
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    /**
     * Child views of a course card, looked up once per inflated card. Header and spacer rows get a
     * holder whose fields stay null.
     */
    private class ViewHolder {
        private ImageView mThumbnail;
        private ImageView mIcon;
        private ImageView mTypeIcon;
        private AneTextView mTitle;
        private AneTextView mResume;
        private LinearLayout mInpanel;
        private AneTextView mScore;
        private AneTextView mStudyNum;
        private RatingBar mGrade;

        private void setupViews(View view) {
            mThumbnail = (ImageView) view.findViewById(R.id.recommend_item_thumbnail);
            mIcon = (ImageView) view.findViewById(R.id.recommend_item_icon);
            mTitle = (AneTextView) view.findViewById(R.id.recommend_item_title);
            mResume = (AneTextView) view.findViewById(R.id.recommend_item_resume);
            mInpanel = (LinearLayout) view.findViewById(R.id.recommend_item_inpanel);
            mScore = (AneTextView) view.findViewById(R.id.recommend_item_score);
            mStudyNum = (AneTextView) view.findViewById(R.id.recommend_item_study_num);
            mTypeIcon = (ImageView) view.findViewById(R.id.recommend_item_typeicon);
            mGrade = (RatingBar) view.findViewById(R.id.recommend_item_grade);
        }
    }

    /**
     * Chooses the row by position, not by data: position 0 inflates the filter header and wires
     * its tabs, position 1 builds a spacer, and any higher position inflates a course card.
     * getItemViewType gives each of these its own type, so the ListView hands back only a
     * convertView of the same kind, and layout is decided only in the null-convertView branch.
     */
    @Override
    public View getView(final Context context, View convertView, int position, List<ClassifyEntity.DataBean.ResultsBean> mDatas) {

        ViewHolder holder;
        View view;

        if (convertView == null) {
            holder = new ViewHolder();

            // layoutId is used only when position is not 1; the spacer ignores it.
            boolean isHeaderView = position == 0;
            int layoutId = isHeaderView ? R.layout.fragment_classify_headerview : R.layout.fragment_home_recommend_item;

            // Position 1 is a bare band 12dp high in the app background color, built in code with
            // no layout.
            if (position == 1) {
                view = new View(context);
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ImageLoaderUtil.dip2px(context, 12)));
                view.setBackgroundResource(R.color.app_background);
            } else {
                view = View.inflate(context, layoutId, null);
            }

            // A new listener, with its own popup and remembered choices, is made each time a
            // header is inflated and is set on every child of the container.
            if (isHeaderView) {// 智能筛选视图
                LinearLayout container = (LinearLayout) view.findViewById(R.id.filtrate_container);

                OnSpinnerClickListener mOnSpinnerClickListener = new OnSpinnerClickListener(container);
                for (int i = 0; i < container.getChildCount(); i++) {
                    container.getChildAt(i).setOnClickListener(mOnSpinnerClickListener);
                }
            }

            // Only course cards contain the ids the holder looks up; the spacer is a plain View
            // and the header has other ids.
            if (position > 1) {
                holder.setupViews(view);
            }

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Header and spacer rows carry no course data, so binding is skipped for them.
        if (position > 1) {

            // The list index equals the row position, so entries 0 and 1 of the data list are
            // never read as courses. A null entry leaves a reused card showing its previous
            // content.
            ClassifyEntity.DataBean.ResultsBean model = mDatas.get(position);
            if (model != null) {
                Glide.with(context)
                        .load(model.getView_img())
                        .placeholder(R.drawable.icon_app_default)
                        .error(R.drawable.icon_app_default)
                        .crossFade()
                        .override(mImageSize.width, mImageSize.height)
                        .centerCrop()
                        .into(holder.mThumbnail);

                // Only the text "1" shows the recommended icon; any other value, for example "0",
                // hides it.
                boolean isTop = model.getIs_recommend().equals("1");
                holder.mIcon.setVisibility(isTop ? View.VISIBLE : View.GONE);

                // 显示标题
                holder.mTitle.setText(model.getTitle());

                // 显示简介
                holder.mResume.setText(Html.fromHtml(model.getDescribe()));

                //显示视频图标
                int res;
                // Any view type other than "mp4" gets the web-page icon.
                if (model.getView_type().equals("mp4")) {
                    res = R.drawable.icon_video;
                } else {
                    res = R.drawable.icon_html;
                }
                holder.mTypeIcon.setImageResource(res);
                holder.mTypeIcon.setVisibility(View.VISIBLE);

                // 显示学分
                holder.mInpanel.setVisibility(View.VISIBLE);
                holder.mScore.setText(getContext().getResources().getString(R.string.format_label_credit_opposite, model.getScore()));

                // 显示学习人数
                holder.mStudyNum.setText(getContext().getResources().getString(R.string.format_study_num_simp, model.getStudy_num()));

                // Tints the third layer of the bar's progress drawable with the highlight color
                // before setting the stars. The cast requires the bar to use a LayerDrawable with
                // at least three layers.
                LayerDrawable drawableLayer = (LayerDrawable) holder.mGrade.getProgressDrawable();
                Drawable drawable = drawableLayer.getDrawable(2);
                int color = getContext().getResources().getColor(R.color.navigation_highlighted_bg);
                drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                holder.mGrade.setRating((float) model.getStar());
            }
        }

        return view;
    }

    /**
     * Stores the systems for the first tab. A popup already built for that tab keeps its old list
     * until another tab's popup replaces it.
     */
    public void setArchitecs(List<ArchitectureEntity.DataBean> architectures) {
        this.architectures = architectures;
    }

    /**
     * Handles clicks on the header tabs. For the system and department tabs it first highlights
     * the clicked tab; the sort tab opens its popup without a highlight.
     */
    private class OnSpinnerClickListener implements View.OnClickListener {
        /**
         * Last chosen id per tab, keyed by the tab's view id. A tab never chosen reads as 0, which
         * matches the "all" department row.
         */
        private SparseIntArray mSelectedId = new SparseIntArray();
        private LinearLayout mFiltrateontainer;
        private PopupWindow mPopupWindow;
        /**
         * View id of the tab the current popup was built for; a click on a different tab forces a
         * new popup.
         */
        private int mSelectedViewId;

        OnSpinnerClickListener(LinearLayout container) {
            mFiltrateontainer = container;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {// 所属体系
                case R.id.select_sytem:
                    if (architectures != null) {
                        onCheckedChanged(v.getId());
                        showPopupWindow(v, architectures);
                    }
                    break;
                case R.id.sub_department:// 所属部门
                    // The department tab depends on a system being chosen first; until departments
                    // is set, a click only shows a toast.
                    if (departments == null) {
                        CommonApp.showToast(getContext(), "请先选择一个体系");
                    } else {
                        onCheckedChanged(v.getId());
                        showPopupWindow(v, departments);
                    }
                    break;
                case R.id.smart_filtrate:// 智能筛选
                    if (listFiltrates != null) {
                        showPopupWindow(v, listFiltrates);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Highlights the tab with the given view id and gives it an up arrow, and resets every
         * other child to the normal color with a down arrow. Passing 0, as the dismiss listener
         * does, resets all tabs as long as no child has id 0. Every child of the container must be
         * an AneTextView, or the cast fails.
         */
        public void onCheckedChanged(int id) {
            AneTextView tvTab;
            Resources resources;
            int count = mFiltrateontainer.getChildCount();
            for (int i = 0; i < count; i++) {
                tvTab = (AneTextView) mFiltrateontainer.getChildAt(i);
                if (tvTab.getId() == id) {
                    resources = getContext().getResources();
                    tvTab.setTextColor(resources.getColor(R.color.navigation_highlighted_bg));
                    tvTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_hardware_keyboard_arrow_up, 0);
                } else {
                    resources = getContext().getResources();
                    tvTab.setTextColor(resources.getColor(R.color.home_title_textcolor));
                    tvTab.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_hardware_keyboard_arrow_down, 0);
                }
            }
        }

        /**
         * Builds a popup only when none exists or a different tab was clicked, so reopening the
         * same tab reuses the window, its adapter and its list. A new adapter starts by
         * highlighting the id stored for this tab. The popup is then shown under the tab if it is
         * not already visible.
         */
        private void showPopupWindow(final View parentView, final List<?> datas) {
            // Example: clicking the system tab and then the department tab changes
            // mSelectedViewId, so a new popup with the department list replaces the old one. A
            // second click on the department tab reuses that popup.
            if ((mPopupWindow == null || mSelectedViewId != parentView.getId()) && datas != null) {
                mSelectedViewId = parentView.getId();
                View convertView = View.inflate(getContext(), R.layout.listview_layout, null);
                ListView listview = (ListView) convertView.findViewById(R.id.listview);

                mFiltrateAdapter = new FiltrateAdapter(getContext(), datas);
                mFiltrateAdapter.setSelectedArchitectureId(mSelectedId.get(mSelectedViewId));
                listview.setAdapter(mFiltrateAdapter);
                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // One listener serves all three lists, so the item's type is worked out at
                        // click time. For any other type, selectId stays -1 and title stays empty.
                        Object item = parent.getItemAtPosition(position);
                        int selectId = -1;
                        String title = "";

                        //体系信息
                        if (item instanceof ArchitectureEntity.DataBean) {
                            ArchitectureEntity.DataBean architecture = (ArchitectureEntity.DataBean) item;
                            if (mOnSpinnerItemListener != null) {
                                mOnSpinnerItemListener.onSpinnerItemClick(position, architecture);
                            }

                            title = architecture.getSystem().getTitle();
                            selectId = architecture.getSystem().getId();
                            architecture.getSystem().setTitle(title);
                            architecture.getSystem().setId(selectId);

                            // A system with an id above 0 loads its departments. Otherwise
                            // departments becomes null, and the department tab is locked again.
                            if (architecture.getSystem().getId() > 0) {
                                departments = architecture.getDepartments();
                                // An "all" entry with id 0 goes in front, also of an empty list.
                                // Checking the first id makes this happen once per list, because
                                // afterwards index 0 always has id 0.
                                if (departments != null && (departments.isEmpty() || departments.get(0).getId() != 0)) {
                                    //全部
                                    ArchitectureEntity.DataBean.DepartmentBean department = new ArchitectureEntity.DataBean.DepartmentBean();
                                    department.setId(0);
                                    department.setParent_id(0);
                                    department.setTitle(getContext().getString(R.string.all));
                                    departments.add(0, department);
                                }
                            } else {
                                departments = null;
                            }

                            // Picking a system resets the department tab's label to its default
                            // text, so the label no longer shows a department of the previous
                            // system.
                            if (parentView.getParent() instanceof ViewGroup) {
                                AutofitTextView tip = (AutofitTextView) ((ViewGroup) parentView.getParent()).findViewById(R.id.sub_department);
                                tip.setText(R.string.sub_department);
                            }
                        }

                        //部门子标签信息
                        if (item instanceof ArchitectureEntity.DataBean.DepartmentBean) {
                            ArchitectureEntity.DataBean.DepartmentBean department = (ArchitectureEntity.DataBean.DepartmentBean) item;
                            if (mOnSpinnerItemListener != null) {
                                mOnSpinnerItemListener.onSpinnerItemClick(position, department);
                            }

                            title = department.getTitle();
                            selectId = department.getId();
                        }

                        //智能筛选
                        if (item instanceof SmartFiltrate) {
                            SmartFiltrate filtrate = (SmartFiltrate) item;
                            if (mOnSpinnerItemListener != null) {
                                mOnSpinnerItemListener.onSpinnerItemClick(position, filtrate);
                            }

                            title = filtrate.title;
                            selectId = filtrate.id;
                        }

                        // Saves the choice under the tab's id so that a rebuilt popup for this tab
                        // highlights it; for example, choosing "all" stores 0.
                        mSelectedId.put(mSelectedViewId, selectId);
                        mFiltrateAdapter.setSelectedArchitectureId(selectId);
                        // Dismissing fires the OnDismissListener, which clears every tab's
                        // highlight before the clicked tab's text is replaced.
                        mPopupWindow.dismiss();

                        if (parentView instanceof AutofitTextView)
                            ((AutofitTextView) parentView).setText(title);
                    }
                });

                // The popup takes the tab's measured width, so it matches the tab it drops from.
                int width = parentView.getMeasuredWidth();

                mPopupWindow = new PopupWindow(convertView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
                mPopupWindow.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.boss_unipay_list_bottom_unpressed));
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
                // However the popup closes, whether by a pick or by a touch outside, all tabs lose
                // their highlight and return to the down arrow.
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        onCheckedChanged(0);
                    }
                });
                mPopupWindow.update();
                mPopupWindow.setTouchable(true);
                mPopupWindow.setFocusable(true);
            }

            // A popup already on screen is left as it is, so a repeated click does not show it
            // twice.
            if (mPopupWindow != null && !mPopupWindow.isShowing()) {
                mPopupWindow.showAsDropDown(parentView, 0, 0);
            }

            // Repaints the rows either way, so a reused popup reflects the latest selected id.
            mFiltrateAdapter.notifyDataSetChanged();
        }

        /**
         * Row adapter for the popup list. Each item is shown by its title and drawn in the
         * highlight color when its id equals the selected id.
         */
        private class FiltrateAdapter extends ParentAdapter {
            /**
             * Selected id, compared with a system id, a department id or a sort option's resource
             * id, depending on the item's type.
             */
            private int id;

            public FiltrateAdapter(Context context, List<?> mDatas) {
                super(context, mDatas);
            }

            public void setSelectedArchitectureId(int id) {
                this.id = id;
            }

            @Override
            public View getView(Context context, View convertview, int position, List mDatas) {
                AutofitTextView textview;
                if (convertview == null) {
                    convertview = View.inflate(context, R.layout.listview_text_item, null);

                    textview = (AutofitTextView) convertview.findViewById(R.id.textview);
                    convertview.setTag(textview);
                } else {
                    textview = (AutofitTextView) convertview.getTag();
                }

                // Uses the same type dispatch as the click handler, so the row shown and the value
                // stored on click come from the same fields.
                Object item = mDatas.get(position);

                String title = "";
                int selectId = -1;

                //体系信息
                if (item instanceof ArchitectureEntity.DataBean) {
                    ArchitectureEntity.DataBean architecture = (ArchitectureEntity.DataBean) item;

                    title = architecture.getSystem().getTitle();
                    selectId = architecture.getSystem().getId();
                }

                //部门子标签
                if (item instanceof ArchitectureEntity.DataBean.DepartmentBean) {
                    ArchitectureEntity.DataBean.DepartmentBean department = (ArchitectureEntity.DataBean.DepartmentBean) item;

                    title = department.getTitle();
                    selectId = department.getId();
                }

                //智能筛选
                if (item instanceof SmartFiltrate) {
                    SmartFiltrate filtrate = (SmartFiltrate) item;

                    title = filtrate.title;
                    selectId = filtrate.id;
                }

                textview.setText(title);

                // Example: after the sort option with id R.id.hot is picked, id holds that
                // resource id and only its row turns the highlight color.
                if (selectId == id) {
                    textview.setTextColor(context.getResources().getColor(R.color.navigation_highlighted_bg));
                } else {
                    textview.setTextColor(context.getResources().getColor(R.color.home_title_textcolor));
                }

                return convertview;
            }
        }

    }

    /**
     * Gives the header type 1, the spacer type 2 and every course card type 0, matching the three
     * kinds of row getView builds.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1;

        } else if (position == 1) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only type 1, the filter header, reports as pinned.
        if (viewType == 1) {
            return true;
        }
        return false;
    }

    /**
     * The listener receives the picked item and its position in the popup list. For departments,
     * position 0 is always a row with id 0 once a system has been chosen.
     */
    public void setOnSpinnerItemClickListener(OnSpinnerItemClickListener listener) {
        this.mOnSpinnerItemListener = listener;
    }

    /**
     * Callback fired on each popup pick with the raw item: an ArchitectureEntity.DataBean, a
     * DepartmentBean or a SmartFiltrate.
     */
    public interface OnSpinnerItemClickListener {
        <T> void onSpinnerItemClick(int position, T data);
    }
}
