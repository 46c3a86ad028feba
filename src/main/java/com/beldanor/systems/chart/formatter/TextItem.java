/*
 * Mutable holder of a single text string whose toString yields a JSON object with one text key, or
 * an empty string if building it throws.
 */
package com.beldanor.systems.chart.formatter;

import org.json.JSONObject;

public class TextItem {
    private String text = "";


    public TextItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }


    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();
            json.put("text", text);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
