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

/**
 * Radar series drawn as a marker at each point.
 */
public class RadarPointSeriesView extends RadarSeriesViewBase {

	private final MarkerBase marker = new SimpleMarker(this);

	private final PointSeriesViewPainter painter = new PointSeriesViewPainter(this);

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
		return new RadarPointSeriesView();
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof RadarPointSeriesView) {
			marker.assign(((RadarPointSeriesView) obj).marker);
		}
	}

	@Override
	public SeriesPointLayout calculateSeriesPointLayout(SeriesPoint p) {
		PointF point = getMarkerPoint(renderContext, p, 0);
		PointDrawOptions drawOptions = (PointDrawOptions) p.getPointData().getDrawOptions();
		float size = ((SimpleMarker) drawOptions.getMarker()).getSize();
		Dimension dimension = new Dimension(size, size);
		if (renderContext.isRegionEnabled()) {
			float half = Math.max(size / 2f, 15f);
			renderContext.addRegionWithRect(new RectF(point.x - half, point.y - half, point.x + half, point.y + half), p);
		}
		return new PointSeriesPointLayout(p, point, dimension);
	}

	@Override
	public DrawCommand createSereisPointDrawCommand(SeriesPointLayout pointLayout, DrawOptions drawOptions) {
		return painter.createSereisPointDrawCommand(pointLayout, drawOptions);
	}

	@Override
	protected DrawCommand createLegendMarkerDrawCommandInternal(RectF bounds, DrawOptions drawOptions,
			DrawOptions legendDrawOptions) {
		return painter.CreateLegendMarkerPointDrawCommand(bounds, (PointDrawOptions) drawOptions);
	}
}
