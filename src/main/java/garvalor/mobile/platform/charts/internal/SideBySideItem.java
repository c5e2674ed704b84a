/*
 * Key for one slot in the side-by-side layout. A series that is not stacked gets its own slot,
 * while stacked series with the same view class and stack group share one. equals accepts another
 * key or a Series.
 */
package garvalor.mobile.platform.charts.internal;

import garvalor.mobile.platform.charts.series.Series;

public final class SideBySideItem {

	private Class viewClassType;
	private String group;
	private Series series;

	public SideBySideItem(Series series) {
		viewClassType = series.getSeriesView().getClass();
		group = series.getStackGroup();
		// Storing null for a stacked series makes equals fall back to view class and group.
		this.series = series.getSeriesView().isStacked() ? null : series;
	}

	public Class getType() {
		return viewClassType;
	}

	public String getGroup() {
		return group;
	}

	public Series getSeries() {
		return series;
	}

	@Override
	public boolean equals(Object o) {
		if (this.getClass().isInstance(o)) {
			SideBySideItem item = (SideBySideItem) o;
			if (series != null) {
				return series.equals(item.series);
			} else {
				if (!viewClassType.equals(item.viewClassType))
					return false;
				// A null group never matches, not even another null group.
				return group != null ? group.compareTo(item.group) == 0 : false;
			}
		} else if (Series.class.isInstance(o)) {
			Series s = (Series) o;
			if (series != null)
				return series.equals(s);
			else {
				if (!viewClassType.equals(s.getSeriesView().getClass()))
					return false;
				return group != null ? group.compareTo(s.getStackGroup()) == 0
						: false;
			}
		}

		return false;
	}

}
