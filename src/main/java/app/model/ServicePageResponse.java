package app.model;

import c.c.c.b0.a_2;
import c.c.c.b0.c_2;

import java.util.List;

public class ServicePageResponse {
    @a_2
    @c_2("code")
    public int code;

    @a_2
    @c_2("count")
    public int count;


    @a_2
    @c_2("data")
    public List<Service> data;

    /**
     * count and page are ints, so they read 0 when never set.
     */
    @a_2
    @c_2("page")
    public int page;

    public List<Service> getData() {
        return data;
    }
}
