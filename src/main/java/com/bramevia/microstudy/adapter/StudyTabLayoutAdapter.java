/*
 * Backs a pager with two parallel lists: position n shows listFragments.get(n) under the title
 * listTitles.get(n). Both lists are kept as passed rather than copied into new lists.
 */
package com.bramevia.microstudy.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * 学习分类的标签页：每个标题对应同一位置的Fragment
 */
public class StudyTabLayoutAdapter extends FragmentStatePagerAdapter {

    private final List<String> listTitles;
    private final List<Fragment> listFragments;

    public StudyTabLayoutAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this.listTitles = titles;
        this.listFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return listFragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from the fragment list alone, so the title list needs at least as
        // many entries, or getPageTitle throws for the extra positions.
        return listFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return listTitles.get(position);
    }
}
