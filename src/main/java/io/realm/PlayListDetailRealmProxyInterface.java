/*
 * Declares accessor pairs for a playlist entry's own int id, the int id of its playlist, and a
 * single linked Sing.
 */
package io.realm;

import model.Sing;

public interface PlayListDetailRealmProxyInterface {
    public int realmGet$id();
    public void realmSet$id(int value);
    public int realmGet$playListId();
    public void realmSet$playListId(int value);
    public Sing realmGet$lstSing();
    public void realmSet$lstSing(Sing value);
}
