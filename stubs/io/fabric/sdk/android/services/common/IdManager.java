// Stand-in for io.fabric.sdk.android.services.common.IdManager (not served); Kit only keeps one.
package io.fabric.sdk.android.services.common;

public class IdManager {
}
