// Stand-in for uCrop's crop screen (com.yalantis:ucrop, see UCrop.java): without a UI it crops the
// source to the centre of the chosen aspect ratio, scales it to the maximum size and writes it to
// the destination in the chosen format.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {
    public static final int NONE = 0;
    public static final int SCALE = 1;
    public static final int ROTATE = 2;
    public static final int ALL = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent in = getIntent();
        final Uri output = in.getParcelableExtra(UCrop.EXTRA_OUTPUT);
        try (InputStream is = getContentResolver().openInputStream(in.getParcelableExtra(UCrop.EXTRA_INPUT))) {
            // BitmapFactory ignores EXIF orientation here, while uCrop's loader applies it.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            if (bitmap == null) {
                throw new IllegalArgumentException("not an image");
            }
            final float rx = in.getFloatExtra("ratioX", 0), ry = in.getFloatExtra("ratioY", 0);
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            if (rx > 0 && ry > 0) {
                // Example: 1000x1000 cropped to 1:2 keeps the middle 500x1000.
                if (w * ry > h * rx) {
                    w = Math.round(h * rx / ry);
                } else {
                    h = Math.round(w * ry / rx);
                }
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2, w, h);
            }
            final int max = in.getIntExtra("maxSize", 0);
            if (max > 0 && Math.max(w, h) > max) {
                final float f = (float) max / Math.max(w, h);
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(w * f), Math.round(h * f), true);
            }
            final String format = in.getStringExtra("format");
            try (OutputStream os = getContentResolver().openOutputStream(output)) {
                bitmap.compress(format == null ? Bitmap.CompressFormat.JPEG : Bitmap.CompressFormat.valueOf(format),
                        in.getIntExtra("quality", 90), os);
            }
            // Only the output URI is returned; uCrop's result also carries the crop's aspect
            // ratio, size and offsets.
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT, output));
        } catch (Exception e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }
}
