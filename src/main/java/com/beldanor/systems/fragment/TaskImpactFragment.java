/*
 * Shows one life-area category as a three-page pager inside TaskMilestoneImpactActivity.
 * newInstance stores "FLAG" (0, or the starting page plus one) and "POSITION" (the category).
 * onCreateView inflates the layout and calls initViews, which builds a TabPagerAdapter for the
 * category and wires the tab, back, next and completed buttons. A page-change listener keeps the
 * activity's category and type and the tab highlight in step with the visible page. The completed
 * button counts finished entries in the current goal's list for that page and category, then
 * either opens CompletedTaskActivity or shows a message through the activity.
 */
package com.beldanor.systems.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.CompletedTaskActivity;
import com.beldanor.systems.activity.TaskMilestoneImpactActivity;
import com.beldanor.systems.adapter.pager.TabPagerAdapter;
import com.beldanor.systems.model.GoalModel;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.ViewFinder;
import com.beldanor.systems.utility.customView.CustomViewPager;

import org.json.JSONArray;

public class TaskImpactFragment extends Fragment implements View.OnClickListener {
    /**
     * Created in initViews; updateTabHighlight depends on it, so highlighting cannot run before
     * initViews.
     */
    public ViewFinder viewFinder;
    TabPagerAdapter pagerAdapter;
    private View rootView;
    private TaskMilestoneImpactActivity taskActivity;

    public TaskImpactFragment() {
    }

    public static TaskImpactFragment newInstance(int type, int category) {
        TaskImpactFragment fragment = new TaskImpactFragment();
        Bundle args = new Bundle();
        args.putInt("FLAG", type);
        args.putInt("POSITION", category);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Picks the current goal's list from category and page: categories 1 to 6 map to an area, page
     * 0 gives its tasks and page 1 its milestones. For example, category 3 on page 1 returns
     * getFriendMileStoneList. Page 2, or a category outside 1 to 6, falls through to an empty
     * array. A missing goal makes the model null and throws, which the catch in onClick absorbs.
     */
    private JSONArray getCurrentItems() {

        int category = getArguments().getInt("POSITION");
        int tab = ((CustomViewPager) rootView.findViewById(R.id.pager)).getCurrentItem();
        GoalModel model = GoalModel.loadCurrentGoal(getContext());

        if (tab == 0){
            if(category == 1)
                return model.getPersonalDevelopmentTaskList();
            else if(category ==2)
                return model.getFamilyTaskList();
            else if(category ==3)
                return model.getFriendTaskList();
            else if(category ==4)
                return model.getFinanceTaskList();
            else if(category ==5)
                return model.getCareerTaskList();
            else if(category ==6)
                return model.getHealthTaskList();
        }else if (tab == 1){
            if(category == 1)
                return model.getPersonalDevelopmentMileStoneList();
            else if(category ==2)
                return model.getFamilyMileStoneList();
            else if(category ==3)
                return model.getFriendMileStoneList();
            else if(category ==4)
                return model.getFinanceMileStoneList();
            else if(category ==5)
                return model.getCareerMileStoneList();
            else if(category ==6)
                return model.getHealthMileStoneList();
        }

        return new JSONArray();
    }
    private void initViews() {
        viewFinder = new ViewFinder(rootView);
        rootView.findViewById(R.id.btn1).setOnClickListener(this);
        rootView.findViewById(R.id.btn2).setOnClickListener(this);
        rootView.findViewById(R.id.btn3).setOnClickListener(this);
        taskActivity = (TaskMilestoneImpactActivity) getActivity();
        // With FLAG 0 this sets type -1 for a moment; the FLAG 0 branch below then overwrites it
        // with 0.
        taskActivity.setCategory(getArguments().getInt("POSITION"));
        taskActivity.setType(getArguments().getInt("FLAG") - 1);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getArguments().getInt("POSITION"));

        rootView.findViewById(R.id.back).setOnClickListener(this);
        rootView.findViewById(R.id.next).setOnClickListener(this);
        rootView.findViewById(R.id.completed).setOnClickListener(this);

        /**
         * Keeps the activity and the tab highlight in step with the selected page
         */
        ((CustomViewPager) rootView.findViewById(R.id.pager)).setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {}

            @Override
            public void onPageSelected(int i) {
                taskActivity.setCategory(getArguments().getInt("POSITION"));
                taskActivity.setType(i);
                updateTabHighlight(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {}
        });


        // Both branches show back and next, enable paging and attach the adapter. FLAG 0 stays on
        // page 0. Any other flag opens page FLAG - 1; for example, FLAG 2 opens page 1 and
        // highlights the second tab.
        if (getArguments().getInt("FLAG") == 0) {
            rootView.findViewById(R.id.back).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.next).setVisibility(View.VISIBLE);
            ((CustomViewPager) rootView.findViewById(R.id.pager)).setPagingEnabled(true);
            ((CustomViewPager) rootView.findViewById(R.id.pager)).setAdapter(pagerAdapter);
            updateTabHighlight(0);
            // FLAG 0 (the dashboard's areas) shows the task page, so the info button opens task pages.
            taskActivity.setType(0);
        } else {
            rootView.findViewById(R.id.back).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.next).setVisibility(View.VISIBLE);
            ((CustomViewPager) rootView.findViewById(R.id.pager)).setPagingEnabled(true);
            ((CustomViewPager) rootView.findViewById(R.id.pager)).setAdapter(pagerAdapter);
            ((CustomViewPager) rootView.findViewById(R.id.pager)).setCurrentItem(getArguments().getInt("FLAG") - 1);
            updateTabHighlight(getArguments().getInt("FLAG") - 1);
        }
        // The completed button starts hidden; other code can reveal it through
        // setCompletedVisible.
        setCompletedVisible(false);

    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.hideKeyboard(getActivity());
    }

    /**
     * @param i
     * define here Tab and Tab icon color highlighting according to their position
     * when user click on or slide left or right
     */

    public void updateTabHighlight(int i) {
        // The animation is loaded again on every call. All three labels and icons are reset to
        // white first, so only index i ends up yellow and animated. An index outside 0 to 2 leaves
        // all three white.
        Animation pagerAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.tab_animation);
        pagerAnimation.reset();
        viewFinder.findTextViewInView(R.id.txt1).setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
        viewFinder.findTextViewInView(R.id.txt2).setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
        viewFinder.findTextViewInView(R.id.txt3).setTextColor(ContextCompat.getColor(getActivity(),R.color.white));
        viewFinder.findImageViewInView(R.id.icon1a).setColorFilter(ContextCompat.getColor(getActivity(),R.color.white));
        viewFinder.findImageViewInView(R.id.icon2a).setColorFilter(ContextCompat.getColor(getActivity(),R.color.white));
        viewFinder.findImageViewInView(R.id.icon3a).setColorFilter(ContextCompat.getColor(getActivity(),R.color.white));

        if (i == 0) {
            viewFinder.findViewInView(R.id.txt1).clearAnimation();
            viewFinder.findViewInView(R.id.txt1).startAnimation(pagerAnimation);
            viewFinder.findTextViewInView(R.id.txt1).setTextColor(ContextCompat.getColor(getActivity(),R.color.yellow));
            viewFinder.findImageViewInView(R.id.icon1a).setColorFilter(ContextCompat.getColor(getActivity(),R.color.yellow));
        } else if (i == 1) {
            viewFinder.findViewInView(R.id.txt2).clearAnimation();
            viewFinder.findViewInView(R.id.txt2).startAnimation(pagerAnimation);
            viewFinder.findTextViewInView(R.id.txt2).setTextColor(ContextCompat.getColor(getActivity(),R.color.yellow));
            viewFinder.findImageViewInView(R.id.icon2a).setColorFilter(ContextCompat.getColor(getActivity(),R.color.yellow));
        } else if (i == 2) {
            viewFinder.findViewInView(R.id.txt3).clearAnimation();
            viewFinder.findViewInView(R.id.txt3).startAnimation(pagerAnimation);
            viewFinder.findTextViewInView(R.id.txt3).setTextColor(ContextCompat.getColor(getActivity(),R.color.yellow));
            viewFinder.findImageViewInView(R.id.icon3a).setColorFilter(ContextCompat.getColor(getActivity(),R.color.yellow));
        }
    }

    /**
     * GONE rather than INVISIBLE, so the hidden button also gives up its layout space.
     */
    public void setCompletedVisible(boolean isVisible) {
        if (isVisible) {
            rootView.findViewById(R.id.completed).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.completed).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tab button highlights directly and then moves the pager, so the page listener
            // may highlight the same tab again.
            case R.id.btn1:
                updateTabHighlight(0);
                ((CustomViewPager) rootView.findViewById(R.id.pager)).setCurrentItem(0);
                break;

            case R.id.btn2:
                updateTabHighlight(1);
                ((CustomViewPager) rootView.findViewById(R.id.pager)).setCurrentItem(1);
                break;

            case R.id.btn3:
                updateTabHighlight(2);
                ((CustomViewPager) rootView.findViewById(R.id.pager)).setCurrentItem(2);
                break;
            // On the first page, back closes the whole activity; on a later page it steps back one
            // page.
            case R.id.back:

                if (((CustomViewPager) rootView.findViewById(R.id.pager)).getCurrentItem() == 0) {
                    getActivity().finish();
                } else {
                    ((CustomViewPager) rootView.findViewById(R.id.pager)).setCurrentItem(((CustomViewPager) rootView.findViewById(R.id.pager)).getCurrentItem() - 1);
                }
                break;
            case R.id.next:
                // Page 2 is the last page, so next does not move there and only plays the
                // info_pager animation on the button.
                if (((CustomViewPager) rootView.findViewById(R.id.pager)).getCurrentItem() == 2) {
                    Animation pagerAnimation = AnimationUtils.loadAnimation(taskActivity, R.anim.info_pager);
                    pagerAnimation.reset();
                    v.clearAnimation();
                    v.startAnimation(pagerAnimation);
                } else {
                    ((CustomViewPager) rootView.findViewById(R.id.pager)).setCurrentItem(((CustomViewPager) rootView.findViewById(R.id.pager)).getCurrentItem() + 1);
                }
                break;
            // Counts entries whose "status" is true. For example, statuses true, false, true give
            // 2, which opens CompletedTaskActivity with the page index and category. A missing
            // "status" key throws JSONException; the catch below only logs it, so the click does
            // nothing.
            case R.id.completed:
                try {
                    JSONArray completedlist = getCurrentItems();
                    int size = 0;
                    for (int i = 0; i < completedlist.length(); i++) {
                        if(completedlist.getJSONObject(i).getBoolean("status"))
                            size++;
                    }
                    if (size > 0) {
                        CompletedTaskActivity.start(getContext(),((CustomViewPager) rootView.findViewById(R.id.pager)).getCurrentItem(),getArguments().getInt("POSITION"));
                    } else {
                        // With nothing completed, page 0 reports tasks and any other page reports
                        // milestones, including page 2, whose list is always empty here.
                        if (((CustomViewPager) rootView.findViewById(R.id.pager)).getCurrentItem() == 0) {
                            taskActivity.showMessage(getString(R.string.No_task_complete));
                        } else {
                            taskActivity.showMessage(getString(R.string.No_milestone_complete));
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
        }
    }
    /**
     * Any failure, for example a call before rootView exists, is swallowed and the tab row stays
     * as it was.
     */
    public void showTabButtons() {
        try {
            rootView.findViewById(R.id.buttonTab).setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_task_milestone_impact, container, false);
        initViews();
        return rootView;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed to the adapter's first page only while the pager shows page 0;
        // other pages never receive it.
        if(((CustomViewPager)rootView.findViewById(R.id.pager)).getCurrentItem()==0)
            pagerAdapter.getItem(0).onActivityResult(requestCode,resultCode,data);
    }

    /**
     * Has no body, so calling it has no effect.
     */
    public void onKeyboardShown() {

    }
}
