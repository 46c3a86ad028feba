package android.support.v4.hardware.display;

import android.content.Context;
import android.view.Display;

/**
 * Stand-in for the support library's DisplayManagerCompat (the AndroidX one is final, so this delegates):
 * ch.acra:acra:4.11.1's DisplayManagerCollector (report field DISPLAY) calls getInstance(Context).getDisplays().
 */
public final class DisplayManagerCompat {
    private final androidx.core.hardware.display.DisplayManagerCompat delegate;

    private DisplayManagerCompat(androidx.core.hardware.display.DisplayManagerCompat delegate) {
        this.delegate = delegate;
    }

    /**
     * A new wrapper per call; the support library caches one instance per context.
     */
    public static DisplayManagerCompat getInstance(Context context) {
        return new DisplayManagerCompat(androidx.core.hardware.display.DisplayManagerCompat.getInstance(context));
    }

    public Display[] getDisplays() {
        return delegate.getDisplays();
    }
}
