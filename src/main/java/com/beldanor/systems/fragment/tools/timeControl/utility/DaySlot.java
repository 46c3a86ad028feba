/*
 * Holds one day's minute count and a booked flag as plain mutable state, with getters and setters
 * that do no checks.
 */
package com.beldanor.systems.fragment.tools.timeControl.utility;

public class DaySlot {
    int minutes;
    boolean booked;

    public void setBooked(boolean booked) {
        this.booked = booked;
    }

    public boolean isBooked() {
        return booked;
    }

    public int getMinutes() {
        return minutes;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }
}
