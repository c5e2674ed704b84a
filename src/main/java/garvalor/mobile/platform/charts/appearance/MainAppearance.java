package garvalor.mobile.platform.charts.appearance;

import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.GradientMode;

/**
 * A named set of chart colours and fills: the chart background, axes, grid lines, texts, and the
 * defaults of each series type.
 */
public class MainAppearance {

	private final String name;
	private final DrawColor backColor;
	private final DrawColor axisColor;
	private final DrawColor gridLineColor;
	private final DrawColor textColor;
	private final SeriesLabelAppearance labelAppearance;
	private final BarTypeAppearance barTypeAppearance;
	private final PieTypeAppearance pieTypeAppearance;
	private final FunnelTypeAppearance funnelTypeAppearance;
	private final PointTypeAppearance pointTypeAppearance;
	private final AxisAppearance axisAppearance;
	private final RadarPlotAppearance radarPlotAppearance;

	public MainAppearance(String name, DrawColor backColor, DrawColor axisColor, DrawColor gridLineColor,
			DrawColor textColor) {
		this.name = name;
		this.backColor = backColor;
		this.axisColor = axisColor;
		this.gridLineColor = gridLineColor;
		this.textColor = textColor;
		labelAppearance = new SeriesLabelAppearance(textColor);
		barTypeAppearance = new BarTypeAppearance(gradientFill(GradientMode.BottomToTop), labelAppearance,
				DrawColor.EMPTY);
		pieTypeAppearance = new PieTypeAppearance(gradientFill(GradientMode.TopToBottom), labelAppearance);
		funnelTypeAppearance = new FunnelTypeAppearance(gradientFill(GradientMode.TopToBottom), labelAppearance);
		pointTypeAppearance = new PointTypeAppearance(solidFill(), labelAppearance);
		axisAppearance = new AxisAppearance(axisColor, new GridLinesAppearance(gridLineColor));
		radarPlotAppearance = new RadarPlotAppearance(backColor, solidFill(), gridLineColor);
	}

	private static FillStyle gradientFill(GradientMode mode) {
		FillStyle fill = new FillStyle();
		fill.setFillMode(FillMode.Gradient);
		fill.setGradientMode(mode);
		return fill;
	}

	private static FillStyle solidFill() {
		FillStyle fill = new FillStyle();
		fill.setFillMode(FillMode.Solid);
		return fill;
	}

	public String getName() {
		return name;
	}

	public DrawColor getBackColor() {
		return backColor;
	}

	public DrawColor getAxisColor() {
		return axisColor;
	}

	public DrawColor getGridLineColor() {
		return gridLineColor;
	}

	public DrawColor getTextColor() {
		return textColor;
	}

	public SeriesLabelAppearance labelAppearance() {
		return labelAppearance;
	}

	public BarTypeAppearance barTypeAppearance() {
		return barTypeAppearance;
	}

	public PieTypeAppearance pieTypeApperance() {
		return pieTypeAppearance;
	}

	public FunnelTypeAppearance funnelTypeApperance() {
		return funnelTypeAppearance;
	}

	public PointTypeAppearance pointTypeAppearance() {
		return pointTypeAppearance;
	}

	public AxisAppearance axisAppearance() {
		return axisAppearance;
	}

	public RadarPlotAppearance radarPlotAppearance() {
		return radarPlotAppearance;
	}
}
