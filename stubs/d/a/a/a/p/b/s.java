// Stand-in for the kit library's id manager type (not served); l.java only keeps one.
package d.a.a.a.p.b;

public class s {
}
