/*
 * Exercises the main screen's drawer menu, feedback dialog and update check. pick builds the view
 * for one row, clicks it, idles the looper and returns the activity intent it started, or null.
 * The menu's six rows map in order to: intro in copy-link mode, intro in user mode, playlists,
 * feedback, language and the store page. Robolectric's package manager then checks that the update
 * row falls back to the web page when no app handles the market link.
 */
package fentezo.smule.singdownloaderV2;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import fentezo.smule.singdownloader.ChangeLanguageActivity;
import fentezo.smule.singdownloader.IntroActivity;
import fentezo.smule.singdownloader.PlaylistActivity;
import fentezo.smule.singdownloader.R;
import fragment.IntroFragment;
import testing.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 3 and 16: the main screen's drawer menu, the feedback dialog and the update check.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    private MainTabV2Activity activity;

    @Before
    public void setUp() throws Exception {
        Host.start();
        activity = Robolectric.buildActivity(MainTabV2Activity.class).setup().get();
    }

    /**
     * The row view is made through the adapter and clicked directly, so no scrolling or layout of
     * the ListView is needed.
     */
    private Intent pick(int row) {
        ListView menu = (ListView) activity.findViewById(R.id.lstMenu);
        menu.getAdapter().getView(row, null, menu).performClick();
        Host.idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void eachRowOfTheMenuOpensItsTarget() {
        // Six rows; each is checked by index below, so reordering the menu breaks this test.
        assertEquals(6, ((ListView) activity.findViewById(R.id.lstMenu)).getAdapter().getCount());
        Intent intent = pick(0);
        assertEquals(IntroActivity.class.getName(), intent.getComponent().getClassName());
        // Rows 0 and 1 both open the intro and differ only in the "mode" extra.
        assertEquals(IntroFragment.COPY_LINK, intent.getIntExtra("mode", -1));
        assertEquals(IntroFragment.USER, pick(1).getIntExtra("mode", -1));
        assertEquals(PlaylistActivity.class.getName(), pick(2).getComponent().getClassName());
        // Row 3 opens the feedback dialog instead of an activity, so no intent is started.
        assertNull(pick(3));
        TextView title = (TextView) Host.latestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals(activity.getString(R.string.feedback), title.getText().toString());
        // Cancelling closes the feedback dialog before the next rows are picked.
        Host.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ChangeLanguageActivity.class.getName(), pick(4).getComponent().getClassName());
        // By default the update check opens the market URI for this app's package.
        assertEquals("market://details?id=fentezo.smule.singdownloader", pick(5).getDataString());
    }

    @Test
    public void checkUpdateFallsBackToTheWebWithoutAStoreApp() {
        String web = "http://play.google.com/store/apps/details?id=fentezo.smule.singdownloader";
        // Registers a browser that resolves only the web URL, so the market URI has no handler.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With activity checking on, starting an intent that nothing resolves throws, which should
        // make the update check retry with the web URL.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertEquals(web, pick(5).getDataString());
    }

    @Test
    public void feedbackGoesToAnEmailAppButNotWhenEmpty() {
        MainTabV2Activity.showDialogFeedback(activity);
        // An empty message is refused with a toast and starts no mail intent.
        Host.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.msg_emptyText), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        MainTabV2Activity.showDialogFeedback(activity);
        Host.type("Works well");
        Host.press(DialogInterface.BUTTON_POSITIVE);
        // A filled message becomes an ACTION_SENDTO "mailto:" intent that carries the text as
        // EXTRA_TEXT.
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("Works well", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
