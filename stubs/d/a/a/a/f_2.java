// Stand-in for the framework class of the kit library that d/a/a/a/l.java belongs to (not served):
// l.java uses its executor c.
package d.a.a.a;

import java.util.concurrent.ExecutorService;

public class f_2 {

    public final ExecutorService c;

    public f_2(ExecutorService c) {
        this.c = c;
    }
}
