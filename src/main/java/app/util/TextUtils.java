package app.util;

public class TextUtils {

    /**
     * Joins a path prefix and an id: "merchants/" with 12 gives "merchants/12".
     */
    public static String concat(String prefix, int id) {
        return prefix + id;
    }
}
