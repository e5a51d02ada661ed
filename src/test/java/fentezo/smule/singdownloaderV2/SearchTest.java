/*
 * Checks the search screen, which is opened from the main screen's search action. Each query is
 * typed into the SearchView and submitted, and the looper is idled so both tabs can fill. The
 * tests cover paging on the Recordings tab and replacing results when a query is submitted again
 * or changes. They also check that only the newest query's answers are kept, that recordings
 * download or open their duets, and that singers open a profile or are saved to the Users tab.
 */
package fentezo.smule.singdownloaderV2;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fentezo.smule.singdownloader.CollabActivity;
import fentezo.smule.singdownloader.R;
import fragment.RecordingsFragment;
import fragment.UsersFragment;
import realmUtils.RealmSing;
import realmUtils.RealmUserSing;
import site.SiteServer;
import testing.Host;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 13: search of recordings and singers, opened from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private SiteServer site;
    private SearchActivity activity;

    @Before
    public void setUp() throws Exception {
        site = Host.start();
        MainTabV2Activity main = Robolectric.buildActivity(MainTabV2Activity.class).setup().get();
        // Clicking the search menu item should start SearchActivity; building it from that intent
        // keeps any extras it passes.
        shadowOf(main).clickMenuItem(R.id.actionSearch);
        Intent intent = shadowOf(main).getNextStartedActivity();
        activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    /**
     * Passing true submits the query, and idling lets both tabs' requests answer before the lists
     * are read.
     */
    private void search(String query) {
        Host.find(activity.getWindow().getDecorView(), SearchView.class).setQuery(query, true);
        Host.idle();
    }

    private RecyclerView list(Class<? extends Fragment> tab) {
        RecyclerView list = (RecyclerView) Host.fragmentView(activity, tab).findViewById(R.id.recycleViewPerformance);
        Host.layout(list);
        return list;
    }

    @Test
    public void aQueryFillsBothTabsANewOneReplacesThemTheSameOnePagesOn() {
        search("alice");
        RecyclerView recordings = list(RecordingsFragment.class);
        // A search page holds 10 recordings.
        assertEquals(10, recordings.getAdapter().getItemCount());
        assertEquals("Alice Song 0", Host.title(recordings, 0));
        assertEquals("alice", Host.title(list(UsersFragment.class), 0));

        Host.scrollTo(recordings, 9);
        // Scrolling to the last row, index 9, appends the next page: 10 + 10 = 20.
        assertEquals(20, recordings.getAdapter().getItemCount());

        search("bob");
        recordings = list(RecordingsFragment.class);
        // A new query replaces the earlier results instead of appending, leaving bob's 3
        // recordings.
        assertEquals(3, recordings.getAdapter().getItemCount());
        assertEquals("Moon River", Host.title(recordings, 0));
        assertEquals(1, list(UsersFragment.class).getAdapter().getItemCount());
        assertEquals("bob", Host.title(list(UsersFragment.class), 0));
    }

    @Test
    public void theSameQuerySubmittedAgainStartsOver() {
        search("o");
        search("o");
        // Submitting the same query again starts at page one, so the count is 10, not 20.
        assertEquals(10, list(RecordingsFragment.class).getAdapter().getItemCount());
        RecyclerView singers = list(UsersFragment.class);
        // Query "o" matches two singers, listed bob first and then carol.
        assertEquals(2, singers.getAdapter().getItemCount());
        assertEquals("bob", Host.title(singers, 0));
        assertEquals("carol", Host.title(singers, 1));
    }

    @Test
    public void aQuerySubmittedBeforeTheLastOneAnsweredShowsOnlyItsOwnResults() {
        SearchView field = Host.find(activity.getWindow().getDecorView(), SearchView.class);
        // Both submits happen before idling, so alice's answers arrive after bob's search began
        // and must be dropped.
        field.setQuery("alice", true);
        field.setQuery("bob", true);
        Host.idle();
        RecyclerView recordings = list(RecordingsFragment.class);
        assertEquals(3, recordings.getAdapter().getItemCount());
        assertEquals("Moon River", Host.title(recordings, 0));
        RecyclerView singers = list(UsersFragment.class);
        assertEquals(1, singers.getAdapter().getItemCount());
        assertEquals("bob", Host.title(singers, 0));
    }

    @Test
    public void aRecordingDownloadsOrOpensItsDuets() throws Exception {
        search("bob");
        // Row 1 is an ordinary recording, so a tap leads to the preview and download of "City
        // Lights".
        list(RecordingsFragment.class).getChildAt(1).performClick();
        Host.finishPage(activity);
        Host.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("City Lights", RealmSing.getSings(activity).get(0).getTitle());

        // Row 2 is a duet seed that opens CollabActivity with key "s0".
        list(RecordingsFragment.class).getChildAt(2).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CollabActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("s0", intent.getStringExtra("key"));
    }

    @Test
    public void aSingerOpensTheProfileOrIsSavedToTheUsersTab() {
        search("car");
        RecyclerView singers = list(UsersFragment.class);
        // Tapping a singer row opens their profile with the "userName" extra.
        singers.getChildAt(0).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("carol", intent.getStringExtra("userName"));

        // On a search row the imgRemove button saves the singer after confirmation, storing the
        // name and the picture URL from the site.
        singers.getChildAt(0).findViewById(R.id.imgRemove).performClick();
        Host.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("carol", RealmUserSing.getSings(activity).get(0).getUserName());
        assertEquals(site.base() + "/img/carol.png", RealmUserSing.getSings(activity).get(0).getImageProfile());
    }
}
