package garvalor.mobile.platform.charts.seriesview;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.internal.SeriesData;

/**
 * The point layouts of one series in a frame, and its whole-series layout if it has one.
 */
public abstract class SeriesLayout extends ArrayList<SeriesPointLayout> {

	public final SeriesData seriesData;

	protected SeriesLayout(SeriesData seriesData) {
		this.seriesData = seriesData;
	}

	public abstract WholeSeiesLayout wholeSeriesLayout();

	protected SeriesView baseSeriesView() {
		return seriesData.getSeries().getSeriesView();
	}

	/**
	 * The whole-series shape first, then each point with its own draw options.
	 */
	public DrawCommand createDrawCommand() {
		DrawCommand command = new ContainerDrawCommand();
		if (wholeSeriesLayout() != null) {
			command.addChildCommand(baseSeriesView().createWholeSeriesDrawCommand(wholeSeriesLayout()));
		}
		for (SeriesPointLayout pl : this) {
			DrawOptions option = pl.seriesPoint().getPointData().getDrawOptions();
			command.addChildCommand(baseSeriesView().createSereisPointDrawCommand(pl, option));
		}
		return command;
	}
}
