package app.model;

import c.c.c.b0.a_2;
import c.c.c.b0.c_2;

import java.util.List;

public class PagedMediaResponse {

    @a_2
    @c_2("code")
    public int code;
    @a_2
    @c_2("count")
    public int count;

    @a_2
    @c_2("data")
    public List<MediaItem> data;
    @a_2
    @c_2("page")
    public int page;


    /**
     * Returns the held list itself, or null when none was set.
     */
    public List<MediaItem> getData() {
        return data;
    }


    /**
     * An inner, non-static class, so each MediaItem needs an enclosing PagedMediaResponse
     * instance.
     */
    public class MediaItem {
        @a_2
        @c_2("content")
        public String content;

        @a_2
        @c_2("medium")
        public String medium;
        @a_2
        @c_2("type")
        public String type;

        public String getContent() {
            return content;
        }

    }

}
