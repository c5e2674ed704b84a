package garvalor.mobile.platform.charts.internal;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.SimplePlot;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.seriesview.SeriesLabelLayoutList;
import garvalor.mobile.platform.charts.seriesview.SeriesLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesPointLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesView;
import garvalor.mobile.platform.charts.seriesview.SimpleSeriesView;
import garvalor.mobile.platform.charts.seriesview.WholeSeiesLayout;

/**
 * A simple plot laid out for a frame: the area is split into equal columns, one per series, and
 * each series is laid out in its own column.
 */
public class SimplePlotViewData extends PlotViewData {

	private final List<SimpleSeriesLayout> seriesLayouts = new ArrayList<SimpleSeriesLayout>();
	private final List<SeriesLabelLayoutList> labelLayoutLists = new ArrayList<SeriesLabelLayoutList>();

	public SimplePlotViewData(TextMeasurer textMeasurer, SimplePlot plot, RectF bounds,
			ArrayList<SeriesData> seriesDataList) {
		super(textMeasurer, plot, bounds, seriesDataList);
		int count = Math.max(1, seriesDataList.size());
		float width = bounds.width() / count;
		for (int i = 0; i < seriesDataList.size(); i++) {
			SeriesData seriesData = seriesDataList.get(i);
			SeriesView view = seriesData.getSeries().getSeriesView();
			if (!(view instanceof SimpleSeriesView)) {
				continue;
			}
			RectF cell = new RectF(bounds.left + i * width, bounds.top, bounds.left + (i + 1) * width, bounds.bottom);
			// the views read their area from the plot while they are laid out
			plot.setSeriesBounds(cell);
			view.setRenderContext(new SimplePlotRenderContext((SimpleSeriesView) view, cell));
			SimpleSeriesLayout layout = new SimpleSeriesLayout(seriesData);
			layout.calculate();
			seriesLayouts.add(layout);
			labelLayoutLists.add(new SeriesLabelLayoutList(layout));
		}
		plot.setSeriesBounds(new RectF(bounds));
	}

	@Override
	public DrawCommand createDrawCommand() {
		DrawCommand command = new ContainerDrawCommand();
		for (SimpleSeriesLayout layout : seriesLayouts) {
			command.addChildCommand(layout.createDrawCommand());
		}
		for (SeriesLabelLayoutList list : labelLayoutLists) {
			command.addChildCommand(list.createConnectorDrawCommand());
			command.addChildCommand(list.createLabelDrawCommand());
		}
		return command;
	}

	private static class SimpleSeriesLayout extends SeriesLayout {

		private WholeSeiesLayout wholeSeriesLayout;

		SimpleSeriesLayout(SeriesData seriesData) {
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
