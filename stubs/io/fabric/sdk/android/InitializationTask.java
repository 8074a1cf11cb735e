// Stand-in for io.fabric.sdk.android.InitializationTask (not served): runs a kit's doInBackground() on
// an executor.
package io.fabric.sdk.android;

import java.util.concurrent.Executor;

public class InitializationTask<Result> {

    public final Kit<Result> kit;

    public InitializationTask(Kit<Result> kit) {
        this.kit = kit;
    }

    public final void executeOnExecutor(Executor executor, Void... params) {
        executor.execute(kit::doInBackground);
    }
}
