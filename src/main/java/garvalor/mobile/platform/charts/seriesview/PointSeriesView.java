/*
 * Lays out and draws a series as separate markers on an XY plot. The field initialisers get the
 * marker and the painter through overridable factory methods, so a subclass's overrides run during
 * construction, before that subclass's own fields are set. calculateSeriesPointLayout places each
 * point and registers its hit region, while the draw-command methods pass layouts and options to
 * the painter.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.marker.MarkerBase;
import garvalor.mobile.platform.charts.marker.SimpleMarker;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.serieslabel.PointSeriesLabel;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;

public class PointSeriesView extends XYSeriesView {
	protected MarkerBase marker = createMarker();
	protected PointSeriesViewPainter painter = createPainter();

	protected PointSeriesViewPainter createPainter() {
		return new PointSeriesViewPainter(this);
	}

	protected MarkerBase createMarker() {
		return new SimpleMarker(this);
	}

	public MarkerBase getMarker() {
		return marker;
	}

	@Override
	public DrawOptions createSeriesDrawOptions() {
		return new PointDrawOptions(this);
	}

	@Override
	public SeriesLabelBase createSeriesLabel() {
		return new PointSeriesLabel(this);
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new PointSeriesView();
	}

	@Override
	public SeriesPointLayout calculateSeriesPointLayout(SeriesPoint p) {
		// Uses value index 0. getMarkerPoint applies stacking, side-by-side offset and any
		// absolute X or Y values.
		PointF point = getMarkerPoint(renderContext, p, 0);
		PointDrawOptions drawOptions = (PointDrawOptions) p.getPointData().getDrawOptions();
		Dimension size = new Dimension();
		// The cast requires the point's draw options to hold a SimpleMarker, and its size becomes
		// both the width and the height.
		size.width = size.height = ((SimpleMarker) drawOptions.getMarker()).getSize();
		if (renderContext.isRegionEnabled()) {
			// The hit region is a square reaching half the marker size, but at least 15, on each
			// side of the point. A size of 10 gives a 30 by 30 square, and a size of 40 gives 40
			// by 40.
			float length = Math.max(size.width / 2f, 15f);
			RectF region = new RectF(point.x - length, point.y - length, point.x - length + 2 * length,
					point.y - length + 2 * length);
			renderContext.addRegionWithRect(region, p);
		}
		return new PointSeriesPointLayout(p, point, size);
	}

	@Override
	public DrawCommand createSereisPointDrawCommand(SeriesPointLayout marker, DrawOptions drawOptions) {
		return this.painter.createSereisPointDrawCommand(marker, drawOptions);
	}

	@Override
	public DrawCommand createWholeSeriesDrawCommand(WholeSeiesLayout layout) {
		return this.painter.createWholeSeriesDrawCommand(layout);
	}

	@Override
	protected DrawCommand createLegendMarkerDrawCommandInternal(RectF bounds, DrawOptions options, DrawOptions markerOptions) {
		// markerOptions is cast to PointDrawOptions, so it must be built the way
		// createSeriesDrawOptions builds it.
		return this.painter.CreateLegendMarkerPointDrawCommand(bounds, (PointDrawOptions) markerOptions);
	}

	@Override
	protected RectF modifyLegendMarkerBounds(RectF bounds) {
		// Shrinks the legend bounds to the largest square centred in them. A 40 by 20 box gives a
		// half side of 10 and so a 20 by 20 square at the same centre.
		float length = Math.min(bounds.width(), bounds.height()) / 2;
		float centerX = bounds.centerX();
		float centerY = bounds.centerY();
		return new RectF(centerX - length, centerY - length, centerX - length + length * 2,
				length * 2 + (centerY - length));
	}

}
