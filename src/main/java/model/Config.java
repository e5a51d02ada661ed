/*
 * Holds one show flag for Firebase Realtime Database mapping; unknown stored properties are
 * ignored.
 */
package model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class Config {
    public boolean isShow;

    public Config() {};

    public Config(boolean isShow) {
        this.isShow = isShow;
    }
}
