/*
 * Base for the app's screens. The context is wrapped with the saved locale before creation,
 * onCreate fills the activity, views and loader fields that subclasses use, and every resume
 * reapplies adjust-pan input mode. The error-layout helpers toggle error_layout in the subclass's
 * content view, and each message helper opens an AlertDialogHelper with the value 2 and a one-item
 * list.
 */
package com.beldanor.systems.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.beldanor.systems.R;
import com.beldanor.systems.util.AlertDialogHelper;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.LoadingDialog;
import com.beldanor.systems.util.LocaleHelper;
import com.beldanor.systems.util.ViewFinder;

import java.util.ArrayList;

public class BaseActivity extends AppCompatActivity {
    public BaseActivity activity;
    public ViewFinder views;
    public LoadingDialog loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so these fields exist before a subclass's onCreate
        // continues past its own super call.
        init();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.applySavedLocale(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.setAdjustPanMode(activity);
    }

    /**
     * Private, so a subclass method also named init does not override it, and this one always runs
     * from onCreate.
     */
    private void init() {
        activity = this;
        views = ViewFinder.from(activity);
        loader = new LoadingDialog(activity);
    }

    public void showErrorLayout() {
        views.findView(R.id.error_layout).setVisibility(View.VISIBLE);
    }

    public void hideErrorLayout() {
        views.findView(R.id.error_layout).setVisibility(View.GONE);
    }

    public void showNoInternetMessage() {
        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.check_internet));
        new AlertDialogHelper(activity, 2, list).show();
    }

    public void showExceptionMessage() {
        ArrayList<String> list = new ArrayList<>();
        list.add(getString(R.string.exception_message));
        new AlertDialogHelper(activity, 2, list).show();
    }

    public void showMessage(String message) {
        ArrayList<String> list = new ArrayList<>();
        list.add(message);
        new AlertDialogHelper(activity, 2, list).show();
    }
}
