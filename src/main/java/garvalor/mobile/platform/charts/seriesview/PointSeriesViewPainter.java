package garvalor.mobile.platform.charts.seriesview;

import android.graphics.Path;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.PathDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.marker.MarkerBase;
import garvalor.mobile.platform.charts.marker.SimpleMarker;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * Draws the markers of a point series: each point's marker shape in its box, filled with the
 * point's colour (a gradient to the marker fill's color2 when it has one) and outlined by the
 * marker's border. Point series draw nothing as a whole.
 */
public class PointSeriesViewPainter {

	protected final SeriesView seriesView;

	public PointSeriesViewPainter(SeriesView seriesView) {
		this.seriesView = seriesView;
	}

	public DrawCommand createSereisPointDrawCommand(SeriesPointLayout pointLayout, DrawOptions drawOptions) {
		PointDrawOptions options = (PointDrawOptions) drawOptions;
		if (!options.getMarker().isVisible()) {
			return null;
		}
		DrawColor color = CommonUtils.correctColorForState(options.getColor(),
				seriesView.isHitObject(pointLayout.seriesPoint()));
		return createMarkerDrawCommand(pointLayout.getPointRect(), options.getMarker(), color);
	}

	public DrawCommand createWholeSeriesDrawCommand(WholeSeiesLayout layout) {
		return null;
	}

	public DrawCommand createLegendMarkerDrawCommand(RectF bounds, DrawOptions drawOptions,
			DrawOptions legendDrawOptions) {
		return CreateLegendMarkerPointDrawCommand(bounds, (PointDrawOptions) drawOptions);
	}

	public DrawCommand CreateLegendMarkerPointDrawCommand(RectF bounds, PointDrawOptions drawOptions) {
		return createMarkerDrawCommand(bounds, drawOptions.getMarker(), drawOptions.getColor());
	}

	private DrawCommand createMarkerDrawCommand(RectF rect, MarkerBase marker, DrawColor color) {
		Path path = new Path();
		SimpleMarker.MarkerKind kind = marker instanceof SimpleMarker ? ((SimpleMarker) marker).getKind()
				: SimpleMarker.MarkerKind.Circle;
		switch (kind) {
		case Square:
			path.addRect(rect, Path.Direction.CW);
			break;
		case Diamond:
			path.moveTo(rect.centerX(), rect.top);
			path.lineTo(rect.right, rect.centerY());
			path.lineTo(rect.centerX(), rect.bottom);
			path.lineTo(rect.left, rect.centerY());
			path.close();
			break;
		case Triangle:
			path.moveTo(rect.centerX(), rect.top);
			path.lineTo(rect.right, rect.bottom);
			path.lineTo(rect.left, rect.bottom);
			path.close();
			break;
		default:
			path.addOval(rect, Path.Direction.CW);
			break;
		}
		BorderStyle border = marker.getBorderStyle();
		return new PathDrawCommand(path, color, marker.getFillStyle(), border);
	}
}
