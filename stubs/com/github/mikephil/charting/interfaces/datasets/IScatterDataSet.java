// Stand-in for MPAndroidChart v3's IScatterDataSet (written from the app's calls only).
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IScatterDataSet extends IDataSet<Entry> {

    float getScatterShapeSize();
}
