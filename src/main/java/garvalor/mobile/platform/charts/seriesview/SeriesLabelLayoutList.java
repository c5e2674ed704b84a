package garvalor.mobile.platform.charts.seriesview;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;

/**
 * The label layouts of one laid out series; empty when the series' label is hidden.
 */
public class SeriesLabelLayoutList extends ArrayList<SeriesLabelLayout> {

	public SeriesLabelLayoutList(SeriesLayout seriesLayout) {
		SeriesView view = seriesLayout.baseSeriesView();
		SeriesLabelBase label = seriesLayout.seriesData.getSeries().getLabel();
		if (label != null && label.isVisible()) {
			List<SeriesLabelLayout> layouts = view.calculateSeriesLabelsLayout(seriesLayout.seriesData,
					seriesLayout);
			for (SeriesLabelLayout layout : layouts) {
				if (layout != null) {
					add(layout);
				}
			}
		}
	}

	public DrawCommand createConnectorDrawCommand() {
		DrawCommand command = new ContainerDrawCommand();
		for (SeriesLabelLayout layout : this) {
			command.addChildCommand(layout.createConnectorDrawCommand());
		}
		return command;
	}

	public DrawCommand createLabelDrawCommand() {
		DrawCommand command = new ContainerDrawCommand();
		for (SeriesLabelLayout layout : this) {
			command.addChildCommand(layout.createLabelDrawCommand());
		}
		return command;
	}
}
