package com.bbn.openmap.proj;

/**
 * Replacement for OpenMap's projection factory, written for this project from its callers.
 */
public final class ProjectionFactory {
	private ProjectionFactory() {
	}

	/** A projection of the given class (which needs a (lat, lon, scale, width, height) constructor). */
	public static Projection makeProjection(Class<?> projectionClass, float centerLat, float centerLon, float scale,
			int width, int height) {
		try {
			return (Projection) projectionClass.getConstructor(float.class, float.class, float.class, int.class, int.class)
					.newInstance(centerLat, centerLon, scale, width, height);
		} catch (ReflectiveOperationException | ClassCastException e) {
			throw new IllegalArgumentException("Cannot make projection " + projectionClass, e);
		}
	}
}
