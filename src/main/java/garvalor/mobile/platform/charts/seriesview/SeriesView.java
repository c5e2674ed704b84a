package garvalor.mobile.platform.charts.seriesview;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.ChartControl;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.ChartPlot;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.Palette;
import garvalor.mobile.platform.charts.appearance.PaletteRepository;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.internal.RenderContext;
import garvalor.mobile.platform.charts.internal.SeriesData;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * How a series is drawn. A frame lays a series out in steps: beginCalculate, the point layouts
 * (calculatePointsLayout), the whole-series layout, endCalculate, then the label layouts; draw
 * commands are then built from those layouts. The owner is the series.
 */
public abstract class SeriesView extends ChartElement {

	private DrawColor color = DrawColor.EMPTY;

	public Series getSeries() {
		return (Series) getOwner();
	}

	public ChartControl getChart() {
		Series series = getSeries();
		return series == null ? null : series.getChart();
	}

	public ChartPlot getPlot() {
		ChartControl chart = getChart();
		return chart == null ? null : chart.getPlot();
	}

	public MainAppearance getMainAppearance() {
		return CommonUtils.getActualAppearance(this);
	}

	public boolean isHitObject(Object obj) {
		ChartControl chart = getChart();
		return chart != null && chart.isHitObject(obj);
	}

	public DrawColor getColor() {
		return color;
	}

	/**
	 * An empty colour (the default) takes the series' colour from the chart's palette.
	 */
	public void setColor(DrawColor color) {
		this.color = color;
	}

	public boolean isPaletteColorUsed() {
		return DrawColor.isEmpty(color);
	}

	private Palette palette() {
		ChartControl chart = getChart();
		return chart == null ? PaletteRepository.getDefaultPalette() : chart.getPalette();
	}

	private int seriesIndex() {
		ChartControl chart = getChart();
		return chart == null ? 0 : Math.max(0, chart.getDataSeries().indexOf(getSeries()));
	}

	public DrawColor actualColor() {
		return isPaletteColorUsed() ? palette().getColor(seriesIndex()) : color;
	}

	public DrawColor actualColor2() {
		return isPaletteColorUsed() ? palette().getColor2(seriesIndex())
				: DrawColor.mixColor(DrawColor.WHITE.colorWithAlpha(0x66), color);
	}

	/**
	 * Colour of the point at index when each point has its own colour.
	 */
	public DrawColor getPointColor(int index) {
		return palette().getColor(index);
	}

	public DrawColor getPointColor2(int index) {
		return palette().getColor2(index);
	}

	/**
	 * The options' colour, lightened when the point is highlighted.
	 */
	protected DrawColor getAcutalDrawColor(DrawOptions drawOptions, SeriesPoint seriesPoint) {
		return CommonUtils.correctColorForState(drawOptions.getColor(), isHitObject(seriesPoint));
	}

	public abstract DrawOptions createSeriesDrawOptions();

	public abstract SeriesLabelBase createSeriesLabel();

	/**
	 * The ChartPlot class that draws this kind of view.
	 */
	public abstract Class getPlotType();

	public abstract void setRenderContext(RenderContext renderContext);

	public abstract RenderContext getRenderContext();

	public boolean isCompatible(SeriesView view) {
		return getPlotType().equals(view.getPlotType());
	}

	/**
	 * Whether every point takes its own palette colour.
	 */
	public boolean actualColorEach() {
		return false;
	}

	public boolean isStacked() {
		return false;
	}

	public boolean isSideBySide() {
		return false;
	}

	/**
	 * Whether the value axis must include 0 (bars grow from it).
	 */
	public boolean isOriginDependent() {
		return false;
	}

	public String getStackGroup() {
		return "";
	}

	/**
	 * How many values each point of this view carries (bubbles: position and size).
	 */
	protected int getPointDimension() {
		return 1;
	}

	public void beginCalculate() {
	}

	public void endCalculate() {
	}

	/**
	 * The layouts of the points that fall in the plot's visible area.
	 */
	public List<SeriesPointLayout> calculatePointsLayout(SeriesData seriesData) {
		List<SeriesPointLayout> result = new ArrayList<SeriesPointLayout>();
		ChartPlot plot = getPlot();
		for (SeriesPoint point : getSeries().getActualPoints()) {
			SeriesPointLayout layout = calculateSeriesPointLayout(point);
			if (layout != null && plot.isVisibleRect(layout.getPointRect())) {
				result.add(layout);
			}
		}
		return result;
	}

	public SeriesPointLayout calculateSeriesPointLayout(SeriesPoint seriesPoint) {
		return null;
	}

	public WholeSeiesLayout calculateWholeSeriesLayout(SeriesLayout seriesLayout) {
		return null;
	}

	public List<SeriesLabelLayout> calculateSeriesLabelsLayout(SeriesData seriesData,
			List<SeriesPointLayout> pointsLayout) {
		List<SeriesLabelLayout> result = new ArrayList<SeriesLabelLayout>();
		SeriesLabelBase label = getSeries().getLabel();
		for (SeriesPointLayout pointLayout : pointsLayout) {
			SeriesLabelLayout layout = label.calculateLayout(pointLayout);
			if (layout != null) {
				result.add(layout);
			}
		}
		return result;
	}

	public DrawCommand createSereisPointDrawCommand(SeriesPointLayout pointLayout, DrawOptions drawOptions) {
		return null;
	}

	public DrawCommand createWholeSeriesDrawCommand(WholeSeiesLayout layout) {
		return null;
	}

	/**
	 * The small sample of this view shown in the legend.
	 */
	public DrawCommand createLegendMarkerDrawCommand(RectF bounds, DrawOptions drawOptions,
			DrawOptions legendDrawOptions) {
		return createLegendMarkerDrawCommandInternal(modifyLegendMarkerBounds(bounds), drawOptions,
				legendDrawOptions);
	}

	protected RectF modifyLegendMarkerBounds(RectF bounds) {
		return bounds;
	}

	protected DrawCommand createLegendMarkerDrawCommandInternal(RectF bounds, DrawOptions drawOptions,
			DrawOptions legendDrawOptions) {
		return null;
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof SeriesView) {
			color = ((SeriesView) obj).color;
		}
	}
}
