package com.bravitix.washingtondctransitapp.controller.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bravitix.washingtondctransitapp.view.fragment.StopListFragment;
import com.bravitix.washingtondctransitapp.view.fragment.StopListMapFragment;

/**
 * Pager of StopActivity: the stop list first and the stops map second, one page per tab. Like
 * TrainPager, getItem builds a new fragment each call.
 */
public class PagerAdapter extends FragmentStatePagerAdapter {

    int mNumOfTabs;

    public PagerAdapter(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new StopListFragment();
            case 1:
                return new StopListMapFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
