/*
 * Measures and places the category labels around a radar chart's angular axis. measurePolar must
 * run first: it shrinks the available radius until every label fits and records the largest label
 * dimension in labelMaxSize. layoutPolar reads that value to widen the bounds and places each
 * label on a circle just outside the plot. createAxisDrawCommand gathers each label's own draw
 * command and reads getBounds(), so with labels visible, layoutPolar must already have set bounds.
 */
package garvalor.mobile.platform.charts.axes;

import android.graphics.RectF;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;

public final class RadarAxisXViewData extends RadarAxisViewData {
	
	/**
	 * Largest width or height over all labels; it stays 0 until measurePolar runs with labels
	 * visible.
	 */
	private float labelMaxSize;

	public RadarAxisXViewData(TextMeasurer textMeasurer, RadarAxisX axis) {
		super(textMeasurer, axis);
	}

	public float measurePolar(float pixelLeft, float pixelTop) {
		float pixelX = 0.5f * pixelLeft;
		float pixelY = 0.5f * pixelTop;
        float size = Math.min(pixelX, pixelY);
		if (getAxis().getLabel().isVisible()) {
			// Float.MIN_VALUE is the smallest positive float, so the first label dimension
			// replaces it.
			labelMaxSize = Float.MIN_VALUE;
			for (AxisLabelItemBase item: items) {
				double radian = 2 * Math.PI * getAxis().getAxisMapping().valueToCoefficient(item.getIndex());
				float cos = (float) Math.abs(Math.cos(radian));
				float sin = (float) Math.abs(Math.sin(radian));
				RectF bounds = item.getBounds();
				// The radius is cut so that each label fits along its own direction. A label on a
				// horizontal or vertical direction divides by a zero sine or cosine, and the
				// resulting infinite ratio is ignored by Math.min when the label is smaller than
				// the half-extent. Example: halves of 100 and 80 with a 20 by 10 label at
				// coefficient 0 give min(80, infinity), so size becomes 80, then 60 after
				// subtracting a labelMaxSize of 20.
				size = Math.min(size, Math.min((pixelX - bounds.width()) / cos, (pixelY - bounds.height()) / sin));
				labelMaxSize = Math.max(labelMaxSize, bounds.height());
				labelMaxSize = Math.max(labelMaxSize, bounds.width());
			}
            size -= labelMaxSize;
		}
        return size + spacing;

	}

    public void layoutPolar(float origin_x, float origin_y, float side_x, float side_y) {
        float labelMaxSizeDiv2 = labelMaxSize / 2.0F;
        // Each side grows by half the largest label. With labelMaxSize 20, the box (10,10,210,170)
        // becomes (0,0,220,180).
        origin_x -= labelMaxSizeDiv2;
        origin_y -= labelMaxSizeDiv2;
        side_x += labelMaxSizeDiv2;
        side_y += labelMaxSizeDiv2;
        bounds = new RectF(origin_x, origin_y, side_x, side_y);
        // In that example the radius is half of 180, which is 90, plus tickSize and spacing.
        float radius = tickSize + spacing + (Math.min(side_x - origin_x, side_y - origin_y) / 2.0F);
        float centerX = (origin_x + side_x) / 2.0F;
        float centerY = (origin_y + side_y) / 2.0F;
        AxisMapping mapping = getAxis().getAxisMapping();
        // Bounds are set before this check, so they exist even when no labels are laid out.
        if (!getAxis().getLabel().isVisible()) return;
        for (AxisLabelItemBase item: items) {
            double valueToCoefficient = mapping.valueToCoefficient(item.getIndex());
            float textX = (float) (centerX + (Math.cos(6.283185307179586d * valueToCoefficient) * radius));
            float textY = (float) (centerY + (Math.sin(6.283185307179586d * valueToCoefficient) * radius));
            // Labels at exactly 0.25 (bottom), 0.5 (left) or 0.75 (top) get Center as their first
            // alignment; every other coefficient, including 0, gets Near.
            if (valueToCoefficient < 0.25d) {
                item.layout(textX, textY, Alignment.Near, Alignment.Center);
            } else if (Double.compare(valueToCoefficient, 0.25d) == 0) {
                item.layout(textX, textY, Alignment.Center, Alignment.Center);
            } else if (valueToCoefficient < 0.5d) {
                item.layout(textX, textY, Alignment.Near, Alignment.Center);
            } else if (Double.compare(valueToCoefficient, 0.5d) == 0) {
                item.layout(textX, textY, Alignment.Center, Alignment.Center);
            } else if (valueToCoefficient < 0.75d) {
                item.layout(textX, textY, Alignment.Near, Alignment.Center);
            } else if (Double.compare(valueToCoefficient, 0.75d) == 0) {
                item.layout(textX, textY, Alignment.Center, Alignment.Center);
            } else {
                item.layout(textX, textY, Alignment.Near, Alignment.Center);
            }
        }
    }

	@Override
	protected DrawCommand createAxisDrawCommand() {

		AxisLabel label = getAxis().getLabel();

        getAxis().getAxisMapping();

		getAxis().actualColor();
		getAxis().getThickness();

		DrawCommand command = null;
		ContainerDrawCommand con = new ContainerDrawCommand();
		command = con;

		if (label.isVisible()) {
            Math.min(getBounds().width(), getBounds().height());
			getBounds().centerX();
			getBounds().centerY();
			for (AxisLabelItemBase item: items) {
				DrawCommand draw = item.createDrawCommand();
				con.addChildCommand(draw);
			}
		}
		
		return command;
	}
}
