package com.bramevia.microstudy.actions.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.adapter.StudyTabLayoutAdapter;
import com.bramevia.microstudy.app.CommonApp;
import com.bramevia.microstudy.entitys.StudyDiliCategoryEntity;
import com.bramevia.microstudy.service.RequestNet;
import com.bramevia.microstudy.service.okhttp.ICallBackListener;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * The study tab: the category tree from the server, one tab for each top-level category. Each
 * page is an ImportantNewsFragment given that category's children and name.
 */
public class StudyDiligentlyFragment extends BaseFragment {
    private TabLayout tabs;
    private ViewPager mViewPager;
    private RequestNet mRequestNet;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRequestNet = new RequestNet(mContext);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_study_diligently_layout;
    }

    @Override
    protected void setupViews(View view) {
        ((TextView) view.findViewById(R.id.toolbar_title)).setText(R.string.label_navigation_classify);
        tabs = (TabLayout) view.findViewById(R.id.study_tabs);
        mViewPager = (ViewPager) view.findViewById(R.id.study_pager);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRequestNet.getStudyTypeTree(new ICallBackListener<StudyDiliCategoryEntity>() {
            @Override
            public void onSuccessed(StudyDiliCategoryEntity entity) {
                if (entity.getCode() != 0) {
                    CommonApp.showToast(mContext, entity.getMsg());
                    return;
                }
                setPageData(entity.getTypeTree());
            }

            @Override
            public void onFailed(Request request, Exception e) {
                CommonApp.showToast(mContext, e.getMessage());
            }
        });
    }

    private void setPageData(List<StudyDiliCategoryEntity.TypeTreeBean> typeTree) {
        List<Fragment> mFragments = new ArrayList<>();
        List<String> sectionTitles = new ArrayList<>();
        for (StudyDiliCategoryEntity.TypeTreeBean bean : typeTree) {
            sectionTitles.add(bean.getTypeName());
            // ImportantNewsFragment reads the children with getSerializable, so they go in as an
            // ArrayList.
            ArrayList<StudyDiliCategoryEntity.TypeTreeBean.ChildrenBean> children = new ArrayList<>();
            if (bean.getChildren() != null) {
                children.addAll(bean.getChildren());
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("titleChildEntity", children);
            bundle.putString("typeName", bean.getTypeName());
            mFragments.add(ImportantNewsFragment.newInstance(bundle));
        }
        // The pages nest their own pagers, so they live in the child fragment manager.
        mViewPager.setAdapter(new StudyTabLayoutAdapter(getChildFragmentManager(), sectionTitles, mFragments));
        tabs.setupWithViewPager(mViewPager);
        // Five or more tabs scroll; up to four share the width, as in ImportantNewsFragment.
        tabs.setTabMode(sectionTitles.size() > 4 ? TabLayout.MODE_SCROLLABLE : TabLayout.MODE_FIXED);
    }
}
