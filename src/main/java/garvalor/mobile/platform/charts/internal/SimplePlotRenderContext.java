package garvalor.mobile.platform.charts.internal;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.seriesview.SimpleSeriesView;

/**
 * Render context of a view drawn alone in its area (pie, funnel, pyramid).
 */
public class SimplePlotRenderContext extends RenderContext {

	public SimplePlotRenderContext(SimpleSeriesView view, RectF bounds) {
		super(view.getSeries(), bounds);
	}
}
