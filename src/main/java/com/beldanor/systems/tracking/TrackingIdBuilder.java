/*
 * Builds an identifier string from the "goal_" prefix, the current epoch milliseconds, the user id
 * stored in preferences and the device's Android id. Each call produces a new timestamp part.
 */
package com.beldanor.systems.tracking;

import android.content.Context;

import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;

import java.util.Date;

public class TrackingIdBuilder {

    public static String build(final Context activity, String categoryOrGoal) {
        //goal_timestamp_v_2_android_uid_userid_device_id_android id
        return "goal_" + new Date().getTime() + "_v_2_android_uid_" + PreferenceHelper.getString(activity, PreferenceHelper.userId) + "_device_id_" + AppUtils.getAndroidId(activity);
    }

}
