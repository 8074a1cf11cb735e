package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ServicePageResponse {
    @Expose
    @SerializedName("code")
    public int code;

    @Expose
    @SerializedName("count")
    public int count;


    @Expose
    @SerializedName("data")
    public List<Service> data;

    /**
     * count and page are ints, so they read 0 when never set.
     */
    @Expose
    @SerializedName("page")
    public int page;

    public List<Service> getData() {
        return data;
    }
}
