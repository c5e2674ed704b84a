package garvalor.mobile.platform.charts;

import android.graphics.Paint;

/**
 * Supplies the paint (typeface, size, alignment) a text is measured and drawn with.
 */
public interface ITextPropertiesProvider {

	Paint getTextPaint();
}
