/*
 * Declares an empty interface with no methods.
 */
package camera.preview;

public interface SizeMarker {}
