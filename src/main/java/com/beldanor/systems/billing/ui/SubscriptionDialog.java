/*
 * Builds a modal alert from the dialog_alert layout showing a message and two buttons: the one
 * labeled with the cancel string just closes it, and the one labeled View Plan closes it and opens
 * AllSubscriptionListActivity. The dialog is created once in the constructor, and show and hide
 * toggle it. Each is guarded by isShowing, so repeated calls do nothing, and each hides the
 * keyboard afterward.
 */
package com.beldanor.systems.billing.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.beldanor.systems.R;
import com.beldanor.systems.activity.AllSubscriptionListActivity;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.utility.customView.CustomTextView;

public class SubscriptionDialog {

    Context context;
    AlertDialog dialog;
    AlertDialog.Builder builder;
    LayoutInflater inflater;
    /**
     * Read only by setView in the constructor, and field initializers run before the constructor
     * body, so it is always 30 there; changing it later has no effect.
     */
    public int padding = 30;

    public SubscriptionDialog(final Context context, String msg, final String type) {
        this.context = context;
        builder = new AlertDialog.Builder(context);
        inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(R.layout.dialog_alert, null);
        builder.setView(dialogView, padding, padding, padding, padding);
        dialog = builder.create();
        // Non-cancelable, so back or outside taps do not close it; only the two buttons call hide.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        CustomTextView textViewMsg = (CustomTextView) dialogView.findViewById(R.id.msg);
        textViewMsg.setText(msg);

        CustomTextView textViewNo = (CustomTextView) dialogView.findViewById(R.id.no);
        textViewNo.setText("View Plan");

        ((CustomTextView) dialogView.findViewById(R.id.yes)).setText(context.getString(R.string.cancel));
        ((CustomTextView) dialogView.findViewById(R.id.yes)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });

        ((CustomTextView) dialogView.findViewById(R.id.no)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
                AllSubscriptionListActivity.start(context);
            }
        });
    }

    public void hide() {
        if (dialog.isShowing()) {
            dialog.dismiss();
            AppUtils.hideKeyboard(context);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

    }

    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
            AppUtils.hideKeyboard(context);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

}
