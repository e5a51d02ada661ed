/*
 * Stores in Realm a song or video entry with an int primary key that RealmSing.createProject
 * assigns. The seven-argument constructor fills every field except id and otherSinger, so those
 * stay 0 and null until set. The otherSinger column is added when a store moves from schema
 * version 2 to 3, so songs saved before that hold null there.
 */
package model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class Sing extends RealmObject {
    @PrimaryKey
    private int id;
    private String title;
    private String singer;
    private String thumbnailPath;
    private String songPath;
    private String link;
    private String urlSong;
    /**
     * Reached through isVideo() and setIsVideo(); Realm stores the column under the field name
     * "isVideo".
     */
    private boolean isVideo;
    /**
     * Added in the schema step from version 2 to 3. Rows created before that step hold null, so
     * readers must handle a missing value.
     */
    private String otherSinger;

    public Sing() {}

    /**
     * The parameters take urlSong before link, which differs from the field order. Swapping the
     * two arguments at a call site compiles without error and silently stores each value in the
     * other field.
     */
    public Sing(String title,
                String singer,
                String thumbnailPath,
                String songPath,
                String urlSong,
                String link,
                boolean isVideo) {
        this.title = title;
        this.singer = singer;
        this.thumbnailPath = thumbnailPath;
        this.songPath = songPath;
        this.urlSong = urlSong;
        this.link = link;
        this.isVideo = isVideo;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getSongPath() {
        return songPath;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getUrlSong() {
        return urlSong;
    }

    public void setUrlSong(String urlSong) {
        this.urlSong = urlSong;
    }

    public boolean isVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public String getOtherSinger() {
        return otherSinger;
    }

    public void setOtherSinger(String otherSinger) {
        this.otherSinger = otherSinger;
    }
}
