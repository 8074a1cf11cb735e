/*
 * Base for a kit started by Fabric. injectParameters stores the Fabric instance, the callback and
 * the IdManager, and wraps the context in a FabricContext; initialize then runs the kit's
 * InitializationTask on Fabric's executor. The @DependsOn annotation read at construction drives
 * containsAnnotatedDependency and compareTo, which sort a kit after the kits it depends on.
 */
package io.fabric.sdk.android;

import android.content.Context;

import io.fabric.sdk.android.services.common.IdManager;
import io.fabric.sdk.android.services.concurrency.DependsOn;

import java.io.File;

public abstract class Kit<Result> implements Comparable {
    public Context context;
    public Fabric fabric;
    public IdManager idManager;
    public InitializationCallback<Result> initializationCallback;
    public final DependsOn dependsOnAnnotation = getClass().getAnnotation(DependsOn.class);
    public InitializationTask<Result> initializationTask = new InitializationTask<>(this);

    public abstract Result doInBackground();

    public abstract String getIdentifier();

    public String getPath() {
        return ".Fabric" + File.separator + getIdentifier();
    }

    public abstract String getVersion();

    public boolean hasAnnotatedDependency() {
        return dependsOnAnnotation != null;
    }

    public final void initialize() {
        // Needs injectParameters first, since fabric stays null until then.
        this.initializationTask.executeOnExecutor(this.fabric.getExecutorService(), new Void[]{null});
    }

    public void injectParameters(Context context, Fabric fabric, InitializationCallback<Result> callback, IdManager idManager) {
        this.fabric = fabric;
        this.context = new FabricContext(context, getIdentifier(), getPath());
        this.initializationCallback = callback;
        this.idManager = idManager;
    }

    public boolean containsAnnotatedDependency(Kit kit) {
        if (!hasAnnotatedDependency()) {
            return false;
        }
        // isAssignableFrom also matches subclasses of a listed class.
        for (Class<?> cls : this.dependsOnAnnotation.value()) {
            if (cls.isAssignableFrom(kit.getClass())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int compareTo(Object obj) {
        Kit other = (Kit) obj;
        // A depending on B gives A.compareTo(B) = 1 here and B.compareTo(A) = -1 at the end, since
        // B does not list A but A lists B; two kits without annotations give 0.
        if (containsAnnotatedDependency(other)) {
            return 1;
        }
        if (!other.containsAnnotatedDependency(this)) {
            if (hasAnnotatedDependency() && !other.hasAnnotatedDependency()) {
                return 1;
            }
            if (hasAnnotatedDependency() || !other.hasAnnotatedDependency()) {
                return 0;
            }
        }
        return -1;
    }

    public void onCancelled() {
    }

    public void onPostExecute() {
    }

    public boolean onPreExecute() {
        return true;
    }
}
