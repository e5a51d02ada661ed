/*
 * Static operations on Sing rows, each on a fresh Realm instance with writes in explicit
 * transactions. getSings returns detached copies, while getSingById returns a managed object tied
 * to its instance. Deleting a song first removes every PlayListDetail entry linking to it, then
 * the song row.
 */
package realmUtils;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import model.Sing;

public class RealmSing extends BaseRealm {
    public static void createProject(Context context, Sing sing) {
        RealmConfiguration config = getRealmConfiguration(context);
        Realm realm = Realm.getInstance(config);
        realm.beginTransaction();
        // Computed inside the transaction so the max+1 id cannot be taken by another write before
        // the insert.
        int id = getNextKey(realm, Sing.class);
        sing.setId(id);
        realm.copyToRealm(sing);
        realm.commitTransaction();
    }

    public static void updateProject(Context context, String name, Sing sing) {
        RealmConfiguration config = getRealmConfiguration(context);
        Realm realm = Realm.getInstance(config);
        realm.beginTransaction();
        // If sing is managed, the setter writes the title straight to the row. If it is unmanaged,
        // copyToRealmOrUpdate below replaces every field of the row with the same id.
        sing.setTitle(name);
        realm.copyToRealmOrUpdate(sing);
        realm.commitTransaction();
    }

    public static List<Sing> getSings(Context context) {
        RealmConfiguration config = getRealmConfiguration(context);
        Realm realm = Realm.getInstance(config);
        RealmQuery<Sing> query = realm.where(Sing.class);
        RealmResults<Sing> result = query.findAll();

        // copyFromRealm detaches the rows. Edits to the returned list are not stored until passed
        // back through updateProject. The fallback list is reached only if findAll gave null.
        return result != null ? realm.copyFromRealm(result) : new ArrayList<>();
    }

    public static Sing getSingById(Context context, int singId) {
        RealmConfiguration config = getRealmConfiguration(context);
        Realm realm = Realm.getInstance(config);
        RealmQuery<Sing> query = realm.where(Sing.class);
        query.equalTo("id", singId);
        // Managed object, or null when no song has that id.
        Sing result = query.findFirst();
        return result;
    }

    public static void deleteSingById(Context context, int singId) {
        // Playlist entries that link to this song are cleared first, in their own transaction.
        RealmPlaylistDetail.deletePlayListDetailBySingId(context, singId);
        RealmConfiguration config = getRealmConfiguration(context);
        Realm realm = Realm.getInstance(config);
        RealmQuery<Sing> query = realm.where(Sing.class);
        query.equalTo("id", singId);
        Sing result = query.findFirst();
        realm.beginTransaction();
        // An unknown id leaves result null, and this line throws a NullPointerException inside the
        // open transaction.
        result.deleteFromRealm();
        realm.commitTransaction();
    }
}
