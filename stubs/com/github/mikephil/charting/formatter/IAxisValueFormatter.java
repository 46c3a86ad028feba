// Stand-in for MPAndroidChart v3's IAxisValueFormatter (written from the app's calls only).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {

    String getFormattedValue(float value, AxisBase axis);
}
