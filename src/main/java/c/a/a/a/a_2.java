package c.a.a.a;

public class a_2 {
    /**
     * A StringBuilder that starts with text, for appending to.
     */
    public static StringBuilder a(String text) {
        return new StringBuilder(text);
    }
}
