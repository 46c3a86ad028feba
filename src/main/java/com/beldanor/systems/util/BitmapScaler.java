/*
 * Resizes a bitmap so that its longer side gets a fixed length, keeping the aspect ratio, and
 * recycles the source when a new bitmap was created.
 */
package com.beldanor.systems.util;

import android.graphics.Bitmap;

public class BitmapScaler {

    public static Bitmap scaleBitmap(Bitmap originalImage) {

        int width, height;
        height = originalImage.getHeight();
        width = originalImage.getWidth();
        // Square images take the portrait branch. For example, 1280x720 becomes 640x360
        // (640/1280*720) and 600x900 becomes 320x480 (480/900*600); smaller images are enlarged
        // the same way.
        boolean orientedToLandscape = width > height;
        if (orientedToLandscape) {
            // landscape
            width = (int) (640.0f);
            height = Math.round(((640.0f) / originalImage.getWidth()) * originalImage.getHeight());
        } else {
            // portrait
            height = (int) (480.0f);
            width = Math.round(((480.0f) / originalImage.getHeight()) * originalImage.getWidth());
        }

        Bitmap resizedBitmap = Bitmap.createScaledBitmap(originalImage, width, height, false);
        // The original is recycled only when a different object came back, so the caller must not
        // use originalImage after this call.
        if (resizedBitmap != originalImage) {
            originalImage.recycle();
        }

        return resizedBitmap;
    }

}
