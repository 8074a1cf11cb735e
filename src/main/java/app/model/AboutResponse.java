/*
 * Maps a paged about response from JSON through Gson: a status code, a count, a page number and a
 * list of pages whose content, medium and type are plain strings. Only data and each page's
 * content have getters.
 */
package app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AboutResponse {

    @Expose
    @SerializedName("code")
    public int code;
    @Expose
    @SerializedName("count")
    public int count;

    @Expose
    @SerializedName("data")
    public List<AboutPage> data;
    @Expose
    @SerializedName("page")
    public int page;


    /**
     * Null when the JSON has no data key, since Gson leaves absent fields at their defaults.
     */
    public List<AboutPage> getData() {
        return data;
    }


    /**
     * An inner, non-static class, so each AboutPage needs an enclosing AboutResponse
     * instance.
     */
    public class AboutPage {
        @Expose
        @SerializedName("content")
        public String content;

        @Expose
        @SerializedName("medium")
        public String medium;
        @Expose
        @SerializedName("type")
        public String type;

        public String getContent() {
            return content;
        }

    }

}
