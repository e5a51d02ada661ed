package model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one page of singers found by a search. next_offset is -1 on the last page.
 */
public class UserList {

    @SerializedName("list")
    private List<User> listUsers;

    @SerializedName("next_offset")
    private int next_offset;

    public List<User> getListUsers() {
        return listUsers;
    }

    public int getNext_offset() {
        return next_offset;
    }

    public void setNext_offset(int next_offset) {
        this.next_offset = next_offset;
    }
}
