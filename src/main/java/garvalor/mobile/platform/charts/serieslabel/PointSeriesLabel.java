/*
 * Builds the on-screen layout for the label of one point in a point-style series. The label text
 * is placed at the point's rectangle using the label's alignments. When a positive connector
 * length is set, the text is raised by that length and a vertical connector line is added beneath
 * it. The label's appearance comes from the point-type label appearance of the effective chart
 * appearance, and is null when there is none.
 */
package garvalor.mobile.platform.charts.serieslabel;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import garvalor.mobile.platform.charts.Alignment;
import garvalor.mobile.platform.charts.ChartElement;
import garvalor.mobile.platform.charts.DrawOptions;
import garvalor.mobile.platform.charts.appearance.MainAppearance;
import garvalor.mobile.platform.charts.appearance.SeriesLabelAppearance;
import garvalor.mobile.platform.charts.internal.TextPainter;
import garvalor.mobile.platform.charts.seriesview.SeriesLabelLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesPointLayout;
import garvalor.mobile.platform.charts.seriesview.SeriesView;
import garvalor.mobile.platform.charts.utils.CommonUtils;

public class PointSeriesLabel extends SeriesLabelBase {
    /**
     * Zero by default, so no connector is drawn until a positive length is set; zero or negative
     * values both skip the connector branch in calculateLayout.
     */
    private int _connectorLength;

    protected PointSeriesLabel() {

    }

    public PointSeriesLabel(SeriesView seriesView) {
        super(seriesView);
    }

    /**
     * Gets the length of the connector of the label to the point in the series. Setting this property to a value
     * greater than 0 makes it draw the connector.
     */
    public int getConnectorLength() {
        return this._connectorLength;
    }

    /**
     * Sets the length of the connector of the label to the point in the series. Setting this property to a value
     * greater than 0 makes it draw the connector.
     */
    public void setConnectorLength(int value) {
        this._connectorLength = value;
    }

    protected Alignment defaultVAlignment() {
        return Alignment.Near;
    }

    protected ChartElement createObjectForClone() {
        return new PointSeriesLabel();
    }

    /**
     * Returns null when no effective appearance is resolved for this label.
     */
    protected SeriesLabelAppearance labelAppearance() {
        MainAppearance actualAppearance = CommonUtils.getActualAppearance(this);
        if (actualAppearance != null) {
            return actualAppearance.pointTypeAppearance().labelAppearance();
        }

        return null;
    }

    /**
     * Returns null when the point hides its label or the resolved text is null or empty; otherwise
     * the layout pairs the text painter with the point's draw-option color and an optional
     * connector.
     */
    public SeriesLabelLayout calculateLayout(SeriesPointLayout seriesPointLayout) {
        if (!seriesPointLayout.seriesPoint().isShowLabel())
            return null;

        // Copies the point rectangle so the text painter never works on the layout's own RectF.
        RectF bounds = new RectF(seriesPointLayout.getPointRect());
        String text = getActualLabelText(seriesPointLayout);
        if (text != null && text.length() != 0) {
            Alignment horizontalAlignment = hAlignment;
            Alignment verticalAlignment = vAlignment;
            DrawOptions drawOptions = seriesPointLayout.seriesPoint().getPointData().getDrawOptions();
            TextPainter textPainter = createTextPainter(text, bounds, horizontalAlignment, verticalAlignment);

            ConnectorPainter connectorPainter = null;
            if (getConnectorLength() > 0) {
                horizontalAlignment = Alignment.Near;

                RectF textBounds = textPainter.getBounds();
                PointF start = new PointF(textBounds.centerX(), textBounds.centerY());
                // The connector runs straight up from the text's center. For example, bounds with
                // top 40, bottom 60 and length 15 give a start at y 50 and an end at y 45.
                PointF end = new PointF(textBounds.centerX(), textBounds.bottom - getConnectorLength());

                List<PointF> connectorPoints = new ArrayList<PointF>();
                connectorPoints.add(start);
                connectorPoints.add(end);

                connectorPainter = new ConnectorPainter(connectorPoints.toArray(new PointF[connectorPoints.size()]));
                // The offset is applied after the connector points are read, so the connector
                // keeps the text's original position while the text moves up by the connector
                // length.
                textPainter.offset(0, 0 - getConnectorLength());
            }

            return new SeriesLabelLayout(seriesPointLayout.seriesPoint(), drawOptions.getColor(), connectorPainter, textPainter);
        }

        return null;
    }
}
