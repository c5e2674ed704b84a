/*
 * Lays out a series as a funnel of stacked shapes, one per point, and builds the fill, label and
 * legend-marker draw commands for it. beginCalculate must run first. It caches the plot's series
 * bounds, centre, half width and a copy of the actual points, and both layout modes read that
 * state. In YIsHeight mode each segment's height follows its value and the outline narrows to a
 * fixed neck. In the other mode the points are sorted by value, and each segment's top and bottom
 * widths follow two neighbouring values. Each segment path is kept in a FunnelSeriesPointLayout
 * and reused for the centred label and the gradient fill.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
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
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.serieslabel.FunnelSeriesLabel;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class FunnelSeriesView extends SimpleSeriesView {

	// The gap between two successive points
	private final transient float GAPRATIO = 0.0f;

	// The minimal size for each point
	private final transient float MINIMAL = 0.05f;

	// The neck height ratio
	private final transient float NECKHEIGHT = 0.1f;

	// The neck width ratio
	private final transient float NECKWIDTH = 0.1f;
	// define the style
	private FunnelStyle style = FunnelStyle.YIsHeight;

	private FillStyle fillStyle = new FillStyle(this);
	private BorderStyle borderStyle = new BorderStyle(this);

	/**
	 * Uses this view's own fill style unless its mode is None; in that case the funnel
	 * appearance's fill style applies.
	 */
	public FillStyle actualFillStyle() {
		if (fillStyle.getFillMode() != FillMode.None)
			return fillStyle;
		return getAppearance().getFillStyle();
	}

	public BorderStyle getBorderStyle() {
		return borderStyle;
	}

	public FillStyle getFillStyle() {
		return fillStyle;
	}

	public FunnelStyle getStyle() {
		return style;
	}

	public void setStyle(FunnelStyle style) {
		this.style = style;
	}

	private FunnelTypeAppearance getAppearance() {
		return getMainAppearance().funnelTypeApperance();
	}

	@Override
	public DrawOptions createSeriesDrawOptions() {
		return new FunnelDrawOptions(this);
	}

	@Override
	public SeriesLabelBase createSeriesLabel() {
		return new FunnelSeriesLabel(this);
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new FunnelSeriesView();
	}

	/**
	 * Layout state filled in by beginCalculate and read by both layout methods; gap and minFunnel
	 * are copies of the constants above.
	 */
	private float centerX;
	private float halfWidth;
	private float height;
	private double minFunnel;
	private double gap;
	private RectF seriesBounds;
	/**
	 * Working copy of the series' actual points; the YIsWidth layout sorts it in place.
	 */
	private ArrayList<SeriesPoint> seriesPoints;

	/**
	 * Orders series points by descending first value.
	 */
	private class SeriesPointComparator implements Comparator<SeriesPoint> {
		@Override
		public int compare(SeriesPoint lhs, SeriesPoint rhs) {
			// Negating the comparison puts the largest value first, so the widest edge ends up at
			// the top.
			return -Double
					.compare(lhs.firstValue(), rhs.firstValue());
		}
	}

	@Override
	public void beginCalculate() {
		seriesBounds = getPlot().getSeriesBounds();
		centerX = seriesBounds.centerX();
		height = seriesBounds.height();
		halfWidth = seriesBounds.width() * .5f;
		gap = GAPRATIO;
		minFunnel = MINIMAL;
		// A new list, so sorting it does not reorder the series' own point list.
		seriesPoints = new ArrayList<SeriesPoint>(getSeries().getActualPoints());
	}

	@Override
	public List<SeriesPointLayout> calculatePointsLayout(SeriesData seriesData) {
		// Any style other than YIsHeight falls through to the width-based layout.
		if (style == FunnelStyle.YIsHeight)
			return calculatePointsLayoutForYIsHeight();
		else
			return calculatePointsLayoutForYIsWidth();

	}

	private List<SeriesPointLayout> calculatePointsLayoutForYIsWidth() {
		// This local list of layouts shadows the field; this.seriesPoints is the sorted input.
		ArrayList<SeriesPointLayout> seriesPoints = new ArrayList<SeriesPointLayout>();
		// sort the series point
		Collections.sort(this.seriesPoints, new SeriesPointComparator());
		double sum = 0.0;
		double maxY = 0.0;
		int total = 0;
		// calculate the max value of all point
		for (SeriesPoint series : this.seriesPoints) {
			// maxY is the largest absolute value, and it scales the widths so the largest point
			// spans the full half width.
			maxY = Math.max(maxY, Math.abs(series.firstValue()));
			total++;
		}
		// allocate the length for each point
		if (total > 1) {
			Path path = null;
			SeriesPoint previous = this.seriesPoints.get(0);
			// Width scale per unit of value; when every value is zero it is 0, and every edge
			// takes the minFunnel width.
			double iterator = maxY > 0 ? 1 / maxY : 0;
			double dy = (total - 2) * gap;
			// height ratio of each segment
			double ratio = (1 - dy) / (total - 1);
			for (int i = 1; i < total; i++) {
				SeriesPoint point = this.seriesPoints.get(i);
				path = new Path();
				// top is the running height share, so with gap 0 segment i starts at (i - 1) / (n
				// - 1) of the height.
				float top = (float) (seriesBounds.top + height * sum);
				float bottom = top + (float) (ratio * height);
				// the top edge is sized by the previous point, the bottom edge by the current one
				float leftTop = (float) (halfWidth * Math.max(minFunnel, previous
						.firstValue() * iterator));
				float rightTop = (float) (halfWidth * Math.max(minFunnel, previous
						.firstValue() * iterator));
				float leftBottom = (float) (halfWidth * Math.max(minFunnel,
						point.firstValue() * iterator));
				float rightBottom = (float) (halfWidth * Math.max(minFunnel,
						point.firstValue() * iterator));
				// Traces the trapezoid from the top-left corner across, down and back, centred on
				// centerX.
				path.moveTo(centerX - leftTop, top);
				path.lineTo(centerX + rightTop, top);
				path.lineTo(centerX + rightBottom, bottom);
				path.lineTo(centerX - leftBottom, bottom);
				path.close();
				// Registers the shape for hit testing against the current point, which sizes this
				// segment's lower edge.
				if (renderContext.isRegionEnabled()) {
					renderContext.addRegionWithPath(path, point);
				}
				seriesPoints.add(new FunnelSeriesPointLayout(point,
						seriesBounds, path));
				sum += ratio + gap;
				previous = point;
			}
		}
		return seriesPoints;
	}

	/**
	 * Lays out the points as stacked segments whose heights follow the values,
	 * narrowing towards a neck at the bottom.
	 */
	private List<SeriesPointLayout> calculatePointsLayoutForYIsHeight() {
		ArrayList<SeriesPointLayout> seriesPoints = new ArrayList<SeriesPointLayout>();
		// Screen y where the sloped sides end and the straight neck begins, 90% of the way down
		// the bounds.
		float neck = seriesBounds.top + height * (1 - NECKHEIGHT);
		float neckWidth = halfWidth * NECKWIDTH;
		double sum = 0.0;
		// sum the absolute values of all points
		for (SeriesPoint series : this.seriesPoints)
			sum += Math.abs(series.valueAt(0));
		// All-zero values would divide by zero below, so no layouts are produced.
		if (sum == 0)
			return seriesPoints;
		// Every point is sized at least 5% of the summed absolute values, so small values stay
		// visible; total is the sum after that raising.
		double minValue = minFunnel * sum;
		double total = 0.0;
		for (SeriesPoint series : this.seriesPoints)
			total += Math.max(minValue, Math.abs(series.valueAt(0)));
		// iterator converts a value to a share of the height. With gap 0 and non-negative values
		// the segments together fill the whole height. Example: values 60, 30 and 10 give total
		// 100 and shares 0.6, 0.3 and 0.1.
		double iterator = (1 - gap * (this.seriesPoints.size() - 1)) / (total);
		float top = 0;
		// build the path of each segment
		for (SeriesPoint point : getSeries().getActualPoints()) {
			Path currentPath = new Path();
			// The raw value, not its absolute value, is clamped here, so a negative value is
			// raised to minValue.
			double value = Math.max(point.valueAt(0), minValue);
			double funnel = iterator * value;
			float topY = seriesBounds.top + height * top;
			float bottomY = topY + (float) (height * funnel);
			// Three cases: the segment ends above the neck, it crosses into the neck, or it lies
			// wholly inside the neck.
			if (bottomY < neck) {
				// half widths at the top and bottom edges
				float a1, b1;
				// Half width falls linearly from halfWidth at share 0 to neckWidth at share 0.9.
				// With halfWidth 100 and neckWidth 10, the 60/30/10 example gives a first segment
				// from 100 at its top to 40 at its bottom.
				a1 = neckWidth + (halfWidth - neckWidth) * (1 - top / (1 - NECKHEIGHT));

				b1 = (float) ((halfWidth - neckWidth) * (1 - (top + funnel) / (1 - NECKHEIGHT))) + neckWidth;

				currentPath.moveTo(centerX - a1, topY);
				currentPath.lineTo(centerX + a1, topY);
				currentPath.lineTo(centerX + b1, bottomY);
				currentPath.lineTo(centerX - b1, bottomY);
				currentPath.close();
			} else if (topY < neck) {
				// Crossing segment: the sides slope from a1 down to the neck, then go straight
				// down. In the example the second segment starts at 40 and its bottom lands
				// exactly on the neck, so it takes this branch.
				float a1 = neckWidth + (halfWidth - neckWidth) * (1 - top / (1 - NECKHEIGHT));
				currentPath.moveTo(centerX - a1, topY);
				currentPath.lineTo(centerX + a1, topY);
				currentPath.lineTo(centerX + neckWidth, neck);
				currentPath.lineTo(centerX + neckWidth, bottomY);
				currentPath.lineTo(centerX - neckWidth, bottomY);
				currentPath.lineTo(centerX - neckWidth, neck);
				currentPath.close();
			} else {
				// Inside the neck the segment is a rectangle of half width neckWidth; the
				// example's last segment lands here.
				currentPath.moveTo(centerX - neckWidth, topY);
				currentPath.lineTo(centerX + neckWidth, topY);
				currentPath.lineTo(centerX + neckWidth, bottomY);
				currentPath.lineTo(centerX - neckWidth, bottomY);
				currentPath.close();
			}
			if (renderContext.isRegionEnabled()) {
				renderContext.addRegionWithPath(currentPath, point);
			}
			seriesPoints.add(new FunnelSeriesPointLayout(point,
					seriesBounds, currentPath));
			top += gap + funnel;
		}
		return seriesPoints;
	}

	/**
	 * Places each label at the centre of its segment path's bounding box, so the text sits over
	 * the shape whatever its form.
	 */
	@Override
	public List<SeriesLabelLayout> calculateSeriesLabelsLayout(
			SeriesData seriesData, List<SeriesPointLayout> pointsLayout) {
		// Casts to FunnelSeriesLabel, the type that createSeriesLabel creates.
		FunnelSeriesLabel label = (FunnelSeriesLabel) getSeries().getLabel();
		List<SeriesLabelLayout> seriesPoints = new ArrayList<SeriesLabelLayout>();
		for (SeriesPointLayout pointLayout : pointsLayout) {
			SeriesPoint point = pointLayout.seriesPoint();
			FunnelSeriesPointLayout funnelLayout = (FunnelSeriesPointLayout) pointLayout;
			RectF fileRect = new RectF();
			funnelLayout.getPath().computeBounds(fileRect, false);
			String text = label.getSeriesPointLable(point);
			PointF[] labelLocations = new PointF[] { new PointF(
					fileRect.centerX(), fileRect.centerY()) };
			// the text is always in the center
			SeriesLabelLayout labelLayout = label.calculateLayout(
					point.getPointData(), labelLocations, text, Alignment.Center,
					Alignment.Center);
			seriesPoints.add(labelLayout);
		}
		return seriesPoints;
	}

	/**
	 * The first colour is the point's actual draw colour; the second is the options' second colour
	 * adjusted for whether the point is the current hit object.
	 */
	@Override
	public DrawCommand createSereisPointDrawCommand(
			SeriesPointLayout pointLayout, DrawOptions drawOptions) {
		FunnelSeriesPointLayout funnelLayout = (FunnelSeriesPointLayout) pointLayout;
		DrawColor fillColor = getAcutalDrawColor(drawOptions,
				funnelLayout.seriesPoint());
		DrawColor fillColor2 = drawOptions.getColor2();
		fillColor2 = CommonUtils.correctColorForState(fillColor2,
				isHitObject(funnelLayout.seriesPoint()));

		return createFunnelDrawCommand(drawOptions,
				funnelLayout.path, fillColor, fillColor2);
	}

	/**
	 * Requires FunnelDrawOptions. Sets gradient mode, top-to-bottom direction and the second
	 * colour on a clone of the options' fill style, not on the style itself.
	 */
	protected DrawCommand createFunnelDrawCommand(DrawOptions drawOptions,
			Path path, DrawColor fillColor, DrawColor fillColor2) {
		FillStyle drawFillStyle = (FillStyle) ((FunnelDrawOptions) drawOptions)
				.getFillStyle().clone();
		drawFillStyle.setFillMode(FillMode.Gradient);
		drawFillStyle.setGradientMode(GradientMode.TopToBottom);
		drawFillStyle.setColor2(fillColor2);
		return new PathDrawCommand(path, fillColor, drawFillStyle, null);
	}

	/**
	 * Draws a small funnel: a full-width top edge, sides slanting in by width / 3.5 down to half
	 * height, then a straight neck. For 14 by 10 bounds at the origin the points are (0,0),
	 * (14,0), (10,5), (10,10), (4,10) and (4,5).
	 */
	@Override
	protected DrawCommand createLegendMarkerDrawCommandInternal(RectF bounds,
			DrawOptions drawOptions, DrawOptions legendDrawOptions) {
		Path path = new Path();
		PointF p1, p2, p3, p4, p5, p6;
		float dx = bounds.height() / 2;
		float mx = bounds.width() / 3.5f;
		p1 = new PointF(bounds.left, bounds.top);
		p2 = new PointF(bounds.right, bounds.top);
		p3 = new PointF(bounds.right - mx, bounds.bottom - dx);
		p4 = new PointF(bounds.right - mx, bounds.bottom);
		p5 = new PointF(bounds.left + mx, bounds.bottom);
		p6 = new PointF(bounds.left + mx, bounds.bottom - dx);
		path.moveTo(p1.x, p1.y);
		path.lineTo(p2.x, p2.y);
		path.lineTo(p3.x, p3.y);
		path.lineTo(p4.x, p4.y);
		path.lineTo(p5.x, p5.y);
		path.lineTo(p6.x, p6.y);
		path.close();
		return createFunnelDrawCommand(legendDrawOptions, path,
				legendDrawOptions.getColor(), legendDrawOptions.getColor2());
	}

	/**
	 * Pairs a point with its segment path; getPointRect returns the whole series bounds rather
	 * than the segment's own box.
	 */
	protected class FunnelSeriesPointLayout extends SeriesPointLayout {

		private RectF bounds;
		private Path path;

		public FunnelSeriesPointLayout(SeriesPoint seriesPoint, RectF bounds,
				Path path) {
			super(seriesPoint);
			this.bounds = bounds;
			this.path = path;
		}

		@Override
		public RectF getPointRect() {
			return bounds;
		}

		public Path getPath() {
			return path;
		}
	}
}
