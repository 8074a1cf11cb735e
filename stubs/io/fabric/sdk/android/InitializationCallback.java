// Stand-in for io.fabric.sdk.android.InitializationCallback (not served); Kit only keeps one.
package io.fabric.sdk.android;

public interface InitializationCallback<T> {
}
