/*
 * Places cloned model elements into a target container and decides which selections may be cloned.
 * deposit walks a source-to-clone map, skips sources nested under a selected markup container and
 * any Shadow clone, names each remaining clone, adds it, then recursively renames the descendants
 * of container clones. addRelatedElements gathers the actions reachable from a chart, loop or
 * decision, while canBeClonedAlone and canBeCloned check single and multiple selections.
 */
package com.xj.anylogic.graphicaleditor.helpers;

import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.graphical.ContainerLink;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObjectPresentation;
import com.xj.anylogic.objectmodel.elements.graphical.action.AbstractActionElement;
import com.xj.anylogic.objectmodel.elements.graphical.action.AbstractLoop;
import com.xj.anylogic.objectmodel.elements.graphical.action.ActionChart;
import com.xj.anylogic.objectmodel.elements.graphical.action.Decision;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Attractor;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.IServicesElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailStopline;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Frame;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;
import com.xj.anylogic.ui.ElementCreator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class CloneHelper {

	public static void deposit(IContainer ipContainer, Map<AbstractModelElement, AbstractModelElement> mpSourceToCloneProjector) {
		for(AbstractModelElement source : mpSourceToCloneProjector.keySet()) {
			// The check uses the source and the map's keys, not the clone, so a source whose
			// enclosing markup container is also a key is not added on its own.
			if (!acceptForAdding(source, mpSourceToCloneProjector.keySet())) continue;
			AbstractModelElement clone = mpSourceToCloneProjector.get(source);
			if (clone instanceof Shadow) continue;
			// The name is generated with the target container passed in and set before the clone
			// is added to it.
			clone.setName(ElementCreator.generateName(clone, (AbstractModelElement) ipContainer));
			ipContainer.addModelElement(clone);
			
			if (ModelUtilities.isContainer(clone)) renameChildren(((IContainer)clone));
		}
	}
	
	
	// rename children
	// dive deep with recursion
	private static void renameChildren(IContainer ipParent) {
		// Iterates over a copy because each child is removed and re-added inside the loop.
		for (AbstractModelElement child : new ArrayList<>(ipParent.getChildren())) {
			ipParent.removeModelElement(child);
			child.setName(ElementCreator.generateName(child));
			ipParent.addModelElement(child);
			
			if (ModelUtilities.isContainer(child)) renameChildren((IContainer) child);
		}
	}
	
	public static void addRelatedElements(AbstractModelElement source, Collection<AbstractModelElement> collection) {
		
		// Only the chart's chain is collected, not the chart itself; for a top-level Decision both
		// branches are collected but its own next action is not followed.
		if (source instanceof ActionChart) 
			collectActions(((ActionChart)source).getNext(), collection);
		else if (source instanceof AbstractLoop) 
			collectActions(((AbstractLoop)source).getBodyAction(), collection);
		else if (source instanceof Decision) {
			collectActions(((Decision)source).getTrueAction(), collection);
			collectActions(((Decision)source).getFalseAction(), collection);
		}
	}

	// recursively collect actions on action chart
	private static void collectActions(AbstractActionElement aAction, Collection<AbstractModelElement> collection) {
		// Null ends a chain, such as a missing branch, an empty loop body or the last action.
		if (aAction == null) return;
		
		collection.add(aAction);
		
		if (aAction instanceof Decision) {
			collectActions(((Decision)aAction).getTrueAction(), collection);
			collectActions(((Decision)aAction).getFalseAction(), collection);
		} else if (aAction instanceof AbstractLoop) 	
			collectActions(((AbstractLoop)aAction).getBodyAction(), collection);
		
		// The next action is followed after the nested branches, so a decision D with true T,
		// false F and next N yields D, T and T's chain, F and F's chain, then N.
		collectActions(aAction.getNext(), collection);
	}
	
	
	/**
	 * Frame, embedded presentation, Shadow and ContainerLink are rejected alone, though
	 * canBeCloned lets some of them through in a group.
	 */
	public static boolean canBeClonedAlone(AbstractModelElement pEl) {
		if (pEl instanceof Frame) return false;
		if (pEl instanceof EmbeddedObjectPresentation) return false;
		if (pEl instanceof Shadow) return false;
		if (pEl instanceof ContainerLink) return false;
		
		return true;
	}

	
	
	/// definitions what can be used when cloning multiple elements 
	
	public static boolean canBeCloned(Collection<AbstractModelElement> paSelected) {

		// Returns false at the first rejected element; an empty selection yields true.
		for (AbstractModelElement el : paSelected) {
			// A Frame is acceptable with other elements, which are still checked.
			if (el instanceof Frame) continue;
			
			if (el instanceof EmbeddedObjectPresentation) {
				// An embedded presentation passes only when its owner is selected too.
				if (paSelected.contains(((EmbeddedObjectPresentation)el).getOwner()))
					continue;
				else
					return false;
			}
			
			// A Shadow is acceptable only when its non-null parent is selected too.
			if (el instanceof Shadow) {
				if (((Shadow)el).getParent() != null && paSelected.contains(((Shadow)el).getParent()))
					continue;
				else
					return false;
			}
			
			// Any ContainerLink rejects the whole selection; types not checked above are accepted.
			if (el instanceof ContainerLink) return false;
		}
		
		return true;
	}

	public static boolean copyToParentContainer(AbstractModelElement el) {
		if (el instanceof IServicesElement) return true;
		
		if (el instanceof Attractor) return true;
		if (el instanceof RailStopline) return true;
		
		return false;
	}
	
	
	public static boolean acceptForAdding(AbstractModelElement el, Collection<AbstractModelElement> selection) {
		
		AbstractModelElement cur = el.getParent();
		
		// Only ancestors below the nearest AbstractContainerElement are checked; for el inside a
		// selected markup container M inside such a container, the result is false.
		while (cur != null && !(cur instanceof AbstractContainerElement)) {
			
			// skip elements whose enclosing markup container is selected too
			if (ModelUtilities.isMarkupContainer(cur) && selection.contains(cur))
				return false;
			
			cur = cur.getParent();
		}
		
		return true;
	}	
}
