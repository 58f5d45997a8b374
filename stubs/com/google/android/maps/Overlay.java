/*
 * Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves: a map host,
 * not rebuilt. Something the MapView draws over the map and hands taps to.
 */
package com.google.android.maps;

import android.graphics.Canvas;

public abstract class Overlay {
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
		draw(canvas, mapView, shadow);
		return false;
	}

	/** Returns true when the overlay takes the tap. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
