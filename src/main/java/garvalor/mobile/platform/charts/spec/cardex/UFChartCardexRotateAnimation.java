package garvalor.mobile.platform.charts.spec.cardex;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns the front card about the X axis through (centerX, centerY) between its tilted place in
 * the pile (y, z, fromDegrees) and the upright open place, raised by yOffset so the tag strip
 * leaves the screen. reverse runs it from the open place back into the pile.
 */
public class UFChartCardexRotateAnimation extends Animation
{
	private final float	mFromDegrees;
	private final float	mToDegrees;
	private final float	mCenterX;
	private final float	mCenterY;
	private final float	mY;
	private final float	mZ;
	private final float	mYOffset;
	private final boolean	mReverse;
	private Camera		mCamera;

	public UFChartCardexRotateAnimation(float fromDegrees, float toDegrees, float centerX,
			float centerY, float y, float z, float yOffset, boolean reverse)
	{
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		mCenterX = centerX;
		mCenterY = centerY;
		mY = y;
		mZ = z;
		mYOffset = yOffset;
		mReverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight)
	{
		super.initialize(width, height, parentWidth, parentHeight);
		mCamera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t)
	{
		float degrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
		// share of the way from the pile to the open place
		float open = mReverse ? 1 - interpolatedTime : interpolatedTime;
		float y = mY + (-mYOffset - mY) * open;
		float z = mZ * (1 - open);

		final Matrix matrix = t.getMatrix();
		mCamera.save();
		mCamera.translate(0, y, z);
		mCamera.rotateX(degrees);
		mCamera.getMatrix(matrix);
		mCamera.restore();

		matrix.preTranslate(-mCenterX, -mCenterY);
		matrix.postTranslate(mCenterX, mCenterY);
	}
}
