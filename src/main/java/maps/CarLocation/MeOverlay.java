/*
 * Draws one bitmap on a map, anchored so its bottom-center lands on a fixed geographic point that
 * is converted to screen pixels on every non-shadow pass.
 */
package maps.CarLocation;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

class MeOverlay extends Overlay
{

	private Context context;
	private GeoPoint geopoint;
	public MeOverlay(Context c,GeoPoint g)
	{
		geopoint=g;
		context=c;
	}

	
	public Bitmap bmp;
	@Override
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when)
	{
		super.draw(canvas, mapView, shadow);
		if (!shadow)
		{
			Point screenPts = new Point();
			mapView.getProjection().toPixels(geopoint, screenPts);
			bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.my);
			
			// These offsets put the bitmap's bottom-center on the point: a 40x60 image at pixel
			// (100,200) is drawn from (80,140).
			int x = bmp.getWidth() / 2;
			int y = bmp.getHeight();
			
			
			canvas.drawBitmap(bmp, screenPts.x - x, screenPts.y - y, null);
		}
		return true;

	}

}
