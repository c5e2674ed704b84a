package garvalor.mobile.platform.charts.axes;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.RadarPlot;
import garvalor.mobile.platform.charts.appearance.AxisAppearance;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * Base of the two axes of a radar plot: its label texts, grid lines and where its values sit
 * (getAxisMapping, computed from the plot's series each time).
 */
public abstract class RadarAxis extends Axis {

	private final AxisLabel label = new AxisLabel(this);

	private final GridLines gridLines = new GridLines(this);

	private AxisPosition axisPosition = AxisPosition.Left;

	protected RadarAxis(ChartElement owner) {
		super(owner);
	}

	public RadarPlot getRadarPlot() {
		return (RadarPlot) getOwner();
	}

	public AxisLabel getLabel() {
		return label;
	}

	public GridLines getGridLines() {
		return gridLines;
	}

	public AxisPosition getAxisPosition() {
		return axisPosition;
	}

	public void setAxisPosition(AxisPosition axisPosition) {
		this.axisPosition = axisPosition;
	}

	public AxisAppearance getAppearance() {
		MainAppearance appearance = CommonUtils.getActualAppearance(this);
		return appearance == null ? null : appearance.axisAppearance();
	}

	public abstract AxisMapping getAxisMapping();

	/**
	 * The texts of an argument axis, one per index; null for a value axis.
	 */
	public String[] getArguments() {
		return null;
	}

	@Override
	public void assign(ChartElement obj) {
		super.assign(obj);
		if (obj instanceof RadarAxis) {
			RadarAxis from = (RadarAxis) obj;
			label.assign(from.label);
			gridLines.assign(from.gridLines);
			axisPosition = from.axisPosition;
		}
	}
}
