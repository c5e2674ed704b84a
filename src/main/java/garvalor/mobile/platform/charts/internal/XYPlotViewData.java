package garvalor.mobile.platform.charts.internal;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.ITextPropertiesProvider;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.draw.ClipRectDrawCommand;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.IXYSeriesView;
import garvalor.mobile.platform.charts.seriesview.SeriesLabelLayoutList;
import garvalor.mobile.platform.charts.seriesview.SeriesLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesPointLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesView;
import garvalor.mobile.platform.charts.seriesview.WholeSeiesLayout;
import garvalor.mobile.platform.charts.seriesview.XYSeriesView;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * An XY plot laid out for a frame. The value axis gets about five round grid steps; the argument
 * axis shows each point's argument (of the series with the most points). Room for the axis labels
 * is kept on the left and at the bottom; the series are clipped to the series area.
 */
public class XYPlotViewData extends PlotViewData implements ITextPropertiesProvider {

	private static final int GRID_STEPS = 5;
	private static final DecimalFormat VALUE_FORMAT = new DecimalFormat("#.##");

	private final XYPlot xyPlot;
	private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<Double> gridValues = new ArrayList<Double>();
	private final List<String> arguments = new ArrayList<String>();
	private final List<XYPlotSeriesLayout> seriesLayouts = new ArrayList<XYPlotSeriesLayout>();
	private final List<SeriesLabelLayoutList> labelLayoutLists = new ArrayList<SeriesLabelLayoutList>();
	private RectF seriesBounds;

	public XYPlotViewData(TextMeasurer textMeasurer, XYPlot plot, RectF bounds, ArrayList<SeriesData> seriesDataList) {
		super(textMeasurer, plot, bounds, seriesDataList);
		this.xyPlot = plot;
		labelPaint.setTextSize(CommonUtils.getPx2dp(10));
		calculateRanges();
		calculateBounds();
		for (SeriesData seriesData : seriesDataList) {
			SeriesView view = seriesData.getSeries().getSeriesView();
			if (view instanceof XYSeriesView) {
				view.setRenderContext(new XYPlotRenderContext((XYSeriesView) view, seriesBounds));
				XYPlotSeriesLayout layout = new XYPlotSeriesLayout(seriesData);
				layout.calculate();
				seriesLayouts.add(layout);
			}
		}
		for (XYPlotSeriesLayout layout : seriesLayouts) {
			labelLayoutLists.add(new SeriesLabelLayoutList(layout));
		}
	}

	@Override
	public Paint getTextPaint() {
		return labelPaint;
	}

	private void calculateRanges() {
		int count = 0;
		DoubleRange values = null;
		for (Series series : xyPlot.getVisibleSeries()) {
			List<SeriesPoint> points = series.getActualPoints();
			if (points.size() > count) {
				count = points.size();
				arguments.clear();
				for (SeriesPoint point : points) {
					arguments.add(point.getArgument() == null ? "" : point.getArgument());
				}
			}
			if (series.getSeriesView() instanceof IXYSeriesView) {
				DoubleRange range = ((IXYSeriesView) series.getSeriesView()).getYRange();
				if (values == null) {
					values = new DoubleRange(range.min, range.max);
				} else {
					values.union(range);
				}
			}
		}
		xyPlot.setArgumentRange(new DoubleRange(-0.5, Math.max(count, 1) - 0.5));
		if (values == null) {
			values = new DoubleRange(0, 1);
		}
		if (values.length() == 0) {
			values = new DoubleRange(values.min - 1, values.max + 1);
		}
		double step = MathUtils.niceStep(values.length() / GRID_STEPS);
		double min = Math.floor(values.min / step) * step;
		double max = Math.ceil(values.max / step) * step;
		for (double v = min; v <= max + step / 2; v += step) {
			gridValues.add(v);
		}
		xyPlot.setValueRange(new DoubleRange(min, max));
	}

	private void calculateBounds() {
		float valueWidth = 0;
		for (Double v : gridValues) {
			valueWidth = Math.max(valueWidth, labelPaint.measureText(VALUE_FORMAT.format(v)));
		}
		float argumentWidth = 0;
		for (String argument : arguments) {
			argumentWidth = Math.max(argumentWidth, labelPaint.measureText(argument));
		}
		Paint.FontMetrics metrics = labelPaint.getFontMetrics();
		float lineHeight = metrics.descent - metrics.ascent;
		float gap = CommonUtils.getPx2dp(4);
		boolean rotated = xyPlot.isRotated();
		float left = bounds.left + gap;
		float bottom = bounds.bottom - gap;
		// rotated, the argument texts go on the left and the value texts at the bottom
		boolean leftTexts = rotated ? xyPlot.getAxisX().isVisible() : xyPlot.getAxisY().isVisible();
		boolean bottomTexts = rotated ? xyPlot.getAxisY().isVisible() : xyPlot.getAxisX().isVisible();
		if (leftTexts) {
			left += (rotated ? argumentWidth : valueWidth) + gap;
		}
		if (bottomTexts) {
			bottom -= lineHeight + gap;
		}
		seriesBounds = new RectF(left, bounds.top + lineHeight / 2, bounds.right - gap, bottom);
		xyPlot.setSeriesBounds(seriesBounds);

		RectF visual = new RectF(seriesBounds);
		int visibleCount = xyPlot.getVisiblePointCount();
		if (visibleCount > 0 && arguments.size() > visibleCount) {
			float scale = arguments.size() / (float) visibleCount;
			if (rotated) {
				visual.top = visual.bottom - seriesBounds.height() * scale;
			} else {
				visual.right = visual.left + seriesBounds.width() * scale;
			}
		}
		xyPlot.setVisualSeriesBounds(visual);
	}

	@Override
	public DrawCommand createDrawCommand() {
		DrawCommand command = new ContainerDrawCommand();
		MainAppearance appearance = CommonUtils.getActualAppearance(xyPlot);
		DrawColor gridColor = appearance == null ? DrawColor.SILVER : appearance.getGridLineColor();
		DrawColor textColor = appearance == null ? DrawColor.GRAY : appearance.getTextColor();
		PlotTransform transform = new PlotTransform(xyPlot.getTransformBounds(), xyPlot.getArgumentRange(),
				xyPlot.getValueRange());
		PlotTransform rotatedTransform = new PlotTransform(xyPlot.getTransformBounds(), xyPlot.getValueRange(),
				xyPlot.getArgumentRange());
		boolean rotated = xyPlot.isRotated();

		// value grid lines and labels
		for (Double v : gridValues) {
			PointF p1;
			PointF p2;
			if (rotated) {
				p1 = new PointF(rotatedTransform.getPoint(v, 0).x, seriesBounds.top);
				p2 = new PointF(p1.x, seriesBounds.bottom);
			} else {
				p1 = new PointF(seriesBounds.left, transform.getPoint(0, v).y);
				p2 = new PointF(seriesBounds.right, p1.y);
			}
			if (xyPlot.getAxisY().isGridLinesVisible()) {
				command.addChildCommand(LineStyle.createDrawCommand(p1, p2, gridColor, 1));
			}
			if (xyPlot.getAxisY().isVisible()) {
				String text = VALUE_FORMAT.format(v);
				RectF anchor = rotated ? new RectF(p2.x, p2.y, p2.x, p2.y) : new RectF(p1.x, p1.y, p1.x, p1.y);
				command.addChildCommand(createText(text, anchor, rotated ? Alignment.Center : Alignment.Near,
						rotated ? Alignment.Far : Alignment.Center, textColor));
			}
		}

		// axis lines along the series area
		PointF origin = new PointF(seriesBounds.left, seriesBounds.bottom);
		command.addChildCommand(LineStyle.createDrawCommand(origin, new PointF(seriesBounds.right, seriesBounds.bottom),
				xyPlot.getAxisX().actualColor(), xyPlot.getAxisX().getThickness()));
		command.addChildCommand(LineStyle.createDrawCommand(origin, new PointF(seriesBounds.left, seriesBounds.top),
				xyPlot.getAxisY().actualColor(), xyPlot.getAxisY().getThickness()));

		// argument labels, scrolled with the series
		if (xyPlot.getAxisX().isVisible()) {
			DrawCommand argumentLabels = new ClipRectDrawCommand(rotated
					? new RectF(bounds.left, seriesBounds.top, seriesBounds.left, seriesBounds.bottom)
					: new RectF(seriesBounds.left, seriesBounds.bottom, seriesBounds.right, bounds.bottom));
			for (int i = 0; i < arguments.size(); i++) {
				RectF anchor;
				if (rotated) {
					PointF p = rotatedTransform.getPoint(0, i);
					anchor = new RectF(seriesBounds.left, p.y, seriesBounds.left, p.y);
				} else {
					PointF p = transform.getPoint(i, 0);
					anchor = new RectF(p.x, seriesBounds.bottom, p.x, seriesBounds.bottom);
				}
				argumentLabels.addChildCommand(createText(arguments.get(i), anchor,
						rotated ? Alignment.Near : Alignment.Center, rotated ? Alignment.Center : Alignment.Far,
						textColor));
			}
			command.addChildCommand(argumentLabels);
		}

		DrawCommand series = new ClipRectDrawCommand(seriesBounds);
		for (XYPlotSeriesLayout layout : seriesLayouts) {
			series.addChildCommand(layout.createDrawCommand());
		}
		for (SeriesLabelLayoutList list : labelLayoutLists) {
			series.addChildCommand(list.createConnectorDrawCommand());
			series.addChildCommand(list.createLabelDrawCommand());
		}
		command.addChildCommand(series);
		return command;
	}

	private DrawCommand createText(String text, RectF anchor, Alignment h, Alignment v, DrawColor color) {
		Dimension size = TextMeasurer.measureString(text, labelPaint);
		return new TextPainter(text, size, this, anchor, h, v).createDrawCommand(color);
	}

	private class XYPlotSeriesLayout extends SeriesLayout {

		private WholeSeiesLayout wholeSeriesLayout;

		XYPlotSeriesLayout(SeriesData seriesData) {
			super(seriesData);
		}

		@Override
		public WholeSeiesLayout wholeSeriesLayout() {
			return wholeSeriesLayout;
		}

		void calculate() {
			SeriesView view = baseSeriesView();
			view.beginCalculate();
			for (SeriesPointLayout layout : view.calculatePointsLayout(seriesData)) {
				add(layout);
			}
			wholeSeriesLayout = view.calculateWholeSeriesLayout(this);
			view.endCalculate();
		}
	}
}
