// Stand-in for MPAndroidChart v3's IBarDataSet (written from the app's calls only).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.BarEntry;

public interface IBarDataSet extends IDataSet<BarEntry> {
}
