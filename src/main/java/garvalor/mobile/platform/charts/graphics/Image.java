package garvalor.mobile.platform.charts.graphics;

import android.graphics.Bitmap;

/**
 * A bitmap used to fill a brush.
 */
public class Image {

	public Bitmap bitmap;

	public Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
