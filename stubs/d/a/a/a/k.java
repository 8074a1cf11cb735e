// Stand-in for the kit library's initialization task (not served): runs a kit's b() on an executor.
package d.a.a.a;

import java.util.concurrent.Executor;

public class k<Result> {

    public final l<Result> a;

    public k(l<Result> kit) {
        this.a = kit;
    }

    public final void a(Executor executor, Void... params) {
        executor.execute(a::b);
    }
}
