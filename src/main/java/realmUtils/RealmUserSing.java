/*
 * Static operations on UserSing rows: insert with a generated id, list all as detached copies, and
 * delete by id. Each call opens a fresh Realm instance from BaseRealm's configuration and wraps
 * writes in an explicit transaction.
 */
package realmUtils;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmQuery;

import java.util.List;

import model.UserSing;

public class RealmUserSing extends BaseRealm {
    public static void createProject(Context context, UserSing sing) {
        RealmConfiguration config = getRealmConfiguration(context);
        Realm realm = Realm.getInstance(config);
        realm.beginTransaction();
        // With no UserSing rows yet, max is null and the first id is 0.
        int id = getNextKey(realm, UserSing.class);
        sing.setId(id);
        realm.copyToRealm(sing);
        realm.commitTransaction();
    }

    public static List<UserSing> getSings(Context context) {
        RealmConfiguration config = getRealmConfiguration(context);
        Realm realm = Realm.getInstance(config);
        RealmQuery<UserSing> query = realm.where(UserSing.class);
        List<UserSing> result = query.findAll();

        // The copies are detached, so callers can keep them after this Realm instance is gone, but
        // edits to them are not stored.
        return result != null ? realm.copyFromRealm(result) : result;
    }

    public static void deleteUserSingById(Context context, int singId) {
        RealmConfiguration config = getRealmConfiguration(context);
        Realm realm = Realm.getInstance(config);
        RealmQuery<UserSing> query = realm.where(UserSing.class);
        query.equalTo("id", singId);
        UserSing result = query.findFirst();
        realm.beginTransaction();
        // An unknown id leaves result null, and this line throws a NullPointerException inside the
        // open transaction.
        result.deleteFromRealm();
        realm.commitTransaction();
    }
}
