/*
 * Serves a list of fragment and title pairs to a ViewPager, creating pages through the
 * state-saving pager base class.
 */
package com.bramevia.microstudy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 用于ViewPager组织Fragment的PagerAdapter
 */
public class BaseFragmentAdapter extends FragmentStatePagerAdapter {

    private final List<FragmentPagerModel> listFragments;

    public BaseFragmentAdapter(FragmentManager fm, List<FragmentPagerModel> listFramgents) {
        super(fm);
        this.listFragments = listFramgents;
    }

    @Override
    public int getCount() {
        return listFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // The modulo keeps any index inside the list; because the count is the list size, in-range
        // positions map to themselves.
        return listFragments.get(position % getCount()).fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return listFragments.get(position % getCount()).title;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager destroy and rebuild all pages on each data
        // change notification, so swapped fragments show up.
        return POSITION_NONE;
    }

    /**
     * 包裹有Fragment内容与Fragment标题的对象
     */
    public static class FragmentPagerModel {
        public Fragment fragment;
        public String title;
    }
}
