/*
 * Maps the job tag "TimeJobService" to a new ReminderTimeJob for the Evernote job library; any
 * other tag yields null.
 */
package com.beldanor.systems.reminderUtility;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class TimeJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        switch (tag) {
            case "TimeJobService":
                return new ReminderTimeJob();
            default:
                return null;
        }
    }

}
