/*
 * Stores a named playlist in Realm under an int primary key. Nothing here generates the id, so
 * callers set it before saving, as RealmPlaylist.createPlaylist does through BaseRealm.getNextKey.
 */
package model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class PlayList extends RealmObject {
    @PrimaryKey
    private int id;
    private String name;

    public PlayList() {}

    public PlayList(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
