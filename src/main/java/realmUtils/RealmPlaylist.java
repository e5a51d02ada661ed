/*
 * Static operations on PlayList rows. Each call builds the configuration, opens a Realm instance
 * and wraps writes in an explicit transaction. The read methods return managed objects tied to
 * that instance, so they must be used on the thread that called them. Deleting a playlist first
 * removes its PlayListDetail entries through RealmPlaylistDetail, then the playlist row itself.
 */
package realmUtils;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.List;

import model.PlayList;

public class RealmPlaylist extends BaseRealm {
    public static void createPlaylist(Context context, PlayList playList) {
        RealmConfiguration config = getRealmConfiguration(context);
        Realm realm = Realm.getInstance(config);
        realm.beginTransaction();
        // The key is read inside the write transaction, so computing max+1 and inserting the row
        // happen together.
        int id = getNextKey(realm, PlayList.class);
        playList.setId(id);
        // copyToRealm fails if a row with this id already exists. The id must therefore come from
        // getNextKey. The caller's object stays unmanaged.
        realm.copyToRealm(playList);
        realm.commitTransaction();
    }

    public static void updatePlaylist(Context context, PlayList playList) {
        RealmConfiguration config = getRealmConfiguration(context);
        Realm realm = Realm.getInstance(config);
        realm.beginTransaction();
        // Inserts the row or overwrites the one with the same id, so playList must already carry
        // the id to replace.
        realm.copyToRealmOrUpdate(playList);
        realm.commitTransaction();
    }

    public static List<PlayList> getPlaylist(Context context) {
        RealmConfiguration config = getRealmConfiguration(context);
        Realm realm = Realm.getInstance(config);
        RealmQuery<PlayList> query = realm.where(PlayList.class);
        // Returns a live RealmResults that is empty, not null, when no playlists exist.
        RealmResults<PlayList> result = query.findAll();
        return result;
    }

    public static PlayList getPlaylistId(Context context, int playListId) {
        RealmConfiguration config = getRealmConfiguration(context);
        Realm realm = Realm.getInstance(config);
        RealmQuery<PlayList> query = realm.where(PlayList.class);
        query.equalTo("id", playListId);
        // Null when no playlist has that id.
        PlayList result = query.findFirst();
        return result;
    }

    public static void deletePlaylistById(Context context, int playListId) {
        // Detail entries are deleted first, in their own transaction, so none keeps the id of a
        // removed playlist. If the later step fails, those entries are already gone.
        RealmPlaylistDetail.deletePlayListDetailByPlayListId(context, playListId);
        RealmConfiguration config = getRealmConfiguration(context);
        Realm realm = Realm.getInstance(config);
        RealmQuery<PlayList> query = realm.where(PlayList.class);
        query.equalTo("id", playListId);
        PlayList result = query.findFirst();
        realm.beginTransaction();
        // An unknown id leaves result null, and this line then throws a NullPointerException
        // inside the open transaction.
        result.deleteFromRealm();
        realm.commitTransaction();
    }

    public static void edtNamePlaylistById(Context context, int playListId, String name) {
        RealmConfiguration config = getRealmConfiguration(context);
        Realm realm = Realm.getInstance(config);
        RealmQuery<PlayList> query = realm.where(PlayList.class);
        query.equalTo("id", playListId);
        PlayList result = query.findFirst();
        realm.beginTransaction();
        // result is managed, so setName already writes the change within the transaction;
        // copyToRealmOrUpdate then saves the same row again. An unknown id throws a
        // NullPointerException here.
        result.setName(name);
        realm.copyToRealmOrUpdate(result);
        realm.commitTransaction();
    }
}
