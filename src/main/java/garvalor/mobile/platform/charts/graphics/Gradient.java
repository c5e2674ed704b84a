package garvalor.mobile.platform.charts.graphics;

/**
 * Gradient fill settings: two or three colours, a direction, and for radial gradients the centre
 * offset.
 */
public class Gradient {

	public boolean visible;

	private GradientMode direction = GradientMode.TopToBottom;

	private DrawColor startColor = DrawColor.WHITE;

	private DrawColor middleColor = DrawColor.GRAY;

	private DrawColor endColor = DrawColor.BLACK;

	private boolean useMiddle;

	private int radialX;

	private int radialY;

	public Gradient() {
	}

	public Gradient(DrawColor startColor, DrawColor endColor, GradientMode direction) {
		this.startColor = startColor;
		this.endColor = endColor;
		this.direction = direction;
		this.visible = true;
	}

	public void assign(Gradient gradient) {
		this.visible = gradient.visible;
		this.direction = gradient.direction;
		this.startColor = gradient.startColor;
		this.middleColor = gradient.middleColor;
		this.endColor = gradient.endColor;
		this.useMiddle = gradient.useMiddle;
		this.radialX = gradient.radialX;
		this.radialY = gradient.radialY;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public GradientMode getDirection() {
		return direction;
	}

	public void setDirection(GradientMode direction) {
		this.direction = direction;
	}

	public DrawColor getStartColor() {
		return startColor;
	}

	public void setStartColor(DrawColor startColor) {
		this.startColor = startColor;
	}

	public DrawColor getMiddleColor() {
		return middleColor;
	}

	public void setMiddleColor(DrawColor middleColor) {
		this.middleColor = middleColor;
	}

	public DrawColor getEndColor() {
		return endColor;
	}

	public void setEndColor(DrawColor endColor) {
		this.endColor = endColor;
	}

	public boolean getUseMiddle() {
		return useMiddle;
	}

	public void setUseMiddle(boolean useMiddle) {
		this.useMiddle = useMiddle;
	}

	public int getRadialX() {
		return radialX;
	}

	public void setRadialX(int radialX) {
		this.radialX = radialX;
	}

	public int getRadialY() {
		return radialY;
	}

	public void setRadialY(int radialY) {
		this.radialY = radialY;
	}
}
