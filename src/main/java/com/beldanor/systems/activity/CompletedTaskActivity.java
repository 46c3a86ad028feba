/*
 * Lists the tasks or milestones of one life category of the current goal and writes edits back.
 * The TYPE and POSITION extras set by start pick the kind and the category. initViews reads them
 * before setupToolbar labels the screen and before loadCompletedItems picks the matching GoalModel
 * list for MilestoneAdapter. saveTasks uses the same type and position mapping to store a new
 * list, saves the goal and rebuilds the adapter from a fresh load.
 */
package com.beldanor.systems.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.adapter.MilestoneAdapter;
import com.beldanor.systems.model.GoalModel;
import com.beldanor.systems.utility.customView.CustomTextView;

import org.json.JSONArray;

//@formatter:off
public class CompletedTaskActivity extends BaseActivity {

  /**
   * Category selector from 1 to 6: personal development, family, friends, finance, career, health;
   * loadCompletedItems, setupToolbar and saveTasks all use this same numbering.
   */
  private int position;
  /**
   * 0 selects tasks, 1 selects milestones.
   */
  private int type;

  public static void start(Context context, int type, int position) {
    Intent starter = new Intent(context, CompletedTaskActivity.class);
    starter.putExtra("TYPE", type);
    starter.putExtra("POSITION", position);
    context.startActivity(starter);
  }

  // Returns the tasks (type 0) or milestones (type 1) of the selected category.
  private JSONArray loadCompletedItems() {
    // The goal is loaded afresh on each call, not cached in a field.
    GoalModel model = GoalModel.loadCurrentGoal(activity);

    if (type == 0) {
      if (position == 1) {
        return model.getPersonalDevelopmentTaskList();
      } else if (position == 2) {
        return model.getFamilyTaskList();
      } else if (position == 3) {
        return model.getFriendTaskList();
      } else if (position == 4) {
        return model.getFinanceTaskList();
      } else if (position == 5) {
        return model.getCareerTaskList();
      } else if (position == 6) {
        return model.getHealthTaskList();
      }
    } else if (type == 1) {
      if (position == 1) {
        return model.getPersonalDevelopmentMileStoneList();
      } else if (position == 2) {
        return model.getFamilyMileStoneList();
      } else if (position == 3) {
        return model.getFriendMileStoneList();
      } else if (position == 4) {
        return model.getFinanceMileStoneList();
      } else if (position == 5) {
        return model.getCareerMileStoneList();
      } else if (position == 6) {
        return model.getHealthMileStoneList();
      }
    }
    // Any other type or position, such as type 2 or position 0, yields an empty array, so the
    // screen shows an empty list.
    return new JSONArray();
  }

  private void initViews() {

    // A missing TYPE or POSITION key reads as 0, which gives no label, no header and an empty
    // list. getExtras itself must be non-null, so the screen is meant to be opened through start.
    type = getIntent().getExtras().getInt("TYPE");
    position = getIntent().getExtras().getInt("POSITION");

    // Must follow the reads above, since setupToolbar chooses the label and header from type and
    // position.
    setupToolbar();

    ((RecyclerView) findViewById(R.id.recyclerView)).setLayoutManager(new LinearLayoutManager(activity));
    ((RecyclerView) findViewById(R.id.recyclerView)).setAdapter(new MilestoneAdapter(activity, loadCompletedItems()));

  }

  private void setupToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayShowTitleEnabled(false);
    toolbar.setNavigationIcon(R.mipmap.back);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });
    if (type == 0) {
      ((CustomTextView) findViewById(R.id.label)).setText(R.string.Tasks);
    } else if (type == 1) {
      ((CustomTextView) findViewById(R.id.label)).setText(R.string.Milestones);
    }
    // An unmatched position leaves the header text as set by the layout.
    if (position == 1) {
      ( (CustomTextView) findViewById( R.id.header ) ).setText( R.string.PersonalDevelopment );
    } else if (position == 2) {
      ( (CustomTextView) findViewById( R.id.header ) ).setText( R.string.Family );
    } else if (position == 3) {
      ( (CustomTextView) findViewById( R.id.header ) ).setText( R.string.Friends );
    } else if (position == 4) {
      ( (CustomTextView) findViewById( R.id.header ) ).setText( R.string.Finance );
    } else if (position == 5) {
      ( (CustomTextView) findViewById( R.id.header ) ).setText( R.string.Career );
    } else if (position == 6) {
      ( (CustomTextView) findViewById( R.id.header ) ).setText( R.string.Health );
    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_completed_task);

    initViews();
  }

  /**
   * Stores jsonArray as the list chosen by type and position; for example, type 1 with position 4
   * replaces the finance milestones. With an unmatched pair nothing is replaced, yet the goal is
   * still saved and the list reloaded.
   */
  public void saveTasks(JSONArray jsonArray) {
    GoalModel model = GoalModel.loadCurrentGoal(activity);

    if (type == 0) {
      if (position == 1) {
        model.setPersonalDevelopmentTaskList(jsonArray);
      } else if (position == 2) {
        model.setFamilyTaskList(jsonArray);
      } else if (position == 3) {
        model.setFriendTaskList(jsonArray);
      } else if (position == 4) {
        model.setFinanceTaskList(jsonArray);
      } else if (position == 5) {
        model.setCareerTaskList(jsonArray);
      } else if (position == 6) {
        model.setHealthTaskList(jsonArray);
      }
    } else if (type == 1) {
      if (position == 1) {
        model.setPersonalDevelopmentMileStoneList(jsonArray);
      } else if (position == 2) {
        model.setFamilyMileStoneList(jsonArray);
      } else if (position == 3) {
        model.setFriendMileStoneList(jsonArray);
      } else if (position == 4) {
        model.setFinanceMileStoneList(jsonArray);
      } else if (position == 5) {
        model.setCareerMileStoneList(jsonArray);
      } else if (position == 6) {
        model.setHealthMileStoneList(jsonArray);
      }
    }

    // Saved before the list is rebuilt, because the rebuild goes through loadCompletedItems, which
    // loads the goal again instead of reusing model.
    model.saveGoal(activity);

    ((RecyclerView) findViewById(R.id.recyclerView)).setLayoutManager(new LinearLayoutManager(activity));
    ((RecyclerView) findViewById(R.id.recyclerView)).setAdapter(new MilestoneAdapter(activity, loadCompletedItems()));
  }
}
