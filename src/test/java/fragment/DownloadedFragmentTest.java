/*
 * Checks the main screen's Downloaded tab. setUp stores an older audio song and a newer video
 * song, then opens the screen and lays out the list. In that list row 0 is the newer song and row
 * 1 the older one. more opens a row's menu and picks an entry of R.array.options: 0 shares the
 * file, 1 shares the link, 2 renames, 3 and 4 copy the file, 5 deletes. The last test checks that
 * the banner follows the stored "Notification" preference.
 */
package fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import fentezo.smule.singdownloader.PlayerActivity;
import fentezo.smule.singdownloader.R;
import fentezo.smule.singdownloaderV2.MainTabV2Activity;
import model.PlayList;
import model.PlayListDetail;
import model.Sing;
import realmUtils.RealmPlaylist;
import realmUtils.RealmPlaylistDetail;
import realmUtils.RealmSing;
import site.SiteServer;
import testing.Host;
import utils.FileManagement;
import utils.SharePreferenceUtils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 5: the Downloaded tab of the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadedFragmentTest {
    /**
     * Songs are created in this order, and the list sorts newest first.
     */
    private Sing older, newer;
    private MainTabV2Activity activity;
    private View downloaded;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Host.start();
        older = Host.song("Older Song", 60000, false);
        newer = Host.song("Newer Song", 60000, true);
        open();
    }

    /**
     * Rebuilds the activity and its views, so a changed preference or store is read again.
     */
    private void open() {
        activity = Robolectric.buildActivity(MainTabV2Activity.class).setup().get();
        downloaded = Host.fragmentView(activity, DownloadedFragment.class);
        list = (RecyclerView) downloaded.findViewById(R.id.my_recycler_view);
        Host.layout(list);
    }

    /**
     * Opens the "more" menu of a row and picks an entry of R.array.options.
     */
    private void more(int row, int which) {
        list.getChildAt(row).findViewById(R.id.imgMore).performClick();
        // Picks the menu entry by index, then lays out again so the list reflects any change.
        Host.pickItem(which);
        Host.layout(list);
    }

    @Test
    public void songsShowNewestFirstAndATapOpensThePlayer() {
        assertEquals("Newer Song", Host.title(list, 0));
        assertEquals("Older Song", Host.title(list, 1));
        list.getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        // The player is given the song's id as "singId".
        assertEquals(older.getId(), intent.getIntExtra("singId", -1));
    }

    @Test
    public void theFileAndTheLinkAreSharedWithTheirTypes() {
        more(0, 0);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("video/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        more(1, 0);
        chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals("audio/*", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        more(1, 1);
        // Entry 1 shares the song's link as EXTRA_TEXT in an ACTION_SEND intent.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(older.getLink(), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void renameStoresTheNewTitleAndRefusesAnEmptyOne() {
        more(1, 2);
        EditText name = (EditText) Host.latestDialog().findViewById(R.id.edtPlaylistName);
        // The rename field starts filled with the current title.
        assertEquals("Older Song", name.getText().toString());
        name.setText("");
        Host.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.msg_enterName), ShadowToast.getTextOfLatestToast());
        // An empty name is refused with a toast and leaves the stored title unchanged.
        assertEquals("Older Song", RealmSing.getSingById(activity, older.getId()).getTitle());

        more(1, 2);
        ((EditText) Host.latestDialog().findViewById(R.id.edtPlaylistName)).setText("Renamed");
        Host.press(DialogInterface.BUTTON_POSITIVE);
        Host.layout(list);
        // A valid name updates both Realm and the list row.
        assertEquals("Renamed", RealmSing.getSingById(activity, older.getId()).getTitle());
        assertEquals("Renamed", Host.title(list, 1));
    }

    @Test
    public void copiesLandInTheAppFolderAndInDownload() throws Exception {
        String name = new File(older.getSongPath()).getName();
        more(1, 3);
        Host.press(DialogInterface.BUTTON_POSITIVE);
        // Entry 3 copies to the file that FileManagement.createImageFile names, and the bytes must
        // match the song's media.
        assertArrayEquals(SiteServer.media("Older Song"), Files.readAllBytes(FileManagement.createImageFile(name).toPath()));

        more(1, 4);
        Host.press(DialogInterface.BUTTON_POSITIVE);
        // Entry 4 copies to the public Download folder under the same file name.
        File download = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), name);
        assertArrayEquals(SiteServer.media("Older Song"), Files.readAllBytes(download.toPath()));
    }

    @Test
    public void deleteRemovesTheSongAndItsPlaylistEntries() {
        PlayList playList = new PlayList("Mine");
        RealmPlaylist.createPlaylist(activity, playList);
        // Both songs join one playlist, so the delete below must remove only the older song's
        // entry.
        RealmPlaylistDetail.createPlaylistDetail(activity, new PlayListDetail(playList.getId(), RealmSing.getSingById(activity, older.getId())));
        RealmPlaylistDetail.createPlaylistDetail(activity, new PlayListDetail(playList.getId(), RealmSing.getSingById(activity, newer.getId())));

        more(1, 5);
        assertNull(RealmSing.getSingById(activity, older.getId()));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(1, RealmPlaylistDetail.getPlayListDetailById(activity, playList.getId()).size());
        // The remaining playlist entry must point at the newer song.
        assertEquals(newer.getId(), RealmPlaylistDetail.getPlayListDetail(activity).get(0).getLstSing().getId());
    }

    @Test
    public void theBannerFollowsTheStoredNotification() {
        View banner = downloaded.findViewById(R.id.lnlLVAd);
        // With no stored notification the banner is hidden.
        assertEquals(View.GONE, banner.getVisibility());

        SharePreferenceUtils.saveSharedPreference(activity, "Notification",
                "{\"image\":\"http://127.0.0.1/banner.png\",\"link\":\"org.example.other\",\"changed\":true}");
        // The fragment reads the preference when it is built, so the screen is reopened after
        // saving it.
        open();
        banner = downloaded.findViewById(R.id.lnlLVAd);
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        // Tapping the banner opens the market page for the package named in "link".
        assertEquals("market://details?id=org.example.other", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
