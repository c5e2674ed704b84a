package garvalor.mobile.platform.charts.internal;

import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.ChartControl;
import garvalor.mobile.platform.charts.ChartPlot;
import garvalor.mobile.platform.charts.ChartTitle;
import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.Legend;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.PathDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.series.Series;


/**
 * A whole chart laid out for one frame: the background, the titles on top, the legend on the
 * right when visible, and the plot in the rest, elements apart by the chart's element spacing.
 */
public class ChartViewData {

	private final ChartControl chart;
	private final RectF bounds;
	private final TextMeasurer textMeasurer = new TextMeasurer();
	private final List<DrawCommand> titleCommands = new ArrayList<DrawCommand>();
	private final List<SeriesData> seriesDataList = new ArrayList<SeriesData>();
	private RectF legendBounds;
	private PlotViewData plotViewData;

	private ChartViewData(ChartControl chart, ChartPlot plot, RectF bounds) {
		this.chart = chart;
		this.bounds = bounds;
		plot.getRegions().clear();
		ArrayList<SeriesData> list = new ArrayList<SeriesData>();
		for (Series series : plot.getVisibleSeries()) {
			list.add(new SeriesData(series));
		}
		seriesDataList.addAll(list);

		float spacing = chart.getElementSpacing();
		RectF rest = new RectF(bounds);
		rest.inset(spacing, spacing);
		DrawColor textColor = appearanceTextColor();
		for (ChartTitle title : chart.getTitles()) {
			if (!title.isVisible() || title.getText() == null) {
				continue;
			}
			Dimension size = TextMeasurer.measureString(title.getText(), title.getFont());
			float x;
			Alignment h;
			switch (title.getAlignment()) {
			case Near:
				x = rest.left;
				h = Alignment.Far;
				break;
			case Far:
				x = rest.right;
				h = Alignment.Near;
				break;
			default:
				x = rest.centerX();
				h = Alignment.Center;
				break;
			}
			TextPainter painter = new TextPainter(title.getText(), size, title, new RectF(x, rest.top, x, rest.top),
					h, Alignment.Far);
			painter.setTextColor(title.getTextColor());
			titleCommands.add(painter.createDrawCommand(painter.getTextColor(textColor)));
			rest.top += size.height + spacing;
		}

		Legend legend = chart.getLegend();
		if (legend.isVisible() && !list.isEmpty()) {
			float lineHeight = TextMeasurer.measureString("A", legend.getFont()).height;
			float width = 0;
			for (SeriesData data : list) {
				String name = data.getSeries().getName() == null ? "" : data.getSeries().getName();
				width = Math.max(width, TextMeasurer.measureString(name, legend.getFont()).width);
			}
			width += lineHeight + 2 * spacing;
			legendBounds = new RectF(rest.right - width, rest.top, rest.right, rest.top + list.size() * (lineHeight + spacing));
			rest.right -= width + spacing;
		}

		plotViewData = plot.createViewData(textMeasurer, rest, list);
	}

	/**
	 * Null when the chart has no plot (no series).
	 */
	public static ChartViewData create(ChartControl chart, RectF bounds) {
		ChartPlot plot = chart.getPlot();
		if (plot == null) {
			return null;
		}
		return new ChartViewData(chart, plot, bounds);
	}

	private DrawColor appearanceTextColor() {
		MainAppearance appearance = chart.getAppearance();
		return appearance == null ? DrawColor.GRAY : appearance.getTextColor();
	}

	public DrawCommand createDrawCommand() {
		DrawCommand command = new ContainerDrawCommand();
		MainAppearance appearance = chart.getAppearance();
		if (chart.isUseAppearanceBackColor() && appearance != null && !DrawColor.isEmpty(appearance.getBackColor())) {
			Path path = new Path();
			path.addRect(bounds, Path.Direction.CW);
			command.addChildCommand(new PathDrawCommand(path, appearance.getBackColor(), null, null));
		}
		for (DrawCommand title : titleCommands) {
			command.addChildCommand(title);
		}
		command.addChildCommand(plotViewData.createDrawCommand());
		if (legendBounds != null) {
			command.addChildCommand(createLegendDrawCommand());
		}
		return command;
	}

	private DrawCommand createLegendDrawCommand() {
		DrawCommand command = new ContainerDrawCommand();
		Legend legend = chart.getLegend();
		float spacing = chart.getElementSpacing();
		float lineHeight = TextMeasurer.measureString("A", legend.getFont()).height;
		float top = legendBounds.top;
		for (SeriesData data : seriesDataList) {
			RectF marker = new RectF(legendBounds.left, top, legendBounds.left + lineHeight, top + lineHeight);
			command.addChildCommand(data.getSeries().getSeriesView().createLegendMarkerDrawCommand(marker,
					data.getDrawOptions(), data.getDrawOptions()));
			String name = data.getSeries().getName() == null ? "" : data.getSeries().getName();
			Dimension size = TextMeasurer.measureString(name, legend.getFont());
			float x = marker.right + spacing;
			TextPainter painter = new TextPainter(name, size, legend, new RectF(x, marker.centerY(), x, marker.centerY()),
					Alignment.Far, Alignment.Center);
			command.addChildCommand(painter.createDrawCommand(appearanceTextColor()));
			top += lineHeight + spacing;
		}
		return command;
	}

}
