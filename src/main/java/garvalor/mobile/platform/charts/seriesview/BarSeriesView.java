/*
 * Renders a bar series. For each point, calculateSeriesPointLayout turns the point's index and
 * first value into a rectangle that spans from the baseline 0 to the value, shifted into its
 * side-by-side slot, and stores it in a BarSeriesPointLayout. createSereisPointDrawCommand then
 * turns that rectangle into an animated draw command with a fill and a border. Its colors are
 * resolved from the point's draw options, the point's hit state and the chart appearance. Legend
 * markers use a simpler fill-and-border drawing on slightly shrunken bounds, and getMarkerPoint
 * returns the vertical middle of each bar.
 */
package garvalor.mobile.platform.charts.seriesview;

import android.graphics.PointF;
import android.graphics.RectF;

import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.XYPlot;
import garvalor.mobile.platform.charts.appearance.BarTypeAppearance;
import garvalor.mobile.platform.charts.appearance.BorderStyle;
import garvalor.mobile.platform.charts.appearance.FillMode;
import garvalor.mobile.platform.charts.appearance.FillStyle;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.RectAnimationDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.GradientMode;
import garvalor.mobile.platform.charts.internal.DoubleRange;
import garvalor.mobile.platform.charts.internal.XYPlotRenderContext;
import garvalor.mobile.platform.charts.series.SeriesPoint;
import garvalor.mobile.platform.charts.serieslabel.BarSeriesLabel;
import garvalor.mobile.platform.charts.serieslabel.SeriesLabelBase;
import garvalor.mobile.platform.charts.utils.ColorUtils;
import garvalor.mobile.platform.charts.utils.CommonUtils;

/**
 * Represents the chart view of the bar series.
 */
public class BarSeriesView extends XYSeriesView {

    /**
     * Gets the border style of the series view. It can be used to set some basic border style properties.
     */
    public BorderStyle getBorderStyle() {
        return borderStyle;
    }

    private BorderStyle borderStyle;

    /**
     * Gets an object that specifies the fill style of the bar view.
     */
    public FillStyle getFillStyle() {
        return fillStyle;
    }

    private FillStyle fillStyle;

    /**
     * Initializes a new instance of the BarSeriesView class.
     */
    public BarSeriesView() {
        // Borders are visible by default; the fill style starts with whatever mode FillStyle gives
        // it.
        this.borderStyle = new BorderStyle(this);
        this.borderStyle.setVisible(true);
        this.fillStyle = new FillStyle(this);
    }

    @Override
    protected ChartElement createObjectForClone() {
        return new BarSeriesView();
    }

    @Override
    public DrawOptions createSeriesDrawOptions() {
        return new BarDrawOptions(this);
    }

    @Override
    public SeriesLabelBase createSeriesLabel() {
        return new BarSeriesLabel(this);
    }

    public BarTypeAppearance getAppearance() {
        return CommonUtils.getActualAppearance(this).barTypeAppearance();
    }

    public FillStyle getActualFillStyle() {
        // The view's own fill style wins unless its mode is None, in which case the bar-type
        // appearance's fill style is used.
        return this.fillStyle.getFillMode() != FillMode.None ? this.fillStyle : getAppearance().getFillStyle();
    }

    @Override
    public SeriesPointLayout calculateSeriesPointLayout(SeriesPoint seriesPoint) {
        DoubleRange range = renderContext.getSideBySideOffset();
        int i = seriesPoint.index();
        // The bar spans the slot for index i, from value to 0 on the other axis. For example,
        // index 2 with a side-by-side offset of min -0.4 and max -0.1 covers x from 1.6 to 1.9.
        RectF modifiedRect = renderContext.getRect((double) i + range.min, seriesPoint.valueAt(0), (double) i + range.max, 0);
        if (renderContext.isRegionEnabled()) {
            renderContext.addRegionWithRect(modifiedRect, seriesPoint);
        }
        return new BarSeriesPointLayout(seriesPoint, modifiedRect);
    }

    @Override
    public DrawCommand createSereisPointDrawCommand(SeriesPointLayout seriesPointLayout, DrawOptions drawOptions) {
        BarSeriesPointLayout barSeriesPointLayout = (BarSeriesPointLayout) seriesPointLayout;
        BarDrawOptions opions = (BarDrawOptions) drawOptions;
        // The fill style is cloned so that forcing a top-to-bottom gradient for rotated plots does
        // not change the shared draw options.
        FillStyle fillStyle = (FillStyle) opions.getFillStyle().clone();
        if (((XYPlot) (getPlot())).isRotated()) {
            fillStyle.setGradientMode(GradientMode.TopToBottom);
        }

        RectF finRect = new RectF(barSeriesPointLayout.getPointRect());
        // Each color is corrected for whether this point is the current hit object.
        DrawColor color1 = getActureDrawColor(opions.getColor(), seriesPointLayout.seriesPoint);
        DrawColor color2 = getActureDrawColor(opions.getColor2(), seriesPointLayout.seriesPoint);
        DrawColor color3 = getActureDrawColor(opions.getColor3(), seriesPointLayout.seriesPoint);
        PointF pointF = getBarAnimatedBasePoint(seriesPointLayout.seriesPoint);
        DrawCommand command = new RectAnimationDrawCommand(finRect, pointF);
        // The fill is added before the border, and both children share the same copied rectangle.
        command.addChildCommand(fillStyle.createDrawCommand(finRect, color1, color2, color3));

        int thickness = opions.getBorderStyle().getThickness();
        DrawColor borederColor = getBorderColor(opions);
        command.addChildCommand(opions.getBorderStyle().createDrawCommand(finRect, borederColor, thickness));
        return command;

    }

    @Override
    protected PointF getMarkerPoint(XYPlotRenderContext renderContext, SeriesPoint seriesPoint, int dimension) {
        int x = seriesPoint.index();
        float y;
        if (isStacked()) {
            float bottom = renderContext.getStackedValue(seriesPoint, dimension, false);
            float top = renderContext.getStackedValue(seriesPoint, dimension, true);
            // The stacked midpoint between bottom and top; for example, bottom 10 and top 30 give
            // 30 - 20/2 = 20.
            y = (float) 0 + top - (top - bottom) / 2;
        } else {
            // The non-stacked midpoint between the baseline 0 and the value.
            y = 0.5f * ((float) seriesPoint.valueAt(dimension) + 0);
        }

        float finalx = isSideBySide() ? (float) (x + renderContext.getSideBySideOffset().getCenter()) : x;
        return new PointF(finalx, y);
    }

    @Override
    protected RectF modifyLegendMarkerBounds(RectF bounds) {
        RectF rect = new RectF(bounds);
        // Each edge moves 1 inward, but width and height each lose 3; for example, left 0 and
        // right 20 become 1 and 18.
        rect.left += 1;
        rect.top += 1;
        rect.right -= 2;
        rect.bottom -= 2;
        return rect;
    }

    @Override
    protected DrawCommand createLegendMarkerDrawCommandInternal(RectF bounds, DrawOptions markerDrawOptions, DrawOptions textDrawOptions) {
        BarDrawOptions drawOptions = (BarDrawOptions) markerDrawOptions;
        int thickness = drawOptions.getBorderStyle().getThickness();
        ContainerDrawCommand barDrawCommand = new ContainerDrawCommand();
        // Legend markers use only the first two colors and the border style's own color, with no
        // hit-state correction or appearance fallback.
        barDrawCommand.addChildCommand(createBarDrawCommand(bounds, bounds, drawOptions, thickness, null));
        return barDrawCommand;
    }

    private DrawCommand createBarDrawCommand(RectF finalBounds, RectF totalBounds, BarDrawOptions drawOptions, int thickness, SeriesPoint seriesPoint) {
        ContainerDrawCommand barDrawCommand = new ContainerDrawCommand();
        barDrawCommand.addChildCommand(drawOptions.getFillStyle().createDrawCommand(finalBounds, drawOptions.getColor(), drawOptions.getColor2()));
        barDrawCommand.addChildCommand(drawOptions.getBorderStyle().createDrawCommand(finalBounds, drawOptions.getBorderStyle().getColor(), thickness));

        return barDrawCommand;
    }

    private DrawColor getActureDrawColor(DrawColor color, SeriesPoint point) {
        return CommonUtils.correctColorForState(color, isHitObject(point));
    }

    private DrawColor getBorderColor(BarDrawOptions drawOptions) {
        // The border color is taken in priority order: first the options' own border color, then
        // the appearance's border color, and otherwise a color derived from the series color.
        if (!drawOptions.getBorderStyle().getColor().isEmpty()) {
            return drawOptions.getBorderStyle().getColor();
        } else if (!getAppearance().getBorderColor().isEmpty()) {
            return getAppearance().getBorderColor();
        } else {
            return calculateBorderColor(drawOptions);
        }
    }

    private DrawColor calculateBorderColor(BarDrawOptions drawOptions) {
        // Mixes a black at alpha 100 with the series color, then sets the result's alpha to 90.
        return ColorUtils.mixColor(DrawColor.colorFromARGB(100, 0, 0, 0), drawOptions.getColor()).colorWithAlpha(90);
    }

    private PointF getBarAnimatedBasePoint(SeriesPoint seriesPoint) {
        // Picks the anchor the bar animates from. Upright bars use the bottom center (0.5, 1) for
        // non-negative values and the top center (0.5, 0) for negative ones. Rotated bars use x 0
        // or 1 at mid-height.
        if (getXYPlot().isRotated()) {
            if (seriesPoint.firstValue() >= 0) {
                return new PointF(0, 0.5f);
            } else {
                return new PointF(1, 0.5f);
            }
        } else {
            if (seriesPoint.firstValue() >= 0) {
                return new PointF(0.5f, 1);
            } else {
                return new PointF(0.5f, 0);
            }
        }
    }

    @Override
    public boolean isSideBySide() {
        // Always true, so every bar is placed in a side-by-side slot both in its layout and in its
        // marker point.
        return true;
    }

    /**
     * Holds the rectangle computed during layout; getPointRect returns that same instance, so
     * callers here copy it before use.
     */
    protected class BarSeriesPointLayout extends SeriesPointLayout {
        public BarSeriesPointLayout(SeriesPoint seriesPoint, RectF rect) {
            super(seriesPoint);
            this.rect = rect;
        }

        private RectF rect;

        @Override
        public RectF getPointRect() {
            return rect;
        }
    }
}
