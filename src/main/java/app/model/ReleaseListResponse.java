/*
 * Gson model of a release list whose data is an array of arrays of release entries, each with
 * iteration, stability, url and version strings. Version has no getter and is read only through
 * its public field.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReleaseListResponse {

    @Expose
    @SerializedName("code")
    public int code;

    @Expose
    @SerializedName("count")
    public int count;

    /**
     * Nested lists: JSON such as [[a, b], [c]] gives two inner lists, of two entries and one
     * entry.
     */
    @Expose
    @SerializedName("data")
    public List<List<ReleaseVersion>> data;

    @Expose
    @SerializedName("page")
    public int page;

    public List<List<ReleaseVersion>> getData() {
        return data;
    }


    public class ReleaseVersion {

        @Expose
        @SerializedName("iteration")
        public String iteration;
        @Expose
        @SerializedName("stability")
        public String stability;

        @Expose
        @SerializedName("url")
        public String url;

        @Expose
        @SerializedName("version")
        public String version;

        public String getIteration() {
            return iteration;
        }

        public String getStability() {
            return stability;
        }

        public String getUrl() {
            return url;
        }
    }

}
