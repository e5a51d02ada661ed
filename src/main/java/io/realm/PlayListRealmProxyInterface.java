/*
 * Declares accessor pairs for a playlist's int id and String name.
 */
package io.realm;

public interface PlayListRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public String realmGet$name();
    public void realmSet$name(String value);
}
