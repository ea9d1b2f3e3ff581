// Replacement for draw2d's Straight, written for this project from its callers.
package org.eclipse.draw2d.geometry;

/**
 * An infinite line through position along direction.
 */
public class Straight {
	/** Distances below this count as zero, absorbing rounding in computed points. */
	private static final double EPSILON = 1e-6;

	public Vector position;
	public Vector direction;

	public Straight(Vector position, Vector direction) {
		this.position = position;
		this.direction = direction;
	}

	/** The line through start and end. */
	public Straight(PrecisionPoint start, PrecisionPoint end) {
		this(new Vector(start), new Vector(start, end));
	}

	/** The point where the two lines cross, or null when they are parallel. */
	public Vector getIntersection(Straight other) {
		double d = direction.getCrossProduct(other.direction);
		if (d == 0)
			return null;
		double t = other.position.getSubtracted(position).getCrossProduct(other.direction) / d;
		return position.getAdded(direction.getMultiplied(t));
	}

	/** The foot of the perpendicular from v onto this line. */
	public Vector getProjection(Vector v) {
		double t = v.getSubtracted(position).getDotProduct(direction) / direction.getDotProduct(direction);
		return position.getAdded(direction.getMultiplied(t));
	}

	/** The distance of v from this line. */
	public double getDistance(Vector v) {
		return Math.abs(v.getSubtracted(position).getCrossProduct(direction)) / direction.getLength();
	}

	/**
	 * True when v lies on this line between segmentStart and segmentEnd (both on this line),
	 * ends included.
	 */
	public boolean containsWithinSegment(Vector segmentStart, Vector segmentEnd, Vector v) {
		if (direction.getLength() == 0)
			return v.getSubtracted(segmentStart).getLength() <= EPSILON;
		if (getDistance(v) > EPSILON)
			return false;
		double a = segmentStart.getDotProduct(direction), b = segmentEnd.getDotProduct(direction);
		double t = v.getDotProduct(direction), tolerance = EPSILON * direction.getLength();
		return t >= Math.min(a, b) - tolerance && t <= Math.max(a, b) + tolerance;
	}
}
