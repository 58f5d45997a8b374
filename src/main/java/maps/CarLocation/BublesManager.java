/*
 * Sets up three anti-aliased paints once, in the constructor, and leaves them in package-private
 * fields that other classes in the package read directly.
 */
package maps.CarLocation;

import android.graphics.Color;
import android.graphics.Paint;

/**
 * Paints of the car marker's "touch photo" bubble: dark text on a white inside with a grey border.
 */
class BublesManager {
	Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	BublesManager() {
		textPaint.setColor(Color.BLACK);
		// Text size and stroke width are raw pixels, not scaled for screen density.
		textPaint.setTextSize(16);
		borderPaint.setColor(Color.DKGRAY);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(4);
		innerPaint.setColor(Color.WHITE);
	}
}
