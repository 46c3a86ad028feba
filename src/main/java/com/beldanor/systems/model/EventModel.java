/*
 * Holds one event's values as a mutable bean of strings, integer codes and a status flag, each
 * written and read through plain setters and getters with no checks or derived values.
 */
package com.beldanor.systems.model;

public class EventModel {

    /**
     * String fields start as empty strings, so getData and getRepetitionStatus return "" rather
     * than null until a setter stores something else.
     */
    private String title = "", data = "", date = "", time = "", repetitionStatus = "";
    private int sub_type, type, position, repetitionPosition;
    private boolean status = false;

    public void setPosition(int position) {
        this.position = position;

    }

    public void setRepetitionPosition(int repetitionPosition) {
        this.repetitionPosition = repetitionPosition;

    }

    public int getRepetitionPosition() {
        return repetitionPosition;
    }

    public String getRepetitionStatus() {
        return repetitionStatus;
    }

    public int getSubType() {
        return sub_type;
    }

    public int getType() {
        return type;

    }

    public boolean getStatus() {
        return status;

    }

    public String getData() {
        return data;
    }

    public int getPosition() {
        return position;
    }

    public void setRepetitionStatus(String repetitionStatus) {
        this.repetitionStatus = repetitionStatus;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * The parameter, despite its name, is stored in sub_type, which getSubType returns.
     */
    public void setSubType(int data) {
        this.sub_type = data;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

}
