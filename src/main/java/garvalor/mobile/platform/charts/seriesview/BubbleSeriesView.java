package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.GradientMode;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.serieslabel.BubbleSeriesLabel;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;

/**
 * Represents a chart view of the bubble series.
 */
public class BubbleSeriesView extends PointSeriesView {

    private int opacity;

    /**
     * Gets a byte value that specifies the alpha-value of colors used to render the series chart.
     */
    public int getOpacity() {
        return opacity;
    }

    /**
     * Sets a byte value that specifies the alpha-value of colors used to render the series chart.
     */
    public void setOpacity(int value) {
        this.opacity = value;
    }

    /**
     * Initializes a new instance of the BubbleSeriesView class.
     */
    public BubbleSeriesView() {
        // Defaults to 255, fully opaque.
        this.opacity = getDefaultOpacity();
    }

    @Override
    protected int getPointDimension() {
        // Value 0 positions the bubble and value 1 sets its size.
        return 2;
    }

    @Override
    public DrawColor actualColor() {
        DrawColor color = super.actualColor();
        // Opacity applies only to palette colors. Explicitly set colors keep their own alpha.
        return isPaletteColorUsed() ? color.colorWithAlpha(this.opacity) : color;
    }

    @Override
    public SeriesLabelBase createSeriesLabel() {
        return new BubbleSeriesLabel(this);
    }

    private int minSize;
    private int deltaSize;
    private double coef;

    @Override
    public void beginCalculate() {
        super.beginCalculate();

        int MINBUBBLESIZE = 10;
        int MAXBUBBLESIZE = 20;
        minSize = MINBUBBLESIZE;
        deltaSize = MAXBUBBLESIZE - MINBUBBLESIZE;

        // Sizes scale linearly as 10 + coef * size, with coef = 10 / max. Since max starts at 0,
        // negative sizes never raise it. If no size exceeds 0, coef stays 0.
        coef = 0;
        double max = 0;
        for (SeriesPoint seriesPoint : getSeries().getActualPoints()) {
            // Points without a size value do not affect the maximum.
            if (seriesPoint.getValues().length < getPointDimension()) {
                continue;
            }
            max = Math.max(max, seriesPoint.valueAt(1));
        }
        coef = max > 0 ? deltaSize / max : 0;
    }

    @Override
    public SeriesPointLayout calculateSeriesPointLayout(SeriesPoint seriesPoint) {
        PointF point = getMarkerPoint(renderContext, seriesPoint, 0);
        PointDrawOptions drawOptions = (PointDrawOptions) seriesPoint.getPointData().getDrawOptions();
        // This rewrites the point's own marker fill to a white gradient on every layout.
        drawOptions.getMarker().getFillStyle().setFillMode(FillMode.Gradient);
        drawOptions.getMarker().getFillStyle().setGradientMode(GradientMode.TopLeftToBottomRight);
        drawOptions.getMarker().getFillStyle().setColor2(DrawColor.WHITE);
        RectF rect = new RectF(point.x, point.y, point.x, point.y);
        if (seriesPoint.getValues().length >= getPointDimension()) {
            // The rectangle grows by this amount on each side. For example, max 50 and size 25
            // give 10 + 0.2 * 25 = 15, a 30-wide rectangle.
            int diameter = (int) (minSize + coef * seriesPoint.valueAt(1));
            int radius = -diameter;
            rect.inset(radius, radius);
        } else {
            // Points without a size get the minimum, 10 per side.
            int radius = -minSize;
            rect.inset(radius, radius);
        }

        if (renderContext.isRegionEnabled()) {
            // The hit region is a square centered on the point, at least 15 wide. For example,
            // width 8 still gives a 15 by 15 region.
            float side = Math.max(rect.width(), 15.0F) / 2;
            float arcSide = 2 * side;
            RectF region = new RectF(point.x - side, point.y - side, point.x - side + arcSide, point.y - side + arcSide);
            renderContext.addRegionWithRect(region, seriesPoint);
        }
        return new PointSeriesPointLayout(seriesPoint, point, new Dimension(rect));
    }

    protected int getDefaultOpacity() {
        return 255;
    }

}
