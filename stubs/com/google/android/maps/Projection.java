/*
 * Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves: a map host,
 * not rebuilt. Turns points on the map into view pixels and back.
 */
package com.google.android.maps;

import android.graphics.Point;

public interface Projection {
	/** Fills out, or a new Point when out is null, and returns it. */
	Point toPixels(GeoPoint in, Point out);

	GeoPoint fromPixels(int x, int y);
}
