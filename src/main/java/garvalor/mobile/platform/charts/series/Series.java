package garvalor.mobile.platform.charts.series;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.ChartControl;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;
import garvalor.mobile.platform.charts.seriesview.SeriesView;

/**
 * A named list of points drawn by one series view. In sample mode (ChartControl
 * createSamplePoints) the series shows generated sample points instead of its own.
 */
public class Series extends ChartElement {

	private String name;

	private boolean visible = true;

	private SeriesView seriesView;

	private SeriesLabelBase label;

	private final List<SeriesPoint> points = new ArrayList<SeriesPoint>();

	private List<SeriesPoint> samplePoints;

	public Series() {
	}

	public Series(String name, SeriesView seriesView) {
		this.name = name;
		setSeriesView(seriesView);
	}

	public ChartControl getChart() {
		ChartElement owner = getOwner();
		return owner instanceof ChartControl ? (ChartControl) owner : null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public SeriesView getSeriesView() {
		return seriesView;
	}

	/**
	 * The view is owned by this series; its label type comes with it.
	 */
	public void setSeriesView(SeriesView seriesView) {
		this.seriesView = seriesView;
		seriesView.setOwner(this);
		label = seriesView.createSeriesLabel();
		if (label != null) {
			label.setOwner(this);
		}
	}

	public SeriesLabelBase getLabel() {
		return label;
	}

	public Class getPlotType() {
		return seriesView == null ? null : seriesView.getPlotType();
	}

	public String getStackGroup() {
		return seriesView == null ? "" : seriesView.getStackGroup();
	}

	public List<SeriesPoint> getPoints() {
		return points;
	}

	public void addPoint(SeriesPoint point) {
		point.setOwner(this);
		points.add(point);
	}

	public void clearPoints() {
		points.clear();
	}

	/**
	 * The points drawn: the sample points in sample mode, else the series' own points. Each
	 * point's index is its position in this list.
	 */
	public List<SeriesPoint> getActualPoints() {
		ChartControl chart = getChart();
		List<SeriesPoint> result = chart != null && chart.isUseSamplePoints() && samplePoints != null
				? samplePoints : points;
		for (int i = 0; i < result.size(); i++) {
			result.get(i).setIndex(i);
		}
		return result;
	}

	/**
	 * Builds the chart's sample point count of points with arguments "1", "2", ... and values
	 * rising and falling around 50, so a chart can be previewed without data.
	 */
	public void generateSamplePoints() {
		ChartControl chart = getChart();
		int count = chart == null ? 5 : chart.getSamplePointCount();
		int dimension = 1;
		for (SeriesPoint point : points) {
			dimension = Math.max(dimension, point.getValues().length);
		}
		samplePoints = new ArrayList<SeriesPoint>();
		for (int i = 0; i < count; i++) {
			double[] values = new double[dimension];
			for (int d = 0; d < dimension; d++) {
				values[d] = 50 + 30 * Math.sin(i + d);
			}
			SeriesPoint point = new SeriesPoint(String.valueOf(i + 1), values);
			point.setOwner(this);
			samplePoints.add(point);
		}
	}

	public void clearSamplePoints() {
		samplePoints = null;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new Series();
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof Series) {
			Series from = (Series) obj;
			name = from.name;
			visible = from.visible;
			if (from.seriesView != null) {
				setSeriesView((SeriesView) from.seriesView.clone());
			}
			points.clear();
			for (SeriesPoint point : from.points) {
				addPoint((SeriesPoint) point.clone());
			}
		}
	}
}
