package garvalor.mobile.platform.charts.spec.cardex;

import android.widget.BaseAdapter;

/**
 * Adapter of UFChartCardexView. getView returns UFChartCardexItem views; an item whose view type
 * is SECTION_VIEW_TYPE starts a section and shows getTitleForSection in its tag.
 */
public abstract class UFChartCardexAdapter extends BaseAdapter
{
	public static final int	SECTION_VIEW_TYPE	= 1001;

	public abstract String getTitleForSection(int position);
}
