package com.beldanor.systems.fragment.tools.intervalTimmer.Utility;

import com.evernote.android.job.e;

public class JobCreator implements e
{
    @Override
    public com.evernote.android.job.b_2 a(String tag)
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
