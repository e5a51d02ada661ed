package model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a push message's JSON: the banner image, the store id it links to, and whether
 * the banner shows.
 */
public class NotificationObject {

    @SerializedName("image")
    private String image;

    @SerializedName("link")
    private String link;

    @SerializedName("changed")
    private boolean changed;

    public String getImage() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public boolean isChanged() {
        return changed;
    }
}
