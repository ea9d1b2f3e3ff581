/*
 * Decides which model elements the editor may select or notify, and prunes a selection of elements
 * already covered by another selected element. canBeSelected and cleanSelectedForAddition apply
 * the same action-chain rules from both sides: an action element under a selected action chart, or
 * inside a selected decision's branch or loop's body, cannot join the selection, and adding such a
 * container removes its chains from the selection. cleanSelectedForAddition also drops group
 * descendants, attractors and slopes, and getContextContainer finds the container an element's
 * context belongs to.
 */
package com.xj.anylogic.graphicaleditor.helpers;

import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractAnimationLayerElement;
import com.xj.anylogic.objectmodel.elements.graphical.Label;
import com.xj.anylogic.objectmodel.elements.graphical.action.AbstractActionElement;
import com.xj.anylogic.objectmodel.elements.graphical.action.AbstractLoop;
import com.xj.anylogic.objectmodel.elements.graphical.action.ActionChart;
import com.xj.anylogic.objectmodel.elements.graphical.action.Decision;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Attractor;
import com.xj.anylogic.objectmodel.elements.graphical.markup.IAttractable;
import com.xj.anylogic.objectmodel.elements.graphical.markup.ISloped;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Slope;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailStopline;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import java.util.Collection;

public class SelectionHelper {
    public static boolean canBeSelected(AbstractModelElement element, Collection<AbstractModelElement> alreadySelected) {
        if (element instanceof Label) {
            return false;
        }
        if (element instanceof AbstractAnimationLayerElement && ModelUtilities.isLocked((AbstractAnimationLayerElement) element)) {
            return false;
        }
        if (element instanceof AbstractActionElement) {
            // The walk follows previous links toward the head of the chain; the first ActionChart
            // met decides the answer, and an element with no previous link is selectable.
            for (AbstractActionElement e = (AbstractActionElement) element; e.getPrevious() != null; e = e.getPrevious()) {
                if (e.getPrevious() instanceof ActionChart) {
                    return !alreadySelected.contains(e.getPrevious());
                }
                // A selected Decision or AbstractLoop blocks elements in its branches or body,
                // recognised by its next not being the element on the walk, while its successor in
                // the main chain stays selectable.
                if (e.getPrevious() instanceof Decision && e.getPrevious().getNext() != e && alreadySelected.contains(e.getPrevious())) {
                    return false;
                }
                if (e.getPrevious() instanceof AbstractLoop && e.getPrevious().getNext() != e && alreadySelected.contains(e.getPrevious())) {
                    return false;
                }
            }
        }
        return true;
    }

    public static AbstractModelElement getContextContainer(AbstractModelElement element) {
        if (element != null && element.getParent() != null) {
            AbstractModelElement parent = element.getParent();
            if (element instanceof Label || element instanceof Shadow || element instanceof Attractor || element instanceof RailStopline || element instanceof Slope) {
                // These elements hang off another element; use that element's parent
                parent = parent.getParent();
            }
            // Only a container element or a nested container counts as a context; otherwise, and
            // for a null element or one without a parent, the result is null.
            if (parent instanceof AbstractContainerElement || ModelUtilities.isNestedContainer(parent)) {
                return parent;
            }
        }
        return null;
    }

    public static void cleanSelectedForAddition(AbstractModelElement refElement, Collection<AbstractModelElement> selectedElements) {
        // Chains, branches, bodies and group descendants are removed whether or not refElement is
        // itself selected, while attractors and slopes are removed only when refElement is already
        // in the selection.
        if (refElement instanceof ActionChart) {
            removeActionChain(((ActionChart) refElement).getNext(), selectedElements);
        } else if (refElement instanceof Decision) {
            removeActionChain(((Decision) refElement).getTrueAction(), selectedElements);
            removeActionChain(((Decision) refElement).getFalseAction(), selectedElements);
        } else if (refElement instanceof AbstractLoop) {
            removeActionChain(((AbstractLoop) refElement).getBodyAction(), selectedElements);
        } else if (refElement instanceof Group) {
            removeGroupChildren((Group) refElement, selectedElements);
        }
        if (refElement instanceof IAttractable) {
            removeAttractors((IAttractable) refElement, selectedElements);
        }
        if (refElement instanceof ISloped) {
            removeSlope((ISloped) refElement, selectedElements);
        }
    }

    private static void removeSlope(ISloped refElement, Collection<AbstractModelElement> selectedElements) {
        // Only a selected sloped element whose slope flag is set and whose slope exists drops that
        // slope.
        if (selectedElements.contains(refElement)) {
            if (refElement.isSloped() && refElement.getSlope() != null)
                selectedElements.remove(refElement.getSlope());
        }
    }

    private static void removeAttractors(IAttractable refElement, Collection<AbstractModelElement> selectedElements) {
        if (selectedElements.contains(refElement)) {
            for (Attractor attractor : (Collection<Attractor>) (Collection) refElement.getAttractors())
                selectedElements.remove(attractor);
        }
    }

    /**
     * 从选择的元素中删除操作链（包括分支和循环体）
     *
     * @param refElement       引用的元素
     * @param selectedElements 选择的元素
     */
    private static void removeActionChain(AbstractActionElement refElement, Collection<AbstractModelElement> selectedElements) {
        // 移除链上的元素及其分支
        AbstractActionElement element = refElement;
        // A null start ends at once; each Decision or AbstractLoop met recurses into its branches
        // or body before the walk moves on through getNext, so nested structures are cleared at
        // every depth.
        while (element != null) {
            selectedElements.remove(element);
            if (element instanceof Decision) {
                removeActionChain(((Decision) element).getTrueAction(), selectedElements);
                removeActionChain(((Decision) element).getFalseAction(), selectedElements);
            } else if (element instanceof AbstractLoop) {
                removeActionChain(((AbstractLoop) element).getBodyAction(), selectedElements);
            }
            element = element.getNext();
        }
    }

    /**
     * 移除组子元素
     *
     * @param refElement       引用元素
     * @param selectedElements 选择的元素
     */
    private static void removeGroupChildren(Group refElement, Collection<AbstractModelElement> selectedElements) {
        // Nested groups are cleared depth-first, their children removed before the group itself.
        for (AbstractModelElement child : (Collection<AbstractModelElement>) (Collection) refElement.getChildren()) {
            if (child instanceof Group) {
                removeGroupChildren((Group) child, selectedElements);
            }
            selectedElements.remove(child);
        }
    }

    /**
     * Labels are excluded from notification as they are from selection; every other element,
     * including null, is notifiable.
     */
    public static boolean canBeNotified(AbstractModelElement element) {
        if (element instanceof Label) {
            return false;
        }
        return true;
    }
}
