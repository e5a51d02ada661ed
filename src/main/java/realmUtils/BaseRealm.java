/*
 * Shared helpers for the Realm access classes. One builds the configuration every helper opens its
 * Realm with. The others compute the next free key as the largest stored value plus one.
 */
package realmUtils;

import android.content.Context;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;

public class BaseRealm {
    protected static RealmConfiguration getRealmConfiguration(Context mContext) {
        // Realm.init runs on every call, so a helper works without earlier setup elsewhere.
        Realm.init(mContext);

        // Stores below schema version 3 are passed through Migration when the Realm opens.
        RealmConfiguration config = new RealmConfiguration.Builder()
                .schemaVersion(3)
                .migration(new Migration())
                .build();

        return config;
    }

    protected static int getNextKey(Realm realm, Class<? extends RealmObject> classTmp) {
        // For stored ids 0, 1 and 4, max is 4 and the next key is 5. An empty table gives a null
        // max and so 0. Gaps are never filled, but deleting the row with the highest id lets that
        // id be handed out again.
        return realm.where(classTmp).max("id") != null ? realm.where(classTmp).max("id").intValue() + 1 : 0;
    }

    protected static int getNextKeyPlayList(Realm realm, Class<? extends RealmObject> classTmp) {
        // Same max-plus-one rule, applied to the playListId column instead of id.
        return realm.where(classTmp).max("playListId") != null ? realm.where(classTmp).max("playListId").intValue() + 1 : 0;
    }
}
