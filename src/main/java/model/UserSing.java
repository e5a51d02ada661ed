/*
 * Stores in Realm a user name and profile image under an int primary key set by
 * RealmUserSing.createProject. The schema step to version 1 creates this class with id as a
 * required primary key.
 */
package model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class UserSing extends RealmObject {
    @PrimaryKey
    private int id;
    private String userName;
    private String imageProfile;

    /**
     * Realm needs a public no-argument constructor to create managed instances of this class.
     */
    public UserSing() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getImageProfile() {
        return imageProfile;
    }

    public void setImageProfile(String imageProfile) {
        this.imageProfile = imageProfile;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
