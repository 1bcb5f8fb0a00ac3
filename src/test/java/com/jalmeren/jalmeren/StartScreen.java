/*
 * The test borrows StartTest.openLanding to wait until the welcome text and the language list have
 * loaded, then screenshot draws the window's decor view into a bitmap; the AppRun is stopped in
 * finally even when a step fails.
 */
package com.jalmeren.jalmeren;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The start: runs the app from OemMainActivity against the stand-in backend, prints the texts a new
 * user sees and writes the screen to target/start-screen.png. Run: mvn -q test -Dtest=StartScreen
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreen {

    @Test
    public void showTheStartScreen() throws Exception {
        AppRun app = new AppRun();
        try {
            OemMainActivity landing = StartTest.openLanding();
            List<String> texts = AppRun.visibleTexts(landing);
            File png = new File("target/start-screen.png");
            screenshot(landing.getWindow().getDecorView(), png);
            System.out.println("Start screen (OemMainActivity) shows: " + texts);
            System.out.println("Screenshot: " + png.getAbsolutePath());
            // Passes only if the welcome text is present and the file is non-empty; on failure the
            // message lists every text that was found.
            assertTrue(texts.toString(), texts.contains("See a doctor") && png.length() > 0);
        } finally {
            app.stop();
        }
    }

    /**
     * Needs a laid-out view, since createBitmap rejects a zero width or height; the fixed
     * 360x640dp xhdpi configuration and native graphics mode give the decor view a real size and
     * make draw produce real pixels.
     */
    static void screenshot(View view, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Creates the target folder if it is absent, so FileOutputStream can open the file.
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
