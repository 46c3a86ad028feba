/*
 * Hosts one TaskImpactFragment at a time for the flag passed in the intent, with six buttons that
 * select positions 1 to 6. Each selection replaces the fragment, sets the header from the
 * R.array.title entry at position minus one, and highlights the matching indicator. setType and
 * setCategory store the values that decide which info page the info button opens. keyboardListener
 * infers soft-keyboard visibility from the root view's height, toggles the bottom bar and the
 * fragment's tab buttons, and broadcasts the result locally; onDestroy removes it when
 * listenerRegistered is set.
 */
package com.beldanor.systems.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;

import com.beldanor.systems.R;
import com.beldanor.systems.fragment.TaskImpactFragment;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.util.Arrays;
import java.util.List;

public class TaskMilestoneImpactActivity extends BaseActivity implements View.OnClickListener {

    private List<String> titles;
    public TaskImpactFragment fragment;
    /**
     * Intent FLAG value, passed unchanged to every fragment this screen creates.
     */
    private int flag;
    private int position;
    /**
     * Selects the info page family: 0 for task pages, 1 for milestone pages, 2 for impact pages.
     */
    private int type;
    /**
     * Selects the area from 1 to 6: personal, family, friends, finance, career or health.
     */
    private int category;
    private ViewGroup rootView;
    private boolean listenerRegistered = false;

    private void setHeader(String value) {
        ((CustomTextView) findViewById(R.id.header)).setText(value);
    }

    private void openInfo() {
        // For example, type 1 with category 4 opens "finance_milestone"; a type or category
        // outside the listed values opens nothing.
        if (type == 0) {
            if (category == 1) {
                InfoActivity.start(activity, "personal_task", false);
            } else if (category == 2) {
                InfoActivity.start(activity, "family_task", false);
            } else if (category == 3) {
                InfoActivity.start(activity, "friends_task", false);
            } else if (category == 4) {
                InfoActivity.start(activity, "finance_task", false);
            } else if (category == 5) {
                InfoActivity.start(activity, "career_task", false);
            } else if (category == 6) {
                InfoActivity.start(activity, "health_task", false);
            }
        } else if (type == 1) {
            if (category == 1) {
                InfoActivity.start(activity, "personal_milestone", false);
            } else if (category == 2) {
                InfoActivity.start(activity, "family_milestone", false);
            } else if (category == 3) {
                InfoActivity.start(activity, "friends_milestone", false);
            } else if (category == 4) {
                InfoActivity.start(activity, "finance_milestone", false);
            } else if (category == 5) {
                InfoActivity.start(activity, "career_milestone", false);
            } else if (category == 6) {
                InfoActivity.start(activity, "health_milestone", false);
            }
        } else if (type == 2) {
            if (category == 1) {
                InfoActivity.start(activity, "personal_impact", false);
            } else if (category == 2) {
                InfoActivity.start(activity, "family_impact", false);
            } else if (category == 3) {
                InfoActivity.start(activity, "friends_impact", false);
            } else if (category == 4) {
                InfoActivity.start(activity, "finance_impact", false);
            } else if (category == 5) {
                InfoActivity.start(activity, "career_impact", false);
            } else if (category == 6) {
                InfoActivity.start(activity, "health_impact", false);
            }
        }
    }

    private void initViews() {
        getWindow().setBackgroundDrawableResource(R.drawable.background_login);
        setupToolbar();
        titles = Arrays.asList(getResources().getStringArray(R.array.title));
        // Requires the extras set by start(); POSITION must be 1 to 6, because showFragment reads
        // titles at position - 1.
        flag = getIntent().getExtras().getInt("FLAG");
        position = getIntent().getExtras().getInt("POSITION");
        findViewById(R.id.bt_btn1).setOnClickListener(this);
        findViewById(R.id.bt_btn2).setOnClickListener(this);
        findViewById(R.id.bt_btn3).setOnClickListener(this);
        findViewById(R.id.bt_btn4).setOnClickListener(this);
        findViewById(R.id.bt_btn5).setOnClickListener(this);
        findViewById(R.id.bt_btn6).setOnClickListener(this);
        findViewById(R.id.info).setOnClickListener(this);
        // Shows the requested fragment, header and indicator before any button is tapped.
        showFragment(flag, position);
    }

    private void setupToolbar() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mToolbar.setNavigationIcon(R.mipmap.back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void updateIndicators(int position) {
        // All six indicators are reset first, so only one stays active; a position outside 1 to 6
        // leaves all of them inactive.
        findViewById(R.id.indicator1).setBackgroundResource(R.drawable.btn_inactive);
        findViewById(R.id.indicator2).setBackgroundResource(R.drawable.btn_inactive);
        findViewById(R.id.indicator3).setBackgroundResource(R.drawable.btn_inactive);
        findViewById(R.id.indicator4).setBackgroundResource(R.drawable.btn_inactive);
        findViewById(R.id.indicator5).setBackgroundResource(R.drawable.btn_inactive);
        findViewById(R.id.indicator6).setBackgroundResource(R.drawable.btn_inactive);
        if (position == 1) {
            findViewById(R.id.indicator1).setBackgroundResource(R.drawable.btn_active);
        } else if (position == 2) {
            findViewById(R.id.indicator2).setBackgroundResource(R.drawable.btn_active);
        } else if (position == 3) {
            findViewById(R.id.indicator3).setBackgroundResource(R.drawable.btn_active);
        } else if (position == 4) {
            findViewById(R.id.indicator4).setBackgroundResource(R.drawable.btn_active);
        } else if (position == 5) {
            findViewById(R.id.indicator5).setBackgroundResource(R.drawable.btn_active);
        } else if (position == 6) {
            findViewById(R.id.indicator6).setBackgroundResource(R.drawable.btn_active);
        }
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the fragment most recently created by showFragment.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_btn1:
                // Only the position changes per button; the flag stays the one from the intent.
                showFragment(flag, 1);
                break;
            case R.id.bt_btn2:
                showFragment(flag, 2);
                break;
            case R.id.bt_btn3:
                showFragment(flag, 3);
                break;
            case R.id.bt_btn4:
                showFragment(flag, 4);
                break;
            case R.id.bt_btn5:
                showFragment(flag, 5);
                break;
            case R.id.bt_btn6:
                showFragment(flag, 6);
                break;
            case R.id.info:
                openInfo();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_milestone_impact);
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (listenerRegistered) {
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardListener);
        }
    }

    /**
     * Runs on every global layout pass, so the show or hide broadcast repeats on each relayout,
     * not only when the state changes.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener = new ViewTreeObserver.OnGlobalLayoutListener() {

        @Override
        public void onGlobalLayout() {
            androidx.localbroadcastmanager.content.LocalBroadcastManager broadcaster = androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(TaskMilestoneImpactActivity.this);
            // a small difference between screen and root height means the soft keyboard is hidden
            int heightDiff = getResources().getDisplayMetrics().heightPixels - rootView.getHeight();
            // The threshold is 200 px: on a 1920 px screen, a root 1900 px tall gives 20 and
            // counts as hidden, while a root 1100 px tall gives 820 and counts as shown.
            if (heightDiff < 200) {
                onKeyboardHidden();
                broadcaster.sendBroadcast(new Intent("KeyboardWillHide"));
            } else {
                onKeyboardShown();
                broadcaster.sendBroadcast(new Intent("KeyboardWillShow"));
            }

        }

    };

    /**
     * Restores the bottom bar and tab buttons after the keyboard hides.
     */
    protected void onKeyboardHidden() {
        findViewById(R.id.f6bt).setVisibility(View.VISIBLE);
        fragment.showTabButtons();
    }

    protected void onKeyboardShown() {
        findViewById(R.id.f6bt).setVisibility(View.GONE);
        // Lets the current fragment adjust its own layout while the bottom bar is hidden.
        fragment.onKeyboardShown();
    }

    /**
     * Builds the intent with the FLAG and POSITION extras that initViews reads.
     */
    public static void start(Context context, int flag, int position) {
        Intent i = new Intent(context, TaskMilestoneImpactActivity.class);
        i.putExtra("FLAG", flag);
        i.putExtra("POSITION", position);
        context.startActivity(i);
    }

    public void showFragment(int flag, int position) {
        // A new fragment is created on every call, even for the position already shown, and
        // becomes the one that later results and keyboard events go to.
        fragment = TaskImpactFragment.newInstance(flag, position);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace removes the previous fragment in the container, so only one is ever hosted.
        ft.replace(R.id.fragment_container, fragment, "TaskMilestoneImpactActi");
        ft.commit();
        // Header and indicators update right away while the commit is still pending; position 3,
        // for example, shows titles.get(2).
        setHeader(titles.get(position - 1));
        updateIndicators(position);
    }
}
