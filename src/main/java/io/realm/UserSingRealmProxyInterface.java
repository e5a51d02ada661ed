/*
 * Declares accessor pairs for a user record's int id, user name and profile image string.
 */
package io.realm;

public interface UserSingRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$userName();
    public void realmSet$userName(String value);
    public String realmGet$imageProfile();
    public void realmSet$imageProfile(String value);
}
