/*
 * Supplies an eight-page pager. Page 0 is a weekly fragment, and pages 1 to 7 are daily fragments
 * with day numbers 1 to 7. The constructor builds all of them with the same id, and the adapter
 * keeps them for its whole life. refreshAll updates every kept page directly. Because
 * getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the pager rebuild every page.
 */
package com.beldanor.systems.fragment.tools.timeControl.utility;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.beldanor.systems.idealtask.SetWeekRealDailyFragment;
import com.beldanor.systems.idealtask.SetWeekRealFragment;

public class EightTabPagerAdapter extends FragmentStatePagerAdapter {

    private SetWeekRealFragment pageFragment0;
    private SetWeekRealDailyFragment pageFragment1, pageFragment2, pageFragment3,
            pageFragment4, pageFragment5, pageFragment6, pageFragment7;
    private String[] titles;

    /**
     * titles is indexed by position in getPageTitle, so it needs at least eight entries.
     */
    public EightTabPagerAdapter(FragmentManager fm, String[] titles, int id) {
        super(fm);
        this.titles = titles;

        pageFragment0 = SetWeekRealFragment.newInstance(id);
        pageFragment1 = SetWeekRealDailyFragment.newInstance(1, id);
        pageFragment2 = SetWeekRealDailyFragment.newInstance(2, id);
        pageFragment3 = SetWeekRealDailyFragment.newInstance(3, id);
        pageFragment4 = SetWeekRealDailyFragment.newInstance(4, id);
        pageFragment5 = SetWeekRealDailyFragment.newInstance(5, id);
        pageFragment6 = SetWeekRealDailyFragment.newInstance(6, id);
        pageFragment7 = SetWeekRealDailyFragment.newInstance(7, id);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0: return pageFragment0;
            case 1: return pageFragment1;
            case 2: return pageFragment2;
            case 3: return pageFragment3;
            case 4: return pageFragment4;
            case 5: return pageFragment5;
            case 6: return pageFragment6;
            case 7: return pageFragment7;
            default: return null;
        }
    }

    /**
     * Calls each kept fragment whether or not the pager is currently showing it.
     */
    public void refreshAll(){
        pageFragment0.updateRemainingTime();
        pageFragment1.refresh();
        pageFragment2.refresh();
        pageFragment3.refresh();
        pageFragment4.refresh();
        pageFragment5.refresh();
        pageFragment6.refresh();
        pageFragment7.refresh();
    }

    @Override
    public int getCount() {
        // This count must stay in step with the cases 0 to 7 in getItem.
        return 8;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marks every page as changed, so each notifyDataSetChanged recreates all visible pages.
        return POSITION_NONE;
    }
}
