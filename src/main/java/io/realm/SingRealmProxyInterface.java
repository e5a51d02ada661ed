/*
 * Declares one realmGet$ and one realmSet$ method for each stored field of a song record, so Realm
 * code can read and write those fields through this interface. The fields are Strings except the
 * int id and the boolean isVideo; two hold local file paths and two hold web links.
 */
package io.realm;

public interface SingRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$singer();
    public void realmSet$singer(String value);
    public String realmGet$otherSinger();
    public void realmSet$otherSinger(String value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$urlSong();
    public void realmSet$urlSong(String value);
    public String realmGet$songPath();
    public void realmSet$songPath(String value);
    public String realmGet$thumbnailPath();
    public void realmSet$thumbnailPath(String value);
    public String realmGet$link();
    public void realmSet$link(String value);
    public boolean realmGet$isVideo();
    public void realmSet$isVideo(boolean value);
}
