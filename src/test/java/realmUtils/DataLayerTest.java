/*
 * Tests the app's static Realm helpers (RealmSing, RealmPlaylist, RealmPlaylistDetail,
 * RealmUserSing) under Robolectric with the application context. Songs and playlists are stored
 * through the two private helpers, and each test then checks id numbering, detached copies,
 * cascading deletes, saved singers and schema migration. Each test needs an empty store at its
 * start, since the first song stored is expected to get id 0.
 */
package realmUtils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import model.PlayList;
import model.PlayListDetail;
import model.Sing;
import model.UserSing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Job 20: the data layer on the Realm stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Stores a song with a path built from its title. createProject writes the new id back into
     * this object, so callers can read getId() afterwards.
     */
    private Sing sing(String title) {
        Sing sing = new Sing(title, "singer", "", "/songs/" + title, "", "link", false);
        RealmSing.createProject(context, sing);
        return sing;
    }

    private void entry(PlayList playList, Sing sing) {
        // Links the stored copy of the song, looked up by id, to the playlist's id.
        RealmPlaylistDetail.createPlaylistDetail(context, new PlayListDetail(playList.getId(), RealmSing.getSingById(context, sing.getId())));
    }

    @Test
    public void idsAreTheLargestPlusOneAndCopiesAreDetached() {
        assertEquals(0, sing("a").getId());
        assertEquals(1, sing("b").getId());
        Sing c = sing("c");
        assertEquals(2, c.getId());
        // Ids so far are 0, 1 and 2. Deleting 1 leaves 2 as the largest, so d gets 3.
        RealmSing.deleteSingById(context, 1);
        assertEquals(3, sing("d").getId());
        // Deleting 3 makes 2 the largest again, so e reuses 3. Ids are the current maximum plus
        // one, not a running counter.
        RealmSing.deleteSingById(context, 3);
        assertEquals(3, sing("e").getId());

        List<Sing> sings = RealmSing.getSings(context);
        // The list holds detached copies, so setting a title on one outside a transaction leaves
        // the stored row unchanged.
        sings.get(0).setTitle("changed outside");
        assertEquals("a", RealmSing.getSingById(context, 0).getTitle());
        assertNull(RealmSing.getSingById(context, 42));

        // The store now holds ids 0, 2 and 3, so index 1 is c. Updating through its detached copy
        // renames the stored row that has the same id.
        RealmSing.updateProject(context, "renamed", sings.get(1));
        assertEquals("renamed", RealmSing.getSingById(context, c.getId()).getTitle());
        assertEquals(3, RealmSing.getSings(context).size());
    }

    @Test
    public void deletesCascadeToPlaylistEntries() {
        Sing a = sing("a"), b = sing("b");
        PlayList evening = new PlayList("Evening"), morning = new PlayList("Morning");
        RealmPlaylist.createPlaylist(context, evening);
        RealmPlaylist.createPlaylist(context, morning);
        // Playlists are also numbered from 0, so the second one gets 1.
        assertEquals(1, morning.getId());
        entry(evening, a);
        entry(evening, b);
        entry(morning, a);

        // Song a's entries in both playlists go with it, leaving only b's entry in evening.
        RealmSing.deleteSingById(context, a.getId());
        List<PlayListDetail> left = RealmPlaylistDetail.getPlayListDetail(context);
        assertEquals(1, left.size());
        assertEquals(b.getId(), left.get(0).getLstSing().getId());

        RealmPlaylist.edtNamePlaylistById(context, evening.getId(), "Night");
        assertEquals("Night", RealmPlaylist.getPlaylistId(context, evening.getId()).getName());
        // Deleting the playlist removes its last entry but keeps song b and the morning playlist.
        RealmPlaylist.deletePlaylistById(context, evening.getId());
        assertTrue(RealmPlaylistDetail.getPlayListDetail(context).isEmpty());
        assertEquals(1, RealmPlaylist.getPlaylist(context).size());
        assertEquals(1, RealmSing.getSings(context).size());
    }

    @Test
    public void savedSingersAreCreatedListedAndDeleted() {
        UserSing user = new UserSing();
        user.setUserName("carol");
        user.setImageProfile("http://127.0.0.1/carol.png");
        RealmUserSing.createProject(context, user);
        List<UserSing> users = RealmUserSing.getSings(context);
        assertEquals(1, users.size());
        assertEquals("carol", users.get(0).getUserName());
        RealmUserSing.deleteUserSingById(context, users.get(0).getId());
        assertTrue(RealmUserSing.getSings(context).isEmpty());
    }

    @Test
    public void anOlderStoreIsMigratedWhenOpened() {
        Realm.init(context);
        // A version-0 configuration with no name opens the same store that RealmSing opens later,
        // as the final assertion shows.
        Realm old = Realm.getInstance(new RealmConfiguration.Builder().schemaVersion(0).build());
        // Sing as a version 0 store holds it, without otherSinger
        old.getSchema().create("Sing").addField("id", int.class).addField("title", String.class)
                .addField("singer", String.class).addField("thumbnailPath", String.class).addField("songPath", String.class)
                .addField("link", String.class).addField("urlSong", String.class).addField("isVideo", boolean.class);
        old.beginTransaction();
        old.copyToRealm(new Sing("kept", "singer", "", "/songs/kept", "", "link", false));
        old.commitTransaction();
        assertNull(old.getSchema().get("UserSing"));

        // Reading through RealmSing opens the store at the app's newer schema. That runs the
        // migration, which keeps the old row and adds UserSing to the shared schema.
        assertEquals("kept", RealmSing.getSings(context).get(0).getTitle());
        assertNotNull(old.getSchema().get("UserSing"));
    }
}
