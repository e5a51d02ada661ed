/*
 * Stores in Realm one entry tying one song to a playlist. The playlist is referenced only by its
 * int id in playListId, so deleting a PlayList does not remove these entries by itself.
 * RealmPlaylist.deletePlaylistById clears them first.
 */
package model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class PlayListDetail extends RealmObject {
    @PrimaryKey
    private int id;

    /**
     * Links a single Sing row; RealmPlaylistDetail finds entries by that song through the link
     * path "lstSing.id".
     */
    private Sing lstSing;
    private int playListId;

    public PlayListDetail() {}

    public PlayListDetail(int playListId, Sing sing) {
        this.playListId = playListId;
        this.lstSing = sing;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPlayListId() {
        return playListId;
    }

    public void setPlayListId(int playListId) {
        this.playListId = playListId;
    }

    public Sing getLstSing() {
        return lstSing;
    }

    public void setLstSing(Sing lstSing) {
        this.lstSing = lstSing;
    }
}
