/*
 * Displays the HTML string given to newInstance in the layout's WebView, loading it once when the
 * view is created.
 */
package com.beldanor.systems.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beldanor.systems.R;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.ViewFinder;

public class WebViewFragment extends Fragment{

	private View view;
	
	
	public WebViewFragment() {}
	
	public static WebViewFragment newInstance(String data){
		Bundle bundle = new Bundle();
		bundle.putString("data", data);
		WebViewFragment fragObj = new WebViewFragment();
		fragObj.setArguments(bundle);
		return fragObj;
	}
	
	
	private void loadWebContent(){
		try{
			getActivity();
			String content = getArguments().getString("data");			
			
			
			ViewFinder.findWebViewIn(view, R.id.webview).getSettings().setJavaScriptEnabled(true);
			// The content loads with JavaScript enabled and a null base URL. Any exception, such
			// as from missing arguments, is printed and leaves the WebView empty.
			ViewFinder.findWebViewIn(view, R.id.webview).loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		AppUtils.hideKeyboard(getActivity());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle data) {
		view = inflater.inflate(R.layout.fragment_info, parent, false);
		loadWebContent();
		return view;
	}
	

}
