/*
 * Debug action that activates an element-selection tool whose callback prints each chosen element
 * to standard error.
 */
package com.xj.anylogic.actions.edit;

import com.xj.anylogic.actions.AbstractViewerAction;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.Selectable;
import com.xj.anylogic.graphicaleditor.tools.ElementSelectionTool;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

import java.util.ArrayList;
import java.util.List;

public class TestAction extends AbstractViewerAction {

    public TestAction(FigureCanvasViewer viewer) {
        super(viewer);
        setText("Test");
    }

    @Override
    public void run() {
        super.run();
        // Passed to the tool empty, as its reference types.
        List<Class<?>> referenceTypes = new ArrayList<Class<?>>();
        ElementSelectionTool stool = new ElementSelectionTool(referenceTypes, new Selectable() {
            @Override
            public void select(AbstractModelElement element) {
                // Only prints; the model is not changed.
                System.err.println("ChooseAction.run().new Selectable() {...}.select():" + element);
            }
        });
        this.getViewer().getToolManager().setActiveTool(stool);
    }
}
