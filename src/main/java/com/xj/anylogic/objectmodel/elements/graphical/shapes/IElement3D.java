package com.xj.anylogic.objectmodel.elements.graphical.shapes;

/**
 * Marks elements that only make sense in a 3D scene (cameras, lights, 3D objects).
 */
public interface IElement3D {
}
