package com.xj.anylogic.objectmodel.elements.graphical.markup;

import java.util.List;

/**
 * An element holding attractors placed relative to its position. Adding and removing one fires
 * "Child added" / "Child removed" from the element.
 */
public interface IAttractable {

	List<Attractor> getAttractors();

	void addAttractor(Attractor attractor);

	void removeAttractor(Attractor attractor);
}
