// Stand-in for MPAndroidChart v3's Easing (written from the app's calls only): the stand-in does not animate.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
