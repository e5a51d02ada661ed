package model;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a singer in search results, keyed like Performer.
 */
public class User {

    @SerializedName("handle")
    private String name;

    @SerializedName("pic_url")
    private String profilePic;

    public String getName() {
        return name;
    }

    public String getProfilePic() {
        return profilePic;
    }
}
