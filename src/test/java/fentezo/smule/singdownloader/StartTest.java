/*
 * Checks where the splash screen sends the user. Each test builds the splash screen, advances the
 * main looper by three seconds and reads the next activity it started. A saved "isFirst"
 * preference decides whether the intro or the main screen comes next. The second test then builds
 * the main screen from that intent and checks its two tabs.
 */
package fentezo.smule.singdownloader;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import fentezo.smule.singdownloaderV2.MainTabV2Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1: the splash screen leads to the intro on a first run, else to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Returns the intent the splash screen started once its delay has passed.
     */
    private Intent startFromSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing may start while the splash is still waiting, so a splash that navigated at once
        // would fail here.
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Advancing the paused main looper by 3000 ms runs the delayed step that navigates and
        // finishes the splash.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstRunOpensTheIntro() {
        Intent intent = startFromSplash();
        assertEquals(IntroActivity.class.getName(), intent.getComponent().getClassName());
        // The intro receives the "isFromSplash" extra, which is absent or false when the intro is
        // opened from elsewhere.
        assertTrue(intent.getBooleanExtra("isFromSplash", false));
    }

    @Test
    public void laterRunsOpenTheMainScreenWithItsTwoTabs() {
        // Storing "isFirst" as true marks the first run as done, which sends the splash to the
        // main screen.
        IntroActivity.saveBooleanSharedPreference(RuntimeEnvironment.getApplication(), "isFirst", true);
        Intent intent = startFromSplash();
        assertEquals(MainTabV2Activity.class.getName(), intent.getComponent().getClassName());

        // The main screen is built from the intent the splash produced, so any extras it carries
        // reach it.
        MainTabV2Activity main = Robolectric.buildActivity(MainTabV2Activity.class, intent).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Downloaded", tabs.getTabAt(0).getText().toString());
        assertEquals("Users", tabs.getTabAt(1).getText().toString());
    }
}
