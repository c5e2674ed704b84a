package garvalor.mobile.platform.charts.axes;

import android.graphics.PointF;

/**
 * The label item of one grid text of an axis.
 */
public class AxisLabelItem extends AxisLabelItemBase {

	public AxisLabelItem(AxisLabel label, PointF point, double value, AxisTextItem textItem) {
		super(label, point, value, textItem.getText());
	}
}
