/*
 * Given a model element and the name of the property that changed on it, collects into an
 * ISuggestable receiver the other elements whose look or consistency depends on that change.
 * suggestDependentElements turns the property string into cascading change categories and then
 * reaches labels, attractors, slopes, connections, container children, stock links, connectors,
 * shadows, parent elements and action chains. It calls itself again for flows and shadows with the
 * same property, and the private helpers walk nested containers and action-chart branches. No
 * state is kept; the receiver is the only output, and nothing here filters repeats before calling
 * suggest.
 */
package com.xj.anylogic.graphicaleditor.helpers;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.Expression;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObject;
import com.xj.anylogic.objectmodel.elements.graphical.Label;
import com.xj.anylogic.objectmodel.elements.graphical.action.AbstractActionElement;
import com.xj.anylogic.objectmodel.elements.graphical.action.AbstractLoop;
import com.xj.anylogic.objectmodel.elements.graphical.action.Decision;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Connector;
import com.xj.anylogic.objectmodel.elements.graphical.connections.EmbeddedConnectableReference;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Flow;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnection;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Link;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Attractor;
import com.xj.anylogic.objectmodel.elements.graphical.markup.IAttractable;
import com.xj.anylogic.objectmodel.elements.graphical.markup.ISloped;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.ServiceWithLine;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.Services;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.GISShapeFile;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.objectmodel.elements.graphical.variables.EquationStyleEnum;
import com.xj.anylogic.objectmodel.elements.graphical.variables.IShadowable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;
import com.xj.anylogic.objectmodel.elements.graphical.variables.StockVariable;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

/**
 * Class used to specify elements being interdependent with the ones, passed through the
 * parameters.
 * 
 */
public class DependencyHelper {

	/**
	 * Function, using to suggest elements being dependent on the element
	 * 
	 * @param element
	 *            current element
	 * @param property
	 *            modified or removed property object
	 * @param list
	 *            receiver of dependent elements
	 */
	public static void suggestDependentElements(AbstractModelElement element, Object property, ISuggestable list) {
		// Labels never get dependents, so a change on a label returns before the Services step or
		// any category is computed.
		if (element instanceof Label){
			return;
		}
		//add services and queues of the Services element
		if (element instanceof Services) {
			// This runs before and apart from the category checks below, and it reacts only to the
			// three colour properties it tests.
			suggestServiceElements((Services) element, property, list);
		}
		// The three indicator properties skip every rule below, and they are not colour
		// properties, so for them the call suggests nothing at all.
		if ("Indicator removed".equals(property) || "Indicator added".equals(property)
				|| "Indicators changed".equals(property)) {
			// indicator changes have no dependent elements
		} else {
			// Exclude From Build counts as a position change, so it sets every flag derived from
			// position and also triggers the container walk further down.
			boolean isPropertyExcludeFromBuild = "Exclude From Build".equals(property);
			// The flags cascade: "x" sets all six flags, while "Width" sets changeSize,
			// changePointList and changeConnection but leaves changeTransform and changeVisual
			// false, and "Line Color" sets only changeConnection.
			boolean changePosition = isPropertyExcludeFromBuild || "x".equals(property) || "y".equals(property);
			boolean changeTransform = changePosition || "Rotation".equals(property);
			boolean changeSize = changePosition || "Width".equals(property) || "Height".equals(property);
			boolean changePointList = changeSize || "pointlist changed".equals(property);
			boolean changeVisual = changePosition || "Show label".equals(property) || "Name".equals(property)
					|| "Array".equals(property) || "Type".equals(property);
			boolean changeConnection = changePointList || "Line Color".equals(property);

			// elements that are dependent of label
			if ((changeVisual || "ReplicationCode".equals(property)
					|| "Replication".equals(property)
					|| ("pointlist changed".equals(property) && element instanceof Flow))
					&& element instanceof AbstractGraphicalElement) {
				// The label is suggested for visual, replication and, for flows only, point-list
				// changes; rotation or size alone leave it out.
				AbstractGraphicalElement graphicalElement = (AbstractGraphicalElement) element;
				if (graphicalElement.getLabel() != null) {
					list.suggest(graphicalElement.getLabel());
				}
			}

			// attractors, that are attracting to current element
			if ((changeTransform || changeConnection) && element instanceof IAttractable) {
				// Attractors are suggested when the element is moved, rotated, resized or
				// reshaped, or when its line colour changes.
				for (Attractor attractor : ((IAttractable) element).getAttractors()) {
					list.suggest(attractor);
				}
			}

			// slope of the sloped element
			if ((changeTransform || changeConnection) && element instanceof ISloped) {
				// This uses the same trigger as the attractors; the slope itself is suggested only
				// when the element reports itself sloped and actually has a slope.
				suggestSlopeElements((ISloped) element, list);
			}

			// suggest incoming outgoing connectable elements
			if (changePointList && element instanceof IConnectable) {
				// Each incoming and outgoing connection is suggested, and a flow is then processed
				// recursively with the same property, so its label, attractors and its own
				// connections follow.
				for (IConnection conn : ((IConnectable) element).getIncomingConnections()) {
					list.suggest((AbstractModelElement) conn);
					if (conn instanceof Flow) {
						suggestDependentElements((AbstractModelElement) conn, property, list);
					}
				}
				for (IConnection conn : ((IConnectable) element).getOutgoingConnections()) {
					list.suggest((AbstractModelElement) conn);
					if (conn instanceof Flow) {
						suggestDependentElements((AbstractModelElement) conn, property, list);
					}
				}
			}

			// group elements
			if (changeTransform && element instanceof Group) {
				// Moving or rotating a group suggests all nested children, their labels and slopes
				// at any depth; resizing alone does not, because changeTransform stays false for
				// Width and Height.
				suggestDependentGroupElements((IContainer) element, list);
			}

			// elements contained in a rail track
			if (changeConnection && element instanceof RailTrack) {
				// Rail track children are reached by any connection-category change, including a
				// plain "Line Color" change.
				suggestDependentGroupElements((IContainer) element, list);
			}

			// Excluding any element that ModelUtilities.isContainer accepts from build suggests
			// its whole subtree.
			if (isPropertyExcludeFromBuild && ModelUtilities.isContainer(element)) {
				suggestDependentGroupElements((IContainer) element, list);
			}

			// incoming links of the stock and its shadows in custom equation style
			if (element instanceof StockVariable
					&& ((StockVariable) element).getEquationStyle() == EquationStyleEnum.custom) {
				if ("Equation Style".equals(property) || "Initial Value".equals(property)
						|| "Expression".equals(property) || "Item Expression".equals(property)) {
					// Only in custom equation style, and only for these four properties, the
					// stock's incoming Link connections are suggested; other connection kinds are
					// skipped.
					for (IConnection link : ((IConnectable) element).getIncomingConnections()) {
						if (link instanceof Link) {
							list.suggest((AbstractModelElement) link);
						}
					}

					// stock shadows
					for (Shadow shadow : ((StockVariable) element).getShadows()) {
						// Links coming into each shadow of the stock are treated the same as links
						// coming into the stock itself.
						for (IConnection link : ((IConnectable) shadow).getIncomingConnections()) {
							if (link instanceof Link) {
								list.suggest((AbstractModelElement) link);
							}
						}
					}
				}
			}

			// EmbeddedObject: when changed, update connectors
			if (changePosition && element instanceof EmbeddedObject) {
				// The parent is cast to ActiveObjectClass, and every connector of that class is
				// scanned for ones attached to this object.
				ActiveObjectClass ao = (ActiveObjectClass) element.getParent();
				for (Connector conn : ao.getConnectors()) {
					// A connector counts only when an end is a resolved
					// EmbeddedConnectableReference to this exact object, compared by identity; a
					// connector attached at both ends is suggested twice.
					if (conn.getSource() != null && conn.getSource() instanceof EmbeddedConnectableReference) {

						EmbeddedConnectableReference ref = (EmbeddedConnectableReference) conn.getSource();
						if (ref.isResolved() && ref.getEmbeddedObject() == element) {
							list.suggest(conn);
						}
					}
					if (conn.getTarget() != null && conn.getTarget() instanceof EmbeddedConnectableReference) {
						EmbeddedConnectableReference ref = (EmbeddedConnectableReference) conn.getTarget();
						if (ref.isResolved() && ref.getEmbeddedObject() == element) {
							list.suggest(conn);
						}
					}
				}
			}
			if (element instanceof GISShapeFile) {
				if ("Shape File Name".equals(property) || "Fill Color".equals(property)
						|| "Line Color".equals(property)) {
					// The shape file's parent is suggested when the file name, fill colour or line
					// colour changes, and unlike the expression case below it is not checked for
					// null first.
					list.suggest(element.getParent());
				}
			}

			if (element instanceof IShadowable) {
				if (isPropertyExcludeFromBuild || "External".equals(property) || "Array".equals(property)
						|| "Constant".equals(property) || "Flow".equals(property) || "Name".equals(property)
						|| "Width".equals(property) || "Color".equals(property) || "Height".equals(property)) {
					// Each shadow is suggested and then processed recursively with the same
					// property, so the shadow's own label, connections and other dependents are
					// included.
					for (Shadow shadow : ((IShadowable) element).getShadows()) {
						// shadows going to be in the list
						list.suggest(shadow);
						suggestDependentElements(shadow, property, list);
					}

				}
			}

			// a changed expression affects its parent element
			if (element instanceof Expression) {
				if (element.getParent() != null) {
					// Any change to an expression other than the indicator properties suggests its
					// parent, when it has one.
					list.suggest(element.getParent());
				}
			}

			if (element instanceof AbstractActionElement && (changeSize
					|| "Decision Link to Next Element".equals(property) || "ReturnType".equals(property)
					|| "True Action".equals(property) || "False Action".equals(property)
					|| "Fisrt element of loop body".equals(property)
					|| "Appearance of Decision Elements".equals(property))) {
				// The backward walk below finds where to start suggesting; elements before that
				// start in the top-level chain are not suggested.
				AbstractActionElement actionElement = (AbstractActionElement) element;

				AbstractActionElement chainStart = actionElement;
				// An element inside a branch makes its owner the start: for decision D with next A
				// and true branch B then C, changing C walks C to B to D, and since D.getNext() is
				// A, not B, chainStart becomes D, so D, its branches and A are suggested; the
				// furthest-back such owner wins.
				while (actionElement.getPrevious() != null) {
					if ((actionElement.getPrevious() instanceof Decision
							|| actionElement.getPrevious() instanceof AbstractLoop)) {
						if (actionElement.getPrevious().getNext() != actionElement) {
							chainStart = actionElement.getPrevious();
						}
					}
					actionElement = actionElement.getPrevious();
				}
				suggestActionChainElements(chainStart, list);
			}
		}
	}

	/**
	 * Shared by the element rules and the container walk, so slopes are reached both for a changed
	 * element and for every nested child.
	 */
	private static void suggestSlopeElements(ISloped sloped, ISuggestable suggestable) {
		if (sloped.isSloped() && sloped.getSlope() != null) {
			suggestable.suggest(sloped.getSlope());
		}
	}

	/**
	 * Suggests chainStart and each element after it via getNext, going depth-first into a
	 * decision's false then true branch and a loop's body before moving on; a null start suggests
	 * nothing, which ends the recursion on empty branches.
	 */
	private static void suggestActionChainElements(AbstractActionElement chainStart, ISuggestable suggestable) {
		AbstractActionElement actionElement = chainStart;
		while (actionElement != null) {
			suggestable.suggest(actionElement);
			if (actionElement instanceof Decision) {
				suggestActionChainElements(((Decision) actionElement).getFalseAction(), suggestable);
				suggestActionChainElements(((Decision) actionElement).getTrueAction(), suggestable);
			} else if (actionElement instanceof AbstractLoop) {
				suggestActionChainElements(((AbstractLoop) actionElement).getBodyAction(), suggestable);
			}
			actionElement = actionElement.getNext();
		}
	}

	private static void suggestServiceElements(Services services, Object property, ISuggestable list) {
		// colour changes affect the services and the queues
		boolean serviceColorChanged = "Service color".equals(property);
		boolean queueColorChanged = "Queue Color".equals(property);
		boolean reverseQueueColorChanged = "Reverse Queue Color".equals(property);
		// Any of the three colour properties suggests every service; the two queue colours also
		// suggest the matching queue list, but only for a ServiceWithLine.
		if (serviceColorChanged || queueColorChanged || reverseQueueColorChanged) {
			for (AbstractModelElement service : services.getServices()) {
				list.suggest(service);
			}
		}
		if (services instanceof ServiceWithLine) {
			if (queueColorChanged) {
				for (AbstractModelElement line : ((ServiceWithLine) services).getQueues()) {
					list.suggest(line);
				}
			}
			if (reverseQueueColorChanged) {
				for (AbstractModelElement line : ((ServiceWithLine) services).getReversedQueues()) {
					list.suggest(line);
				}
			}
		}
	}

	/**
	 * Suggests each child, its label and its slope, then recurses into children that are
	 * containers, so the whole subtree is reached; the container passed in is not itself suggested
	 * here.
	 */
	public static void suggestDependentGroupElements(IContainer group, ISuggestable list) {
		for (AbstractModelElement element : group.getChildren()) {

			list.suggest(element);

			// for Label part
			if (element instanceof AbstractGraphicalElement) {
				AbstractGraphicalElement graphicalElement = (AbstractGraphicalElement) element;
				if (graphicalElement.getLabel() != null) {
					list.suggest(graphicalElement.getLabel());
				}
			}

			// suggest deep embedded slope elements
			if (element instanceof ISloped) {
				suggestSlopeElements((ISloped) element, list);
			}

			// go to deep elements
			if (ModelUtilities.isContainer(element)) {
				suggestDependentGroupElements((IContainer) element, list);
			}

		}
	}

	/**
	 * Receiver of suggestions: the helper only calls suggest and never reads anything back, so any
	 * filtering of repeats is left to the implementation.
	 */
	public interface ISuggestable {
		void suggest(AbstractModelElement element);
	}
}
