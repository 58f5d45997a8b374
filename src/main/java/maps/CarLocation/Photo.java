/*
 * Decodes myCar.png from the root of external storage and shows it full screen in a bare
 * ImageView, with no layout resource.
 */
package maps.CarLocation;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

/**
 * Shows the photo of the parked car that the camera wrote for the car marker.
 */
public class Photo extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		// When the file is missing or is not an image, decodeFile gives null and the screen stays
		// empty.
		image.setImageBitmap(BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getPath() + "/myCar.png"));
		setContentView(image);
	}
}
