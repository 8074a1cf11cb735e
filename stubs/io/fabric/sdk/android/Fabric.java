// Stand-in for io.fabric.sdk.android.Fabric (not served): Kit uses its executor service.
package io.fabric.sdk.android;

import java.util.concurrent.ExecutorService;

public class Fabric {

    private final ExecutorService executorService;

    public Fabric(ExecutorService executorService) {
        this.executorService = executorService;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }
}
