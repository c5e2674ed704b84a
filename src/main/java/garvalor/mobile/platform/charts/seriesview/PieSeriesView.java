/*
 * Lays out a series as a pie whose sectors are proportional to each point's first value, with
 * labels outside the pie joined to their sectors by tick lines. beginCalculate must run first. It
 * sums the values into totalValue, measures a Label for each point that shows one, and shrinks the
 * radius to leave room for the largest label. The layout methods then walk the series' actual
 * points in the same order, so labels[i] belongs to point i. Sector angles and label angles are
 * both derived from totalValue.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.appearance.PieTypeAppearance;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.PathDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.serieslabel.PieSeriesLabel;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class PieSeriesView extends SimpleSeriesView {

	private float centerX;
	private float centerY;
	private float radius;
	private RectF pieBounds;
	private int tickSize;
	/**
	 * One entry per actual point, null where the point shows no label; filled by beginCalculate.
	 */
	private Label[] labels;
	private double totalValue;
	private int startOffset;
	private boolean alignLabels;
	private boolean outsideLabels;
	private float labelOffset;

	/**
	 * Store information for a SeriesLabel.
	 */
	protected class Label {
		private final SeriesPoint seriesPoint;

		public final float width;

		public final float height;

		public final String text;

		/**
		 * Measures the label text of the given series point, with padding.
		 */
		public Label(SeriesPoint seriesPoint, SeriesLabelBase seriesLabel) {
			this.seriesPoint = seriesPoint;
			text = seriesLabel.getSeriesPointLable(seriesPoint);
			Dimension dim = TextMeasurer.measureString(text,
					seriesLabel.getFont());
			// Adds 4 to each measured dimension as padding, 2 on each side.
			width = dim.width + 4;
			height = dim.height + 4;
		}
	}

	public static final float MINIMALSIZE = 0.25f;

	private FillStyle fillStyle = new FillStyle(this);
	private BorderStyle borderStyle = new BorderStyle(this);

	/**
	 * Uses this view's own fill style unless its mode is None; in that case the pie appearance's
	 * fill style applies.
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

	private PieTypeAppearance getAppearance() {
		return getMainAppearance().pieTypeApperance();
	}

	@Override
	public DrawOptions createSeriesDrawOptions() {
		return new PieDrawOptions(this);
	}

	@Override
	public SeriesLabelBase createSeriesLabel() {
		return new PieSeriesLabel(this);
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new PieSeriesView();
	}

	@Override
	public void beginCalculate() {
		// Fixed layout settings: labels outside the pie and aligned to the plot's sides, ticks 4
		// long, and the first slice starting at angle 0.
		outsideLabels = true;
		alignLabels = true;
		tickSize = 4;
		startOffset = 0;
		labelOffset = 0.75f;
		RectF bounds = getPlot().getSeriesBounds();
		centerX = bounds.centerX();
		centerY = bounds.centerY();
		RectF availableRect = new RectF(bounds);
		PointF max = new PointF();
		// Radius floor of an eighth of the shorter side, for example 37 for 400 by 300 bounds.
		int minRadius = (int) (0.125f * Math.min(availableRect.width(),
				availableRect.height()));
		List<SeriesPoint> seriesPoints = getSeries().getActualPoints();
		labels = new Label[seriesPoints.size()];
		totalValue = 0;
		int offset = 0;
		for (int i = 0; i < labels.length; i++) {
			SeriesPoint seriesPoint = seriesPoints.get(i);
			// Sums the raw values, so each sector's share is its value over this total.
			totalValue += seriesPoint.valueAt(0);
			offset = Math.max(offset, 0);
			if (seriesPoint.isShowLabel()) {
				labels[i] = new Label(seriesPoint, getSeries().getLabel());
				max.x = Math.max(max.x, labels[i].width);
				max.y = Math.max(max.y, labels[i].height);
			}
		}
		// Shrinks each side by the widest label plus the tick horizontally, and by half the
		// tallest label plus the tick vertically. Example: 400 by 300 bounds with a widest label
		// of 60 by 20 leave 272 by 272, so the radius is 136.
		if (outsideLabels) {
			availableRect.inset(max.x + tickSize, max.y / 2.0f + tickSize);
		}

		radius = Math.max(minRadius,
				Math.min(availableRect.width(), availableRect.height()) / 2
						- offset);
		// The pie is a square of side 2 * radius, centred on the series bounds.
		availableRect.set(centerX - radius, centerY - radius, centerX + radius,
				centerY + radius);
		pieBounds = new RectF(availableRect);
	}

	@Override
	public List<SeriesPointLayout> calculatePointsLayout(
			SeriesData seriesDrawInfo) {
		ArrayList<SeriesPointLayout> seriesPoints = new ArrayList<SeriesPointLayout>();
		float startAngle = 0;
		RectF piePartBounds = new RectF();
		for (SeriesPoint seriesPoint : getSeries().getActualPoints()) {
			Path piePartPath = new Path();
			// Sweep in degrees: values 1, 1 and 2 give 90, 90 and 180. Sectors start at angle 0
			// and follow each other in point order.
			float pieAngle = (float) (360 * seriesPoint.valueAt(0) / totalValue);
			// The same RectF instance is reset to pieBounds for every point and handed to each
			// layout, so all layouts share one rectangle equal to the pie's bounds.
			piePartBounds.set(pieBounds);
			computeSectorPath(piePartBounds, startAngle, pieAngle, piePartPath);
			if (renderContext.isRegionEnabled()) {
				renderContext.addRegionWithPath(piePartPath, seriesPoint);
			}
			seriesPoints.add(new PieSeriesPointLayout(seriesPoint,
					piePartBounds, piePartPath));
			startAngle += pieAngle;
		}
		return seriesPoints;
	}

	@Override
	public List<SeriesLabelLayout> calculateSeriesLabelsLayout(
			SeriesData seriesDrawInfo, List<SeriesPointLayout> pointsLayout) {
		float radius = this.radius;
		// Radians per unit of value, matching the sector sweep in calculatePointsLayout.
		double valueRadian = 2 * Math.PI / totalValue;
		float startRadian = (float) Math.toRadians(startOffset);
		PieSeriesLabel seriesLabel = (PieSeriesLabel) getSeries().getLabel();
		RectF bounds = getPlot().getSeriesBounds();
		List<SeriesLabelLayout> seriesPoints = new ArrayList<SeriesLabelLayout>();
		for (int i = 0; i < labels.length; i++) {
			SeriesPoint seriesPoint = getSeries().getActualPoints().get(i);
			Label label = labels[i];
			float pieRadian = (float) (seriesPoint.valueAt(0) * valueRadian);
			// Angle through the middle of the slice, wrapped into [0, 2π). Screen y grows
			// downwards, so angles below π lie in the lower half.
			float middlePieRadian = (float) ((startRadian + 0.5f * pieRadian) % (2 * Math.PI));
			PointF labelPosition = new PointF();
			PointF tickPosition = new PointF();
			PointF tickHeadPosition = new PointF();
			if (middlePieRadian < 0)
				middlePieRadian += 2 * Math.PI;
			PointF[] labelLinePoints = null;
			Alignment horizontalAlignment, verticalAlignment;
			// Points without a label add no layout but still advance startRadian, so later labels
			// stay on their own slices.
			if (label != null) {
				double ct = Math.cos(middlePieRadian);
				double st = Math.sin(middlePieRadian);
				labelPosition.x = (float) (centerX + radius * ct);
				labelPosition.y = (float) (centerY + radius * st);
				verticalAlignment = horizontalAlignment = Alignment.Center;
				// tickHeadPosition is on the pie's edge, and labelPosition then moves tickSize
				// further out along the same ray. Example: centre (200,150), radius 136 and angle
				// 0 give (336,150) and (340,150).
				tickHeadPosition.set(labelPosition.x, labelPosition.y);
				labelPosition.x = (float) (centerX + (tickSize + radius) * ct);
				labelPosition.y = (float) (centerY + (tickSize + radius) * st);
				if (alignLabels) {
					tickPosition.set(labelPosition.x, labelPosition.y);
					// Right-half slices put their label against the right side of the series
					// bounds, and left-half slices against the left side. The label line runs from
					// the edge to the tick end to the label.
					if (middlePieRadian < 0.5f * Math.PI
							|| middlePieRadian > 1.5f * Math.PI) {
						horizontalAlignment = Alignment.Far;
						labelPosition.x = bounds.right - label.width;
					} else {
						horizontalAlignment = Alignment.Near;
						labelPosition.x = bounds.left + label.width;
					}
					labelLinePoints = new PointF[] { tickHeadPosition,
							tickPosition, labelPosition };
				} else {
					// Unaligned labels sit at the tick end, aligned away from the pie according to
					// the quadrant.
					if (middlePieRadian < 0.5f * Math.PI) { // right bottom
						horizontalAlignment = Alignment.Far;
						verticalAlignment = Alignment.Far;
					} else if (middlePieRadian < Math.PI) { // left bottom
						horizontalAlignment = Alignment.Near;
						verticalAlignment = Alignment.Far;
					} else if (middlePieRadian < 1.5f * Math.PI) { // left top
						horizontalAlignment = Alignment.Near;
						verticalAlignment = Alignment.Near;
					} else { // right top
						horizontalAlignment = Alignment.Far;
						verticalAlignment = Alignment.Near;
					}
					labelLinePoints = new PointF[] { tickHeadPosition,
							labelPosition };
				}
				SeriesLabelLayout labelLayout = seriesLabel.calculateLayout(
						seriesPoint.getPointData(), labelLinePoints,
						label.text, horizontalAlignment, verticalAlignment);
				seriesPoints.add(labelLayout);
			}
			startRadian += pieRadian;
		}
		return seriesPoints;
	}

	/**
	 * The third argument is the sweep passed to addArc. The path starts and ends at the centre of
	 * the bounds, so the arc forms a closed wedge.
	 */
	private void computeSectorPath(RectF pieBounds, float startAngle,
			float endAngle, Path path) {
		path.reset();
		path.moveTo(pieBounds.centerX(), pieBounds.centerY());// The first point
		path.addArc(pieBounds, startAngle, endAngle);
		path.lineTo(pieBounds.centerX(), pieBounds.centerY());
		path.close();
	}

	/**
	 * The first colour is the point's actual draw colour; the second is the options' second colour
	 * adjusted for whether the point is the hit object.
	 */
	@Override
	public DrawCommand createSereisPointDrawCommand(
			SeriesPointLayout pointLayout, DrawOptions drawOptions) {
		PieSeriesPointLayout pieLayout = (PieSeriesPointLayout) pointLayout;
		DrawColor fillColor = getAcutalDrawColor(drawOptions,
				pointLayout.seriesPoint());
		DrawColor fillColor2 = drawOptions.getColor2();
		fillColor2 = CommonUtils.correctColorForState(fillColor2,
				isHitObject(pointLayout.seriesPoint()));
		return createPieDrawCommand(drawOptions, pieLayout.path,
				fillColor, fillColor2);
	}

	/**
	 * Requires PieDrawOptions. Sets gradient mode and the second colour on a clone of the options'
	 * fill style, keeping that style's gradient direction.
	 */
	protected DrawCommand createPieDrawCommand(DrawOptions drawOptions,
			Path path, DrawColor fillColor, DrawColor fillColor2) {
		FillStyle drawFillStyle = (FillStyle) ((PieDrawOptions) drawOptions)
				.getFillStyle().clone();
		drawFillStyle.setFillMode(FillMode.Gradient);
		drawFillStyle.setColor2(fillColor2);
		return new PathDrawCommand(path, fillColor, drawFillStyle, null);
	}

	@Override
	protected DrawCommand createLegendMarkerDrawCommandInternal(RectF bounds,
			DrawOptions drawOptions, DrawOptions legendDrawOptions) {
		Path pieMarkerPath = new Path();
		RectF legendBounds = new RectF(bounds);
		// Doubles the bounds and shifts them so their centre falls on the marker's bottom-left
		// corner. The sweep of -90 from angle 0 then draws the quarter that fills the marker.
		// Example: bounds (0,0,10,10) become (-10,0,10,20), with centre (0,10) and radius 10.
		legendBounds.inset(-bounds.width() / 2, -bounds.height() / 2);
		legendBounds.offset(-bounds.width() / 2, bounds.height() / 2);
		computeSectorPath(legendBounds, 0, -90, pieMarkerPath);
		return createPieDrawCommand(legendDrawOptions, pieMarkerPath,
				legendDrawOptions.getColor(), legendDrawOptions.getColor2());
	}

	/**
	 * Pairs a point with its sector path, and getPointRect returns the pie's bounds.
	 */
	protected class PieSeriesPointLayout extends SeriesPointLayout {

		private RectF pieRect;
		private Path path;

		public PieSeriesPointLayout(SeriesPoint seriesPoint, RectF pieRect,
				Path path) {
			super(seriesPoint);
			this.pieRect = pieRect;
			this.path = path;
		}

		@Override
		public RectF getPointRect() {
			return pieRect;
		}
	}
}
