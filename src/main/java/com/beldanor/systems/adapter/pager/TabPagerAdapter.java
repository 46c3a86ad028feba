/*
 * Supplies a fixed three-page pager for one flag value. Position 0 gets a TaskFragment, 1 a
 * MilestoneFragment, and any other position an ExerciseFragment. The constructor creates all three
 * once with the same flag, and getItem hands back those same instances each time it is called.
 */
package com.beldanor.systems.adapter.pager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.beldanor.systems.fragment.ExerciseFragment;
import com.beldanor.systems.fragment.MilestoneFragment;
import com.beldanor.systems.fragment.TaskFragment;

public class TabPagerAdapter extends FragmentStatePagerAdapter {

    private TaskFragment overviewFragment;
    private MilestoneFragment detailsFragment;
    private ExerciseFragment impactsFragment;

    public TabPagerAdapter(FragmentManager fm, int flag) {
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page being shown reaches the
        // resumed state, and neighbouring pages stop at started.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        overviewFragment = TaskFragment.newInstance(flag);
        detailsFragment = MilestoneFragment.newInstance(flag);
        impactsFragment = ExerciseFragment.newInstance(flag);
    }

    // page fragment for the given position
    @Override
    public Fragment getItem(int pos) {
        if (pos == 0) {
            return overviewFragment;
        } else if (pos == 1) {
            return detailsFragment;
        } else {
            return impactsFragment;
        }
    }

    // number of pages
    @Override
    public int getCount() {
        return 3;
    }

}
