package model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of one page of performances. next_offset is where the next page starts, -1 on the
 * last page.
 */
public class PerformancesList {

    @SerializedName("list")
    private List<Performance> listPerformance;

    @SerializedName("next_offset")
    private int next_offset;

    public List<Performance> getListPerformance() {
        return listPerformance;
    }

    public int getNext_offset() {
        return next_offset;
    }

    public void setNext_offset(int next_offset) {
        this.next_offset = next_offset;
    }
}
