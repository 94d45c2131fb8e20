/*
 * Builds MainActivity with native graphics and waits for its home list to fill. It then measures
 * and lays out the window at 1080 by 2340 pixels, draws it into a bitmap and writes it as PNG. The
 * file goes to the directory in the start.dir system property, or target when that is unset.
 * Finally it prints both server URLs, the file path and every text on screen.
 */
package com.bravitix.washingtondctransitapp;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bravitix.washingtondctransitapp.view.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: both replacement servers on 127.0.0.1, the settings pointed at them (AppTest), then
 * MainActivity under Robolectric; saves a screenshot to target/start.png and prints the texts shown.
 * Run: mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dtest.quiet=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        final MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = a.findViewById(R.id.notification_recycle);
        // At least one row must be present, so the picture shows loaded data rather than an empty
        // list.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        View root = a.getWindow().getDecorView();
        // EXACTLY specs force the same 1080 by 2340 size as the bitmap. Measure and layout must
        // both run before draw, or the views have no size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2340);
        Bitmap shot = Bitmap.createBitmap(1080, 2340, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File out = new File(System.getProperty("start.dir", "target"), "start.png");
        // mkdirs creates the output directory when it is missing, so the stream below can open the
        // file.
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument of 100 has no effect on the result.
            shot.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("WMATA replacement: " + wmata.url() + "\nApp server replacement: " + app.url()
                + "\nScreenshot: " + out.getAbsolutePath() + "\nThe screen shows:\n" + texts(root));
    }
}
