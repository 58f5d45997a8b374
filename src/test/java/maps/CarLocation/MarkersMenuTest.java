/*
 * Checks what the map's overlays draw and how they react to taps, and also covers the photo screen
 * and the options menu. A recording Canvas captures draw calls in order. A fake media provider
 * lets the camera intent be built. Expected pixel positions come from the map's own projection, so
 * they follow wherever the map is centred.
 */
package maps.CarLocation;

import static android.location.LocationManager.GPS_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MarkersMenuTest extends AppTest {
	/** Records what the map's overlays draw: "bitmap WxH at x,y" and "text ...". */
	private static class Recorder extends Canvas {
		final List<String> drawn = new ArrayList<String>();

		Recorder() {
			// A mutable 320x480 bitmap backs the canvas; calls other than the two overridden ones
			// draw on it unrecorded.
			super(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
		}

		@Override
		public void drawBitmap(Bitmap b, float left, float top, Paint paint) {
			// Positions are truncated to int, e.g. 159.7 gives 159.
			drawn.add("bitmap " + b.getWidth() + "x" + b.getHeight() + " at " + (int) left + "," + (int) top);
		}

		@Override
		public void drawText(String text, float x, float y, Paint paint) {
			drawn.add("text " + text);
		}
	}

	/** The device's media provider, which the platform asks to scan a file:// camera output: it hands the file's Uri back. */
	public static class Media extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Draws the whole MapView onto a fresh Recorder, so the returned list shows the overlays in
	 * drawing order.
	 */
	private static List<String> draw(location map) {
		Recorder canvas = new Recorder();
		mapView(map).draw(canvas);
		return canvas.drawn;
	}

	/**
	 * Projects with the map's current centre and zoom, so results must be recomputed after
	 * anything that may move the map.
	 */
	private static Point pixels(location map, int latitudeE6, int longitudeE6) {
		return mapView(map).getProjection().toPixels(new GeoPoint(latitudeE6, longitudeE6), null);
	}

	/**
	 * Sends a down and an up at the same spot, then idles; the MapView reads only the up, as a
	 * tap.
	 */
	private static void tap(MapView view, int x, int y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	/**
	 * Starts the map, sends one GPS fix and presses save, so the car sits at that fix.
	 */
	private location savedCarAt(double latitude, double longitude) {
		location map = startMap();
		fix(GPS_PROVIDER, latitude, longitude);
		click(map, R.id.guardarLoc);
		return map;
	}

	@Test
	public void mapDrawsCarWithBubbleAfterSaveAndMeAtTheirPoints() throws Exception {
		location map = savedCarAt(40.5, -3.25);
		fix(GPS_PROVIDER, 40.5, -3.2);
		Point car = pixels(map, 40500000, -3250000);
		Point me = pixels(map, 40500000, -3200000);
		assertEquals(List.of("text " + context.getString(R.string.touchPhoto), "bitmap 32x32 at " + (car.x - 16) + "," + (car.y - 32),
				"bitmap 24x24 at " + (me.x - 12) + "," + (me.y - 24)), draw(map));

		app.pause().resume();
		// Recomputed because the projection follows the map's current centre and zoom.
		car = pixels(map, 40500000, -3250000);
		assertEquals(List.of("bitmap 32x32 at " + (car.x - 16) + "," + (car.y - 32)), draw(map));
	}

	@Test
	public void tapOnCarTakesThePhotoThenOpensIt() throws Exception {
		// The media provider must exist before the tap that starts the camera.
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		location map = savedCarAt(40.5, -3.25);
		Point car = pixels(map, 40500000, -3250000);
		// A tap 20 px right of and 20 px above the car point still hits the car; with no photo
		// yet, it starts the camera writing to myCar.png, while once the file exists a tap opens
		// Photo instead.
		tap(mapView(map), car.x + 20, car.y - 20);
		Intent camera = shadowOf(map).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertEquals(Uri.fromFile(photo), camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		photo.createNewFile();
		tap(mapView(map), car.x, car.y);
		assertEquals(Photo.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void photoScreenShowsTheCarPhoto() throws Exception {
		FileOutputStream out = new FileOutputStream(photo);
		// A real 6x4 PNG, so the width check shows the decoded file is what the screen displays.
		Bitmap.createBitmap(6, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Photo screen = Robolectric.buildActivity(Photo.class).setup().get();
		// setContentView makes the ImageView the only child of the content frame.
		ImageView image = (ImageView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(6, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void tapAwayFromCarStartsNothingAndHidesTheBubble() {
		location map = savedCarAt(40.5, -3.25);
		Point car = pixels(map, 40500000, -3250000);
		// 31 px to the right counts as away from the car, though 20 px right and up still hits it.
		tap(mapView(map), car.x + 31, car.y);
		assertNull(shadowOf(map).getNextStartedActivity());
		assertFalse(map.mostrarBuble);
	}

	@Test
	public void aboutShowsTheDialogWithTitleTextAndIcon() {
		location map = startMap();
		shadowOf(map).clickMenuItem(R.id.about);
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertEquals("About Gps Car Park", shadowOf(about).getTitle().toString());
		assertEquals(context.getString(R.string.textAbout), ((TextView) about.findViewById(R.id.textAbout)).getText().toString());
		assertTrue(((ImageView) about.findViewById(R.id.imageAbout)).getDrawable() != null);
	}

	@Test
	public void shareSendsTheCarLinkOrToastsWithoutCar() {
		location map = startMap();
		shadowOf(map).clickMenuItem(R.id.share);
		// Idles so work posted by the menu handler runs before the toast is checked.
		idle();
		assertEquals(context.getString(R.string.noSaved), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(map).getNextStartedActivity());

		fix(GPS_PROVIDER, 40.5, -3.25);
		click(map, R.id.guardarLoc);
		shadowOf(map).clickMenuItem(R.id.share);
		Intent chooser = shadowOf(map).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("40.5,+-3.25"));
	}
}
