/*
 * Builds the draw commands for one radar chart axis: grid lines common to both radar axes, plus an
 * axis-specific part that subclasses supply through createAxisDrawCommand. The constructor makes
 * one label item per grid text, but only when the axis label is visible, so items stays null
 * otherwise and every use of it must sit behind the same check. createDrawCommand puts the grid
 * lines, the strip lines and the subclass's axis command into one container, in that order. Grid
 * geometry comes from the plot's series bounds at draw time, not from the bounds field.
 */
package garvalor.mobile.platform.charts.axes;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.RadarPlot;
import garvalor.mobile.platform.charts.TextMeasurer;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.GridLinesAppearance;
import garvalor.mobile.platform.charts.appearance.LineStyle;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.PathDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.internal.IntervalIterator;

public abstract class RadarAxisViewData {
	protected TextMeasurer textMeasurer;
	private RadarAxis axis;
	/**
	 * Null unless the axis label was visible at construction; each item is linked to the grid text
	 * it came from.
	 */
	protected AxisLabelItemCollection items;
	protected int padding;
	/**
	 * Default 0; the X subclass adds spacing to its measured size, and adds both spacing and
	 * tickSize to its label radius.
	 */
	protected int spacing = 0;
	protected int tickSize = 0;
	protected RectF bounds;
	protected int dimention;
	protected RadarPlot plot;

	protected AxisGridTextAndValues gridTextAndValues;
	
	protected RadarAxisViewData(TextMeasurer textMeasurer, RadarAxis axis) {
		this.textMeasurer = textMeasurer;
		this.axis = axis;
		this.plot = axis.getRadarPlot();
		gridTextAndValues = new AxisGridTextAndValues(axis);
		AxisLabel label = axis.getLabel();
		if (axis.getLabel().isVisible()) {
			items = new AxisLabelItemCollection();
			// one label item per grid text
			for (AxisTextItem gridTextItem : gridTextAndValues.getGridTexts().getItems()) {
				AxisLabelItemBase item = new AxisLabelItem(label, new PointF(), gridTextItem.getValue(), gridTextItem);
				item.createTextPainter();
				items.add(item);
			}
		}
	}

	public int getDimention() {
		return dimention;
	}

	public RectF getBounds() {
		return bounds;
	}

	public RadarAxis getAxis() {
		return axis;
	}

	public DrawCommand createDrawCommand() {
		ContainerDrawCommand result = new ContainerDrawCommand();
		result.addChildCommand(createGridLinesDrawCommand());
		result.addChildCommand(createStriplinesDrawCommand());
		result.addChildCommand(createAxisDrawCommand());
		return result;
	}

    protected DrawCommand createGridLinesDrawCommand() {
        GridLines gridLines = axis.getGridLines();
        if (!gridLines.isVisible())
            return null;

        AxisMapping mapping = axis.getAxisMapping();
        IntervalIterator iter = mapping.createIterator();
        // On the angular axis the grid lines are spokes from the center; on any other axis they
        // are concentric ellipses, one per iterator value.
        boolean angular = RadarAxisX.class.isInstance(axis);
        GridLinesAppearance gridLineStyle = axis.getAppearance().getLineAppearance();

        ContainerDrawCommand container = new ContainerDrawCommand();
        DrawColor gridLineColor = gridLines.getActualColor(gridLineStyle);
        int gridLineThickness = gridLines.getLineStyle().getThickness();

        BorderStyle border = new BorderStyle();
        border.setColor(gridLineColor);
        border.setVisible(true);
        border.setThickness(gridLineThickness);

        RectF bounds = new RectF(plot.getSeriesBounds());
        float centerX = bounds.centerX();
        float centerY = bounds.centerY();
        // Separate half-width and half-height mean a non-square series area gets oval rings and
        // spokes that end on an ellipse rather than a circle.
        float xRadius = bounds.width() * 0.5f;
        float yRadius = bounds.height() * 0.5f;
        // The do-while draws the iterator's current value before calling next(), so the first
        // value is always drawn, even if next() returns false at once.
        do {
            if (angular) {
                // A coefficient maps to a fraction of a full turn of 2π. Coefficient 0 points
                // right, and because screen y grows downward, larger coefficients turn clockwise.
                double radian = 2.0D * 3.1415926535897931D * mapping.valueToCoefficient(iter.current());
                PointF center = new PointF(centerX, centerY);
                PointF edgePoint = new PointF((float) (xRadius * Math.cos(radian)) + centerX, (float) (yRadius * Math.sin(radian)) + centerY);
                container.addChildCommand(LineStyle.createDrawCommand(center, edgePoint, gridLineColor, gridLineThickness));
            } else {
                // Example: with series bounds of 200 by 100 and coefficient 0.5, rx is 50 and ry
                // is 25, giving a ring halfway to the edge.
                float coefficient = mapping.valueToCoefficient(iter.current());
                RectF bounds1 = new RectF();
                float rx = coefficient * xRadius;
                float ry = coefficient * yRadius;
                bounds1.set(centerX - rx, centerY - ry, centerX + rx, centerY + ry);
                Path path = new Path();
                path.addArc(bounds1, 0, 360);
                path.close();
                container.addChildCommand(new PathDrawCommand(path, gridLineColor, null, border));
            }
        } while (iter.next());
        return container;
    }

	private DrawCommand createStriplinesDrawCommand() {
		return null;
	}

	protected abstract DrawCommand createAxisDrawCommand();
}
