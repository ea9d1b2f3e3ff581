/*
 * Lets the user split a polyline element at one of its interior points. run collects the point
 * indexes allowed as split points and hands them to a point-picking tool. The tool's finish then
 * executes a SplitCommand at the chosen index. Elements that are not both polyline models and
 * graphical elements are ignored.
 */
package com.xj.anylogic.actions.edit;

import com.xj.anylogic.actions.AbstractViewerAction;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.SplitCommand;
import com.xj.anylogic.graphicaleditor.tools.PointSelectionTool;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.IPolylineModel;
import com.xj.anylogic.objectmodel.elements.graphical.markup.ISegmentModel;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Pathway;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Curve;
import com.xj.anylogic.ui.UiStrings;

import java.util.HashSet;
import java.util.Set;

public class SplitAction extends AbstractViewerAction {

    private AbstractModelElement element;

    public SplitAction(FigureCanvasViewer viewer, AbstractModelElement element) {
        super(viewer);
        this.element = element;
        setText(UiStrings.SPLIT);
        setId("com.xj.anylogic.actions.edit.split");
    }

    @Override
    public void run() {
        super.run();
        if (element instanceof IPolylineModel && element instanceof AbstractGraphicalElement) {
            int nPList = ((IPolylineModel) element).getPointList().size();
            // Segment models, pathways and curves with control points take three list entries per
            // vertex, so only every third index is a candidate.
            int stp = 1;
            if (element instanceof ISegmentModel || element instanceof Pathway || (element instanceof Curve && ((Curve) element).isControlPoints()))
               stp = 3;
            final Set<Integer> numbers = new HashSet<Integer>();
            // Starts at 1 and stops before the last vertex, so the endpoints are left out; 5
            // points with step 1 give {1, 2, 3}, and 10 points with step 3 give only {3}.
            for (int i = 1; i < nPList / stp - 1; i++)
               numbers.add(i * stp);
            // Nothing to split, e.g. a two-point line, so no tool is activated.
            if (numbers.size() == 0)
               return;
            PointSelectionTool tool = new PointSelectionTool((AbstractGraphicalElement) element, numbers) {
               @Override
               public void finish() {
                   // -1 means no point was picked, and nothing is changed.
                   if (getIndex() == -1)
                       return;
                   SplitCommand cmd = new SplitCommand(getViewer().getContainerElement(), (AbstractGraphicalElement) element, getIndex());
                   AnylogicWorkspace.getCommandStack().execute(cmd);
               }
           };
           getViewer().getToolManager().setActiveTool(tool);
        }
    }
}
