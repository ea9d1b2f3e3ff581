/*
 * Describes an editable link with a source end and a target end. Each end has a point, a flag for
 * whether it is connected, and the IConnectable it is attached to. Each end is connected from a
 * point and a set of model elements.
 */
package com.xj.anylogic.graphicaleditor.editable;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;

import java.util.Set;

import org.eclipse.draw2d.geometry.Point;

public interface Connection extends Connectable{
	
	public boolean isSourceConnected();
	public Point getSourcePoint();
	public void setSourcePoint(Point sourcePoint);
	public boolean isTargetConnected();
	public Point getTargetPoint();
	public void setTargetPoint(Point targetPoint);
	
	public IConnectable getSource();
	public void connectSource(Point point, Set<AbstractModelElement> modelElements);
	
	public IConnectable getTarget();
	public void connectTarget(Point point, Set<AbstractModelElement> modelElements);
}
