/*
 * Lets the editor attach paths to a point node while it is dragged, and find a path the node
 * should split. The editor first supplies candidate paths through setHangingConnections. connect
 * then binds or releases their free ends by distance to the node, searches the remaining paths for
 * one passing near the node, and snaps the node onto it. getPathToSplit reports that path until
 * the next connect or drop clears it.
 */
package com.xj.anylogic.graphicaleditor.editable.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.model.EditableConnection;
import com.xj.anylogic.graphicaleditor.helpers.ConnectionHelper;
import com.xj.anylogic.graphicaleditor.helpers.PathHelper;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnection;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PointNode;

import java.util.Collections;
import java.util.Set;

import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;

public class EditablePointNode extends AbstractGraphicalEditable<PointNode>
		implements IOriginable, ISplitPath, MarkupConnectable {

	private AbstractModelElement origin;
	/**
	 * Starts empty, so connect has nothing to consider until setHangingConnections supplies paths.
	 */
	private Set<EditableConnection> hangingConnections = Collections.emptySet();
	private PrecisionRectangle bounds = new PrecisionRectangle();
	private PrecisionPoint projectedPoint = new PrecisionPoint();
	private PrecisionPoint location = new PrecisionPoint();
	private Path pathToSplit;
	private boolean networkEditor = false;

	public EditablePointNode(PointNode model) {
		super(model);
		setOrigin(model);
	}

	@Override
	public void connect(Set<AbstractModelElement> roots) {
		double tolerance = ConnectionHelper.getTolerance(getOrigin());
		bounds.setPreciseLocation(getX(), getY());
		bounds.setPreciseSize(0, 0);
		// The zero-size rectangle grown by tolerance on each side forms a square around the node.
		// With the node at (100, 50) and a tolerance of 5, it spans about x 95 to 105 and y 45 to
		// 55.
		bounds.expand(tolerance, tolerance);
		for (EditableConnection editableConnection : hangingConnections) {
			EditablePath editablePath = (EditablePath) editableConnection;
			if (editablePath.isSourceHanging()) {
				if (bounds.contains(editablePath.getSourcePoint())) {
					editablePath.setSource((IConnectable) getOrigin());
				} else if (editablePath.getModel().getSource() == getOrigin()) {
					editablePath.setSource(null);
				}
			}
			if (editablePath.isTargetHanging()) {
				if (bounds.contains(editablePath.getTargetPoint())) {
					editablePath.setTarget((IConnectable) getOrigin());
				} else if (editablePath.getModel().getTarget() == getOrigin()) {
					editablePath.setTarget(null);
				}
			}
		}

		// find a path not attached to this node that passes close enough to be split here
		pathToSplit = null;
		location.setPreciseLocation(getX(), getY());
		// Runs after the attach pass, so a path just bound to this node at either end is skipped
		// here and is never also split by it.
		for (EditableConnection editableConnection : hangingConnections) {
			EditablePath editablePath = (EditablePath) editableConnection;
			if (editablePath.getSource() == getOrigin()
					|| editablePath.getTarget() == getOrigin())
				continue;
			Path path = editablePath.getOrigin();
			if (PathHelper.projectPointOnPath(path, projectedPoint, location,
					tolerance) >= 0) {
				pathToSplit = path;
				setPosition(projectedPoint);
				break;
			}
		}

	}

	@Override
	public Path getPathToSplit() {
		return pathToSplit;
	}

	@Override
	public void drop(Set<AbstractModelElement> roots) {
		pathToSplit = null;
	}

	@Override
	public void setHangingConnections(Set<EditableConnection> set) {
		hangingConnections = set;
	}

	@Override
	public AbstractModelElement getOrigin() {
		return origin;
	}

	@Override
	public void setOrigin(AbstractModelElement _element) {
		origin = _element;
	}

	private static final Set<String> affectedProperties = Utilities.createHashSet(new String[] { "x", "y" });

	@Override
	public Set<String> getAffectedProperties() {
		return affectedProperties;
	}

	public boolean isNetworkEditor() {
		return this.networkEditor;
	}

	public void setNetworkEditor(boolean flag) {
		this.networkEditor = flag;
	}

}
