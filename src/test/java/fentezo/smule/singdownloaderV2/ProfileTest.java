/*
 * Opens a singer's profile from a "userName" extra and checks its Performances and Favorites tabs
 * against the local site. Helpers build the activity, lay out a tab's list, and count the site's
 * requests for a path prefix so paging can be measured. One test checks that paging stops after
 * the last page. The other checks that tapping a plain performance downloads it, while a duet seed
 * opens its duets.
 */
package fentezo.smule.singdownloaderV2;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fentezo.smule.singdownloader.CollabActivity;
import fentezo.smule.singdownloader.R;
import fragment.FavoriteFragment;
import fragment.PerformanceFragment;
import realmUtils.RealmSing;
import site.SiteServer;
import testing.Host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 11: a singer's profile with its Performances and Favorites tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    private SiteServer site;

    @Before
    public void setUp() throws Exception {
        site = Host.start();
    }

    /**
     * Idles after setup so both tabs' first loads have arrived before lists are read.
     */
    private ProfileActivity open(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("userName", name);
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        Host.idle();
        return activity;
    }

    private RecyclerView list(ProfileActivity activity, Class<? extends Fragment> tab) {
        RecyclerView list = (RecyclerView) Host.fragmentView(activity, tab).findViewById(R.id.recycleViewPerformance);
        Host.layout(list);
        return list;
    }

    /**
     * Counts logged requests whose path starts with the prefix, so requests with query strings
     * count too.
     */
    private int requests(String path) {
        int count = 0;
        for (String request : site.requests()) {
            count += request.startsWith(path) ? 1 : 0;
        }
        return count;
    }

    @Test
    public void bothTabsLoadAndPagingStopsAtTheLastPage() {
        // Requests logged before this test are counted first, so only the ones made below are
        // compared.
        int before = requests("/alice/performances/json");
        ProfileActivity activity = open("alice");
        assertEquals(3, list(activity, FavoriteFragment.class).getAdapter().getItemCount());
        RecyclerView performances = list(activity, PerformanceFragment.class);
        // The first page holds 25 performances.
        assertEquals(25, performances.getAdapter().getItemCount());
        assertEquals("Alice Song 0", Host.title(performances, 0));

        Host.scrollTo(performances, 24);
        // Scrolling to the last row, index 24, loads the second page: 25 + 18 = 43 rows.
        assertEquals(43, performances.getAdapter().getItemCount());
        Host.scrollTo(performances, 42);
        // Scrolling to row 42 must not request a third page, so only two page requests are made:
        // before + 2.
        assertEquals(before + 2, requests("/alice/performances/json"));
    }

    @Test
    public void aTapDownloadsAndADuetSeedOpensItsDuets() throws Exception {
        ProfileActivity activity = open("bob");
        RecyclerView performances = list(activity, PerformanceFragment.class);
        assertEquals("Moon River", Host.title(performances, 0));
        // A tap on an ordinary performance starts the same fetch-and-preview flow as a pasted
        // link.
        performances.getChildAt(0).performClick();
        Host.finishPage(activity);
        Host.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Moon River", RealmSing.getSings(activity).get(0).getTitle());

        // Row 2 is a duet seed, so tapping it opens CollabActivity with key "s0" instead of
        // downloading.
        performances.getChildAt(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollabActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("s0", intent.getStringExtra("key"));
    }
}
