/*
 * On a boot-completed broadcast, calls AppUtils.rescheduleBackgroundJobs with the received
 * context; other actions do nothing.
 */
package com.beldanor.systems.reminderUtility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.beldanor.systems.util.AppUtils;

public class BootCompletedIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both lines log the constant action name, not the action actually received.
        Log.i("receiver", intent.ACTION_BOOT_COMPLETED);
        Log.v("receiver", intent.ACTION_BOOT_COMPLETED);
        // The check keeps any other broadcast sent to this receiver from triggering a reschedule.
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            AppUtils.rescheduleBackgroundJobs(context);
        }
    }
}
