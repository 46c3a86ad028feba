/*
 * Holds the start and end Dates of one week row, built by WeekSelectionDialog and displayed by
 * WeekAdapter.
 */
package com.beldanor.systems.fragment.tools.timeControl.utility;

import java.util.Date;

public class WeekRange {
    private Date start;
    private Date end;

    public WeekRange(Date start, Date end, boolean isSelected) {
        this.start = start;
        this.end = end;
    }

    public Date getEnd() {
        return end;
    }

    public Date getStart() {
        return start;
    }
}
