/*
 * Supplies two tab pages for a train view: position 0 builds a line's stop list fragment and
 * position 1 a station map fragment, each newly created when requested.
 */
package com.bravitix.washingtondctransitapp.controller.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.bravitix.washingtondctransitapp.view.fragment.StationMapFragment;
import com.bravitix.washingtondctransitapp.view.fragment.TrainLineStopsListFragment;

public class TrainPager extends FragmentStatePagerAdapter {

    /**
     * Returned as the page count; any position above 1 makes getItem return null.
     */
    int mNumOfTabs;

    public TrainPager(FragmentManager fm, int NumOfTabs) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;

    }

    @Override
    public Fragment getItem(int position) {



        switch (position) {
            case 0:
                return new TrainLineStopsListFragment();
            case 1:
                return new StationMapFragment();

            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
