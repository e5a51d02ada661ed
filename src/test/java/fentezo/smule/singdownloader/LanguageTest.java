/*
 * Robolectric tests of ChangeLanguageActivity and of how the chosen language reaches later
 * screens. A code is saved through UserManager, or a device locale is set with @Config, and the
 * checked radio row is then read from the laid-out list. Saving must store the new code and
 * restart the app at SplashActivity. The screens built afterwards are checked for text in that
 * language.
 */
package fentezo.smule.singdownloader;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import fentezo.smule.singdownloaderV2.MainTabV2Activity;
import testing.Host;
import utils.UserManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 15: the language screen, and the language of the screens after it.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    /**
     * Lays the list out so its rows exist as child views before they are read.
     */
    private RecyclerView rows(ChangeLanguageActivity activity) {
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.languageListRecyclerView);
        Host.layout(rows);
        return rows;
    }

    /**
     * Scans the visible rows. The assertEquals(-1, checked) before each assignment fails the test
     * if a second row is also checked. Returns -1 when no row is checked.
     */
    private int checkedRow(ChangeLanguageActivity activity) {
        RecyclerView rows = rows(activity);
        int checked = -1;
        for (int row = 0; row < rows.getChildCount(); row++) {
            if (((RadioButton) rows.getChildAt(row).findViewById(R.id.radioButton)).isChecked()) {
                assertEquals(-1, checked);
                checked = row;
            }
        }
        return checked;
    }

    @Test
    public void aPickedLanguageIsSavedTheAppRestartsAndScreensShowIt() {
        UserManager.setUserLanguageCode(RuntimeEnvironment.getApplication(), "pt");
        ChangeLanguageActivity activity = Robolectric.buildActivity(ChangeLanguageActivity.class).setup().get();
        // A saved "pt" checks row 3 on opening.
        assertEquals(3, checkedRow(activity));

        rows(activity).getChildAt(2).performClick();
        // Clicking a row moves the single check to it.
        assertEquals(2, checkedRow(activity));
        activity.findViewById(R.id.btnSaveChange).performClick();
        assertEquals("es", UserManager.getUserLanguageCode(activity));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The flags must be exactly NEW_TASK | CLEAR_TASK, with no others set, so the restart
        // replaces the whole task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags());
        assertTrue(activity.isFinishing());

        // Built after the change, so its dialog must use the saved Spanish strings.
        PlaylistActivity playlists = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        playlists.findViewById(R.id.btnAdd).performClick();
        assertEquals("Añadir", Host.latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancelar", Host.latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void aColdStartInASavedLanguageShowsItOnTheMainScreen() {
        UserManager.setUserLanguageCode(RuntimeEnvironment.getApplication(), "in");
        // isFirst is set so the splash is expected to lead to the main screen.
        IntroActivity.saveBooleanSharedPreference(RuntimeEnvironment.getApplication(), "isFirst", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main looper clock on 3000 ms so the splash's delayed step can run and start
        // its next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        Intent intent = shadowOf(splash).getNextStartedActivity();
        MainTabV2Activity main = Robolectric.buildActivity(MainTabV2Activity.class, intent).setup().get();

        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        assertEquals("Diunduh", tabs.getTabAt(0).getText().toString());
        assertEquals("Pengguna", tabs.getTabAt(1).getText().toString());
        ListView menu = (ListView) main.findViewById(R.id.lstMenu);
        // The menu's items 0 and 5 must come back as Indonesian strings.
        assertEquals("Cara menambah tautan", menu.getAdapter().getItem(0));
        assertEquals("Periksa pembaruan", menu.getAdapter().getItem(5));
    }

    @Test
    @Config(qualifiers = "pt")
    public void withNothingSavedTheDeviceLanguageIsUsed() {
        ChangeLanguageActivity activity = Robolectric.buildActivity(ChangeLanguageActivity.class).setup().get();
        // With nothing saved, the code read back is the device locale set by the qualifier.
        assertEquals("pt", UserManager.getUserLanguageCode(activity));
        assertEquals(3, checkedRow(activity));
    }
}
