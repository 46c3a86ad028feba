/*
 * Sets up the application process. attachBaseContext applies the saved language and installs
 * multidex. onCreate then stores the application in a static field, registers three job creators
 * with JobManager, starts the Facebook SDK and app event logging, ACRA crash reporting and
 * Firebase, and requests the messaging token.
 */
package com.beldanor.systems;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.evernote.android.job.JobManager;
import com.facebook.FacebookSdk;
import com.beldanor.systems.reminderUtility.TimeJobCreator;
import com.beldanor.systems.fragment.tools.intervalTimmer.Utility.IntervalTimerJobCreator;
import com.beldanor.systems.fragment.tools.stressTool.stressReducer.utility.MorningAlertJobCreator;
import com.beldanor.systems.util.LocaleHelper;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.utility.fcmUtility.FirebaseUtils;

import com.google.firebase.FirebaseApp;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

//@formatter:off
@ReportsCrashes(mailTo = "crash-reports@example.com", mode = ReportingInteractionMode.TOAST, resToastText = R.string.reporttodev)
public class MyApp extends MultiDexApplication/*Application*/ {
    /**
     * Holds the application object from onCreate onward; it is null until onCreate runs.
     */
    public static Context instance;


    @Override
    protected void attachBaseContext(Context base) {
        // Wraps the base context with the locale read from the stored session language, so
        // resources resolve in that language.
        super.attachBaseContext(LocaleHelper.setLocale(base, PreferenceHelper.getLanguage(base, PreferenceHelper.sessionLanguage)));
        androidx.multidex.MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        JobManager.create(this).addJobCreator(new TimeJobCreator());
        JobManager.create(this).addJobCreator(new IntervalTimerJobCreator());
        JobManager.create(this).addJobCreator(new MorningAlertJobCreator());
        FacebookSdk.sdkInitialize(getApplicationContext());

        com.facebook.appevents.AppEventsLogger.activateApp(this);

        ACRA.init(this);
        FirebaseApp.initializeApp(this);
        FirebaseUtils.getToken();
    }
}
