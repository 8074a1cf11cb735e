// Stand-in for io.fabric.sdk.android.FabricContext (not served): the context a kit is given, with the
// kit's identifier and path.
package io.fabric.sdk.android;

import android.content.Context;
import android.content.ContextWrapper;

public class FabricContext extends ContextWrapper {

    private final String componentName;
    private final String componentPath;

    public FabricContext(Context base, String componentName, String componentPath) {
        super(base);
        this.componentName = componentName;
        this.componentPath = componentPath;
    }
}
