package com.xj.anylogic.objectmodel.elements.graphical.markup;

import com.xj.anylogic.objectmodel.elements.geometry3d.PointList3D;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractAnimationLayerElement;

import java.util.Map;

/**
 * Base of the space markup elements. Maps the event names that do not spell a setter
 * ("pointlist changed", "Connection Source", "Path bidirection", ...) to their setters, so every
 * fired change can be set back through setPropertyValue.
 */
public abstract class AbstractMarkup extends AbstractAnimationLayerElement implements IMarkupElement {

	private static final Map<String, String> ALIASES = Map.ofEntries(Map.entry("pointlist changed", "PointList"),
			Map.entry("Connection Source", "Source"), Map.entry("Connection Target", "Target"),
			Map.entry("Path bidirection", "Bidirectional"), Map.entry("Conrol Points", "ControlPoints"),
			Map.entry("Polyline closed", "Closed"), Map.entry("Fake node", "FakeNode"), Map.entry("Slope Type", "Type"),
			Map.entry("Storage Type", "Type"), Map.entry("Wall Filling Type", "FillingType"),
			Map.entry("Storage Aisle Height", "AisleHeight"), Map.entry("Storage Right Height", "RightHeight"),
			Map.entry("Storage Right Aisle Height", "RightAisleHeight"), Map.entry("Storage Cell Width", "CellWidth"),
			Map.entry("Storage Cell Definition Type", "CellsDefinitionType"),
			Map.entry("Storage Number of Cells", "NumberOfCells"), Map.entry("Storage Direction", "Direction"),
			Map.entry("FlowStatistics Direction", "Direction"), Map.entry("Density Map Color Scheme", "ColorScheme"),
			Map.entry("Length Model", "ModelLength"), Map.entry("Service color", "ServiceColor"));

	protected AbstractMarkup() {
	}

	/** The property part of the setter ("set" + result) that the event name stands for. */
	protected String propertyKey(String id) {
		return ALIASES.getOrDefault(id, id);
	}

	@Override
	public void setPropertyValue(String id, Object value) {
		super.setPropertyValue(propertyKey(id), value);
	}

	@Override
	public Object getPropertyValue(String id) {
		return super.getPropertyValue(propertyKey(id));
	}

	/**
	 * A straight line of the given length along x as a list of triples (base point, incoming and
	 * outgoing control), the controls a quarter of the length from the bases.
	 */
	protected static PointList3D straightLine(double length) {
		double c = length / 4;
		return new PointList3D(new double[] { 0, 0, 0, 0, c, 0, length, 0, length - c, 0, length, 0 });
	}
}
