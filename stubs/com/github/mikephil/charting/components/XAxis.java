// Stand-in for MPAndroidChart v3's XAxis (written from the app's calls only).
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    private XAxisPosition mPosition = XAxisPosition.TOP;

    /**
     * Only TOP and BOTTOM exist here; the library also has BOTH_SIDED and two INSIDE positions.
     */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public XAxisPosition getPosition() {
        return mPosition;
    }
}
