/*
 * Gson wrapper for one page of SaleBundle entries with a status code, total count and page number;
 * getData returns the list, or null when the data key is absent.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SaleBundlePageResponse {
    @Expose
    @SerializedName("code")
    public int code;

    @Expose
    @SerializedName("count")
    public int count;


    @Expose
    @SerializedName("data")
    public List<SaleBundle> data;

    @Expose
    @SerializedName("page")
    public int page;

    public List<SaleBundle> getData() {
        return data;
    }
}
