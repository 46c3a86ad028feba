/*
 * Gives the job library a new MorningAlertJob for the tag MorningAlertJobService and returns null
 * for any other tag.
 */
package com.beldanor.systems.fragment.tools.stressTool.stressReducer.utility;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

public class MorningAlertJobCreator implements JobCreator {

    @Override
    public Job create(String tag) {
        switch (tag) {
            case "MorningAlertJobService":
                return new MorningAlertJob();
            default:
                return null;
        }
    }

}
