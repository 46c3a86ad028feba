/*
 * Shows the user's subscription screen with one button whose action depends on the stored
 * subscription state. Each onResume hides the list and, when online, posts the user id to the
 * purchase details endpoint. The reply arrives in onResponse, and handleResponse stores status,
 * device type, free period flag and discount info in SubscriptionManager. updateSubscriptionButton
 * then relabels the button and shows the list again. onClick reads that same stored state to
 * choose between a status dialog, the store's subscription page, a message, or the purchase
 * screen.
 */
package com.beldanor.systems.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.beldanor.systems.R;
import com.beldanor.systems.billing.ui.SubscriptionManager;
import com.beldanor.systems.util.AlertDialogHelper;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.util.ServerApi;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AllSubscriptionListActivity extends BaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        Intent starter = new Intent(context, AllSubscriptionListActivity.class);
        context.startActivity(starter);
    }

    /**
     * Called once from onCreate after setContentView; the list made visible here is hidden again
     * by onResume until server data arrives.
     */
    private void init() {
        setupToolbar();
        findViewById(R.id.btn1).setOnClickListener(this);
        findViewById(R.id.subscriptionList).setVisibility(View.VISIBLE);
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
    }

    /**
     * Labels the button Unsubscribe unless the subscription is expired with a status other than 1.
     * For example, expired with status 0 gives Subscribe now, while expired with status 1, or not
     * expired at all, gives Unsubscribe.
     */
    private void updateSubscriptionButton() {
        int status = SubscriptionManager.getSubscriptionStatus(activity);
        if (SubscriptionManager.isSubscriptionExpired(activity)) {
            if (status == 1) {
                ((CustomTextView) findViewById(R.id.btn1)).setText(getString(R.string.unsubscribe));
            } else {
                ((CustomTextView) findViewById(R.id.btn1)).setText(getString(R.string.Subscribe_now));
            }
        } else {
            ((CustomTextView) findViewById(R.id.btn1)).setText(getString(R.string.unsubscribe));
        }
        findViewById(R.id.subscriptionList).setVisibility(View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn1:
                if (!SubscriptionManager.isSubscriptionExpired(activity)) {
                    ArrayList<String> messages = new ArrayList<>();
                    // With 5 days used, the first message is the message1s text, then 5, then the
                    // message1e text; with 0 days the message2s text is used instead.
                    if (SubscriptionManager.getDaysUsed(activity) == 0) {
                        messages.add((getString(R.string.discount_status_message2s)));
                    } else
                        messages.add((getString(R.string.discount_status_message1s)) + " " + SubscriptionManager.getDaysUsed(activity) + " " + getString(R.string.discount_status_message1e));


                    messages.add((getString(R.string.discount_status_message1s)));
                    messages.add("AllSubscriptionListActi");
                    AlertDialogHelper alertDialogHelper = new AlertDialogHelper(activity, 2, messages);
                    alertDialogHelper.show();
                } else if (SubscriptionManager.getSubscriptionStatus(activity) == 1) {
                    if (SubscriptionManager.getDeviceType(activity).equals((getString(R.string.device_type)))) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account")));
                    } else {
                        showMessage(getString(R.string.canot_unscribe));
                    }
                } else {
                    InAppPurchaseActivity.start(activity, "APP_SUCRIPTION");
                }
                break;

        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_subscription_list);
        init();


    }


    @Override
    protected void onResume() {
        super.onResume();
        // Hidden on every resume; only updateSubscriptionButton shows it again, after a fully
        // successful reply, so an offline or failed load leaves it hidden.
        findViewById(R.id.subscriptionList).setVisibility(View.GONE);
        if (AppUtils.isNetworkConnected(activity)) {
            loader.show();
            HashMap<String, Object> hashMap = new HashMap<>();
            hashMap.put("UserID", PreferenceHelper.getString(activity, PreferenceHelper.userId));
            ServerApi.sendPostRequest(activity, ServerApi.purchaseDetailsUrl, hashMap);
        } else {
            showNoInternetMessage();
        }

    }


    /**
     * Only request code 1 is handled; any other code is ignored.
     */
    public void onResponse(JSONObject jsonObject, int requestCode) {
        switch (requestCode) {
            case 1:
                handleResponse(jsonObject);
                break;
        }
    }

    private void handleResponse(JSONObject jsonObject) {
        try {
            if (jsonObject != null) {
                // Proceeds only when RP_MESSAGE is ALL_OKAY, ResponseCode is 200 and resp is 1.
                // Each failed check, a null object, or a JSONException from a missing key ends in
                // showNoInternetMessage.
                if (!jsonObject.getString("RP_MESSAGE").equals("ERROR") && !jsonObject.getString("RP_MESSAGE").equals("NETWORK_NI_HAI_BHAI")) {
                    if (jsonObject.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                        if (jsonObject.getInt("ResponseCode") == 200) {

                            if (jsonObject.getInt("resp") == 1) {
                                // The setters run one by one. If a later key is missing, such as
                                // discount_obj (read from the top level rather than from data),
                                // the values already stored stay and the button is not updated.
                                JSONObject app_purchase = jsonObject.getJSONObject("data").getJSONObject("APP_PURCHASE");
                                SubscriptionManager.setSubscriptionStatus(activity, app_purchase.getInt("status"));
                                SubscriptionManager.setDeviceType(activity, app_purchase.getString("device_type"));
                                SubscriptionManager.setFreePeriodFlag(activity,jsonObject.getJSONObject("data").getInt("FREE_PERIOD"));
                                SubscriptionManager.setDiscountInfo(activity, jsonObject.getJSONObject("discount_obj").toString());
                                updateSubscriptionButton();
                            } else {
                                showNoInternetMessage();
                            }
                        } else {
                            showNoInternetMessage();
                        }
                    } else {
                        showNoInternetMessage();
                    }
                } else {
                    showNoInternetMessage();
                }
            } else {
                showNoInternetMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showNoInternetMessage();
        }
        // Reached after success, after every failed check and after a caught exception, so each
        // reply handled here closes the loader opened in onResume.
        loader.dismiss();
    }

}
