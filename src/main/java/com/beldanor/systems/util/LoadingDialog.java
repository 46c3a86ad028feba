/*
 * Shows and hides one modal, non-cancelable loading dialog built from the dialog_loading layout,
 * tied to the Context given at construction. show rebuilds the dialog each time after dismissing
 * any earlier one, so repeated calls do not stack dialogs. dismiss does nothing unless a dialog is
 * on screen, and both paths hide the soft keyboard.
 */
package com.beldanor.systems.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.beldanor.systems.R;

public class LoadingDialog {

    Context context;
    AlertDialog dialog;
    AlertDialog.Builder builder;
    LayoutInflater inflater;


    public LoadingDialog(Context context) {
        this.context = context;
    }


    public void dismiss() {
        // The null check lets dismiss run before the first show.
        if (dialog!=null && dialog.isShowing()){
            dialog.dismiss();
            AppUtils.hideKeyboard(context);
            dialog.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }


    public void show() {
        // Closing the previous instance first keeps at most one dialog from this helper visible.
        dismiss();
        builder = new AlertDialog.Builder(context);
        inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_loading, null);
        builder.setView(dialogView, 0, 0, 0, 0);
        dialog = builder.create();
        dialog.setCancelable(false);
        // A transparent window background lets the layout's own shape show without the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        AppUtils.hideKeyboard(context);
        dialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }
}
