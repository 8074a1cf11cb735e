/*
 * Gson wrapper for one page of check-ins with a count and page number; unlike the other page
 * wrappers it maps no code field.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CheckInPageResponse {

    @Expose
    @SerializedName("count")
    public int count;

    @Expose
    @SerializedName("data")
    public List<CheckIn> data;

    @Expose
    @SerializedName("page")
    public int page;

    public List<CheckIn> getData() {
        return data;
    }


}
