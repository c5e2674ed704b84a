package garvalor.mobile.platform.charts.serieslabel;

import android.graphics.PointF;

import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;

/**
 * The polyline joining a series point to its label.
 */
public class ConnectorPainter {

	private final PointF[] points;

	public ConnectorPainter(PointF[] points) {
		this.points = points;
	}

	public PointF[] getPoints() {
		return points;
	}

	public DrawCommand createDrawCommand(DrawColor color) {
		DrawCommand command = new ContainerDrawCommand();
		for (int i = 1; i < points.length; i++) {
			command.addChildCommand(LineStyle.createDrawCommand(points[i - 1], points[i], color, 1));
		}
		return command;
	}
}
