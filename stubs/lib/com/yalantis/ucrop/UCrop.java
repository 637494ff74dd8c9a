// Stand-in for uCrop (com.yalantis:ucrop): the registry serves only 2.2.0, built on android.support,
// which does not run beside androidx. Holds only what ImageCropperActivity calls; the crop itself is
// done without a UI by UCropActivity.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.yalantis.ucrop.model.AspectRatio;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    static final String EXTRA_INPUT = "com.yalantis.ucrop.InputUri";
    static final String EXTRA_OUTPUT = "com.yalantis.ucrop.OutputUri";
    static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";

    private final Intent intent = new Intent();

    private UCrop(Uri source, Uri destination) {
        intent.putExtra(EXTRA_INPUT, source);
        intent.putExtra(EXTRA_OUTPUT, destination);
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        intent.putExtras(options.bundle);
        return this;
    }

    public void start(Activity activity) {
        intent.setClass(activity, UCropActivity.class);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT);
    }

    public static Throwable getError(Intent intent) {
        return (Throwable) intent.getSerializableExtra(EXTRA_ERROR);
    }

    public static class Options {
        final Bundle bundle = new Bundle();

        public void setCompressionQuality(int quality) {
            bundle.putInt("quality", quality);
        }

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            bundle.putString("format", format.name());
        }

        public void setMaxBitmapSize(int size) {
            bundle.putInt("maxSize", size);
        }

        /** The ratio at the selected index is the one cropped to. */
        public void setAspectRatioOptions(int selected, AspectRatio... ratios) {
            // In uCrop these ratios are offered to the user on the crop screen; here only the
            // selected one is passed on, and the others are dropped.
            bundle.putFloat("ratioX", ratios[selected].x);
            bundle.putFloat("ratioY", ratios[selected].y);
        }

        /** Gestures only matter to a crop UI, which this stand-in has not. */
        public void setAllowedGestures(int tabScale, int tabRotate, int tabAspectRatio) {
        }
    }
}
