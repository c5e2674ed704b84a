/*
 * Builds the drawable layout of a radar plot when it is constructed. It fits a circular series
 * area inside the given bounds, lays out the polar X axis and the cartesian Y axis around it,
 * computes point and whole-series layouts for each series whose view is a RadarSeriesViewBase, and
 * builds label layouts from those. The constructor's call order matters: seriesBounds must exist
 * before render contexts and series layouts are created, and series layouts must exist before
 * label layouts. createDrawCommand then gathers background, axes, series and labels into one
 * container command.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.ChartPlot;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.RadarPlot;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.axes.AxisPosition;
import garvalor.mobile.platform.charts.axes.RadarAxisXViewData;
import garvalor.mobile.platform.charts.axes.RadarAxisYViewData;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.PathDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.series.Series;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.seriesview.RadarSeriesViewBase;
import garvalor.mobile.platform.charts.seriesview.SeriesLabelLayoutList;
import garvalor.mobile.platform.charts.seriesview.SeriesLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesPointLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesView;
import garvalor.mobile.platform.charts.seriesview.WholeSeiesLayout;

public class RadarPlotViewData extends PlotViewData {
	private RadarPlot radarPlot;
	private RadarAxisXViewData axisXViewData;
	private RadarAxisYViewData axisYViewData;

	private RectF seriesBounds;

	private ArrayList<RadarPlotSeriesLayout> seriesLayoutList;
	private ArrayList<SeriesLabelLayoutList> seriesLabelLayoutLists;

	public RadarPlotViewData(TextMeasurer textMeasurer, RadarPlot plot,
			RectF bounds, ArrayList<SeriesData> seriesDataList) {
		super(textMeasurer, plot, bounds, seriesDataList);
		this.radarPlot = plot;
		seriesLayoutList = new ArrayList<RadarPlotSeriesLayout>();
		seriesLabelLayoutLists = new ArrayList<SeriesLabelLayoutList>();
		axisXViewData = new RadarAxisXViewData(textMeasurer, plot.getAxisX());
		axisYViewData = new RadarAxisYViewData(textMeasurer, plot.getAxisY());
		calculate();
		prepareSeriesLayoutList();
		calculateSeriesLayout();
		calculateSeriesLabelsLayout();
	}

	private void calculate() {
		// radii and radiiHeight hold the full width and height; halving them gives the centre
		// offsets and the largest circle that fits, e.g. 300x200 bounds give offsets 150 and 100
		// and a radius of 100, with integer truncation.
		int radii = (int) bounds.width();
		int radiiHeight = (int) bounds.height();
		int radiix = radii / 2;
		int radiiy = radiiHeight / 2;
		int seriesRadii;
		int left = (int) bounds.left + radiix;
		int top = (int) bounds.top + radiiy;
		seriesRadii = Math.min(radiix, radiiy);
		// A visible X axis needs room for its labels, so it decides the radius
		if (radarPlot.getAxisX().isVisible()) {
			seriesRadii = (int) axisXViewData.measurePolar(radii, radiiHeight);
		}
		// The Y axis runs from the centre to the edge, so it is measured against the half-sizes
		// rather than the full bounds.
		axisYViewData.measureCartesian(radiix, radiiy);

		// A square of side 2*seriesRadii centred on the bounds' centre; the plot keeps it so other
		// code shares the same series area.
		seriesBounds = new RectF(left - seriesRadii, top - seriesRadii, left
				+ seriesRadii, top + seriesRadii);
		plot.setSeriesBounds(seriesBounds);
		layoutAxis();
	}

	private void layoutAxis() {
		float left = seriesBounds.left;
		float top = seriesBounds.top;
		float right = seriesBounds.right;
		float bottom = seriesBounds.bottom;
		float radiix = (right - left) / 2;
		float radiiy = (bottom - top) / 2;
		float leftX = left + radiix;
		float topY = top + radiiy;
		if (radarPlot.getAxisX().isVisible()) {
			axisXViewData.layoutPolar(left, top, right, bottom);
		}
		// The Y axis is a strip along one radius. For Left and Right it runs vertically from the
		// top of the circle down to the centre, on that side of the centre line. For Top and
		// Bottom it runs horizontally from the centre to the right edge, above or below the centre
		// line. Any other position gets no cartesian layout.
		AxisPosition axisPoistion = axisYViewData.getAxis().getAxisPosition();
		switch (axisPoistion) {
		case Left:
			axisYViewData.layoutCartesian((leftX - axisYViewData.getDimention()), topY - radiiy,
					leftX, topY);
			break;
		case Top:
			axisYViewData.layoutCartesian(leftX, topY
							- axisYViewData.getDimention(), leftX + radiix, topY);
			break;
		case Right:
			axisYViewData.layoutCartesian(leftX, topY - radiiy, leftX
					+ axisYViewData.getDimention(), topY);
			break;
		case Bottom:
			axisYViewData.layoutCartesian(leftX, topY, leftX + radiix, topY
					+ axisYViewData.getDimention());
			break;
		}
	}

	private void prepareSeriesLayoutList() {
		// Every visible series gets a render context over the shared seriesBounds; the cast throws
		// ClassCastException if a visible series has any other view type.
		for (Series series : plot.getVisibleSeries()) {
			series.getSeriesView().setRenderContext(
					new RadarPlotRenderContext((RadarSeriesViewBase) series
							.getSeriesView(), seriesBounds));
		}
		// Only series whose view is a RadarSeriesViewBase get a layout; others are skipped without
		// error.
		for (SeriesData seriesData : seriesDataList) {
			Class<RadarSeriesViewBase> clazz = RadarSeriesViewBase.class;
			if (clazz.isInstance(seriesData.getSeries().getSeriesView())) {
				RadarPlotSeriesLayout seriesLayout = new RadarPlotSeriesLayout(
						seriesData);
				seriesLayoutList.add(seriesLayout);
			}
		}
	}
	
	private void calculateSeriesLayout() {
		for (RadarPlotSeriesLayout layout : seriesLayoutList) {
			layout.calculate();
		}
	}
	
	private void calculateSeriesLabelsLayout() {
		for (SeriesLayout sl : seriesLayoutList) {
			// One label list per series layout, kept in the same order as seriesLayoutList.
			RadarSeriesLabelLayoutList ll = new RadarSeriesLabelLayoutList(sl);
			seriesLabelLayoutLists.add(ll);
		}
	}
	
	@Override
	public DrawCommand createDrawCommand() {
		DrawCommand command = new ContainerDrawCommand();
		DrawColor backColor = plot.getChart().getAppearance().radarPlotAppearance().getBackColor();
		FillStyle fill = plot.getChart().getAppearance().radarPlotAppearance().getFillStyle();
		DrawColor border = plot.getChart().getAppearance().radarPlotAppearance().getBorderColor();
		// The background disk is drawn only when a non-empty back color exists, the chart opts
		// into appearance back colors, and a fill style is set with a mode other than None. Its
		// border is always visible, 1 thick, in the appearance border color.
		if (!DrawColor.isEmpty(backColor) && plot.getChart().isUseAppearanceBackColor()
				&& fill != null && fill.getFillMode() != FillMode.None) {
			BorderStyle boder = new BorderStyle();
			boder.setColor(border);
			boder.setVisible(true);
			boder.setThickness(1);
			Path path = new Path();
			path.addOval(seriesBounds, Path.Direction.CW);
			PathDrawCommand plotDraw = new PathDrawCommand(path, backColor, fill, boder);
			command.addChildCommand(plotDraw);
		}
		// Add order sets the draw order: background, then axes, then all series, then connectors
		// and labels for each series in turn.
		command.addChildCommand(axisXViewData.createDrawCommand());
		command.addChildCommand(axisYViewData.createDrawCommand());
		for (SeriesLayout layout : seriesLayoutList) {
			command.addChildCommand(layout.createDrawCommand());
		}
		for (SeriesLabelLayoutList list : seriesLabelLayoutLists) {
			command.addChildCommand(list.createConnectorDrawCommand());
			command.addChildCommand(list.createLabelDrawCommand());
		}
		return command;
	}
	
	/**
	 * Collects the visible point layouts of one radar series plus an optional whole-series layout
	 * computed from them.
	 */
	private class RadarPlotSeriesLayout extends SeriesLayout {
		private WholeSeiesLayout wholeSeriesLayout;
		
		public RadarPlotSeriesLayout(SeriesData seriesData) {
			super(seriesData);
		}
	
		@Override
		public WholeSeiesLayout wholeSeriesLayout() {
			return wholeSeriesLayout;
		}
		
		protected RadarSeriesViewBase seriesView() {
			return (RadarSeriesViewBase)seriesData.getSeries().getSeriesView();
		}
		
		public void calculate() {
			ChartPlot plot = seriesView().getChart().getPlot();
			SeriesView seriesView = seriesData.getSeries().getSeriesView();
			// beginCalculate and endCalculate bracket every per-point and whole-series calculation
			// on the view.
			seriesView.beginCalculate();
			for (SeriesPoint point : seriesData.getSeries().getActualPoints()) {
				SeriesPointLayout layout = seriesView().calculateSeriesPointLayout(point);
				// A point is dropped when the view returns no layout or its rectangle is not
				// visible in the plot. The whole-series layout is computed after the loop, from
				// the kept points only.
				if ((layout != null) && plot.isVisibleRect(layout.getPointRect())) {
					add(layout);
				}
			}
			wholeSeriesLayout = seriesView().calculateWholeSeriesLayout(this);
			seriesView.endCalculate();
		}

		@Override
		public DrawCommand createDrawCommand() {
			DrawCommand command = new ContainerDrawCommand();
			if (wholeSeriesLayout != null) {
				// The whole-series command is added first, so each point's command, built with its
				// own draw options, draws over it.
				command.addChildCommand(baseSeriesView().createWholeSeriesDrawCommand(wholeSeriesLayout()));
			}
			for (SeriesPointLayout pl : this) {
				DrawOptions option = pl.seriesPoint().getPointData().getDrawOptions();
				command.addChildCommand(baseSeriesView().createSereisPointDrawCommand(pl, option));
			}
			return command;
		}
	}
	
	private class RadarSeriesLabelLayoutList extends SeriesLabelLayoutList {
		public RadarSeriesLabelLayoutList(SeriesLayout seriesLayout) {
			super(seriesLayout);
		}
	}

}
