/*
 * Hosts the unread-message and read-message fragments in a swipeable ViewPager with a tab strip
 * above it. setupViews builds one title-and-fragment model for each, in that order, and passes the
 * list to BaseFragmentAdapter; the tab strip is then bound to the pager.
 */
package com.bramevia.microstudy.actions;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.bramevia.microstudy.R;
import com.bramevia.microstudy.actions.fragments.ReadMessageFragment;
import com.bramevia.microstudy.actions.fragments.UnreadMessageFragment;
import com.bramevia.microstudy.adapter.BaseFragmentAdapter;
import com.astuetz.PagerSlidingTabStrip;

import java.util.LinkedList;

public class MessageManagerActivity extends BaseAppCompatActivity {

    /**
     * Holds the pager's page models in order: unread first, then read.
     */
    private final LinkedList<BaseFragmentAdapter.FragmentPagerModel>
            listFragments = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_message_manger_layout);
    }

    @Override
    protected void setupViews() {
        ViewPager mViewPager = (ViewPager) findViewById(R.id.pager);

        BaseFragmentAdapter.FragmentPagerModel fragmentPagerModel =
                new BaseFragmentAdapter.FragmentPagerModel();
        fragmentPagerModel.title = getString(R.string.navigation_my_unread_message);
        fragmentPagerModel.fragment = new UnreadMessageFragment();
        listFragments.add(fragmentPagerModel);

        // A new model object is created, not reused, so the first entry keeps its own title and
        // fragment.
        fragmentPagerModel = new BaseFragmentAdapter.FragmentPagerModel();
        fragmentPagerModel.title = getString(R.string.navigation_my_read_message);
        fragmentPagerModel.fragment = new ReadMessageFragment();
        listFragments.add(fragmentPagerModel);
        mViewPager.setAdapter(new BaseFragmentAdapter(getSupportFragmentManager(), listFragments));


        PagerSlidingTabStrip mPagerTabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        // The strip is bound only after the pager has its adapter, because PagerSlidingTabStrip
        // requires a pager that already has an adapter.
        mPagerTabStrip.setViewPager(mViewPager);
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
