// Stand-in for the kit library's initialization callback type (not served); l.java only keeps one.
package d.a.a.a;

public interface i<T> {
}
