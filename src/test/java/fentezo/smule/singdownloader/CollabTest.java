/*
 * Robolectric tests that open CollabActivity and PerformanceActivity with intent extras, run
 * Host.idle() after setup, then read and click rows of the recycleViewProject list. Host.start()
 * runs before every test, and the list helper lays the RecyclerView out before any child is read.
 * A download is checked through what RealmSing stores afterwards and through the fullBannerCount
 * preference. Opening a duet list is checked through the intent the activity starts.
 */
package fentezo.smule.singdownloader;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import realmUtils.RealmSing;
import testing.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 12 and 14: the duets of a seed, and the performances of a singer on PerformanceActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class CollabTest {
    /**
     * The Robolectric application, used to build intents and to read the app's shared preferences.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /**
     * Host.layout is needed because a RecyclerView has no child views until it has been laid out,
     * so getChildAt would find nothing.
     */
    private RecyclerView list(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycleViewProject);
        Host.layout(list);
        return list;
    }

    /**
     * Reads the preferences file named after the package; 0 when the key has never been written.
     */
    private int bannerCount() {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getInt("fullBannerCount", 0);
    }

    @Test
    public void duetsPageSeedsAreIgnoredADownloadAsksForAnInterstitial() throws Exception {
        Intent intent = new Intent(context, CollabActivity.class).putExtra("userName", "bob").putExtra("key", "s0");
        CollabActivity activity = Robolectric.buildActivity(CollabActivity.class, intent).setup().get();
        Host.idle();
        RecyclerView duets = list(activity);
        // The first page fills 25 rows; scrolling to the last one, index 24, loads 3 more rows,
        // for 28.
        assertEquals(25, duets.getAdapter().getItemCount());
        Host.scrollTo(duets, 24);
        assertEquals(28, duets.getAdapter().getItemCount());
        Host.scrollTo(duets, 0);
        // Clicking row 0 must leave the WebView without any loaded URL.
        duets.getChildAt(0).performClick();
        assertNull(shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());

        // Taken before the download so the test can check the counter drops by exactly one. For
        // example, 3 before gives 2 after.
        int count = bannerCount();
        duets.getChildAt(1).performClick();
        Host.finishPage(activity);
        Host.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("carol", RealmSing.getSings(activity).get(0).getSinger());
        assertEquals(count - 1, bannerCount());
    }

    @Test
    public void aDuetsAnswerThatIsNotJsonLeavesTheListEmpty() {
        // a removed recording's pages, its list of duets too, are the "Content Removed" page
        Intent intent = new Intent(context, CollabActivity.class).putExtra("userName", "bob").putExtra("key", "gone");
        CollabActivity activity = Robolectric.buildActivity(CollabActivity.class, intent).setup().get();
        Host.idle();
        // When the answer is not JSON, no adapter is ever set, so getAdapter() is null rather than
        // an empty adapter.
        assertNull(list(activity).getAdapter());
    }

    @Test
    public void performanceActivityPagesDownloadsAndOpensDuets() throws Exception {
        // The name is passed with its trailing space exactly as given.
        Intent intent = new Intent(context, PerformanceActivity.class).putExtra("userName", "alice ");
        PerformanceActivity activity = Robolectric.buildActivity(PerformanceActivity.class, intent).setup().get();
        Host.idle();
        RecyclerView performances = list(activity);
        assertEquals(25, performances.getAdapter().getItemCount());
        Host.scrollTo(performances, 24);
        // Paging at row 24 adds 18 rows here, from 25 to 43.
        assertEquals(43, performances.getAdapter().getItemCount());
        Host.scrollTo(performances, 0);
        performances.getChildAt(0).performClick();
        Host.finishPage(activity);
        Host.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Alice Song 0", RealmSing.getSings(activity).get(0).getTitle());

        intent = new Intent(context, PerformanceActivity.class).putExtra("userName", "bob");
        activity = Robolectric.buildActivity(PerformanceActivity.class, intent).setup().get();
        Host.idle();
        // Row 2 of bob's list must start CollabActivity carrying that row's key, s0, and the same
        // userName.
        list(activity).getChildAt(2).performClick();
        Intent duets = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollabActivity.class.getName(), duets.getComponent().getClassName());
        assertEquals("s0", duets.getStringExtra("key"));
        assertEquals("bob", duets.getStringExtra("userName"));
    }
}
