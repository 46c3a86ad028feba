/*
 * Shows and edits one of six string lists on the current goal, chosen by the POSITION argument
 * from 1 to 6. On each resume the goal is reloaded from storage and the list is bound to a
 * RecyclerView. Add, remove and update change the chosen list, and setupRecyclerView saves the
 * goal before it rebinds the adapter, so each edit is persisted. The add button and the input
 * field are blocked while the goal's status flag is true.
 */
package com.beldanor.systems.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.TaskMilestoneImpactActivity;
import com.beldanor.systems.adapter.WhyAdapter;
import com.beldanor.systems.model.GoalModel;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomEditText;

import org.json.JSONArray;

public class ExerciseFragment extends Fragment implements View.OnClickListener{

	private View view;
	private GoalModel goalModel;
	private TaskMilestoneImpactActivity activity;
	private int position;

	public ExerciseFragment() {}
	/**
	 * The position is stored under "POSITION" and read back by setupViews on every resume.
	 */
	public static ExerciseFragment newInstance(int pos){
		ExerciseFragment fragObj = new ExerciseFragment();
		Bundle bundles = new Bundle();
		bundles.putInt("POSITION", pos);
		fragObj.setArguments(bundles);
		return fragObj;
	}
	
	
	/**
	 * Maps 1 to 6 onto the six lists and returns null for any other value. saveItems uses the same
	 * numbering, so a read and the matching write always hit the same list.
	 */
	private JSONArray getItemsForPosition(int position){
		if(position == 1){
			return goalModel.getPersonalDevelopmentImpactList();
		}else if(position == 2){
			return goalModel.getFamilyImpactList();
		}else if(position == 3){
			return goalModel.getFriendImpactList();
		}else if(position == 4){
			return goalModel.getFinanceImpactList();
		}else if(position == 5){
			return goalModel.getCareerImpactList();
		}else if(position == 6){
			return goalModel.getHealthImpactList();
		}
		return null;
	}
	
	
	/**
	 * Runs on every resume and reassigns goalModel from storage, so any in-memory changes that
	 * were not saved are replaced.
	 */
	private void setupViews(){
		
		activity = (TaskMilestoneImpactActivity) getActivity();
		goalModel = GoalModel.loadCurrentGoal(activity);
		position = getArguments().getInt("POSITION");
		
	
		setupRecyclerView();
		
		view.findViewById(R.id.add).setOnClickListener(this);
		
		// The field is disabled when status is true, and onClick checks the same flag, so a tap on
		// add only shows a message.
		if(goalModel.isStatus())
			view.findViewById(R.id.edt1).setEnabled(false);
		else
			view.findViewById(R.id.edt1).setEnabled(true);
	}
	
	/**
	 * Saving before binding is what persists every edit, because add, remove and update all end
	 * here. The adapter gets the live list plus the status flag.
	 */
	private void setupRecyclerView(){
		
		goalModel.saveGoal(activity);
		
		((RecyclerView)view.findViewById(R.id.recyclerView)).setLayoutManager(new LinearLayoutManager(activity));
		((RecyclerView)view.findViewById(R.id.recyclerView))
					.setAdapter(new WhyAdapter(ExerciseFragment.this, getItemsForPosition(position), goalModel.isStatus()));
	}
	

	@Override
	public void onResume() {
		super.onResume();
		AppUtils.hideKeyboard(getActivity());
		setupViews();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle data) {
		view = inflater.inflate(R.layout.fragment_impact, parent, false);
		return view;
	}
	
	
	/**
	 * Copies every element except the one at the index. For example, [a,b,c] with "1" gives [a,c].
	 * An out-of-range index keeps all items. A non-numeric string throws, is caught and printed,
	 * and leaves the list unchanged.
	 */
	public void removeItem(String pos){
		try{
			int index = Integer.parseInt(pos);
			JSONArray arr = new JSONArray();
			for(int i=0; i<getItemsForPosition(position).length();i++){
				if(i!=index){
					arr.put(getItemsForPosition(position).getString(i));
				}
			}
			saveItems(position,arr);
			setupRecyclerView();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		
		if(v.getId() == R.id.add){
			if(goalModel.isStatus())
				activity.showMessage(getString(R.string.cant_eidit));
			else
				addItem();
		}
		
	}
	
	
	public void addItem(){		
		try{
			String str = ((CustomEditText)view.findViewById(R.id.edt1))
					.getText().toString().trim();
			
			// Input that is blank after trimming is ignored.
			if(!str.equals("")){
				// Appends to the goal's own list in place; the following setupRecyclerView call
				// saves it.
				getItemsForPosition(position).put(str);
				setupRecyclerView();
				((CustomEditText)view.findViewById(R.id.edt1)).setText("");
				AppUtils.hideKeyboard(getActivity());
			}
		
		}catch(Exception ex){
			ex.printStackTrace();
		}
		
	}


	/**
	 * Same copy as removeItem, but the element at the index is replaced by data. For example,
	 * [a,b,c] with "2" and "x" gives [a,b,x].
	 */
	public void updateItem(String pos, String data){
		try{
			int index = Integer.parseInt(pos);
			JSONArray arr = new JSONArray();
			for(int i=0; i<getItemsForPosition(position).length();i++){
				if(i!=index){
					arr.put(getItemsForPosition(position).getString(i));
				}
				else{
					arr.put(data);
				}
			}
			saveItems(position,arr);
			setupRecyclerView();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Positions outside 1 to 6 change nothing.
	 */
	private void saveItems(int position, JSONArray arr){
		if(position == 1){
			goalModel.setPersonalDevelopmentImpactList(arr);
		}else if(position == 2){
			goalModel.setFamilyImpactList(arr);
		}else if(position == 3){
			goalModel.setFriendImpactList(arr);
		}else if(position == 4){
			goalModel.setFinanceImpactList(arr);
		}else if(position == 5){
			goalModel.setCareerImpactList(arr);
		}else if(position == 6){
			goalModel.setHealthImpactList(arr);
		}
	}
	
}
