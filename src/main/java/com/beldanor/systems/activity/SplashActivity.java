/*
 * Shows the launch animation, prepares app-wide state, then opens sign-in or the home screen.
 * onCreate creates the notification channel on API 26 and above, stores "en" as the language if
 * none is saved, reschedules background jobs, requests an FCM token if missing and schedules
 * ReminderTimeJob. Animation and navigation run on chained Handler delays, and the paused flag set
 * in onPause stops a pending navigation from firing after the screen is left.
 */
package com.beldanor.systems.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.beldanor.systems.R;
import com.beldanor.systems.reminderUtility.ReminderTimeJob;
import com.beldanor.systems.util.AppUtils;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.utility.fcmUtility.FirebaseUtils;
import com.beldanor.systems.utility.fcmUtility.RegisterFcmTask;

public class SplashActivity extends BaseActivity {
    private boolean paused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // Notification channels exist only from API 26, so older devices skip this block.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = getString(R.string.default_notification_channel_id);
            String channelName = getString(R.string.default_notification_channel_name);
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH));
        }

        // Gives later screens a saved language even on the first launch.
        if (TextUtils.isEmpty(PreferenceHelper.getString(activity, PreferenceHelper.sessionLanguage))) {
            PreferenceHelper.saveString(activity, PreferenceHelper.sessionLanguage, "en");
        }
        AppUtils.rescheduleBackgroundJobs(activity);
        startAnimations();
        if (TextUtils.isEmpty(FirebaseUtils.getToken())) {
            new RegisterFcmTask(activity).execute();
        }
        ReminderTimeJob.schedule();
    }


    private void startAnimations() {
        try {
            views.findView(R.id.logo).startAnimation(AnimationUtils.loadAnimation(this, R.anim.logo_translate_open));
            // Timeline: the logo animates at once, the tagline at 1 s and init at 2 s, and init
            // waits 2 s more, so navigation happens about 4 s after start.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    views.findView(R.id.tagline).setVisibility(View.VISIBLE);
                    views.findView(R.id.tagline).startAnimation(AnimationUtils.loadAnimation(activity, R.anim.tagline_animation));
                    new Handler().postDelayed(new Runnable() {
                        /*
                         * Exit the splash screen and take the user to either the login screen or the dashboard screen
                         */
                        @Override
                        public void run() {
                            init();
                        }
                    }, 1000);
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the splash finishes it, so returning to the app does not show it again; the flag
        // stops the pending init callback from navigating.
        finish();
        paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, SplashActivity.class));
    }

    private void init() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A pause during the wait cancels navigation, since onPause has already finished
                // this screen.
                if (paused)
                    return;
                // An empty stored session key means no signed-in user, so sign-in opens; otherwise
                // the home screen opens.
                if (PreferenceHelper.getString(activity, PreferenceHelper.sessionKey).equals("")) {
                    SignInActivity.start(activity);
                } else {
                    HomeActivity.launch(activity);
                }
                // Finishing removes the splash from the back stack after either destination
                // starts.
                finish();
            }
        }, 2000);
    }

}
