package com.xj.anylogic.objectmodel.elements.graphical.controls;

/**
 * Window showing the 3D scene of the agent at run time; in the editor, a rectangle of its size.
 */
public class Window3D extends Control {

	public Window3D() {
		super(400, 300);
	}

	@Override
	public String getObjectTypeName() {
		return "3D Window";
	}
}
