/*
 * Declares no methods; types can implement it only as a marker.
 */
package com.talmedor.bduck.camera;

public interface EmptyMarker{

}
