/*
 * Holds a fill definition (a solid color, an optional gradient, an image and hatch settings) and
 * turns it into an Android Paint for filling shapes. When the gradient is visible, the getPaint
 * overloads use a gradient shader sized to the given area. Otherwise the RectF overload falls back
 * to a mirrored bitmap shader of the image, and with neither, the paint carries only the brush
 * color. One Paint and one bounds rectangle are cached and reconfigured on every call, so every
 * returned Paint is the same object and changes with the next getPaint call.
 */
package garvalor.mobile.platform.charts.graphics;

import android.graphics.BitmapShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;

public class ChartBrush extends GraphicsElement {

	/**
	 * The color of brush.
	 */
	protected DrawColor color = DrawColor.WHITE;

	/**
	 * The default brush color.
	 */
	protected transient DrawColor defaultColor;

	private DrawColor foregroundColor = DrawColor.SILVER;

	private ImageMode imageMode = ImageMode.STRETCH;

	private boolean imageTransparent;

	/**
	 * Indicates whether brush is solid.
	 */
	private boolean solid = true;

	/**
	 * The style of hatch brush.
	 */
	private HatchStyle style = HatchStyle.BACKWARDDIAGONAL;

	/**
	 * Indicates whether a image can be wrapped.
	 */
	private boolean wrapTile = true;
	
	private transient Image image;

	private transient Image hatchImage;

	/**
	 * An all-zero rectangle that the no-argument getPaint passes to the gradient and image code.
	 */
	private final RectF zeroRect = new RectF(0,0,0,0);

	/**
	 * Reused by polygonBounds, so its contents are valid only until the next polygon getPaint
	 * call.
	 */
	private final transient RectF polyBounds = new RectF(0, 0, 0, 0);

	/**
	 * Allows to hide the instance of brush from chart.
	 */
	protected boolean visible = true;

	/**
	 * The default visibility of brush.
	 */
	protected transient boolean defaultVisible;
	
	private Gradient gradient;

	private transient Paint paint;

	protected transient int internalTransparency = 0;
	
	/**
	 * The initial color and visibility are also kept as defaultColor and defaultVisible.
	 */
	public ChartBrush(DrawColor color, boolean visible) {
		super();		
		this.color = color;
		defaultColor = this.color;
		this.visible = visible;
		defaultVisible = this.visible;
	}

	public ChartBrush() {
		// A brush made with no arguments is visible white.
		this(DrawColor.WHITE);
	}
	
	public ChartBrush(DrawColor color) {
		this(color, true);
	}

	public boolean isVisible() {
		return visible;
	}

	/**
	 * Allows to hide the instance of brush from chart.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	
	public DrawColor getForegroundColor() {
		return foregroundColor;
	}

	public void setForegroundColor(DrawColor foregroundColor) {
		this.foregroundColor = foregroundColor;
	}

	@Override
	public Image getImage() {
		return image;
	}

	@Override
	public void setImage(Image image) {
		this.image = image;
	}

	public ImageMode getImageMode() {
		return imageMode;
	}

	public void setImageMode(ImageMode imageMode) {
		this.imageMode = imageMode;
	}

	public boolean isImageTransparent() {
		return imageTransparent;
	}

	public void setImageTransparent(boolean imageTransparent) {
		this.imageTransparent = imageTransparent;
	}

	/**
	 * Gets whether brush is solid.
	 */
	public boolean isSolid() {
		return solid;
	}

	/**
	 * Sets whether brush is solid.
	 */
	public void setSolid(boolean value) {
		if (solid != value) {
			solid = value;			
		}
	}

	/**
	 * Gets the style of hatch brush.
	 */
	public HatchStyle getStyle() {
		return style;
	}

	/**
	 * Sets the style of hatch brush.
	 */
	public void setStyle(HatchStyle value) {
		if (style != value) {
			style = value;			
		}
	}

	/**
	 * Gets a value indicating whether a image can be wrapped.
	 */
	public boolean isWrapTile() {
		return wrapTile;
	}

	/**
	 * Sets a value indicating whether a image can be wrapped.
	 */
	public void setWrapTile(boolean value) {
		if (wrapTile != value) {
			wrapTile = value;			
		}
	}

	@Override
	public Image getHatchImage() {
		return hatchImage;
	}

	@Override
	public void setHatchImage(Image hatchImage) {
		this.hatchImage = hatchImage;
	}

	@Override
	public Gradient getGradient() {
		// Created lazily, so after any call to this getter, getGradientVisible depends on the new
		// gradient's visible flag instead of returning false.
		if (gradient == null)
			gradient = new Gradient();
		return gradient;
	}
	
	@Override
	public void setGradient(Gradient gradient) {
		// A non-null argument is assigned into this brush's own gradient instead of being stored;
		// null removes the gradient, so getGradientVisible returns false.
		if (gradient == null)
			this.gradient = null;
		else
			getGradient().assign(gradient);
	}

	/**
	 * Gets the color of brush.
	 */
	@Override
	public DrawColor getColor() {
		return color;
	}

	/**
	 * Sets the color of brush.
	 */
	@Override
	public void setColor(DrawColor value) {
		if (color != value) {
			color = value;
		}
	}	
	
	public Paint getPaint(PointF[] poly) {
		// This overload never uses the image shader; the gradient spans the polygon's bounding
		// box.
		if (getGradientVisible() == true) {
			RectF bounds = polygonBounds(poly);
			Shader shader = getGradientShader(bounds);
			return preparePaint(shader);
		}
		return preparePaint(null);
	}
	
	private RectF polygonBounds(PointF[] poly) {
		int size = poly.length;		
		// Example: the points (5,2), (1,8) and (3,4) give left 1, top 2, right 5, bottom 8; an
		// empty array gives an all-zero rectangle.
		this.polyBounds.setEmpty();
		if (size != 0) {				
			this.polyBounds.left = poly[0].x;
			this.polyBounds.top = poly[0].y;
			this.polyBounds.right = poly[0].x;
			this.polyBounds.bottom = poly[0].y;
			for (int i = 1; i < size; i++) {
				float vx = poly[i].x;
				float vy = poly[i].y;

				// The box starts at the first point, so a value below left can never also exceed
				// right, and else-if is enough.
				if (vx < this.polyBounds.left)
					this.polyBounds.left = vx;
				else if (vx > this.polyBounds.right)
					this.polyBounds.right = vx;

				if (vy < this.polyBounds.top)
					this.polyBounds.top = vy;
				else if (vy > this.polyBounds.bottom)
					this.polyBounds.bottom = vy;
			}
		} else {
			this.polyBounds.left = 0;
			this.polyBounds.top = 0;
		}

		return this.polyBounds;
	}

	
	public Paint getPaint() {
		return getPaint(zeroRect);
	}

	public Paint getPaint(RectF bounds) {
		if (getGradientVisible() == true) {
			Shader shader = getGradientShader(bounds);
			return preparePaint(shader);
		} else {
			Shader shader = null;
			if (image != null)
				shader = new BitmapShader(image.bitmap, Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
			return preparePaint(shader);
		}
	}

	private Paint preparePaint(Shader shader) {
		if (this.paint == null) {
			this.paint = new Paint();
			this.paint.setAntiAlias(true);
		}
		// Every setting is reset on each call because the Paint is shared. The shader is cleared
		// to null when none applies, and dithering is on only with a shader.
		this.paint.setStyle(Paint.Style.FILL);
		this.paint.setColor(color.getRGB());
		this.paint.setShader(shader);
		this.paint.setDither(shader != null);
		return this.paint;
	}

	public boolean getGradientVisible() {
        return gradient != null && gradient.visible;
	}
	


	private Shader getLinearGradientShaer(RectF rectf, float angle, int[] colors) {
		PointF p0;
		PointF p1;
		// Exact horizontal and vertical angles are handled directly.
		if (angle == 0.0) {
			p0 = new PointF(rectf.left, rectf.top);
			p1 = new PointF(rectf.right, rectf.top);
		} else if (angle == 90.0) {
			p0 = new PointF(rectf.left, rectf.top);
			p1 = new PointF(rectf.left, rectf.bottom);
		} else {

			// Other angles pass the gradient through the center with length d, which equals
			// w·|cos| + h·|sin|, the rectangle's extent along that direction, so the end colors
			// touch the far corners. Example: a 100 by 100 square at 45 degrees gives d of about
			// 141.4 and offsets of 50, so the gradient runs from the top-left corner to the
			// bottom-right.
			double fi = Math.PI * angle / 180.0;
			double dx;
			double dy;

			// 180 degrees stays in this branch: cos is -1, so dx is minus half the width and the
			// gradient starts at the right edge.
			if (Math.abs(Math.tan(fi)) <= 1.0) {
				float w = rectf.width(), h = rectf.height();
				double sin = Math.sin(fi), cos = Math.cos(fi);
				double tan = Math.tan(fi);
				double d = (w / Math.abs(cos)) + ((h - w * (Math.abs(tan))) * Math.abs(sin));
				dy = d * sin / 2.0;
				dx = cos * d / 2.0;
			} else {
				float h = rectf.height(), w = rectf.width();
				fi = fi - Math.PI / 2.0;
				double sin = Math.sin(fi), cos = Math.cos(fi);
				double tan = Math.tan(fi);
				double d = (h / (Math.abs(cos))) + ((w - h * (Math.abs(tan))) * Math.abs(sin));
				dx = -d * sin / 2.0;
				dy = d * cos / 2.0;
			}
			float offsetX = (float) dx;
			float offsetY = (float) dy;
			p0 = new PointF(rectf.centerX() - offsetX, rectf.centerY() - offsetY);
			p1 = new PointF(rectf.centerX() + offsetX, rectf.centerY() + offsetY);
		}
		return new LinearGradient(p0.x, p0.y, p1.x, p1.y, colors, null, Shader.TileMode.CLAMP);
	}

	private Shader getRadialGradientShaer(RectF rect, float angle, int[] colors) {
        // The radius is the full diagonal, so the last color is reached only beyond the corners;
        // radialX and radialY shift the center away from the rectangle's middle.
        float radius = (float) Math.hypot(rect.width(), rect.height());
		PointF center = new PointF(rect.centerX(), rect.centerY());
		return new RadialGradient(gradient.getRadialX() + center.x, gradient.getRadialY() + center.y, radius, colors, null, Shader.TileMode.CLAMP);
	}

	private enum GradientDirection{
		HORIZONTAL, VERTICAL, RADIAL, BACKDIAGONAL, FORWARDDIAGONAL
	}
	
	private Shader getGradientShader(RectF rect) {
		GradientMode gradientMode = gradient.getDirection();
		float angle = 0;		
		GradientDirection gradientDirection = GradientDirection.HORIZONTAL;
		// Any mode not listed leaves angle 0, which gives a left-to-right gradient.
		switch (gradientMode) {
		case LeftToRight:
			angle = 0.0f;
			gradientDirection = GradientDirection.HORIZONTAL;
			break;
		case RightToLeft:
			angle = 180.0f;
			gradientDirection = GradientDirection.HORIZONTAL;
			break;
		case TopToBottom:
			angle = 90.0f;
			gradientDirection = GradientDirection.VERTICAL;
			break;
		case BottomToTop:
			angle = -90.0f;
			gradientDirection = GradientDirection.VERTICAL;
			break;
		case BottomRightToTopLeft:
			angle = (float) -135.0;
			gradientDirection = GradientDirection.BACKDIAGONAL;
			break;
		case BottomLeftToTopRight:
			angle = -45.0f;
			gradientDirection = GradientDirection.BACKDIAGONAL;
			break;
		case TopLeftToBottomRight:
			angle = 45.0f;
			gradientDirection = GradientDirection.FORWARDDIAGONAL;
			break;
		case TopRightToBottomLeft:
			angle = 135.0f;
			gradientDirection = GradientDirection.HORIZONTAL;
			break;
		default:
			break;
		}

		int[] colors;
		// No positions array is passed, so the colors are spaced evenly and a middle color sits at
		// the center.
		if (gradient.getUseMiddle()) {
			colors = new int[3];
			colors[0] = gradient.getStartColor().getRGB();
			colors[1] = gradient.getMiddleColor().getRGB();
			colors[2] = gradient.getEndColor().getRGB();
		} else {
			colors = new int[2];
			colors[0] = gradient.getStartColor().getRGB();
			colors[1] = gradient.getEndColor().getRGB();
		}

		if (gradientDirection != GradientDirection.RADIAL)
			return getLinearGradientShaer(rect, angle, colors);		
		else
			return getRadialGradientShaer(rect, angle, colors);
	}
	
}
