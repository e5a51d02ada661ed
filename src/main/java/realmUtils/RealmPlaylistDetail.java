/*
 * Static operations on PlayListDetail entries, each run on a fresh Realm instance with an explicit
 * transaction for writes. An entry can be deleted by its own id, by playlist id or by the id of
 * its linked song. RealmPlaylist.deletePlaylistById and RealmSing.deleteSingById call the bulk
 * deletes before removing their own row.
 */
package realmUtils;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.List;

import model.PlayListDetail;

public class RealmPlaylistDetail extends BaseRealm {
    public static void createPlaylistDetail(Context context, PlayListDetail playListDetail) {
        RealmConfiguration config = getRealmConfiguration(context);
        Realm realm = Realm.getInstance(config);
        realm.beginTransaction();
        // A fresh max+1 id means copyToRealmOrUpdate below always inserts a new entry.
        int id = getNextKey(realm, PlayListDetail.class);
        playListDetail.setId(id);
        // copyToRealmOrUpdate also copies the linked Sing. A stored song with the same id is
        // overwritten with the fields the passed Sing carries, so a stale Sing object rewrites the
        // stored song.
        realm.copyToRealmOrUpdate(playListDetail);
        realm.commitTransaction();
    }

    public static void updatePlayList(Context context, PlayListDetail playListDetail) {
        RealmConfiguration config = getRealmConfiguration(context);
        Realm realm = Realm.getInstance(config);
        realm.beginTransaction();
        // Overwrites the entry with the same id and, as with create, also writes the linked Sing
        // over its stored row.
        realm.copyToRealmOrUpdate(playListDetail);
        realm.commitTransaction();
    }

    public static List<PlayListDetail> getPlayListDetail(Context context) {
        RealmConfiguration config = getRealmConfiguration(context);
        Realm realm = Realm.getInstance(config);
        RealmQuery<PlayListDetail> query = realm.where(PlayListDetail.class);
        // Live results over every entry of every playlist; empty when none are stored.
        RealmResults<PlayListDetail> result = query.findAll();
        return result;
    }

    public static List<PlayListDetail> getPlayListDetailById(Context context, int playlistId) {
        RealmConfiguration config = getRealmConfiguration(context);
        Realm realm = Realm.getInstance(config);
        RealmQuery<PlayListDetail> query = realm.where(PlayListDetail.class);
        // Matches the stored playlist id, so an unknown id yields an empty live result, not null.
        query.equalTo("playListId", playlistId);
        RealmResults<PlayListDetail> result = query.findAll();
        return result;
    }

    public static void deletePlayListDetailBySingId(Context context, int singId) {
        RealmConfiguration config = getRealmConfiguration(context);
        Realm realm = Realm.getInstance(config);
        RealmQuery<PlayListDetail> query = realm.where(PlayListDetail.class);
        // Follows the link into Sing. Entries whose lstSing is null never match.
        query.equalTo("lstSing.id", singId);
        final RealmResults<PlayListDetail> results = query.findAll();
        realm.beginTransaction();

        // findAll yields an empty result rather than null. An empty result deletes nothing, and
        // the transaction still commits.
        if (results != null) {
            results.deleteAllFromRealm();
        }

        realm.commitTransaction();
    }

    public static void deletePlayListDetailByPlayListId(Context context, int playListId) {
        RealmConfiguration config = getRealmConfiguration(context);
        Realm realm = Realm.getInstance(config);
        RealmQuery<PlayListDetail> query = realm.where(PlayListDetail.class);
        // Removes every entry of one playlist, e.g. all three songs of playlist 2 when playListId
        // is 2.
        query.equalTo("playListId", playListId);
        final RealmResults<PlayListDetail> results = query.findAll();
        realm.beginTransaction();

        if (results != null) {
            results.deleteAllFromRealm();
        }

        realm.commitTransaction();
    }

    public static void deletePlayListDetailById(Context context, int playlistId) {
        RealmConfiguration config = getRealmConfiguration(context);
        Realm realm = Realm.getInstance(config);
        RealmQuery<PlayListDetail> query = realm.where(PlayListDetail.class);
        // Matches the entry's own id, not its playListId. A missing entry leaves result null, and
        // deleteFromRealm then throws a NullPointerException.
        query.equalTo("id", playlistId);
        PlayListDetail result = query.findFirst();
        realm.beginTransaction();
        result.deleteFromRealm();
        realm.commitTransaction();
    }
}
