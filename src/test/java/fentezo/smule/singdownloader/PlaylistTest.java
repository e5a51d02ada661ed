/*
 * Robolectric tests of PlaylistActivity, PlaylistDetailsActivity and playlist playback. Each test
 * starts Host and stores three 60000 ms songs. The playlist helper then writes a PlayList and one
 * PlayListDetail per given song straight into Realm. Tests act through the imgMore menu and
 * dialogs, using Host.pickItem and Host.press. They check the list titles and the Realm tables,
 * and check playback through the service intent and the my-event local broadcasts.
 */
package fentezo.smule.singdownloader;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import model.PlayList;
import model.PlayListDetail;
import model.Sing;
import realmUtils.RealmPlaylist;
import realmUtils.RealmPlaylistDetail;
import realmUtils.RealmSing;
import serviceUtils.MyMediaPlayerService;
import testing.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 8 and 9: playlists, and the songs of one playlist.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Created fresh in setUp for each test; their ids link playlist entries to stored songs.
     */
    private Sing first, second, third;

    @Before
    public void setUp() throws Exception {
        Host.start();
        first = Host.song("First", 60000, false);
        second = Host.song("Second", 60000, false);
        third = Host.song("Third", 60000, false);
    }

    private RecyclerView list(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycleViewProject);
        Host.layout(list);
        return list;
    }

    /**
     * The entries follow the order of the arguments. Each one holds the song read back by id
     * through RealmSing, not the object passed in.
     */
    private PlayList playlist(String name, Sing... sings) {
        PlayList playList = new PlayList(name);
        RealmPlaylist.createPlaylist(context, playList);
        for (Sing sing : sings) {
            RealmPlaylistDetail.createPlaylistDetail(context, new PlayListDetail(playList.getId(), RealmSing.getSingById(context, sing.getId())));
        }
        return playList;
    }

    @Test
    public void aPlaylistIsCreatedButNotWithAnEmptyName() {
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        activity.findViewById(R.id.btnAdd).performClick();
        Host.press(DialogInterface.BUTTON_POSITIVE);
        // An empty name is refused with msg_enterName and no playlist is added.
        assertEquals(activity.getString(R.string.msg_enterName), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list(activity).getAdapter().getItemCount());

        activity.findViewById(R.id.btnAdd).performClick();
        ((EditText) Host.latestDialog().findViewById(R.id.edtPlaylistName)).setText("Evening");
        Host.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Evening", Host.title(list(activity), 0));
        assertEquals("Evening", RealmPlaylist.getPlaylist(context).get(0).getName());
    }

    @Test
    public void renameRefusesABlankNameAndShowsTheNewOne() {
        PlayList playList = playlist("Evening");
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        list(activity).getChildAt(0).findViewById(R.id.imgMore).performClick();
        // Menu item 1 is rename.
        Host.pickItem(1);
        EditText name = (EditText) Host.latestDialog().findViewById(R.id.edtName);
        assertEquals("Evening", name.getText().toString());
        // Three spaces count as a blank name, so the stored name must stay Evening.
        name.setText("   ");
        Host.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.msg_enterName), ShadowToast.getTextOfLatestToast());
        assertEquals("Evening", RealmPlaylist.getPlaylistId(context, playList.getId()).getName());

        list(activity).getChildAt(0).findViewById(R.id.imgMore).performClick();
        Host.pickItem(1);
        ((EditText) Host.latestDialog().findViewById(R.id.edtName)).setText("Morning");
        Host.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Morning", Host.title(list(activity), 0));
    }

    @Test
    public void deleteRemovesThePlaylistAndItsEntries() {
        playlist("Evening", first, second);
        PlayList kept = playlist("Morning", third);
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        list(activity).getChildAt(0).findViewById(R.id.imgMore).performClick();
        // Menu item 2 deletes the first playlist, Evening, together with its two entries.
        Host.pickItem(2);
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("Morning", Host.title(list(activity), 0));
        assertEquals(1, RealmPlaylistDetail.getPlayListDetail(context).size());
        assertEquals(kept.getId(), RealmPlaylistDetail.getPlayListDetail(context).get(0).getPlayListId());
        // Deleting a playlist never deletes the songs themselves.
        assertEquals(3, RealmSing.getSings(context).size());
    }

    @Test
    public void playStartsThePlaylistAndNextWalksItsSongsOnly() {
        final List<Integer> played = new ArrayList<>();
        // Records the singId of each my-event broadcast whose isPlay is true, in the order they
        // arrive.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getBooleanExtra("isPlay", false)) {
                    played.add(intent.getIntExtra("singId", -1));
                }
            }
        }, new IntentFilter("my-event"));
        // The entry order, Third then Second, differs from the order the songs were created, so
        // the check proves entry order is used.
        PlayList playList = playlist("Evening", third, second);
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        list(activity).getChildAt(0).findViewById(R.id.imgMore).performClick();
        Host.pickItem(0);
        // peek leaves the intent queued, so Host.runService() can still deliver it afterwards.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
        assertTrue(start.getBooleanExtra(MyMediaPlayerService.START_PLAY, false));
        assertEquals(playList.getId(), start.getIntExtra("playlistId", -1));

        Host.runService();
        // One start and two NEXT intents are run in all.
        for (int i = 0; i < 2; i++) {
            context.startService(new Intent(context, MyMediaPlayerService.class).putExtra(MyMediaPlayerService.NEXT, true));
            Host.runService();
        }
        // Those three runs yield exactly two isPlay broadcasts, Third then Second, and never
        // First, which is not in the playlist.
        assertEquals(2, played.size());
        assertEquals(third.getId(), (int) played.get(0));
        assertEquals(second.getId(), (int) played.get(1));
    }

    @Test
    public void entriesAreAddedFromTheSongsAndDeletedWithoutTheSong() {
        PlayList playList = playlist("Evening", first);
        Intent intent = new Intent(context, PlaylistDetailsActivity.class).putExtra("playlistId", playList.getId());
        // The controller is kept so the screen can later be paused, stopped and restarted like an
        // activity left and returned to.
        ActivityController<PlaylistDetailsActivity> details = Robolectric.buildActivity(PlaylistDetailsActivity.class, intent).setup();
        assertEquals("First", Host.title(list(details.get()), 0));

        details.get().findViewById(R.id.btnAdd).performClick();
        Intent pick = shadowOf(details.get()).getNextStartedActivity();
        assertEquals(SingActivity.class.getName(), pick.getComponent().getClassName());
        // The song picker gets the playlistId so it knows which playlist to add to.
        assertEquals(playList.getId(), pick.getIntExtra("playlistId", -1));
        // Takes the details screen to the background while the picker is in front.
        details.pause().stop();
        SingActivity songs = Robolectric.buildActivity(SingActivity.class, pick).setup().get();
        // Row 2 is Third; picking it adds the entry and closes the picker.
        list(songs).getChildAt(2).performClick();
        assertTrue(songs.isFinishing());
        // Coming back must reload the entries, which now hold First and the added Third.
        details.restart().start().resume();
        RecyclerView entries = list(details.get());
        assertEquals(2, entries.getAdapter().getItemCount());
        assertEquals("Third", Host.title(entries, 1));

        entries.getChildAt(0).findViewById(R.id.imgMore).performClick();
        // Confirming removes the entry for First; all three songs stay stored.
        Host.press(DialogInterface.BUTTON_POSITIVE);
        entries = list(details.get());
        assertEquals(1, entries.getAdapter().getItemCount());
        assertEquals("Third", Host.title(entries, 0));
        assertEquals(3, RealmSing.getSings(context).size());
    }
}
