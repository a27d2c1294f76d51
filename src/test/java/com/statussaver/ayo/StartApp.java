/*
 * Runs the app's chain of screens under Robolectric with native graphics mode, so drawing each
 * decor view into a Bitmap yields real pixels for the PNG files.
 */
package com.statussaver.ayo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.PelvaVex.forWhatsapp.ui.appsvilast_prvcyScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): does the host's part under Robolectric. It launches the launcher activity and,
 * as each screen starts the next one, starts that one too, printing each screen's name and writing
 * a PNG of it to target/. Accept is pressed on the privacy screen; the splash is given its 4 s.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(appsvilast_prvcyScreen.class).setup().get();
        while (screen != null) {
            // Twenty rounds of a 50 ms sleep followed by a looper idle, about 1 s in all, let work
            // on other threads post its results before the capture.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            String name = screen.getClass().getSimpleName();
            System.out.println("Screen: " + name);
            View decor = screen.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // The path is relative to the working directory, and the target folder must already
            // exist or the stream cannot be opened.
            try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            View accept = screen.findViewById(R.id.btn_accept);
            // Screens without btn_accept give null here and are left untouched.
            if (accept != null) accept.performClick();
            // Advancing the looper clock by 4 s runs delayed posts such as the splash timer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            Intent next = shadowOf(screen).getNextStartedActivity();
            // The loop ends when a screen starts nothing or starts an intent without a component.
            // Otherwise the named class is loaded and built with that same intent, so its extras
            // carry over.
            screen = next == null || next.getComponent() == null ? null
                    : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }
}
