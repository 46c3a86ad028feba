/*
 * Pairs an integer count with a text label. The label is fixed after construction, while the value
 * can still change through its setter.
 */
package com.beldanor.systems.chart.formatter;

public class LabeledValue {

    private int value = 0;
    private String label = "";

    public LabeledValue(int value, String label){
        this.value = value;
        this.label = label;
    }

    public int getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    public void setValue(int value) {
        this.value = value;
    }

}
