package garvalor.mobile.platform.charts.graphics;

/**
 * Base of the drawing settings (brushes): colour, gradient, image and hatch image.
 */
public abstract class GraphicsElement {

	public abstract DrawColor getColor();

	public abstract void setColor(DrawColor value);

	public abstract Gradient getGradient();

	public abstract void setGradient(Gradient gradient);

	public abstract Image getImage();

	public abstract void setImage(Image image);

	public abstract Image getHatchImage();

	public abstract void setHatchImage(Image hatchImage);
}
