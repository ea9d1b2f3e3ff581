/*
 * Toggles a shape's control-point mode as one undoable compound command. For a Curve it first
 * rewrites the point list to suit the new mode, then flips the mode flag. The checked state is
 * read from the shape on each call rather than stored, so it follows the current mode.
 */
package com.xj.anylogic.actions.edit;

import com.xj.anylogic.actions.AbstractViewerAction;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.CompoundCommand;
import com.xj.anylogic.graphicaleditor.commands.PropertyCommand;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.IControlPoints;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Curve;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;
import com.xj.anylogic.ui.UiStrings;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;

public class ControlPointsAction extends AbstractViewerAction {

	/**
	 * Shape whose mode is toggled. It must also be an AbstractModelElement, because run casts it
	 * to one.
	 */
	private IControlPoints shape;

	public ControlPointsAction(FigureCanvasViewer viewer, IControlPoints shape) {
		super(viewer);
		this.shape = shape;
		setText(UiStrings.CONTROL_POINTS);
		setChecked(shape.isControlPoints());
	}

	public boolean isChecked() {
		return shape.isControlPoints();
	}

	public void run() {
		CompoundCommand compoundCommand = new CompoundCommand(getViewer().getContainerElement(), -1);

		if ((shape instanceof Curve)) {
			Curve curve = (Curve) shape;
			PointList oldPoints = curve.getPointList();
			PointList newPoints = null;
			Point point = new Point();
			// Leaving control-point mode keeps indices 0, 3, 6… and drops the two points between
			// each pair. Example: 9 points become 3. The size/3 argument is only an initial
			// capacity.
			if (curve.isControlPoints()) {
				newPoints = new PointList(oldPoints.size() / 3);
				for (int i = 0; i < oldPoints.size(); i++) {
					if (i % 3 == 0) {
						oldPoints.getPoint(point, i);
						newPoints.addPoint(point);
					}
				}
			} else {
				// Entering control-point mode builds the expanded list with
				// ModelUtilities.toControlPointList, passing whether the curve is closed.
				newPoints = ModelUtilities.toControlPointList(oldPoints, curve.isClosed());
			}
			compoundCommand.addCommand(new PropertyCommand(getViewer().getContainerElement(), curve, "pointlist changed", newPoints));
		}
		// The flag command follows the point-list command in the same compound. Its value is the
		// negation of the mode read before either command runs.
		compoundCommand.addCommand(new PropertyCommand(getViewer().getContainerElement(), (AbstractModelElement) shape, "Conrol Points", Boolean.valueOf(!shape.isControlPoints())));
		compoundCommand.executeInStack(UiStrings.TOGGLE_CONTROL_POINTS);
	}
}
