/*
 * Checks that GlideWrapper.setImageIntoImageView shows a local image file in an ImageView and that
 * clearing the returned target empties the view again. The test writes a red 16 by 16 PNG to the
 * cache directory, loads it, and polls the main looper until a BitmapDrawable appears. Native
 * graphics mode makes the bitmap's pixels real, so the colour can be read back.
 */
package com.jalvano.feature.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** GlideWrapper loads a local image file into an ImageView through Glide, and clears it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideWrapperTest {

    @Test
    public void loadsALocalImageIntoTheViewAndClearsIt() throws Throwable {
        Application app = RuntimeEnvironment.getApplication();
        // 16 by 16 matches the view's layout size, so the decoded bitmap is expected to keep width
        // 16.
        Bitmap source = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        File file = new File(app.getCacheDir(), "glide_wrapper_test.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the centre pixel must read back as exactly Color.RED.
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageView iv = new ImageView(app);
        iv.setLayoutParams(new ViewGroup.LayoutParams(16, 16));

        GlideWrapper.TargetWrapper wrapper = GlideWrapper.setImageIntoImageView(iv, file.getAbsolutePath(), false);
        // Glide decodes on its own threads and answers on the main looper
        for (int i = 0; i < 500 && !(iv.getDrawable() instanceof BitmapDrawable); i++) {
            // At most 500 rounds of 10 ms, about 5 seconds: the sleep lets Glide's threads decode,
            // the idle runs what they posted.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(iv.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        assertEquals(16, shown.getWidth());
        assertEquals(Color.RED, shown.getPixel(8, 8));

        wrapper.clear();
        // Clearing must take the drawable off the view, not just stop the request.
        assertNull(iv.getDrawable());
    }
}
