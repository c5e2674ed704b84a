package garvalor.mobile.platform.charts;

/**
 * Base of every chart object. Elements form a tree through their owner (the chart is the root,
 * with no owner). clone() builds a fresh element with createObjectForClone and copies this one's
 * settings into it with assign.
 */
public abstract class ChartElement implements Cloneable {

	private ChartElement owner;

	protected ChartElement() {
	}

	protected ChartElement(ChartElement owner) {
		this.owner = owner;
	}

	public ChartElement getOwner() {
		return owner;
	}

	public void setOwner(ChartElement owner) {
		this.owner = owner;
	}

	protected abstract ChartElement createObjectForClone();

	/**
	 * Copies the settings of obj into this element. Subclasses copy their own fields after
	 * calling super.
	 */
	public void assign(ChartElement obj) {
	}

	@Override
	public Object clone() {
		ChartElement copy = createObjectForClone();
		copy.owner = owner;
		copy.assign(this);
		return copy;
	}
}
