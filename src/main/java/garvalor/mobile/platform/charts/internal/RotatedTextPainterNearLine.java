/*
 * Lays out a text label turned by any angle next to a base point, on the top, right, bottom or
 * left side set by the position value. The constructor brings the angle into [0, 360). The
 * unrotated text rectangle is then placed relative to the base point. A pivot on that rectangle is
 * chosen from the side and the angle, and the rectangle is turned about the pivot. Bounds come
 * from the four turned corners, and the draw command uses the same pivot with a translate and
 * rotate, so bounds and drawing agree.
 */
package garvalor.mobile.platform.charts.internal;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

import garvalor.mobile.platform.charts.Dimension;
import garvalor.mobile.platform.charts.ITextPropertiesProvider;
import garvalor.mobile.platform.charts.NearTextPosition;
import garvalor.mobile.platform.charts.draw.ContainerDrawCommand;
import garvalor.mobile.platform.charts.draw.DrawCommand;
import garvalor.mobile.platform.charts.draw.RotateDrawCommand;
import garvalor.mobile.platform.charts.draw.SaveStateDrawCommand;
import garvalor.mobile.platform.charts.draw.TranslateDrawCommand;
import garvalor.mobile.platform.charts.graphics.DrawColor;
import garvalor.mobile.platform.charts.graphics.TextRoation;

public class RotatedTextPainterNearLine extends TextPainterBase {
	private PointF basePoint;
	private NearTextPosition nearTextPosition;
	private float radianAngle;
	private float degreeAngle;

	public RotatedTextPainterNearLine(String argument, Dimension size,
			ITextPropertiesProvider properties, PointF basePoint,
			NearTextPosition nearTextPosition, float degreeAngle) {
		super(argument, size, properties);
		this.basePoint = basePoint;
		this.nearTextPosition = nearTextPosition;
		// Whole turns are removed by integer division on the truncated angle, and the fraction is
		// kept: 450.5 becomes 90.5, -30 stays -30 and is lifted to 330 below, and -400 becomes -40
		// and then 320. The range [0, 360) is what every angle comparison in the pivot and
		// placement methods assumes.
		this.degreeAngle = degreeAngle - (int) degreeAngle / 360 * 360;
		if (this.degreeAngle < 0)
			this.degreeAngle += 360;
		radianAngle = this.degreeAngle * (float) Math.PI / 180;
	}

	@Override
	protected RectF calculateAcutalBounds() {
		PointF[] points = calculatePoints(calculateTextRoation(),
				initialTextRect(), this.radianAngle);
		float left = Float.MAX_VALUE;
		float top = Float.MAX_VALUE;
		float right = -Float.MAX_VALUE;
		float bottom = -Float.MAX_VALUE;
		for (PointF p : points) {
			if (p.x < left)
				left = p.x;
			if (p.x > right)
				right = p.x;
			if (p.y < top)
				top = p.y;
			if (p.y > bottom)
				bottom = p.y;
		}
		return new RectF(left, top, right, bottom);
	}

	/**
	 * Turns the corners of rec clockwise on screen (y grows downward) about the rect centre, in
	 * the order top-left, top-right, bottom-right, bottom-left. The top-left corner is (-xDel,
	 * -yDel) from the centre and turns to (-xDel cos + yDel sin, -xDel sin - yDel cos). Adding the
	 * centre gives the first expression.
	 */
	private PointF[] calculatePoints(TextRoation textRotation, RectF rec,
			float radianAngle) {
		float xDel = rec.width() / 2;
		float yDel = rec.height() / 2;
		float sin = (float) Math.sin(radianAngle);
		float cos = (float) Math.cos(radianAngle);
		float l = rec.left;
		float t = rec.top;
		float r = rec.right;
		float b = rec.bottom;
		ArrayList<PointF> points = new ArrayList<PointF>();
		points.add(new PointF(l + yDel * sin + (1 - cos) * xDel, t - xDel * sin
				+ (1 - cos) * yDel));
		points.add(new PointF(r + yDel * sin - (1 - cos) * xDel, t + yDel
				* (1 - cos) + xDel * sin));
		points.add(new PointF(r - yDel * sin - (1 - cos) * xDel, b - yDel
				* (1 - cos) + xDel * sin));
		points.add(new PointF(l - yDel * sin + (1 - cos) * xDel, b - yDel
				* (1 - cos) - xDel * sin));
		// The shift is where the centre lands when turning about the pivot, minus the unmoved
		// centre. For LeftCenter the pivot is (l, centerY), and the centre turns to (l + xDel cos,
		// centerY + xDel sin), giving (-xDel(1 - cos), xDel sin). CenterCenter takes the zero
		// shift in default, because the turn is already about the centre.
		PointF delBasePoint;
		switch (textRotation) {
		case LeftTop:
			delBasePoint = new PointF(-xDel * (1 - cos) - yDel * sin, -yDel
					* (1 - cos) + xDel * sin);
			break;
		case CenterTop:
			delBasePoint = new PointF(-yDel * sin, -yDel * (1 - cos));
			break;
		case RightTop:
			delBasePoint = new PointF(xDel * (1 - cos) - yDel * sin, -xDel
					* sin - yDel * (1 - cos));
			break;
		case LeftCenter:
			delBasePoint = new PointF(-xDel * (1 - cos), xDel * sin);
			break;
		case RightCenter:
			delBasePoint = new PointF(xDel * (1 - cos), -xDel * sin);
			break;
		case LeftBottom:
			delBasePoint = new PointF(-xDel * (1 - cos) + yDel * sin, xDel * sin
					+ yDel * (1 - cos));
			break;
		case CenterBottom:
			delBasePoint = new PointF(yDel * sin, yDel * (1 - cos));
			break;
		case RightBottom:
			delBasePoint = new PointF(xDel * (1 - cos) + yDel * sin, -xDel
					* sin + yDel * (1 - cos));
			break;
		default:
			delBasePoint = new PointF();
		}
		for (PointF p : points) {
			p.x += delBasePoint.x;
			p.y += delBasePoint.y;
		}
		return points.toArray(new PointF[points.size()]);
	}

	/**
	 * Chooses the pivot that createDrawCommand rotates about. The four helpers return only
	 * CenterCenter, LeftCenter or RightCenter, so the pivot is the text's middle or the middle of
	 * one of its ends.
	 */
	private TextRoation calculateTextRoation() {
		switch (nearTextPosition) {
		case Top:
			return calculateRotationForTopNearPosition();
		case Right:
			return calculateRotationForRightNearPosition();
		case Bottom:
			return calculateRotationForBottomNearPosition();
		default:
			return calculateRotationForLeftNearPosition();
		}

	}

	/**
	 * At 0 or 180 degrees the text is level and pivots on its centre. Below 180 it pivots on its
	 * left end, and above 180 on its right end.
	 */
	private TextRoation calculateRotationForBottomNearPosition() {
		if (degreeAngle == 0 || degreeAngle == 180)
			return TextRoation.CenterCenter;
		if (degreeAngle < 180)
			return TextRoation.LeftCenter;
		else
			return TextRoation.RightCenter;
	}

	/**
	 * At 90 and 270 the text is upright and pivots on its centre. Angles below 90 or above 270
	 * pivot on the left end, and the rest on the right end. The Top and Left helpers below mirror
	 * Bottom and Right with the ends swapped.
	 */
	private TextRoation calculateRotationForRightNearPosition() {
		if (degreeAngle == 90 || degreeAngle == 270)
			return TextRoation.CenterCenter;
		if (degreeAngle < 90 || degreeAngle > 270)
			return TextRoation.LeftCenter;
		else
			return TextRoation.RightCenter;
	}

	private TextRoation calculateRotationForTopNearPosition() {
		if (degreeAngle == 0 || degreeAngle == 180)
			return TextRoation.CenterCenter;
		if (degreeAngle < 180)
			return TextRoation.RightCenter;
		else
			return TextRoation.LeftCenter;
	}

	private TextRoation calculateRotationForLeftNearPosition() {
		if (degreeAngle == 90 || degreeAngle == 270)
			return TextRoation.CenterCenter;
		if (degreeAngle < 90 || degreeAngle > 270)
			return TextRoation.RightCenter;
		else
			return TextRoation.LeftCenter;
	}

	/**
	 * Builds the unrotated rectangle of the painter's width and height, with its top-left set by
	 * side and angle. Both bounds and drawing start from this rectangle.
	 */
	private RectF initialTextRect() {
		PointF leftTop = calculateLeftTopPoint();
		return new RectF(leftTop.x, leftTop.y, leftTop.x + width, leftTop.y
				+ height);
	}

	private PointF calculateLeftTopPoint() {
		switch (nearTextPosition) {
		case Top:
			return calculateLeftTopPointForTopNearPosition();
		case Right:
			return calculateLeftTopPointForRightNearPosition();
		case Bottom:
			return calculateLeftTopPointForBottomNearPosition();
		default:
			return calculateLeftTopPointForLeftNearPosition();
		}
	}

	/**
	 * At 0 or 180 the text is centred just below the base point. With height 20 at 30 degrees, the
	 * truncated lift is (int)(10 * 0.5) = 5, so the top is 5 above the base point and the
	 * left-centre pivot is 5 below it. Above 180 the right end sits at the base x.
	 */
	private PointF calculateLeftTopPointForBottomNearPosition() {
		if (degreeAngle == 0 || degreeAngle == 180)
			return new PointF(basePoint.x - width / 2.0F, basePoint.y);
		if (degreeAngle < 180)
			return new PointF(basePoint.x, basePoint.y
					- (int) (height / 2.0F * Math.sin(radianAngle)));
		else
			return new PointF(basePoint.x - width, basePoint.y
					- (int) (height / 2.0F * Math.sin(radianAngle - Math.PI)));
	}

	/**
	 * At 90 or 270 the centre is (x + height/2, y), so the upright text spans from the base x to x
	 * + height. Otherwise the pivot end is level with the base y and pushed right by a truncated
	 * half-height term.
	 */
	private PointF calculateLeftTopPointForRightNearPosition() {
		float halfHeight = height / 2.0F;
		if (degreeAngle == 90 || degreeAngle == 270)
			return new PointF(basePoint.x - width / 2.0F + halfHeight, basePoint.y
					- halfHeight);
		if (degreeAngle < 90 || degreeAngle > 270)
			return new PointF(basePoint.x + (int) Math.abs((halfHeight * Math.sin(radianAngle))),
					basePoint.y - halfHeight);
		else
			return new PointF(basePoint.x - width
					+ (int) Math.abs((halfHeight * Math.cos(radianAngle - Math.PI / 2))), basePoint.y
					- halfHeight);
	}

	/**
	 * At 0 or 180 the text is centred directly above the base point. Otherwise it is raised by
	 * halfHeight plus |halfHeight cos|: at 60 degrees with height 20 the top is 15 above the base
	 * point. Only the branch above 180 truncates to int.
	 */
	private PointF calculateLeftTopPointForTopNearPosition() {
		if (degreeAngle == 0 || degreeAngle == 180)
			return new PointF(basePoint.x - width / 2.0F, basePoint.y - height);
		float halfHeight = height / 2.0F;
		if (degreeAngle < 180)
			return new PointF(basePoint.x - width, basePoint.y - (halfHeight + Math
					.abs((float) Math.cos(radianAngle) * halfHeight)));
		else
			return new PointF(basePoint.x, basePoint.y
					- (int) (halfHeight + Math.abs((halfHeight * (Math.cos(radianAngle - Math.PI))))));
	}

	/**
	 * Mirrors the right side. At 90 or 270 the centre is (x - height/2, y). Otherwise the
	 * rectangle moves left by a half-height term without truncation.
	 */
	private PointF calculateLeftTopPointForLeftNearPosition() {
		float halfHeight = height / 2.0F;
		if (degreeAngle == 90 || degreeAngle == 270)
			return new PointF(basePoint.x - width / 2.0F - halfHeight,
					basePoint.y - halfHeight);
		if (degreeAngle < 90 || degreeAngle > 270)
			return new PointF(basePoint.x
					- (width + Math
							.abs((float) Math.sin(radianAngle) * halfHeight)),
					basePoint.y - halfHeight);
		else
			return new PointF(basePoint.x
					- Math.abs((float) Math.cos(radianAngle - Math.PI / 2) * halfHeight), basePoint.y
					- halfHeight);
	}

	@Override
	public void offset(float x, float y) {
		// basePoint is the same object passed to the constructor, so this shift also moves the
		// caller's PointF. calculateBounds then recomputes the bounds from the new position.
		this.basePoint.x += x;
		this.basePoint.y += y;
		calculateBounds();
	}

	@Override
	public DrawCommand createDrawCommand(DrawColor color) {
		// Rebuilds the same rectangle and pivot that the bounds code uses, so the drawn text
		// matches the reported bounds.
		RectF rec = initialTextRect();
		PointF point = new PointF();
		float l = rec.left;
		float t = rec.top;
		// These locals hide the fields of the same name and equal them, since initialTextRect
		// builds rec from those fields.
		float width = rec.width();
		float height = rec.height();
		float centerX = rec.centerX();
		float centerY = rec.centerY();
		switch (calculateTextRoation()) {
		case LeftTop:
			point = new PointF(l, t);
			break;
		case CenterTop:
			point = new PointF(centerX, t);
			break;
		case RightTop:
			point = new PointF(l + width, t);
			break;
		case LeftCenter:
			point = new PointF(l, centerY);
			break;
		case CenterCenter:
			point = new PointF(centerX, centerY);
			break;
		case RightCenter:
			point = new PointF(l + width, centerY);
			break;
		case LeftBottom:
			point = new PointF(l, t + height);
			break;
		case CenterBottom:
			point = new PointF(centerX, t + height);
			break;
		case RightBottom:
			point = new PointF(l + width, t + height);
			break;
		default:
			point = new PointF(0, 0);
			break;
		}
		// After this offset the pivot is the origin, so the translate and then the rotate turn the
		// text about the pivot, just as calculatePoints assumes.
		rec.offset(-point.x, -point.y);
		DrawCommand command = new ContainerDrawCommand();
		SaveStateDrawCommand saveCommand = new SaveStateDrawCommand();
		saveCommand.addChildCommand(new TranslateDrawCommand(point.x, point.y));
		saveCommand.addChildCommand(new RotateDrawCommand(degreeAngle));
		saveCommand.addChildCommand(createDrawCommandInternal(rec, color));
		command.addChildCommand(saveCommand);
		return command;
	}
}
