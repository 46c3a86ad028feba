// Stand-in for MPAndroidChart v3's IPieDataSet (written from the app's calls only).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.PieEntry;

public interface IPieDataSet extends IDataSet<PieEntry> {
}
