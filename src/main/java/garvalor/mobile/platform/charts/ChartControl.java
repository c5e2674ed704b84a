/*
 * Holds the state of one chart (its series collection, titles, legend, palette, appearance,
 * highlighted points and sampling flag) and turns that state into draw commands and hit-test
 * results. The plot is created lazily from the plot type of the first series and cached until that
 * type changes, so both createDrawCommand and hitTest go through getPlot. Drawing copies the
 * bounds, refreshes the plot, builds view data and returns its draw command, or null when no view
 * data can be built. Custom-draw callbacks are forwarded to the host view when one is set, and the
 * highlight list decides which series points report as hit.
 */
package garvalor.mobile.platform.charts;

import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.appearance.AppearanceRepository;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.Palette;
import garvalor.mobile.platform.charts.appearance.PaletteRepository;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.internal.ChartViewData;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesCollection;
import garvalor.mobile.platform.charts.series.SeriesPoint;

/**
 * 图表组件控制类。其中，chart是图表控制类的入口，包含Series、appearance、palette、Title、Legend样式信息和属性。
 */
public final class ChartControl extends ChartElement {

	/**
	 * May be null; both onCustomDraw methods check it before forwarding.
	 */
	private IHostView _hostView;

	/**
	 * Cached plot, rebuilt by getPlot when the first series' plot type no longer matches it, and
	 * cleared when there are no series.
	 */
	private ChartPlot plot = null;

	private MainAppearance appearance;
	private Palette palette;

	private ChartTitleCollection titles;
	private Legend legend;
	private SeriesCollection dataSeries;

	private int samplePointCount = 5;

	private boolean isHitTestEnabled;
	private int elementSpacing = 5;

	/**
	 * Points currently highlighted; isHitObject tests membership and setPointHighlighting keeps
	 * each point at most once.
	 */
	private ArrayList<SeriesPoint> highlightPoints;

	private boolean useAppearanceBackColor;

	private boolean useSamplePoints;

	public IHostView getHostView() {
		return _hostView;
	}

	/**
	 * 返回图表组件的一组基本的格式属性。
	 * 
	 * @return
	 */
	public MainAppearance getAppearance() {
		return appearance;
	}

	/**
	 * 返回图表组件的一组颜色属性。
	 * 
	 * @return
	 */
	public Palette getPalette() {
		return palette;
	}

	/**
	 * 获取一个值，该值指示Chart是否使用Appearance中的Chart的背景颜色
	 * 
	 * @return
	 */
	public boolean isUseAppearanceBackColor() {
		return useAppearanceBackColor;
	}

	/**
	 * 设置Appearance中的Chart的背景颜色是否作为Chart的背景颜色有效
	 * 
	 * @param value
	 */
	public void setUseAppearanceBackColor(boolean value) {
		useAppearanceBackColor = value;
	}

	/**
	 * 返回属于图表组件的视觉对象。
	 * 
	 * @return
	 */
	public ChartPlot getPlot() {
		// With no series there is no plot, and the cached one is dropped so a later set of series
		// starts fresh.
		if (dataSeries == null || dataSeries.size() == 0) {
			plot = null;
			return null;
		}

		if (dataSeries.get(0).getPlotType() != null) {
			// The cached plot is reused while it is still an instance of the first series' plot
			// type; only series 0 decides the plot kind.
			if (plot != null
					&& dataSeries.get(0).getPlotType().isInstance(plot)) {
				return plot;
			}
			plot = null;
			try {
				// Reflective creation needs the plot type to have an accessible no-argument
				// constructor; any failure is rethrown unchecked.
				plot = (ChartPlot) dataSeries.get(0).getPlotType()
						.newInstance();
				plot.setOwner(this);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}

			// A newly created plot is synced with the series before it is returned.
			plot.updateSeriesDiagramInteraction();
		} else
			plot = null;

		return plot;
	}

	/**
	 * 返回当前图表控制类所使用的调色板位置的名称。
	 * 
	 * @return
	 */
	public String getPaletteName() {
		return getPalette().getName();
	}

	/**
	 * 设置指定名称的调色板名称。用来保存颜色属性组
	 * 
	 * @param value
	 */
	public void setPaletteName(String value) {
		// value must be non-null because equals is called on it; an unchanged name keeps the
		// current palette object.
		if (value.equals(getPaletteName()))
			return;
		palette = PaletteRepository.getPalette(value);

	}

	/**
	 * 返回当前图表组件所使用的外观名称。
	 * 
	 * @return
	 */
	public String getAppearanceName() {
		return getAppearance().getName();
	}

	/**
	 * 设置指定名称的外观。用来保存一组格式属性
	 * 
	 * @param value
	 */
	public void setAppearanceName(String value) {
		// Same rule as setPaletteName: value must be non-null, and an unchanged name keeps the
		// current appearance object.
		if (value.equals(getAppearanceName()))
			return;
		appearance = AppearanceRepository.getAppearance(value);

	}

	/**
	 * 返回表示图表所依赖的数据源、提供视觉设计的数据标识的Series对象集合。
	 * 
	 * @return
	 */
	public SeriesCollection getDataSeries() {
		return dataSeries;
	}

	/**
	 * 顺序创建图表相关的各个对象。从Title，legends，Series。其中Title，legends包括DiagramTitle、
	 * AnnotationTitle图表标题和图表注释以及legend图表解释文字。默认没有
	 */
	public ChartControl(IHostView hostView) {
		super(null);

		this._hostView = hostView;

		titles = new ChartTitleCollection(this);
		dataSeries = new SeriesCollection(this);

		palette = PaletteRepository.getDefaultPalette();
		appearance = AppearanceRepository.getDefaultAppearance();
		legend = new Legend(this);
		highlightPoints = new ArrayList<SeriesPoint>();

		useAppearanceBackColor = true;
	}

	/**
	 * 返回图表元素之间的间隔。
	 * 
	 * @return
	 */
	public int getElementSpacing() {
		return elementSpacing;
	}

	/**
	 * 设置图表元素之间的间隔。
	 * 
	 * @param elementSpacing
	 */
	public void setElementSpacing(int elementSpacing) {
		this.elementSpacing = elementSpacing;
	}

	/**
	 * 返回一个值，该值指示是否启用图表需要容器来实现hit test功能。
	 * 
	 * @return
	 */
	public boolean isHitTestEnabled() {
		return isHitTestEnabled;
	}

	/**
	 * 设置一个值，该值指示是否启用图表需要容器来实现hit test功能。
	 * 
	 * @param value
	 */
	public void setHitTestEnabled(boolean value) {
		isHitTestEnabled = value;
	}

	/**
	 * 返回一个图表标题集合
	 * 
	 * @return
	 */
	public ChartTitleCollection getTitles() {
		return titles;
	}

	/**
	 * 返回与此图表的显示的图表 Legend 对象。
	 * 
	 * @return
	 */
	public Legend getLegend() {
		return legend;
	}

	private void updatePlot(RectF rtBounds) {
		ChartPlot plot = getPlot();
		if (plot != null)
			plot.updateSeriesDiagramInteraction();
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new ChartControl(_hostView);
	}

	/**
	 * 获取ChartControl可绘制对象
	 * 
	 * @param rtBounds
	 * @return
	 */
	public DrawCommand createDrawCommand(RectF rtBounds) {
		// The caller's rectangle is copied so later steps cannot alter it.
		RectF rtBoundst = new RectF(rtBounds);

		updatePlot(rtBoundst);

		ChartViewData viewData = ChartViewData.create(this, rtBoundst);
		// Null means there is nothing to draw, and the caller must check for it.
		if (viewData == null) {
			return null;
		}

		return viewData.createDrawCommand();
	}

	public void onCustomDrawSeriesPoint(CustomDrawSeriesPointEventArgs args) {
		if (_hostView != null) {
			_hostView.customDrawSeriesPoint(args);
		}
	}

	public void onCustomDrawSeries(CustomDrawSeriesEventArgs args) {
		if (_hostView != null) {
			_hostView.customDrawSeries(args);
		}
	}

	/**
	 * 获取元素是否被选中
	 * 
	 * @param obj
	 * @return
	 */
	public boolean isHitObject(Object obj) {
		// Only SeriesPoint objects can be hit; anything else, including null, reports false.
		if (obj != null && SeriesPoint.class.isInstance(obj)) {
			return highlightPoints.contains(obj);
		}
		return false;
	}

	/**
	 * 返回示示范点的个数
	 * 
	 * @return
	 */
	public int getSamplePointCount() {
		return samplePointCount;
	}

	/**
	 * 设置采样点的个数
	 * 
	 * @param value
	 */
	public void setSamplePointCount(int value) {
		this.samplePointCount = value;
	}

	/**
	 * 返回是否开启采样模式
	 * 
	 * @return
	 */
	public boolean isUseSamplePoints() {
		return useSamplePoints;
	}

	public void createSamplePoints() {
		// The flag is set before any series generates points, so isUseSamplePoints is true even
		// for an empty collection.
		useSamplePoints = true;
		for (Series series : dataSeries) {
			series.generateSamplePoints();
		}
	}

	public void clearSamplePoints() {
		useSamplePoints = false;
		for (Series series : dataSeries) {
			series.clearSamplePoints();
		}
	}

	public void removeAllPointHighlighting() {
		highlightPoints.clear();
	}

	public void setPointHighlighting(SeriesPoint seriesPoint, boolean val) {
		// Adding a point twice keeps one entry; removing an absent point does nothing.
		if (val && !highlightPoints.contains(seriesPoint))
			highlightPoints.add(seriesPoint);
		else if (!val)
			highlightPoints.remove(seriesPoint);
	}

	/**
	 * Among hit-test items that are series points, optionally restricted to rightSeries, returns
	 * the one whose rectangle centre is closest to the given position, or null if none qualifies.
	 */
	public SeriesPoint bestMatchPointInSeries(Series rightSeries, float x,
			float y) {

		// lastX/lastY hold the center of the current best point
		float lastX = Float.MAX_VALUE, minDistance = Float.MAX_VALUE, lastY = Float.MAX_VALUE;
		SeriesPoint bestPoint = null;

		for (HitTestItem hitTestItem : hitTest(x, y)) {
			if (hitTestItem.getItem() instanceof SeriesPoint) {
				SeriesPoint point = (SeriesPoint) hitTestItem.getItem();

				if (rightSeries != null && point.getOwner() != rightSeries) {
					continue;
				}

				float pointX = hitTestItem.getRect().centerX();
				float pointY = hitTestItem.getRect().centerY();

				// The first matching item always becomes the initial best, because lastX still
				// holds the sentinel.
				if (lastX == Float.MAX_VALUE) {
					bestPoint = (SeriesPoint) hitTestItem.getItem();
					minDistance = (float) getDistance(x, y, pointX, pointY);
					lastX = pointX;
					lastY = pointY;
				} else if (y == Float.MAX_VALUE) {
					// Reached when y is Float.MAX_VALUE, as hitTestX passes, so only horizontal
					// distance is compared.
					if (Math.abs(x - lastX) > Math.abs(x - pointX)) {
						bestPoint = (SeriesPoint) hitTestItem.getItem();
						lastX = pointX;
						lastY = pointY;
					}
				} else if (x == Float.MAX_VALUE) {
					// Reached when x is Float.MAX_VALUE, as hitTestY passes, so only vertical
					// distance is compared.
					if (Math.abs(y - lastY) > Math.abs(y - pointY)) {
						bestPoint = (SeriesPoint) hitTestItem.getItem();
						lastX = pointX;
						lastY = pointY;
					}
				} else {
					// Otherwise Euclidean distance decides: a position of (10,10) and a centre at
					// (13,14) give 5.
					float distance = (float) getDistance(x, y, pointX, pointY);
					if (distance < minDistance) {
						bestPoint = (SeriesPoint) hitTestItem.getItem();
						minDistance = distance;
					}
				}
			}
		}

		return bestPoint;
	}

	private double getDistance(float x1, float y1, float x2, float y2) {
		double offsetX = Math.abs(x2 - x1);
		double offsetY = Math.abs(y2 - y1);
		return Math.sqrt(offsetX * offsetX + offsetY * offsetY);
	}

	/**
	 * Float.MAX_VALUE marks the unused coordinate, the same sentinel that bestMatchPointInSeries
	 * recognises.
	 */
	public HitTestItem[] hitTestX(float x) {
		return hitTest(x, Float.MAX_VALUE);
	}

	public HitTestItem[] hitTestY(float y) {
		return hitTest(Float.MAX_VALUE, y);
	}

	public HitTestItem[] hitTest(float x, float y) {
		ArrayList<HitTestItem> arrlist = new ArrayList<HitTestItem>();
		ChartPlot plot = getPlot();
		if (plot != null)
			arrlist.addAll(plot.hitTest(x, y));
		// Always returns an array, empty when there is no plot.
		return arrlist.toArray(new HitTestItem[arrlist.size()]);
	}

}
