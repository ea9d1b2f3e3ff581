/*
 * Decides whether the graphical editor's cut, delete and copy actions are enabled after a
 * selection change. Both checks reject empty or non-structured selections. They then scan the
 * selected objects for kinds that may not take part.
 */
package com.xj.anylogic.actions.graphicaleditor;

import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.experiment.Experiment;
import com.xj.anylogic.objectmodel.elements.graphical.ContainerLink;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Ground;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PointNode;
import com.xj.anylogic.ui.ContainerLookup;
import com.xj.anylogic.ui.LicenseCheck;

import java.util.List;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;

public class ActionUtils {

    /**
     * Returns true only when no selected object is an active object class or an experiment, every
     * model element lies in the given container, and every fake point node comes with all its
     * connections.
     */
    public static boolean isDeleteCutActionEnabled(SelectionChangedEvent event, AbstractContainerElement containerElement) {
        ISelection selection = event.getSelection();
        if (selection.isEmpty() || !(selection instanceof IStructuredSelection))
            return false;
        IStructuredSelection str = (IStructuredSelection) selection;
        for (Object o : str) {
            if (o instanceof ActiveObjectClass || o instanceof Experiment)
                return false;
            // Compared by identity: an element from another container disables the action.
            if (o instanceof AbstractModelElement) {
                // we could run action on elements inside a container
               if (ContainerLookup.getContainer((AbstractModelElement) o) != containerElement)
                    return false;
            }
            // if it's a fake PointNode, we should check, if it's a part of a connection
            if (o instanceof PointNode) {
                PointNode point = (PointNode) o;
                // A fake node is allowed only together with all of its connections; the remaining
                // elements are still checked.
                if (point.isFakeNode()) {
                    // Lists the whole selection so the node's incoming and outgoing connections
                    // can be checked against it; e.g. a fake node with two connections passes only
                    // when both are selected too.
                    final List list = str.toList();
                    if (list.containsAll(point.getIncomingConnections()) && list.containsAll(point.getOutgoingConnections()))
                        continue;
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Returns false for an empty selection, a lone container element, any container link, or a
     * ground when the license code is 307.
     */
    public static boolean isCopyActionEnabled(SelectionChangedEvent event) {
        ISelection selection = event.getSelection();
        if (selection.isEmpty() || !(selection instanceof IStructuredSelection))
            return false;
        // A structured selection of any other class skips the checks below and yields true.
        if (event.getSelection() instanceof StructuredSelection) {
            StructuredSelection str = ((StructuredSelection) event.getSelection());
            // if one element is selected and it is a ContainerElement
            if (str.size() == 1 && str.getFirstElement() instanceof AbstractContainerElement)
                return false;
            for (Object o : str) {
                if (o instanceof ContainerLink)
                    return false;
                if (o instanceof Ground && LicenseCheck.getCode() == 307)
                    return false;
            }
        }
        return true;
    }
}
