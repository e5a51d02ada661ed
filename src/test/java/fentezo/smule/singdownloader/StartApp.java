/*
 * A Robolectric walk through the launch chain. The loop builds whatever activity the current
 * screen started, clicking the intro button or moving the clock 3000 ms to get there, until
 * MainTabV2Activity is reached. The main screen is then drawn into a bitmap; NATIVE graphics mode
 * makes the drawing produce real pixels for the PNG file.
 */
package fentezo.smule.singdownloader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import fentezo.smule.singdownloaderV2.MainTabV2Activity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command of the README: starts the app as Android does (SingApplication, then the
 * launcher SplashActivity), waits out the splash, presses the intro's button as a person would,
 * prints each screen it reaches and writes a screenshot of the main screen to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Built with no intent, as the launcher would start it.
        Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        while (!(screen instanceof MainTabV2Activity)) {
            if (screen instanceof IntroActivity) {
                // The intro only moves on when its button is clicked; every other screen here is
                // moved on by waiting.
                screen.findViewById(R.id.btnGetStart).performClick();
            } else {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
            }
            Intent next = shadowOf(screen).getNextStartedActivity();
            // The next activity class is looked up from the intent's component name and built with
            // that same intent, so any screen in the chain can be handled.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            System.out.println("Screen: " + screen.getClass().getSimpleName());
        }
        TabLayout tabs = (TabLayout) screen.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("  tab: " + tabs.getTabAt(i).getText());
        }

        // Runs pending main-looper work before drawing, so the screen is complete when captured.
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        // The bitmap matches the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory. try-with-resources closes the file even
        // when compress throws. The quality value of 100 has no effect for PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
