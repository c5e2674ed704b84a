package garvalor.mobile.platform.charts.axes;

import java.util.ArrayList;
import java.util.List;

/**
 * The texts shown along an axis.
 */
public class AxisGridTexts {

	private final List<AxisTextItem> items = new ArrayList<AxisTextItem>();

	public List<AxisTextItem> getItems() {
		return items;
	}
}
