/*
 * Stand-in for Google Maps v1 (com.google.android.maps), which no registry serves: a map host,
 * not rebuilt. It keeps a centre and a zoom level, projects with Web Mercator (256 px world at
 * zoom 0), draws its overlays in list order and hands taps to them, top one first. It draws no
 * map tiles.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ZoomControls;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 1;
	private boolean satellite;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private ZoomControls zoomControls;

	private final Projection projection = new Projection() {
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null)
				out = new Point();
			out.x = (int) Math.round(worldX(in) - worldX(center) + getWidth() / 2.0);
			out.y = (int) Math.round(worldY(in) - worldY(center) + getHeight() / 2.0);
			return out;
		}

		public GeoPoint fromPixels(int x, int y) {
			double wx = (x - getWidth() / 2.0 + worldX(center)) / worldSize() - 0.5;
			double wy = 0.5 - (y - getHeight() / 2.0 + worldY(center)) / worldSize();
			double latitude = Math.toDegrees(2 * Math.atan(Math.exp(wy * 2 * Math.PI)) - Math.PI / 2);
			return new GeoPoint((int) Math.round(latitude * 1e6), (int) Math.round(wx * 360 * 1e6));
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private double worldSize() {
		return 256.0 * (1 << zoom);
	}

	private double worldX(GeoPoint p) {
		return (p.getLongitudeE6() / 1e6 / 360 + 0.5) * worldSize();
	}

	private double worldY(GeoPoint p) {
		double latitude = Math.toRadians(p.getLatitudeE6() / 1e6);
		return (0.5 - Math.log(Math.tan(Math.PI / 4 + latitude / 2)) / (2 * Math.PI)) * worldSize();
	}

	public MapController getController() {
		return controller;
	}

	public Projection getProjection() {
		return projection;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	/**
	 * Only a flag is stored here; Maps v1 also switches to satellite tiles.
	 */
	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	public boolean isSatellite() {
		return satellite;
	}

	public View getZoomControls() {
		if (zoomControls == null) {
			zoomControls = new ZoomControls(getContext());
			zoomControls.setOnZoomInClickListener(new OnClickListener() {
				public void onClick(View v) {
					controller.setZoom(zoom + 1);
				}
			});
			zoomControls.setOnZoomOutClickListener(new OnClickListener() {
				public void onClick(View v) {
					controller.setZoom(zoom - 1);
				}
			});
		}
		return zoomControls;
	}

	public void displayZoomControls(boolean takeFocus) {
		((ZoomControls) getZoomControls()).show();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// One pass with shadow false; Maps v1 calls each overlay twice, the shadow pass first.
		for (Overlay overlay : overlays)
			overlay.draw(canvas, this, false, getDrawingTime());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the up is read, so every touch ends as a tap wherever it started; Maps v1 pans the
		// map on a drag.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GeoPoint p = projection.fromPixels((int) event.getX(), (int) event.getY());
			for (int i = overlays.size() - 1; i >= 0; i--)
				if (overlays.get(i).onTap(p, this))
					break;
			invalidate();
		}
		return true;
	}
}
