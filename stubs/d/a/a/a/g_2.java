// Stand-in for the kit library's kit Context (not served): the context a kit is given, with the kit's
// identifier and path.
package d.a.a.a;

import android.content.Context;
import android.content.ContextWrapper;

public class g_2 extends ContextWrapper {

    private final String identifier;
    private final String path;

    public g_2(Context base, String identifier, String path) {
        super(base);
        this.identifier = identifier;
        this.path = path;
    }
}
