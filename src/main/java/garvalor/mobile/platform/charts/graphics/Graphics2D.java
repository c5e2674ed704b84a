package garvalor.mobile.platform.charts.graphics;

import android.graphics.Canvas;
import android.view.View;

/**
 * What draw commands paint on: the canvas of the current frame and the view hosting the chart.
 */
public class Graphics2D {

	public View hostView;

	private Canvas canvas;

	public void setGraphics(Canvas canvas) {
		this.canvas = canvas;
	}

	public Canvas getGraphics() {
		return canvas;
	}
}
