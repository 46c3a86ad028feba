/*
 * Holds one charted day: a date string, a feeling score and an index; the markers show 0 in either
 * number as "NA".
 */
package com.beldanor.systems.chart.model;

public class FeelingEntry {
    int index;
    int feeling;
    String date;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public int getFeeling() {
        return feeling;
    }

    public String getDate() {
        return date;
    }

    public void setFeeling(int feeling) {
        this.feeling = feeling;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
