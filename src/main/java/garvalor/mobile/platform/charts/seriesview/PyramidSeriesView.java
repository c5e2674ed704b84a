/*
 * Lays out a pyramid series: each point becomes a horizontal slice of one triangle whose apex is
 * at the top centre of the series bounds and whose base spans their full width at the bottom.
 * beginCalculate must run first, since it caches the bounds, their dimensions and a copy of the
 * series points that the layout reads. Slice depths are chosen so each slice's area follows the
 * absolute value of its point, with a floor for small values. Labels are centred on each slice,
 * and every slice and the legend marker are filled with a top-to-bottom gradient.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.appearance.FunnelTypeAppearance;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.PathDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.GradientMode;
import garvalor.mobile.platform.charts.internal.MathUtils;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.serieslabel.PyramidSeriesLabel;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class PyramidSeriesView extends SimpleSeriesView {
	private RectF seriesBounds;
	private double gap;
	private float height;
	private float halfWidth;
	private float centerX;
	/**
	 * Share of the total surface left between slices; at zero, neighbouring slices touch.
	 */
	private final transient float GAPRATIO = 0.0f;
	private double minPyramid;
	private final transient float MINIMAL = 0.05f;
	/**
	 * Copy of the series' actual points taken in beginCalculate. The layout reads their order and
	 * values from it.
	 */
	private ArrayList<SeriesPoint> seriesPoints;
	private FillStyle fillStyle;
	private BorderStyle borderStyle;

	/**
	 * Falls back to the appearance's fill style when this view's own fill mode is None.
	 */
	public FillStyle actualFillStyle() {
		if (this.fillStyle.getFillMode() != FillMode.None)
			return this.fillStyle;
		else
			return getAppearance().getFillStyle();
	}

	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	public PyramidSeriesView() {
		this.fillStyle = new FillStyle(this);
		this.borderStyle = new BorderStyle(this);
	}

	private FunnelTypeAppearance getAppearance() {
		return getMainAppearance().funnelTypeApperance();
	}

	@Override
	public DrawOptions createSeriesDrawOptions() {
		return new PyramidDrawOptions(this);
	}

	@Override
	public SeriesLabelBase createSeriesLabel() {
		return new PyramidSeriesLabel(this);
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new PyramidSeriesView();
	}

	@Override
	public void beginCalculate() {
		this.seriesBounds = getPlot().getSeriesBounds();
		this.centerX = this.seriesBounds.centerX();
		this.height = seriesBounds.height();
		this.halfWidth = this.seriesBounds.width() * 0.5f;
		this.gap = GAPRATIO;
		this.minPyramid = this.MINIMAL;
		this.seriesPoints = new ArrayList<SeriesPoint>(getSeries().getActualPoints());
	}

	@Override
	public List<SeriesPointLayout> calculatePointsLayout(SeriesData visibleSeriesData) {
		return calculateSeriesLabelsLayoutForSurface(visibleSeriesData);
	}

	private List<SeriesPointLayout> calculateSeriesLabelsLayoutForSurface(SeriesData visibleSeriesData) {
		int h = 0;
		double x = 0;
		double val;
		float ix = 0;
		ArrayList<SeriesPointLayout> ret = new ArrayList<SeriesPointLayout>();
		double sum = 0;
		double[] start;
		double[] end;
		double surface = 0;
		int size = 0;
		// First pass totals the absolute first values, so a negative point counts by its size.
		for (SeriesPoint seriesPoint : seriesPoints) {
			sum += Math.abs(seriesPoint.firstValue());
			size++;
		}
		surface = this.getSurfaceHeight(0, sum);
		start = new double[size];
		end = new double[size];
		// Smallest value any segment is sized by: sum * MINIMAL, or MINIMAL alone when the sum is zero.
		val = sum == 0 ? minPyramid : sum * minPyramid;

		for (int i = 0; i < size; i++) {
			h = i;
			// Each slice ends at the depth where the squared depth has grown by the point's value,
			// floored at val. Because area grows with the square of depth, slice area tracks the
			// value. Values 1 and 3 give slices ending at depths 1 and 2.
			double ih = this.getSurfaceHeight(x, Math.max(val, Math.abs(seriesPoints.get(i).firstValue())));
			start[h] = ix;
			end[h] = start[h] + ih;
			x = end[h];
			// The next slice starts after this one plus gap times surface, which is zero while
			// GAPRATIO is 0.
			ix = (float) (start[h] + (ih + this.gap * surface));
		}

		// val is reused as the scale from accumulated depth to the unit range, so the last slice
		// reaches the bottom edge at full width. With a final depth of 2 the scale is 0.5, and the
		// first slice covers the top half.
		val = 1 / x;
		for (int i = 0; i < seriesPoints.size(); i++) {
			SeriesPoint seriesPoint = seriesPoints.get(i);
			PointF point1 = new PointF();
			PointF point2 = new PointF();
			point1.y = (float) (seriesBounds.top + this.height * val * start[i]);
			point2.y = (float) (seriesBounds.top + this.height * val * end[i]);

			// Half-width grows linearly with depth, which keeps every slice's corners on the same
			// two sloping sides.
			float x1 = (float) (this.halfWidth * val * start[i]);
			float x2 = (float) (this.halfWidth * val * end[i]);
			point1.x = centerX - x1;
			point2.x = centerX - x2;

			// Traces the trapezoid top-left, top-right, bottom-right, bottom-left. The first slice
			// has zero top width, so it is a triangle.
			Path path = new Path();
			path.moveTo(point1.x, point1.y);

			point1.x = centerX + x1;
			path.lineTo(point1.x, point1.y);
			point2.x = centerX + x2;
			path.lineTo(point2.x, point2.y);
			point2.x = centerX - x2;
			path.lineTo(point2.x, point2.y);
			path.close();
			if (renderContext.isRegionEnabled()) {
				renderContext.addRegionWithPath(path, seriesPoint);
			}
			// Each layout gets the whole series bounds as its point rect, not the slice's own
			// bounds.
			ret.add(new PyramidSeriesPointLayout(seriesPoint, seriesBounds, path));
		}

		return ret;
	}

	/**
	 * Solves t² + 2ht − v = 0 and keeps the larger root, √(h² + v) − h, so that (h + t)² − h² = v.
	 * For h = 1 and v = 3 this gives 1. When solveQuadratic returns null the result is 0.
	 */
	private double getSurfaceHeight(double h, double v) {
		double[] result = MathUtils.solveQuadratic(1, 2 * h, -v);
		if (result != null)
			return result.length > 1 ? Math.max(result[0], result[1]) : result[0];
		return 0;

	}

	@Override
	public List<SeriesLabelLayout> calculateSeriesLabelsLayout(SeriesData visibleSeriesData,
			List<SeriesPointLayout> pointsLayout) {
		// The cast requires the series label to be a PyramidSeriesLabel, as createSeriesLabel
		// makes.
		PyramidSeriesLabel seriesLabel = (PyramidSeriesLabel) this.getSeries().getLabel();
		List<SeriesLabelLayout> labels = new ArrayList<SeriesLabelLayout>();
		for (SeriesPointLayout pointLayout : pointsLayout) {
			SeriesPoint series = pointLayout.seriesPoint();
			PyramidSeriesPointLayout barSeriesLayout = (PyramidSeriesPointLayout) pointLayout;
			RectF bounds = new RectF();
			// The label anchor is the centre of the slice path's bounding box.
			barSeriesLayout.getPath().computeBounds(bounds, false);
			String text = seriesLabel.getSeriesPointLable(series);
			PointF[] points = new PointF[] { new PointF(bounds.centerX(), bounds.centerY()) };
			SeriesLabelLayout newLayout = seriesLabel.calculateLayout(series.getPointData(), points, text,
					Alignment.Center, Alignment.Center);
			labels.add(newLayout);
		}
		return labels;
	}

	/**
	 * Keeps the slice path used for drawing and labelling. getPointRect reports the bounds passed
	 * in, which is the whole series area.
	 */
	protected class PyramidSeriesPointLayout extends SeriesPointLayout {

		private RectF bounds;
		private Path path;

		public PyramidSeriesPointLayout(SeriesPoint seriesPoint, RectF bounds, Path path) {
			super(seriesPoint);
			this.bounds = bounds;
			this.path = path;
		}

		@Override
		public RectF getPointRect() {
			return this.bounds;
		}

		public Path getPath() {
			return path;
		}

	}

	@Override
	public DrawCommand createSereisPointDrawCommand(SeriesPointLayout seriesPointLayout, DrawOptions drawOptions) {
		PyramidSeriesPointLayout pointLayout = (PyramidSeriesPointLayout) seriesPointLayout;
		// The main colour comes from getAcutalDrawColor. The second gradient colour is adjusted by
		// correctColorForState according to whether this point is the hit object.
		DrawColor color = getAcutalDrawColor(drawOptions, pointLayout.seriesPoint());
		DrawColor color2 = CommonUtils.correctColorForState(drawOptions.getColor2(),
				isHitObject(pointLayout.seriesPoint()));
		return createPyramidDrawCommand(drawOptions, pointLayout.path, color, color2);
	}

	@Override
	protected DrawCommand createLegendMarkerDrawCommandInternal(RectF bounds, DrawOptions options,
			DrawOptions markerOptions) {
		// The legend marker is a whole triangle, with its apex at the top centre and its base
		// along the bottom edge of the bounds.
		Path path = new Path();
		float centerX = bounds.centerX();
		path.moveTo(centerX, bounds.top);
		path.lineTo(bounds.right, bounds.bottom);
		path.lineTo(bounds.left, bounds.bottom);
		path.close();
		return createPyramidDrawCommand(markerOptions, path, markerOptions.getColor(), markerOptions.getColor2());
	}

	protected DrawCommand createPyramidDrawCommand(DrawOptions drawOptions, Path path, DrawColor color,
			DrawColor color2) {
		// drawOptions must be PyramidDrawOptions. The overrides go onto a clone of its fill style,
		// and whatever mode that style held, the result is a top-to-bottom gradient with color2 as
		// the second colour.
		FillStyle fillStyle = (FillStyle) ((PyramidDrawOptions) drawOptions).getFillStyle().clone();
		fillStyle.setFillMode(FillMode.Gradient);
		fillStyle.setGradientMode(GradientMode.TopToBottom);
		fillStyle.setColor2(color2);

		return new PathDrawCommand(path, color, fillStyle, null);
	}
}
