/*
 * Shows one tab and one pager page per child category passed in the arguments. newInstance
 * attaches a Bundle that must contain a serializable "titleChildEntity" list and a "typeName"
 * string. setupViews finds the tab strip and pager, then calls setPageData. setPageData builds a
 * StudyChildFragment for each child category and links the tabs to the pager.
 */
package com.bramevia.microstudy.actions.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.adapter.StudyTabLayoutAdapter;
import com.bramevia.microstudy.entitys.StudyDiliCategoryEntity;

import java.util.ArrayList;
import java.util.List;

public class ImportantNewsFragment extends BaseFragment {
    private TabLayout tabs;
    private ViewPager mViewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_important_news_layout;
    }

    public static Fragment newInstance(Bundle bundle) {
        // The Bundle is stored as the fragment's arguments, which setPageData reads when the views
        // are set up.
        ImportantNewsFragment mStudyFragment =new ImportantNewsFragment();
        mStudyFragment.setArguments(bundle);
        return mStudyFragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.e("0908","onActivityCreated");

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("0908","onCreate");
    }

    @Override
    protected void setupViews(final View view) {
        Log.e("0908","setupViews");
        tabs = (TabLayout) view.findViewById(R.id.tabs);
        mViewPager = (ViewPager) view.findViewById(R.id.pager);
        setPageData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("0908","onResume");
    }


    private void setPageData() {
        // The list is cast straight from the arguments; a Bundle without "titleChildEntity" leaves
        // childEntity null and the loop below cannot run.
        List<StudyDiliCategoryEntity.TypeTreeBean.ChildrenBean> childEntity = (List<StudyDiliCategoryEntity.TypeTreeBean.ChildrenBean>) getArguments().getSerializable("titleChildEntity");
        String typeName = getArguments().getString("typeName");
        List<Fragment> mFragments = new ArrayList<>();
        List<String> sectionTitles = new ArrayList<>();
        for (int index = 0; index < childEntity.size(); index++) {
            sectionTitles.add(childEntity.get(index).getTypeName());
            tabs.addTab(tabs.newTab().setText(childEntity.get(index).getTypeName()));
            // Each child page receives its category's node type, name and id, plus the parent's
            // typeName as "typeTreeTypeName".
            Bundle bundle = new Bundle();
            bundle.putString("level", childEntity.get(index).getNodeType());
            bundle.putString("typeName", childEntity.get(index).getTypeName());
            bundle.putString("typeTreeTypeName", typeName);
            bundle.putString("typeId", childEntity.get(index).getId());
            Fragment fragment = StudyChildFragment.newInstance(bundle);
            fragment.setArguments(bundle);
            mFragments.add(fragment);
        }
        StudyTabLayoutAdapter mAdapter = new StudyTabLayoutAdapter(getChildFragmentManager(), sectionTitles, mFragments);
        mViewPager.setAdapter(mAdapter);
        tabs.setupWithViewPager(mViewPager);

        // Five or more tabs scroll; up to four share the width, e.g. 4 gives fixed and 5 gives
        // scrollable.
        if (sectionTitles.size() > 4) {
            tabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabs.setTabMode(TabLayout.MODE_FIXED);
        }

        // The TabLayout's first child is taken as the LinearLayout that holds the tabs, so
        // dividers are drawn only between adjacent tabs, with 10 px padding.
        LinearLayout linearLayout = (LinearLayout) tabs.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(getContext(), R.drawable.layout_divider_vertical));
        linearLayout.setDividerPadding(10);
    }
}
