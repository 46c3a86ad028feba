/*
 * Supplies a two-page pager of AddIdealTimeFragment instances, built once with arguments 1 and 2.
 * Titles are read by position, so the array needs at least two entries.
 */
package com.beldanor.systems.fragment.tools.timeControl.utility;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.beldanor.systems.idealtask.AddIdealTimeFragment;

public class TwoTabPagerAdapter extends FragmentStatePagerAdapter {

    private String[] titles;
    private AddIdealTimeFragment firstFragment;
    private AddIdealTimeFragment secondFragment;

    public TwoTabPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
        firstFragment = AddIdealTimeFragment.newInstance(1);
        secondFragment = AddIdealTimeFragment.newInstance(2);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than 0, including one out of range, returns the second fragment.
        if(position==0)
            return firstFragment;
        else
            return secondFragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
