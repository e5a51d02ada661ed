/*
 * Drives the main screen's paste-a-link flow against a local site. Each test types a link into the
 * fetch dialog, confirms it and lets Host finish the page load. The preview dialog is then
 * confirmed, after which the song appears in the Realm store, the files directory and the
 * Downloaded list. Other tests cover failures: empty links, pages with no media (recorded in the
 * Firebase "songsv5" node), removed recordings and unknown paths. The last test resolves a
 * performance by key through FetchLinkAsyncTask.
 */
package fentezo.smule.singdownloaderV2;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import fentezo.smule.singdownloader.R;
import fragment.DownloadedFragment;
import model.Sing;
import obtaRia.FetchLinkAsyncTask;
import interfaceUtils.OnTaskComplete;
import model.Performance;
import realmUtils.RealmSing;
import site.SiteServer;
import testing.Host;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 4, a download from a pasted link, and job 19, a performance resolved by key.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Site returned by Host.start(); its base URL builds links, and its requests() list shows
     * which media paths were fetched.
     */
    private SiteServer site;
    private MainTabV2Activity activity;

    @Before
    public void setUp() throws Exception {
        site = Host.start();
        activity = Robolectric.buildActivity(MainTabV2Activity.class).setup().get();
    }

    /**
     * Pastes link into dialogFetch's dialog and does the WebView's part for the page it loads.
     */
    private void paste(String link) throws Exception {
        // The dialog must be open before typing, and confirming it starts the page load that
        // finishPage completes.
        activity.dialogFetch();
        Host.type(link);
        Host.press(DialogInterface.BUTTON_POSITIVE);
        Host.finishPage(activity);
    }

    @Test
    public void anAudioLinkIsDownloadedStoredAndListed() throws Exception {
        // Page b0 offers an audio stream, so a preview dialog with its title and singers should
        // appear.
        paste(site.base() + "/p/b0");
        TextView title = (TextView) Host.latestDialog().findViewById(R.id.txtTitle);
        TextView singer = (TextView) Host.latestDialog().findViewById(R.id.txtSinger);
        assertEquals("Moon River", title.getText().toString());
        assertEquals("bob + alice", singer.getText().toString());

        // Confirming the preview is what downloads and stores the song; nothing is saved before
        // this press.
        Host.press(DialogInterface.BUTTON_POSITIVE);
        List<Sing> sings = RealmSing.getSings(activity);
        assertEquals(1, sings.size());
        assertEquals("Moon River", sings.get(0).getTitle());
        File file = new File(sings.get(0).getSongPath());
        // Downloads go to a "SingDownload" folder under the app's files directory, and audio gets
        // the .m4a extension.
        assertEquals(new File(activity.getFilesDir(), "SingDownload"), file.getParentFile());
        assertTrue(file.getName().endsWith(".m4a"));
        // The bytes must equal the server's media file, so a partial or re-encoded download fails
        // here.
        assertArrayEquals(SiteServer.media("b0.m4a"), Files.readAllBytes(file.toPath()));

        RecyclerView list = (RecyclerView) Host.fragmentView(activity, DownloadedFragment.class).findViewById(R.id.my_recycler_view);
        // Laying out the list creates its child views so titles can be read from them.
        Host.layout(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Moon River", Host.title(list, 0));
    }

    @Test
    public void aVideoLinkDownloadsThe240Stream() throws Exception {
        paste(site.base() + "/p/b1");
        Host.press(DialogInterface.BUTTON_POSITIVE);
        // The request log proves the 240 video stream was the one chosen.
        assertTrue(site.requests().contains("/media/b1/240_video.ts"));
        Sing sing = RealmSing.getSings(activity).get(0);
        assertTrue(sing.isVideo());
        assertArrayEquals(SiteServer.media("b1/240_video.ts"), Files.readAllBytes(new File(sing.getSongPath()).toPath()));
    }

    @Test
    public void aMissing240StreamIsRetriedAt360() throws Exception {
        // The v360 page has no 240 stream, so the download must fall back to the 360 stream's
        // bytes.
        paste(site.base() + "/p/v360");
        Host.press(DialogInterface.BUTTON_POSITIVE);
        Sing sing = RealmSing.getSings(activity).get(0);
        assertArrayEquals(SiteServer.media("v360/360_video.ts"), Files.readAllBytes(new File(sing.getSongPath()).toPath()));
    }

    @Test
    public void anEmptyLinkIsRefused() {
        activity.dialogFetch();
        Host.press(DialogInterface.BUTTON_POSITIVE);
        // An empty link is refused with a toast before any page loads, so no preview dialog is
        // shown.
        assertEquals(activity.getString(R.string.msg_emptyText), ShadowToast.getTextOfLatestToast());
        assertNull(Host.latestDialog());
    }

    @Test
    public void aPageWithNoMediaIsRecordedAndReported() throws Exception {
        final String link = site.base() + "/p/quiet";
        paste(link);
        assertEquals(activity.getString(R.string.msg_canNotFetched), ShadowToast.getTextOfLatestToast());

        // A one-element array lets the anonymous listener set a result that the test reads
        // afterwards.
        final boolean[] recorded = {false};
        FirebaseDatabase.getInstance().getReference().child("songsv5").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (Object record : dataSnapshot.getValue(Map.class).values()) {
                    // The record matches only if both its url and its "tittle" field (spelled as
                    // stored) equal this page's values.
                    recorded[0] |= link.equals(((Map<?, ?>) record).get("url"))
                            && "Quiet Page".equals(((Map<?, ?>) record).get("tittle"));
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
        // The single-value listener runs asynchronously, so the result is read only after idling.
        Host.idle();
        assertTrue(recorded[0]);
    }

    @Test
    public void aStreamUnderAnotherPlaylistNameIsOfferedAndAnUnclosedAudioTagIsReported() throws Exception {
        activity.dialogFetch();
        Host.type(site.base() + "/p/b1");
        Host.press(DialogInterface.BUTTON_POSITIVE);
        // finishPage with explicit HTML replaces the page content; here the stream points to
        // "stream.m3u8" rather than the site's usual playlist name, and the title comes from the
        // title tag.
        Host.finishPage(activity, "<title>Other Stream</title>"
                + "<meta name=\"twitter:player:stream:content_type\" content=\"video/mp4\">"
                + "<meta name=\"twitter:player:stream\" content=\"" + site.base() + "/media/b1/stream.m3u8\">");
        assertEquals("Other Stream", ((TextView) Host.latestDialog().findViewById(R.id.txtTitle)).getText().toString());
        // The negative button dismisses the preview without downloading, leaving a clean state for
        // the second link.
        Host.press(DialogInterface.BUTTON_NEGATIVE);

        activity.dialogFetch();
        Host.type(site.base() + "/p/quiet");
        Host.press(DialogInterface.BUTTON_POSITIVE);
        // The text '<audio' appears only inside a script string with no closing tag, so it must
        // not count as media.
        Host.finishPage(activity, "<title>Quiet Page</title><script>var tag = '<audio';</script>");
        assertEquals(activity.getString(R.string.msg_canNotFetched), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removedContentAndUnknownPagesHaveTheirOwnToasts() throws Exception {
        paste(site.base() + "/p/gone");
        assertEquals("Recording is deleted by user", ShadowToast.getTextOfLatestToast());
        paste(site.base() + "/nobody/here");
        assertEquals("Invalid link. Please check again.", ShadowToast.getTextOfLatestToast());
        // Neither failure stores a song.
        assertTrue(RealmSing.getSings(activity).isEmpty());
    }

    @Test
    public void aPerformanceIsResolvedByKey() {
        // Slot 0 receives the success value and slot 1 an error marker, so each outcome can be
        // checked separately.
        final Object[] result = new Object[2];
        OnTaskComplete listener = new OnTaskComplete() {
            @Override
            public void onSuccess(Object object) {
                result[0] = object;
            }

            @Override
            public void onError() {
                result[1] = "error";
            }
        };
        // The task runs asynchronously, so its callback has fired only after Host.idle().
        new FetchLinkAsyncTask(activity, "j0", listener).execute();
        Host.idle();
        Performance performance = (Performance) result[0];
        assertEquals("j0", performance.getKey());
        assertEquals("Duet With Me", performance.getTitle());
        assertEquals("carol", performance.getOwner().getHandle());
        assertEquals("bob", performance.getOther_performers().get(0).getHandle());

        // An unknown key must reach onError; result[0] still holds the earlier performance, so
        // only slot 1 is checked.
        new FetchLinkAsyncTask(activity, "unknown", listener).execute();
        Host.idle();
        assertEquals("error", result[1]);
    }
}
