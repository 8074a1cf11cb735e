package app.model;

import c.c.c.b0.a_2;
import c.c.c.b0.c_2;

import java.util.List;

public class ReleaseListResponse {

    @a_2
    @c_2("code")
    public int code;

    @a_2
    @c_2("count")
    public int count;

    /**
     * data is a list of lists, so each outer entry groups several ReleaseVersion objects.
     */
    @a_2
    @c_2("data")
    public List<List<ReleaseVersion>> data;

    @a_2
    @c_2("page")
    public int page;

    public List<List<ReleaseVersion>> getData() {
        return data;
    }


    public class ReleaseVersion {

        @a_2
        @c_2("iteration")
        public String iteration;
        @a_2
        @c_2("stability")
        public String stability;

        @a_2
        @c_2("url")
        public String url;

        /**
         * version has no getter, unlike iteration, stability and url.
         */
        @a_2
        @c_2("version")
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
