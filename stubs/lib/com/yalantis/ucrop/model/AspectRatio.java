// Stand-in for uCrop (com.yalantis:ucrop): the registry serves only 2.2.0, built on android.support,
// which does not run beside androidx. Holds only what ImageCropperActivity calls.
package com.yalantis.ucrop.model;

/** A crop aspect ratio x:y with an optional title. */
public class AspectRatio {
    public final float x;
    public final float y;

    /**
     * The title is dropped here; uCrop's AspectRatio keeps it.
     */
    public AspectRatio(String title, float x, float y) {
        this.x = x;
        this.y = y;
    }
}
