/*
 * Shows paged info content for one content type taken from the FLAG argument, and moves the user
 * to the next screen after the last page. initialize runs from onCreateView. It updates the goal's
 * page name and the header, then either shows content cached in two local tables and requests a
 * fresh copy, or requests it with a progress dialog. Server replies come in through onResponse.
 * The reply replaces the cache: the mapper row first, then one content row per page. The pager is
 * shown from the reply only when nothing was cached.
 */
package com.beldanor.systems.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.HomeActivity;
import com.beldanor.systems.adapter.pager.JsonPagerAdapter;
import com.beldanor.systems.database.DatabaseHandler;
import com.beldanor.systems.data.tables.PageContentMapperOperations;
import com.beldanor.systems.data.tables.PageContentOperations;
import com.beldanor.systems.model.GoalModel;
import com.beldanor.systems.util.LoadingDialog;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.ServerApi;
import com.beldanor.systems.util.ViewFinder;
import com.beldanor.systems.utility.customView.CirclePageIndicator;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfoContainerFragment extends Fragment implements View.OnClickListener {
	
	private HomeActivity activity;
	private View view;
	JsonPagerAdapter pagerAdapter;
	private LoadingDialog progressDialog;
	/**
	 * Serves as the key in both cache tables and as the ContentType value sent to the server.
	 */
	private String contentType = "";
	
	public InfoContainerFragment() {}
	
	
	public static InfoContainerFragment newInstance(String type){
		InfoContainerFragment fragObj = new InfoContainerFragment();
		Bundle bundles = new Bundle();
		bundles.putString("FLAG", type);
		fragObj.setArguments(bundles);
		return fragObj;
	}
	
	
	/**
	 * The progress dialog is shown only when a request is actually sent; handleResponse dismisses
	 * it.
	 */
	private void loadContent(){
		
		if(AppUtils.isNetworkConnected(activity)){
			hideErrorLayout();
			
			HashMap<String, Object> postData = new HashMap<String, Object>();
			postData.put("ContentType", contentType);
			
			ServerApi.sendPostRequest(activity, ServerApi.getContentUrl, postData);
			progressDialog.show();
		}
		else{
			showErrorLayout();
		}
	}
	
	
	private void hideErrorLayout(){
		ViewFinder.findChildView(view, R.id.error_layout).setVisibility(View.GONE);
	}
	
	/**
	 * Needs view to be set already, which holds because onCreateView inflates it first.
	 */
	private void initialize(){
		
		activity = (HomeActivity) getActivity();
		contentType = getArguments().getString("FLAG");
		
		activity.setBottomTabVisible(false);
		activity.setInfoVisible(false, "");
		progressDialog = new LoadingDialog(activity);
		GoalModel gm = GoalModel.loadCurrentGoal(activity);
		// The page name changes only while the goal is not "DONE", so a finished goal keeps that
		// mark. Types other than the three listed leave it unchanged, but the goal is saved either
		// way.
		if(!gm.getPageName().equals("DONE")){
		
			if(contentType.equals("TEST_INTRODUCTION")){
				gm.setPageName("TEST_PRESENTATION");
			}
			else if(contentType.equals("SELF_ASSESSMENT")){
				gm.setPageName("SELF_ASSESSMENT_INTRO");
			}
			else if(contentType.equals("CONGRATULATION_PAGE")){
				gm.setPageName("CONGRATULATIONS");
			}
		}
		gm.saveGoal(activity);
		new DatabaseHandler(activity);
		
		setTitleForType();
		
		//Listener
		ViewFinder.findChildView(view, R.id.pager_next).setOnClickListener(this);
		ViewFinder.findChildView(view, R.id.pager_back).setOnClickListener(this);
		
		
		// Starts with an empty adapter so that getCount in onClick works before any content
		// arrives.
		pagerAdapter = new JsonPagerAdapter(getChildFragmentManager(), new JSONArray());
		if(PageContentMapperOperations.isAvailableRow(activity, contentType)){
			JSONArray jarr = PageContentOperations.getRows(activity, contentType);
			
			if(jarr != null){
				// The cached pages are shown at once and refreshed in the background without the
				// dialog. Since cached rows exist, handleResponse stores the new copy but does not
				// rebind the pager.
				setupPager(jarr);

				HashMap<String, Object> postData = new HashMap<String, Object>();
				postData.put("ContentType", contentType);

				ServerApi.sendPostRequest(activity, ServerApi.getContentUrl, postData);
			}
			else
			{
				// A mapper row without content rows is cleared, and initialize runs again; this
				// time it takes the branch that sends a request.
				if(PageContentOperations.deleteRow(activity, contentType) != -1){
					PageContentMapperOperations.deleteRow(activity, contentType);	
					initialize();
				}
		
			}
			
		}
		else{
			loadContent();
			// The reload button is wired only on the path that had no cache.
			ViewFinder.findChildView(view, R.id.reload_btn).setOnClickListener(this);
		}
		
		
	}
	
	private void setTitleForType(){
		
		if(contentType.equals("TEST_INTRODUCTION")){
			activity.setHeaderText(getString(R.string.Test_presentation));
		}
		else if(contentType.equals("SELF_ASSESSMENT")){
			activity.setHeaderText(getString(R.string.SelfAssesmentIntro));
		}
		else if(contentType.equals("CONGRATULATION_PAGE")){
			activity.setHeaderText(getString(R.string.Congratulations));
		}
	}
	
	
	private void showErrorLayout(){
		ViewFinder.findChildView(view, R.id.error_layout).setVisibility(View.VISIBLE);
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		activity.setNavigationMode(2);
		AppUtils.hideKeyboard(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle data) {
		view = inflater.inflate(R.layout.fragment_info_container, parent, false);
		initialize();
		return view;
	}
	
	
	@Override
	public void onClick(View v) {

		if(v.getId() == R.id.reload_btn){
			
			loadContent();
		}
		else if(v.getId() == R.id.pager_back){
			// On the first page, back leaves through the activity's own back handling.
			if(ViewFinder.findViewPagerIn(view, R.id.pagger).getCurrentItem() == 0)
				getActivity().onBackPressed();
			else
				ViewFinder.findViewPagerIn(view,R.id.pagger).setCurrentItem(ViewFinder.findViewPagerIn(view,R.id.pagger).getCurrentItem() - 1);
		}
		else if(v.getId() == R.id.pager_next){
			
			// On the last page, next opens the screen that follows this type. With 3 pages and
			// current item 2 the check is 2 == 2, so it navigates.
			if(pagerAdapter.getCount() - 1 == ViewFinder.findViewPagerIn(view,R.id.pagger).getCurrentItem()){
				
				if(contentType.equals("TEST_INTRODUCTION")){
					activity.showFragment(GoalForm2Fragment.newInstance(1));
				}
				else if(contentType.equals("SELF_ASSESSMENT")){
					activity.showFragment(SelfAssessmentFragment.newInstance(1));
				}
				else if(contentType.equals("CONGRATULATION_PAGE")){
					//Go to Active Goals
					GoalModel gd = GoalModel.loadCurrentGoal(activity);
					// Marking the goal DONE stops initialize from rewriting its page name later.
					gd.setPageName("DONE");
					gd.saveGoal(activity);
					activity.showFragment(ActiveGoalsFragment.newInstance());
				}
			}
			
			else if(pagerAdapter.getCount() == 0){
				
				if(contentType.equals("TEST_INTRODUCTION")){
					activity.showFragment(GoalForm2Fragment.newInstance(1));
				}
				else if(contentType.equals("SELF_ASSESSMENT")){
					activity.showFragment(SelfAssessmentFragment.newInstance(1));
				}
				else if(contentType.equals("CONGRATULATION_PAGE")){
					//Go to Active Goals
					GoalModel gd = GoalModel.loadCurrentGoal(activity);
					gd.setPageName("DONE");
					gd.saveGoal(activity);
					activity.showFragment(ActiveGoalsFragment.newInstance());
				}
				
			}
			
			else{
				ViewFinder.findViewPagerIn(view,R.id.pagger).setCurrentItem(ViewFinder.findViewPagerIn(view,R.id.pagger).getCurrentItem() + 1);
			}
			
		}
	}
	
	
	/**
	 * Replacing the field lets next and back see the new page count; the indicator follows the
	 * same pager.
	 */
	private void setupPager(JSONArray pageData){
		pagerAdapter = new JsonPagerAdapter(getChildFragmentManager(), pageData);
		ViewFinder.findViewPagerIn(view, R.id.pagger).setAdapter(pagerAdapter);
		((CirclePageIndicator)ViewFinder.findChildView(view, R.id.tabindicator)).setViewPager(ViewFinder.findViewPagerIn(view, R.id.pagger));
	}
	
	
	/**
	 * requestCode is ignored, so every reply is handled as content.
	 */
	public void onResponse(JSONObject response, int requestCode) {
		handleResponse(response);
	}
	
	private void handleResponse(JSONObject response){
		
			
		try{		
			if(response != null){
					
				// Either of these two markers shows the error layout.
				if(response.getString("RP_MESSAGE").equals("ERROR") || response.getString("RP_MESSAGE").equals("NETWORK_NI_HAI_BHAI")){
					showErrorLayout();						
				}
				else if(response.getString("RP_MESSAGE").equals("ALL_OKAY")){
					if(response.getInt("ResponseCode") == 200){
								
						if(response.getInt("resp") == 1){
							
							// An empty ContentData list counts as an error.
							if(response.getJSONObject("data").getJSONArray("ContentData").length() != 0){
								//insert content to db
								if(PageContentOperations.getRows(activity, contentType) == null){
									setupPager(response.getJSONObject("data").getJSONArray("ContentData"));
								}
									
									// Old rows are deleted before the new copy is written. If any
									// page insert returns -1, the content rows and the mapper row
									// are removed so no partial cache is kept, and the next
									// initialize asks the server again.
									if(PageContentOperations.deleteRow(activity, contentType) != -1){
										PageContentMapperOperations.deleteRow(activity, contentType);
									}
									if(PageContentMapperOperations.insertRow(activity, contentType) != -1){
										for(int i=0; i<response.getJSONObject("data").getJSONArray("ContentData").length(); i++){
											if(PageContentOperations.insertRow(activity, 
														contentType,
														response.getJSONObject("data").getJSONArray("ContentData").getString(i)) == -1){
												if(PageContentOperations.deleteRow(activity, contentType) != -1){
														PageContentMapperOperations.deleteRow(activity, contentType);
												}
												break;
											}
										}
									}
								
							}
							else{
								
								//Show error Layout
								showErrorLayout();
							}
							
							
							
						}
						else if(response.getInt("resp") == 0 && response.getString("Message").equals("Content not found")){
							// When the server has no content, an existing cache is cleared while
							// the pages already shown stay up; without a cache, the no-data layout
							// is shown.
							if(PageContentMapperOperations.isAvailableRow(activity, contentType)){
								if(PageContentOperations.deleteRow(activity, contentType) != -1)
									PageContentMapperOperations.deleteRow(activity, contentType);
							}
							else{
								ViewFinder.findChildView(view, R.id.nodata_layout).setVisibility(View.VISIBLE);
							}
						}
						else{
			
							showErrorLayout();	
						}
					}
					else{
						showErrorLayout();
					}
				}
				else{
					showErrorLayout();	
				}
			}
			else{
				
				showErrorLayout();	
			}
		}catch(Exception ex){
			ex.printStackTrace();
			
			showErrorLayout();
		}
								
		// Runs on every path, including the background refresh, where the dialog was never shown.
		progressDialog.dismiss();
	}
}
