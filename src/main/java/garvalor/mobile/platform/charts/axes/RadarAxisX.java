package garvalor.mobile.platform.charts.axes;

import java.util.List;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;

/**
 * The angular (argument) axis of a radar plot: the arguments of the series with the most points
 * share the full turn equally, the first pointing right.
 */
public class RadarAxisX extends RadarAxis {

	public RadarAxisX(ChartElement owner) {
		super(owner);
	}

	private List<SeriesPoint> longestPoints() {
		List<SeriesPoint> longest = null;
		for (Series series : getRadarPlot().getVisibleSeries()) {
			List<SeriesPoint> points = series.getActualPoints();
			if (longest == null || points.size() > longest.size()) {
				longest = points;
			}
		}
		return longest;
	}

	@Override
	public AxisMapping getAxisMapping() {
		List<SeriesPoint> points = longestPoints();
		int count = points == null ? 0 : points.size();
		return new AxisMapping(0, Math.max(count, 1), 1, Math.max(count - 1, 0));
	}

	@Override
	public String[] getArguments() {
		List<SeriesPoint> points = longestPoints();
		if (points == null) {
			return new String[0];
		}
		String[] arguments = new String[points.size()];
		for (int i = 0; i < arguments.length; i++) {
			String argument = points.get(i).getArgument();
			arguments[i] = argument == null ? "" : argument;
		}
		return arguments;
	}

	@Override
	protected ChartElement createObjectForClone() {
		return new RadarAxisX(null);
	}
}
