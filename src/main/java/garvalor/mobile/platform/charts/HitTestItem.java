package garvalor.mobile.platform.charts;

import android.graphics.RectF;

/**
 * A chart object (a series point, ...) found under a touch, with the region it occupies.
 */
public class HitTestItem {

	private final RectF rect;

	private final Object item;

	public HitTestItem(RectF rect, Object item) {
		this.rect = rect;
		this.item = item;
	}

	public RectF getRect() {
		return rect;
	}

	public Object getItem() {
		return item;
	}
}
