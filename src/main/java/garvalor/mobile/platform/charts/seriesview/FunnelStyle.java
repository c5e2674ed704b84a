package garvalor.mobile.platform.charts.seriesview;

/**
 * What a funnel point's value sets: the height of its segment, or its width.
 */
public enum FunnelStyle {
	YIsHeight, YIsWidth
}
