/*
 * Builds draw commands for a line series. The whole series is drawn as a chain of straight
 * segments between consecutive layout points. The legend marker is a horizontal line with an
 * optional point marker added on top.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.marker.PointMarker;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class LineSeriesViewPainter extends PointSeriesViewPainter {

	public LineSeriesViewPainter(SeriesView seriesView) {
		super(seriesView);
	}

	@Override
	public DrawCommand createWholeSeriesDrawCommand(
			WholeSeiesLayout wholeSeiesLayout) {

		LineWholeSeriesLayout layout = (LineWholeSeriesLayout) wholeSeiesLayout;
		ArrayList<PointF> points = layout.getPoints();
		// No points gives no command, and a single point gives an empty container, since each
		// segment needs two points.
		if (points == null || layout.getPoints().size() == 0) {
			return null;
		}
		LineDrawOptions drawOptions = (LineDrawOptions) wholeSeiesLayout.seriesLayout.seriesData
				.getDrawOptions();
		DrawCommand result = new ContainerDrawCommand();
		PointF p1 = null, p2 = null;
		int i = 0;
		// Each point after the first closes a segment with the one before it, so n points give n -
		// 1 line commands in the options' colour and line thickness.
		for (PointF point : layout.getPoints()) {
			if (i == 0) {
				p1 = new PointF(point.x, point.y);
				i++;
				continue;
			}
			p2 = new PointF(point.x, point.y);
			result.addChildCommand(LineStyle.createDrawCommand(p1, p2,
					drawOptions.getColor(), drawOptions.getLineStyle()
							.getThickness()));
			p1 = p2;
		}
		return result;
	}

	@Override
	public DrawCommand createLegendMarkerDrawCommand(RectF bounds,
			DrawOptions drawOptions, DrawOptions legendDrawOptions) {
		PointDrawOptions pointOptions = (PointDrawOptions) drawOptions;
		LineDrawOptions lineOptions = (LineDrawOptions) legendDrawOptions;
		// Both options must be of the expected types; if either is null no marker is produced.
		if (pointOptions != null && lineOptions != null) {
			DrawCommand result = new ContainerDrawCommand();
			result.addChildCommand(CreateLineDrawCommandForLegendMarker(bounds,
					lineOptions));
			PointMarker marker = (PointMarker) pointOptions.getMarker();
			// A visible point marker is added after the line, using the bounds inflated by -2 in
			// both directions.
			if (marker.isVisible())
				result.addChildCommand(CreateLegendMarkerPointDrawCommand(
						CommonUtils.inflateRect(bounds, -2, -2), pointOptions));
			return result;
		}
		return null;
	}

	private DrawCommand CreateLineDrawCommandForLegendMarker(RectF bounds,
			LineDrawOptions lineDrawOptions) {
		return CreateLineDrawCommandForLegendMarker(bounds,
				lineDrawOptions.getLineStyle(), lineDrawOptions.getColor());
	}

	public static DrawCommand CreateLineDrawCommandForLegendMarker(
			RectF bounds, LineStyle lineStyle, DrawColor lineColor) {
		// Vertical middle of the bounds, allowing one pixel for the line: top 0 and height 11 give
		// y 5. The line spans the full width and is drawn at thickness 1.
		float yPos = bounds.top + (bounds.height() - 1) / 2.0f;
		return LineStyle.createDrawCommand(new PointF(bounds.left, yPos),
				new PointF(bounds.right, yPos), lineColor, 1);
	}

}
