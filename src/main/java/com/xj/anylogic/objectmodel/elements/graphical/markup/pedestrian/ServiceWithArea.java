package com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian;

/**
 * Services whose agents wait in the waiting area.
 */
public class ServiceWithArea extends Services {

	public ServiceWithArea() {
	}
}
