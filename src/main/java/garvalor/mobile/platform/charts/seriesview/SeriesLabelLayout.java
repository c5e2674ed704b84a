package garvalor.mobile.platform.charts.seriesview;

import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.serieslabel.ConnectorPainter;
import garvalor.mobile.platform.charts.internal.TextPainter;
import garvalor.mobile.platform.charts.series.SeriesPoint;

/**
 * A placed label of one point: its text and, if any, the connector line from the point to it,
 * both drawn in the point's colour.
 */
public class SeriesLabelLayout {

	private final SeriesPoint seriesPoint;

	private final DrawColor color;

	private final ConnectorPainter connectorPainter;

	private final TextPainter textPainter;

	public SeriesLabelLayout(SeriesPoint seriesPoint, DrawColor color, ConnectorPainter connectorPainter,
			TextPainter textPainter) {
		this.seriesPoint = seriesPoint;
		this.color = color;
		this.connectorPainter = connectorPainter;
		this.textPainter = textPainter;
	}

	public SeriesPoint seriesPoint() {
		return seriesPoint;
	}

	public TextPainter getTextPainter() {
		return textPainter;
	}

	public DrawCommand createConnectorDrawCommand() {
		return connectorPainter == null ? null : connectorPainter.createDrawCommand(color);
	}

	public DrawCommand createLabelDrawCommand() {
		return textPainter.createDrawCommand(textPainter.getTextColor(color));
	}
}
