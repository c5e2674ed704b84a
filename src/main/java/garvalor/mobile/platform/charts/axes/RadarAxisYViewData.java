package garvalor.mobile.platform.charts.axes;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;

/**
 * The value axis of a radar plot: a straight radius from the centre towards its side, with its
 * labels in a strip beside it (dimention wide).
 */
public final class RadarAxisYViewData extends RadarAxisViewData {

	public RadarAxisYViewData(TextMeasurer textMeasurer, RadarAxisY axis) {
		super(textMeasurer, axis);
	}

	private boolean vertical() {
		AxisPosition position = getAxis().getAxisPosition();
		return position == AxisPosition.Left || position == AxisPosition.Right;
	}

	/**
	 * Sets dimention to the width (vertical axis) or height (horizontal axis) its labels need.
	 */
	public void measureCartesian(int radiusX, int radiusY) {
		float size = 0;
		if (getAxis().getLabel().isVisible()) {
			for (AxisLabelItemBase item : items) {
				RectF b = item.getBounds();
				size = Math.max(size, vertical() ? b.width() : b.height());
			}
		}
		dimention = (int) Math.ceil(size) + spacing + tickSize;
	}

	/**
	 * Places the axis strip; the radius runs from the centre end of the strip to its far end.
	 */
	public void layoutCartesian(float left, float top, float right, float bottom) {
		bounds = new RectF(left, top, right, bottom);
		if (!getAxis().getLabel().isVisible()) {
			return;
		}
		AxisMapping mapping = getAxis().getAxisMapping();
		AxisPosition position = getAxis().getAxisPosition();
		for (AxisLabelItemBase item : items) {
			float coefficient = mapping.valueToCoefficient(item.getIndex());
			switch (position) {
			case Left:
				item.layout(right, bottom - coefficient * (bottom - top), Alignment.Near, Alignment.Center);
				break;
			case Right:
				item.layout(left, bottom - coefficient * (bottom - top), Alignment.Far, Alignment.Center);
				break;
			case Top:
				item.layout(left + coefficient * (right - left), bottom, Alignment.Center, Alignment.Near);
				break;
			default:
				item.layout(left + coefficient * (right - left), top, Alignment.Center, Alignment.Far);
				break;
			}
		}
	}

	@Override
	protected DrawCommand createAxisDrawCommand() {
		ContainerDrawCommand command = new ContainerDrawCommand();
		if (bounds == null) {
			return command;
		}
		PointF start;
		PointF end;
		switch (getAxis().getAxisPosition()) {
		case Left:
			start = new PointF(bounds.right, bounds.bottom);
			end = new PointF(bounds.right, bounds.top);
			break;
		case Right:
			start = new PointF(bounds.left, bounds.bottom);
			end = new PointF(bounds.left, bounds.top);
			break;
		case Top:
			start = new PointF(bounds.left, bounds.bottom);
			end = new PointF(bounds.right, bounds.bottom);
			break;
		default:
			start = new PointF(bounds.left, bounds.top);
			end = new PointF(bounds.right, bounds.top);
			break;
		}
		if (getAxis().isVisible()) {
			command.addChildCommand(LineStyle.createDrawCommand(start, end, getAxis().actualColor(),
					getAxis().getThickness()));
		}
		if (getAxis().getLabel().isVisible()) {
			for (AxisLabelItemBase item : items) {
				command.addChildCommand(item.createDrawCommand());
			}
		}
		return command;
	}
}
