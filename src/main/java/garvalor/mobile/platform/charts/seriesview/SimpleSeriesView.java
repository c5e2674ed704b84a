package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.SimplePlot;
import garvalor.mobile.platform.charts.internal.RenderContext;

/**
 * Base of the views drawn alone in their area without axes (pie, funnel, pyramid). Each point
 * takes its own palette colour.
 */
public abstract class SimpleSeriesView extends SeriesView {

	protected RenderContext renderContext;

	@Override
	public void setRenderContext(RenderContext renderContext) {
		this.renderContext = renderContext;
	}

	@Override
	public RenderContext getRenderContext() {
		return renderContext;
	}

	@Override
	public Class getPlotType() {
		return SimplePlot.class;
	}

	@Override
	public boolean actualColorEach() {
		return true;
	}
}
