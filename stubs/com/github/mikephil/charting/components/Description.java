// Stand-in for MPAndroidChart v3's Description (written from the app's calls only): the app only switches it off, and the stand-in's
// description has no text.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
