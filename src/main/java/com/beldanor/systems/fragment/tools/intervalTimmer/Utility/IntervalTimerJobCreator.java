/*
 * Turns a job tag from the android-job library into a new IntervalTimerJob, a fresh object on each
 * call; a null tag throws from the string switch.
 */
package com.beldanor.systems.fragment.tools.intervalTimmer.Utility;

import com.evernote.android.job.Job;

public class IntervalTimerJobCreator implements com.evernote.android.job.JobCreator
{
    @Override
    public Job create(String tag)
    {
        // Only the "IntervalTimerJobService" tag yields a job; any other tag gives null.
        switch (tag)
        {
            case "IntervalTimerJobService":
                return new IntervalTimerJob();
            default:
                return null;
        }
    }
}
