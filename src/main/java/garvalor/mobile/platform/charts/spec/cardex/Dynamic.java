package garvalor.mobile.platform.charts.spec.cardex;

/**
 * Position and velocity of a fling, advanced in time steps. Subclasses say how one step changes
 * them (friction, snapping) in onUpdate.
 */
public abstract class Dynamic
{
	/** Longest step handed to onUpdate, in ms; longer gaps are split. */
	private static final int	MAX_TIMESTEP	= 50;

	protected float				mPosition;
	protected float				mVelocity;
	protected long				mLastTime		= 0;

	public void setState(float position, float velocity, long now)
	{
		mPosition = position;
		mVelocity = velocity;
		mLastTime = now;
	}

	public float getPosition()
	{
		return mPosition;
	}

	public float getVelocity()
	{
		return mVelocity;
	}

	/**
	 * True when both the speed and the position are within their tolerances of zero.
	 */
	public boolean isAtRest(float velocityTolerance, float positionTolerance)
	{
		return Math.abs(mVelocity) < velocityTolerance && Math.abs(mPosition) < positionTolerance;
	}

	public void update(long now)
	{
		int dt = (int) (now - mLastTime);
		while (dt > MAX_TIMESTEP)
		{
			onUpdate(MAX_TIMESTEP);
			dt -= MAX_TIMESTEP;
		}
		if (dt > 0)
		{
			onUpdate(dt);
		}
		mLastTime = now;
	}

	protected abstract void onUpdate(int dt);
}
