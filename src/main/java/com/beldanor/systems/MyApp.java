package com.beldanor.systems;

import android.content.Context;

import b.o.b_2;

import com.evernote.android.job.h;
import com.facebook.o;
import com.beldanor.systems.reminderUtility.TimeJobCreator;
import com.beldanor.systems.fragment.tools.intervalTimmer.Utility.IntervalTimerJobCreator;
import com.beldanor.systems.fragment.tools.stressTool.stressReducer.utility.MorningAlertJobCreator;
import com.beldanor.systems.util.LocaleHelper;
import com.beldanor.systems.util.PreferenceHelper;
import com.beldanor.systems.utility.fcmUtility.FirebaseUtils;

import d.d.b.c_2;

import org.acra.ACRA;
import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

//@formatter:off
@ReportsCrashes(mailTo = "crash-reports@example.com", mode = ReportingInteractionMode.TOAST, resToastText = R.string.reporttodev)
public class MyApp extends b_2/*Application*/ {
    public static Context instance;


    @Override
    protected void attachBaseContext(Context base) {
        // The stored language is applied to the base context before super receives it, so
        // resources resolve in that locale from the start.
        super.attachBaseContext(LocaleHelper.setLocale(base, PreferenceHelper.getLanguage(base, PreferenceHelper.sessionLanguage)));
        b.o.a_2.c(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The static instance is set right after super.onCreate and before any other setup call in
        // this method.
        instance = this;
        h.a(this).a(new TimeJobCreator());
        h.a(this).a(new IntervalTimerJobCreator());
        h.a(this).a(new MorningAlertJobCreator());
        o.c(getApplicationContext());

        com.facebook.f0.g.a(this);

        ACRA.init(this);
        c_2.a(this);
        FirebaseUtils.getToken();
    }
}
