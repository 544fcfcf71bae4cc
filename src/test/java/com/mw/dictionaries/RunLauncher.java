/*
 * Builds the catalog on a 360 by 640 dp xhdpi screen with native graphics. It then draws the
 * laid-out decor view into an ARGB bitmap of the same size, writes that bitmap as a PNG and prints
 * the file path and every visible text. Nothing is asserted.
 */
package com.mw.dictionaries;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the launcher as a user would, saves target/screenshots/CatalogActivity.png and prints the
 * texts that the screen shows. Not in the default test run: mvn test -Dtest=RunLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunLauncher {
    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(CatalogActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        // setup has already laid out the decor view, so its width and height give the bitmap's
        // size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        // mkdirs creates target/screenshots and any missing parents; the file is overwritten on
        // each run.
        dir.mkdirs();
        File file = new File(dir, "CatalogActivity.png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // The stream is closed even when compress throws.
            out.close();
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
        for (String text : Screens.texts(root)) {
            System.out.println("  " + text);
        }
    }
}
