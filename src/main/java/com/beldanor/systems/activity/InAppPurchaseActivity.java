/*
 * Presents paid plans, launches a Google Play billing flow for the plan the user taps, and
 * forwards each successful purchase to the server before saving the subscription state locally.
 * Clicks go through onClick and handlePlanClick to purchase or subscribe on a BillingProcessor.
 * Its result comes back through onActivityResult and then onPurchaseFinished, which builds the
 * request map and keeps it in pendingPurchase. handleServerResponse reads that map to decide what
 * to store through SubscriptionManager. The processor is created in onCreate, and onDestroy
 * releases it and sets it to null, so any later purchase callback returns early.
 */
package com.beldanor.systems.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.beldanor.systems.R;
import com.beldanor.systems.billing.BillingProcessor;
import com.beldanor.systems.billing.ErrorInfo;
import com.beldanor.systems.billing.Purchase;
import com.beldanor.systems.billing.ui.SubscriptionManager;
import com.beldanor.systems.util.AlertDialogHelper;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.util.ServerApi;
import com.beldanor.systems.utility.customView.CustomTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseActivity extends BaseActivity implements View.OnClickListener, BillingProcessor.PurchaseListener, BillingProcessor.InventoryListener {
    /**
     * init reads the TYPE extra without checking for it, so the activity expects to be opened
     * through this method with the type passed in subcriptiontype.
     */
    public static void start(Context context, String subcriptiontype) {
        Intent intent = new Intent(context, InAppPurchaseActivity.class);
        intent.putExtra("TYPE", subcriptiontype);
        context.startActivity(intent);
    }

    /**
     * Resets the processor, then starts a subscription flow with request code 1200, the code
     * onActivityResult routes back to the processor. A BillingException is only logged, so the
     * user gets no message.
     */
    private void subscribe(String sku) {
        try {
        if (billingProcessor != null)
            billingProcessor.reset();

            billingProcessor.subscribe(this, sku, 1200, this, "");

        } catch (BillingProcessor.BillingException e) {
            e.printStackTrace();
        }
    }
    /**
     * Same sequence as subscribe but starts a one-time purchase flow; the three regular plan
     * buttons use it.
     */
    private void purchase(String sku) {
        try {
            if (billingProcessor != null)
                billingProcessor.reset();

            billingProcessor.purchase(this, sku, 1200, this, "");

        } catch (BillingProcessor.BillingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps a button id to a SKU. The offer button's SKU depends on discountPercent: with 75 it
     * subscribes to "nolimit_app_monthly_discount_75". Any other value, 0 included, starts no
     * flow.
     */
    private void handlePlanClick(int btnId) {
        if (btnId == R.id.btn1) {
            purchase("nolimit_app.monthly");
        } else if (btnId == R.id.btn2) {
            purchase("nolimit_app.quarterly");
        } else if (btnId == R.id.btn3) {
            purchase("nolimit_app.yearly");
        } else if (btnId == R.id.btn_offer) {
            if (discountPercent == 50)
                subscribe("nolimit_app_monthly_discount_50");
            else if (discountPercent == 75)
                subscribe("nolimit_app_monthly_discount_75");
        }
    }

    /**
     * Set to this in init; used by the toasts, dialogs and helper calls.
     */
    private Context context;
    private BillingProcessor billingProcessor;
    private CustomTextView priceView, prePriceView, offerInfoView;
    private String purchaseType;

    /**
     * Shows the loader, which onInventoryResult dismisses. purchaseType must be read before
     * setupToolbar, because setupToolbar compares it.
     */
    private void init() {
        loader.show();
        context = this;
        purchaseType = getIntent().getExtras().getString("TYPE");
        setupToolbar();

        // Registers this activity as the listener, so purchase and inventory results arrive at
        // onPurchaseFinished and onInventoryResult.
        billingProcessor = new BillingProcessor(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        billingProcessor.setDebug(true);
        billingProcessor.setListener(this);

        findViewById(R.id.btn1).setOnClickListener(this);
        findViewById(R.id.btn2).setOnClickListener(this);
        findViewById(R.id.btn3).setOnClickListener(this);
        findViewById(R.id.btn_offer).setOnClickListener(this);
        prePriceView = findViewById(R.id.ctv_pre_price);
        priceView = findViewById(R.id.ctv_price);
        offerInfoView = findViewById(R.id.ctv_offer_info);

        // Adds strike-through to the earlier price, keeping any paint flags already set.
        prePriceView.setPaintFlags(prePriceView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Runs last because it needs context and the three text views assigned above.
        updateDiscountUi();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setNavigationIcon(R.mipmap.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only the app-subscription type replaces the label text; other types keep the layout's
        // label.
        if (purchaseType.equals("APP_SUCRIPTION")) {
            CustomTextView label = (CustomTextView) findViewById(R.id.label);
            label.setText(getString(R.string.app_subscription));
        }

    }

    /**
     * Last discount_percent read by updateDiscountUi, where 0 means no offer. handlePlanClick
     * reads it to choose the offer SKU.
     */
    public int discountPercent = 0;

    /**
     * For 50 or 75 it sets the offer texts, hides btn1 and shows btn_offer. For 0 it shows btn1
     * and hides btn_offer. Any other non-zero value is stored but leaves the views as inflated.
     */
    private void updateDiscountUi() {
        try {
            JSONObject discountInfo = SubscriptionManager.getDiscountInfo(context);
            discountPercent = discountInfo.getInt("discount_percent");
            if (discountPercent != 0) {
                switch (discountPercent) {
                    case 50:
                        offerInfoView.setText(getString(R.string.discount_info_50));
                        priceView.setText(getString(R.string.discount_price_50));
                        findViewById(R.id.btn1).setVisibility(View.GONE);
                        findViewById(R.id.btn_offer).setVisibility(View.VISIBLE);
                        break;
                    case 75:
                        offerInfoView.setText(getString(R.string.discount_info_75));
                        priceView.setText(getString(R.string.discount_price_75));
                        findViewById(R.id.btn1).setVisibility(View.GONE);
                        findViewById(R.id.btn_offer).setVisibility(View.VISIBLE);
                        break;
                }
            } else {
                findViewById(R.id.btn1).setVisibility(View.VISIBLE);
                findViewById(R.id.btn_offer).setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 1200 is the request code used when launching the billing flow
        if (requestCode == 1200) {
            // If the processor does not handle this result, super gets it. If the processor is
            // already null, a 1200 result is dropped.
            if (billingProcessor != null) {
                if (!billingProcessor.handleActivityResult(requestCode, resultCode, data)) {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            }
        } else
            super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Debounce flag shared by onClick and the Runnable it posts.
     */
    public boolean clickEnabled = true;

    @Override
    public void onClick(View view) {
        if (!clickEnabled)
            return;
        // Blocks further clicks for 1000 ms so a double tap cannot launch two billing flows. The
        // Handler is created on the main thread, so the reset runs there.
        clickEnabled = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clickEnabled = true;
            }
        }, 1000);
        // Clicks for any other type still use up the debounce but start nothing.
        if (purchaseType.equals("APP_SUCRIPTION")) {
            handlePlanClick(view.getId());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (billingProcessor != null) {
            try {
                billingProcessor.release();
            } catch (BillingProcessor.BillingException e) {
                e.printStackTrace();
            }
        }
        // Cleared after release so onPurchaseFinished ignores results that arrive after
        // destruction.
        billingProcessor = null;
    }

    @Override
    public void onPurchaseFinished(ErrorInfo details, Purchase info) {
        if (billingProcessor == null)
            return;
        // Maps known failure codes to fixed messages: -1005 shows the canceled-dialog text, 2 the
        // network-down text and 7 the already-owned text. Any other code shows the processor's own
        // message.
        if (details.isFailure()) {
            if (details.getResponseCode() == -1005) {
                showMessage(getString(R.string.you_pressed_back_or_canceled_a_dialog));
            } else if (details.getResponseCode() == 2) {
                showMessage(getString(R.string.network_connection_is_down));
            } else if (details.getResponseCode() == 7) {
                showMessage(getString(R.string.failure_to_purchase_since_item_is_already_owned));
            } else {
                showMessage(details.getMessage());
            }


        } else {
            String productId = info.getProductId();
            // Only the five SKUs this screen sells go on to the server. Any other product id is
            // ignored without a message.
            boolean isValidId = productId.equals("nolimit_app.monthly") || productId.equals("nolimit_app.quarterly") || productId.equals("nolimit_app.yearly") || productId.equals("nolimit_app_monthly_discount_50") || productId.equals("nolimit_app_monthly_discount_75");
            if (isValidId)
                try {
                    HashMap<String, Object> hs = new HashMap<>();
                    // The server request carries the user id, a fixed product identifier, and a
                    // subscription type and price chosen by SKU. The prices are fixed strings
                    // here, not read from the store.
                    hs.put("UserID", PreferenceHelper.getString(this, PreferenceHelper.userId));
                    hs.put("ProductIdentifier", "APP_PURCHASE");

                    if (productId.equals("nolimit_app.monthly")) {
                        hs.put("ProductName", "APP_PURCHASE");
                        hs.put("SubscriptionType", "MONTHLY");
                        hs.put("ProductPrice", "3.99");

                    } else if (productId.equals("nolimit_app.quarterly")) {
                        hs.put("ProductName", "APP_PURCHASE");
                        hs.put("SubscriptionType", "QUATERLY");
                        hs.put("ProductPrice", "9.99");
                    } else if (productId.equals("nolimit_app.yearly")) {
                        hs.put("ProductName", "APP_PURCHASE");
                        hs.put("SubscriptionType", "YEARLY");
                        hs.put("ProductPrice", "29.99");
                    } else if (productId.equals("nolimit_app_monthly_discount_50")) {
                        hs.put("ProductName", "APP_PURCHASE");
                        hs.put("SubscriptionType", "MONTHLY_OFFER_50");
                        hs.put("ProductPrice", "1.99");
                    } else if (productId.equals("nolimit_app_monthly_discount_75")) {
                        hs.put("ProductName", "APP_PURCHASE");
                        hs.put("SubscriptionType", "MONTHLY_OFFER_75");
                        hs.put("ProductPrice", "0.99");
                    }

                    hs.put("DeviceType", getString(R.string.device_type));

                    // Copies the store's purchase JSON and adds the signature, so the server gets
                    // both in one object.
                    JSONObject obj = new JSONObject(info.getOriginalJson());
                    obj.put("Signature", info.getSignature());
                    hs.put("PaymentResponse", obj);

                    // pendingPurchase is stored before the request is sent so handleServerResponse
                    // can read SubscriptionType and PaymentResponse from it.
                    loader.show();
                    pendingPurchase = hs;
                    ServerApi.sendPostRequest(context, ServerApi.purchaseUrl, hs);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(context, getString(R.string.exception_message), Toast.LENGTH_SHORT).show();
                    loader.dismiss();
                }

        }


    }
    public HashMap<String,Object> pendingPurchase = null;
    /**
     * Expects RP_MESSAGE, ResponseCode, Message and resp keys. A missing key throws and falls into
     * the catch below.
     */
    public void handleServerResponse(JSONObject jsonObject, int i) {
        try {
            if (jsonObject != null) {
                // These two RP_MESSAGE values count as failures, as does any value other than
                // ALL_OKAY.
                if (jsonObject.getString("RP_MESSAGE").equals("ERROR") || jsonObject.getString("RP_MESSAGE").equals("NETWORK_NI_HAI_BHAI")) {
                    showExceptionMessage();
                } else if (jsonObject.getString("RP_MESSAGE").equals("ALL_OKAY")) {
                    if (jsonObject.getInt("ResponseCode") == 200) {
                        Toast.makeText(context, jsonObject.getString("Message"), Toast.LENGTH_LONG).show();
                        // Local state is saved only when resp is 1 and a purchase is pending.
                        // finish() below still runs for every ResponseCode of 200, whatever resp
                        // is.
                        if(jsonObject.getInt("resp")==1 && pendingPurchase != null )
                        {
                            String stype = (String)pendingPurchase.get("SubscriptionType");
                            // Offer purchases are recorded inside the discount info with a status
                            // and a date. Regular plans instead set the subscription status to 1
                            // and save the device type.
                            if(stype.equalsIgnoreCase("MONTHLY_OFFER_50") || stype.equalsIgnoreCase("MONTHLY_OFFER_75")){
                                JSONObject paymentResponse = (JSONObject)(pendingPurchase.get("PaymentResponse"));
                                JSONObject discountInfo = SubscriptionManager.getDiscountInfo(context);
                                if(discountInfo == null)
                                    discountInfo = new JSONObject();
                                discountInfo.put("purchase_status", 1);
                                Date purchaseDate = new Date();
                                // purchaseTime in the Play purchase JSON is in milliseconds since
                                // the epoch, which is what Date.setTime takes.
                                purchaseDate.setTime(paymentResponse.getLong("purchaseTime"));
                                // The pattern formats in the device's default time zone.
                                discountInfo.put("purchase_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(purchaseDate));
                                SubscriptionManager.setDiscountInfo(context, discountInfo.toString());
                            } else {
                                SubscriptionManager.setSubscriptionStatus(context, 1);
                                SubscriptionManager.setDeviceType(context, getString(R.string.device_type));
                            }
                        }
                        finish();
                    } else {
                        showExceptionMessage();
                    }

                } else {
                    showExceptionMessage();
                }

            } else {
                showExceptionMessage();
            }
        } catch (Exception e) {
            e.printStackTrace();
            showExceptionMessage();

        }
        // Runs on every path, including after finish().
        loader.dismiss();
    }

    @Override
    public void onInventoryResult(ErrorInfo infos) {

        if (!infos.isSuccess()) {
            ArrayList<String> arrayList = new ArrayList<>();
            arrayList.add(infos.getMessage());
            AlertDialogHelper alertDialog = new AlertDialogHelper(context, 4, arrayList);
            alertDialog.show();

        }
        loader.dismiss();
    }

}
