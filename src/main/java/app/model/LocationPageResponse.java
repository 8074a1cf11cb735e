/*
 * Gson wrapper for one page of LocationItem entries with a status code, total count and page
 * number; getData returns the list, or null if the data key is absent.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LocationPageResponse {
    @Expose
    @SerializedName("code")
    public int code;

    @Expose
    @SerializedName("count")
    public int count;


    @Expose
    @SerializedName("data")
    public List<LocationItem> data;

    @Expose
    @SerializedName("page")
    public int page;

    public List<LocationItem> getData() {
        return data;
    }
}
