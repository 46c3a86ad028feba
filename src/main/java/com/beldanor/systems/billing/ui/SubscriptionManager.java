/*
 * Decides whether the user may use the app by combining a paid status, a discount purchase record
 * and free trial periods, all read through PreferenceHelper. checkAccess is the entry point: it
 * first asks isSubscriptionExpired about the discount record, then branches on the stored
 * subscription status and free-period flag, using the day counters and the registration cutoff. It
 * shows a SubscriptionDialog whenever it denies access. recordPurchase posts a completed purchase
 * to the server and, only on a success reply, writes the status or discount record that those
 * checks later read.
 */
package com.beldanor.systems.billing.ui;

import android.content.Context;

import com.beldanor.systems.R;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.util.ServerApi;
import com.beldanor.systems.billing.Purchase;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscriptionManager {

    /**
     * Shared state: recordPurchase writes 1 here, and checkAccess branches on 0, 2 or any other
     * value.
     */
    public static void setSubscriptionStatus(Context context, int status) {
        PreferenceHelper.saveInt(context, "APP_SUCRIPTION", status);
    }

    public static void setDiscountInfo(Context context, String info) {
        PreferenceHelper.saveString(context, "DISCOUNT_INFO", info);
    }

    public static int getSubscriptionStatus(Context context) {
        return PreferenceHelper.getInt(context, "APP_SUCRIPTION");
    }

    /**
     * Parses the stored discount text; if it is not a valid JSON object the exception is printed
     * and null is returned, which every caller treats as no discount record.
     */
    public static JSONObject getDiscountInfo(Context context) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(PreferenceHelper.getString(context, "DISCOUNT_INFO"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject;

    }

    // Days left of the 30-day discount period, or -1 if no valid purchase date is stored
    public static int getDaysUsed(Context context) {
        // A null record makes the getString call below throw, and the catch turns that into -1,
        // the same result as an unparsable purchase_date.
        JSONObject discountinfo = getDiscountInfo(context);
        Date purchaseDate = null;
        long days = 0;
        try {
            purchaseDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(discountinfo.getString("purchase_date"));
            Date currentDateTime = AppUtils.toUtcTime(new Date());
            // in milliseconds
            long diff = currentDateTime.getTime() - purchaseDate.getTime();
            // Counts whole elapsed days, truncated: 10.5 days after the purchase gives 10, so the
            // method returns 19.
            days = diff / 1000 / 60 / 60 / 24;
        } catch (Exception e) {
            return -1;
        }

        // Day 0 gives 29 and day 30 gives -1, so -1 also marks the first day past the window, not
        // only a failure.
        return 29 - (int) days;
    }

    // Days left of the 30-day free period counted from registration
    public static int getRemainingDays(Context context) {
        int diffInDays = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date registerDate = sdf.parse(PreferenceHelper.getString(context, PreferenceHelper.userRegDate));
            Date currentDate = new Date();
            long diff = currentDate.getTime() - registerDate.getTime();
            // Integer division truncates: registering 5 days ago gives 5 and a result of 24, while
            // 30 days ago gives -1.
            long diffDays = diff / (24 * 60 * 60 * 1000);
            diffInDays = (int) diffDays;
        } catch (Exception e) {
            e.printStackTrace();
            // Returns -1 on an unparsable registration date, so callers testing for a negative
            // result treat it as an ended free period.
            return -1;
        }

        return 29 - diffInDays;
    }

    // Days left of the 15-day additional free period
    public static int getAdditionalFreeDays(Context context) {
        int diffInDays = 0;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date aditionalfreeDate = sdf.parse(PreferenceHelper.getString(context, "ADDITIONAL_FREE_PERIOD_DATE"));
            Date currentDate = new Date();
            long diff = currentDate.getTime() - aditionalfreeDate.getTime();
            long diffDays = diff / (24 * 60 * 60 * 1000);

            diffInDays = (int) diffDays;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        // Day 0 gives 14, day 14 gives 0 and day 15 gives -1; an unparsable date also gives -1.
        return 14 - diffInDays;
    }

    public static int getFreePeriodFlag(Context context) {
        return PreferenceHelper.getInt(context, "IS_FREE_PERIOD");
    }

    /**
     * True unless a discount record exists with a nonzero purchase_status and getDaysUsed is at
     * least 0; a missing key or any other exception also counts as expired.
     */
    public static boolean isSubscriptionExpired(Context context) {
        JSONObject discountinfo = getDiscountInfo(context);
        if (discountinfo == null) {
            return true;
        }
        try {
            int purchaseStatus = discountinfo.getInt("purchase_status");
            if (purchaseStatus == 0) {
                return true;
            }
            int daysUsed = getDaysUsed(context);
            if (daysUsed < 0) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }

        return false;
    }

    // True if the user registered before 2017-05-15
    public static boolean isBeforeFreePeriodCutoff(Context context) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date registerDate = sdf.parse(PreferenceHelper.getString(context, PreferenceHelper.userRegDate));
            Date freeCutDate = new SimpleDateFormat("yyyy-MM-dd").parse("2017-05-15");
            if (registerDate.getTime() < freeCutDate.getTime()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any parse failure falls through to false, so a user with no readable registration date
        // is never treated as registered before the cutoff.
        return false;
    }

    public static void setDeviceType(Context context, String status) {
        PreferenceHelper.saveString(context, "APP_SUCRIPTION_DEVICE_TYPE", status);
    }

    public static void setFreePeriodFlag(Context context, int isFree) {
        PreferenceHelper.saveInt(context, "IS_FREE_PERIOD", isFree);
    }

    /**
     * Returns true while the discount window is open; otherwise the result depends on the status.
     * Status 0 allows access only during the registration free period and only when the
     * free-period flag is set. Status 2 also lets users registered before the cutoff use a stored
     * additional period. Any other value, such as the 1 written by recordPurchase, allows access.
     * Every false return first shows a SubscriptionDialog, so calling this changes the screen.
     */
    public static boolean checkAccess(final Context context) {

        if (!SubscriptionManager.isSubscriptionExpired(context)) {
            return true;
        } else {
            if (SubscriptionManager.getSubscriptionStatus(context) == 0) {

                if (SubscriptionManager.getFreePeriodFlag(context) == 0) {
                    new SubscriptionDialog(context, context.getString(R.string.app_subscription_expired), "APP_SUCRIPTION").show();
                    return false;
                } else {
                    int remainingDays = SubscriptionManager.getRemainingDays(context);
                    if (remainingDays < 0) {
                        new SubscriptionDialog(context, context.getString(R.string.app_subscription_expired), "APP_SUCRIPTION").show();
                        return false;
                    } else {
                        return true;
                    }
                }
            } else if (SubscriptionManager.getSubscriptionStatus(context) == 2) {
                // With the flag at 0, only users registered before the cutoff may continue, and
                // only while an additional period date is stored and getAdditionalFreeDays is not
                // negative.
                if (SubscriptionManager.getFreePeriodFlag(context) == 0) {
                    if (SubscriptionManager.isBeforeFreePeriodCutoff(context)) {
                        // An empty string here means no additional period was ever started, so the
                        // day counter is not consulted.
                        if (PreferenceHelper.getString(context, "ADDITIONAL_FREE_PERIOD_DATE").equals("")) {
                            new SubscriptionDialog(context, context.getString(R.string.free_period_expired), "APP_SUCRIPTION").show();
                            return false;
                        } else if (SubscriptionManager.getAdditionalFreeDays(context) < 0) {
                            new SubscriptionDialog(context, context.getString(R.string.free_period_expired), "APP_SUCRIPTION").show();
                            return false;
                        } else {
                            return true;
                        }
                    } else {
                        new SubscriptionDialog(context, context.getString(R.string.free_period_expired), "APP_SUCRIPTION").show();
                        return false;
                    }
                } else {
                    // With the flag set, the registration free period comes first; once it runs
                    // out, the same cutoff and additional-period checks as the branch above apply.
                    int remainingDays = SubscriptionManager.getRemainingDays(context);
                    if (remainingDays < 0) {

                        if (SubscriptionManager.isBeforeFreePeriodCutoff(context)) {
                            if (PreferenceHelper.getString(context, "ADDITIONAL_FREE_PERIOD_DATE").equals("")) {
                                new SubscriptionDialog(context, context.getString(R.string.free_period_expired), "APP_SUCRIPTION").show();
                                return false;
                            } else if (SubscriptionManager.getAdditionalFreeDays(context) < 0) {
                                new SubscriptionDialog(context, context.getString(R.string.free_period_expired), "APP_SUCRIPTION").show();
                                return false;
                            } else {
                                return true;
                            }
                        } else {
                            new SubscriptionDialog(context, context.getString(R.string.free_period_expired), "APP_SUCRIPTION").show();
                            return false;
                        }
                    } else {
                        return true;
                    }
                }

            } else {
                return true;
            }
        }
    }

    public static String getDeviceType(Context context) {
        return PreferenceHelper.getString(context, "APP_SUCRIPTION_DEVICE_TYPE");
    }

    /**
     * Builds the request from the purchase, posts it asynchronously and changes stored state only
     * inside the callback, so status reads made right after this call still return the old values.
     */
    public static void recordPurchase(final Context context, final Purchase paymentResponse) {

        try {
            final String productId = paymentResponse.getProductId();

            Map<String, Object> parameters = new HashMap<>();

            parameters.put("UserID", PreferenceHelper.getString(context, PreferenceHelper.userId));

            parameters.put("ProductIdentifier", "APP_PURCHASE");

            // Each known SKU sets a fixed name, type and price string; an unrecognized id leaves
            // those three keys out, and the request is still sent.
            if (productId.equals("nolimit_app.monthly")) {
                parameters.put("ProductName", "APP_PURCHASE");
                parameters.put("SubscriptionType", "MONTHLY");
                parameters.put("ProductPrice", "3.99");
            } else if (productId.equals("nolimit_app.quarterly")) {
                parameters.put("ProductName", "APP_PURCHASE");
                parameters.put("SubscriptionType", "QUATERLY");
                parameters.put("ProductPrice", "9.99");
            } else if (productId.equals("nolimit_app.yearly")) {
                parameters.put("ProductName", "APP_PURCHASE");
                parameters.put("SubscriptionType", "YEARLY");
                parameters.put("ProductPrice", "29.99");
            } else if (productId.equals("nolimit_app_monthly_discount_50")) {
                parameters.put("ProductName", "APP_PURCHASE");
                parameters.put("SubscriptionType", "MONTHLY_OFFER_50");
                parameters.put("ProductPrice", "1.99");
            } else if (productId.equals("nolimit_app_monthly_discount_75")) {
                parameters.put("ProductName", "APP_PURCHASE");
                parameters.put("SubscriptionType", "MONTHLY_OFFER_75");
                parameters.put("ProductPrice", "0.99");
            }

            parameters.put("DeviceType", context.getString(R.string.device_type));
            // The signature is merged into an object parsed from the original purchase JSON, and
            // the callback later reads purchaseTime from this same object.
            final JSONObject jsonObject = new JSONObject(paymentResponse.getOriginalJson());
            jsonObject.put("Signature", paymentResponse.getSignature());
            parameters.put("PaymentResponse", jsonObject);

            AQuery apiClient = new AQuery(context);
            // The reply is acted on only when the body is non-null, ResponseCode is 200 and resp
            // is 1; a missing key throws inside the try and is only printed.
            apiClient.ajax(ServerApi.purchaseUrl, parameters, JSONObject.class, new AjaxCallback<JSONObject>() {
                @Override
                public void callback(String requestTag, JSONObject response, AjaxStatus responseDetails) {
                    try {
                        if (response != null) {
                            if (response.getInt("ResponseCode") == 200) {
                                if (response.getInt("resp") == 1) {
                                    if (productId.equals("nolimit_app.monthly")
                                            || productId.equals("nolimit_app.quarterly")
                                            || productId.equals("nolimit_app.yearly")) {
                                        // Status 1 reaches the final branch of checkAccess, which
                                        // grants access.
                                        SubscriptionManager.setSubscriptionStatus(context, 1);
                                        SubscriptionManager.setDeviceType(context, context.getString(R.string.device_type));
                                    } else if (productId.equals("nolimit_app_monthly_discount_50")
                                            || productId.equals("nolimit_app_monthly_discount_75")) {

                                        JSONObject discountInfo = getDiscountInfo(context);

                                        // Only the assignment belongs to the if; the braced block
                                        // below runs either way, so existing keys in the record
                                        // are kept and these two are overwritten.
                                        if (discountInfo == null)
                                            discountInfo = new JSONObject();
                                        {
                                            discountInfo.put("purchase_status", 1);
                                            Date date = new Date();
                                            date.setTime(jsonObject.getLong("purchaseTime"));
                                            // Written in the same pattern that getDaysUsed parses,
                                            // so the discount window starts at the purchase's
                                            // purchaseTime in milliseconds rather than at the time
                                            // of the reply.
                                            discountInfo.put("purchase_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
                                        }

                                        SubscriptionManager.setDiscountInfo(context, discountInfo.toString());

                                    }
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } catch (JSONException ex) {
            // Reached when the original JSON cannot be parsed or a put on it fails; nothing is
            // sent and no state changes.
            ex.printStackTrace();
        }
    }

}
