/*
 * Turns selected polylines, lines and ovals into rail elements. findNetwork looks through a
 * group's ovals and polylines and records each polyline point that lies inside an oval's padded
 * bounding box, keyed by the line and the point's index. addCommands then fills the compound
 * command: first one railyard command that gets a line-end-to-shape map, then one conversion
 * command per selected element. All commands target the viewer's current container element.
 */
package com.xj.anylogic.actions.convert;

import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.AbstractCommand;
import com.xj.anylogic.graphicaleditor.commands.AbstractCompaundCommand;
import com.xj.anylogic.graphicaleditor.commands.convert.ConvertHelper;
import com.xj.anylogic.graphicaleditor.commands.convert.ConvertToRailElementCommand;
import com.xj.anylogic.graphicaleditor.commands.convert.ConvertToRailyardCommand;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.AbstractShape;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Oval;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.BaseLine;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Line;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Polyline;
import com.xj.anylogic.ui.UiStrings;
import com.xj.anylogic.util.Pair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;

public class ConvertToRailElementsAction extends ConvertToNetworkElementsAction {

	public ConvertToRailElementsAction() {
		setId("com.xj.anylogic.actions.edit.converttorailelements"); //$NON-NLS-1$
		setText(UiStrings.CONVERT_TO_RAIL_ELEMENTS);
	}

	public ConvertToRailElementsAction(FigureCanvasViewer viewer) {
		super(viewer);
		setId("com.xj.anylogic.actions.edit.converttorailelements"); //$NON-NLS-1$
		setText(UiStrings.CONVERT_TO_RAIL_ELEMENTS);
		setEnabled(viewer);
	}

	/** Lines become tracks and ovals switches (see ConvertToRailElementCommand). */
	@Override
	protected boolean isAcceptable(AbstractModelElement element) {
		// Only these three shape types pass, and any other element returns false.
		return element instanceof Polyline || element instanceof Line || element instanceof Oval;
	}

	@Override
	protected void addCommands(Set<AbstractModelElement> selectedElements, Map<Pair<BaseLine, Integer>, AbstractShape> mapEndTeminals, AbstractCompaundCommand<AbstractCommand> cmd) {
		// Added ahead of the per-element commands, and it is the only command that receives the
		// map of line points to shapes.
		cmd.addCommand(new ConvertToRailyardCommand(getViewer().getContainerElement(), mapEndTeminals));

		for (AbstractModelElement element : selectedElements) {
			// One command per selected element, in the set's iteration order.
			cmd.addCommand(new ConvertToRailElementCommand(getViewer().getContainerElement(), element));
		}
	}

	@Override
	protected void findNetwork(Group gr, Map<Pair<BaseLine, Integer>, AbstractShape> mapEndTerminals) {
		List<Oval> ovals = new ArrayList<Oval>();
		List<Polyline> polylines = new ArrayList<Polyline>();
		// The double cast lets the raw children collection be iterated as model elements, and only
		// Oval and Polyline children are kept.
		for (AbstractModelElement el : (Collection<AbstractModelElement>) (Collection) gr.getChildren()) {
			if (el instanceof Oval) {
				ovals.add((Oval) el);
			}
			if (el instanceof Polyline) {
				polylines.add((Polyline) el);
			}
		}
		// Both objects are reused for every test: getPoint overwrites pt and setPreciseBounds
		// overwrites rect, so no value carries over from one test to the next.
		PrecisionPoint pt = new PrecisionPoint();
		PrecisionRectangle rect = new PrecisionRectangle();
		for (BaseLine baseLine : polylines) {
			PointList lst = ConvertHelper.getPointList(baseLine);
			for (int i = 0; i < lst.size(); ++i) {
				lst.getPoint(pt, i);
				// Point list coordinates are relative to the line's own X and Y, so shifting by
				// them puts the point in the same frame as the oval's X and Y.
				pt.translate(baseLine.getX(), baseLine.getY());
				for (Oval oval : ovals) {
					double rxoval = oval.getRadiusX();
					double ryoval = oval.getRadiusY();
					// The box starts one radius before the oval's X and Y and is two radii
					// wide; with a 2-unit margin added on every side, an oval at (100,100) with
					// radii 10 gives (88,88) with size 24x24.
					rect.setPreciseBounds(oval.getX() - rxoval, oval.getY() - ryoval, 2.0 * rxoval, 2.0 * ryoval);
					rect.expand(2, 2);
					if (rect.contains(pt)) {
						// Every point of the line is tested, not only its ends. If a point falls
						// inside several ovals' boxes, put replaces the entry, so the last
						// matching oval in the list wins.
						mapEndTerminals.put(new Pair<BaseLine, Integer>(baseLine, i), oval);
					}

				}
			}
		}
	}

}
