/*
 * Lets the user pick one element from a given collection on the canvas by hovering and clicking,
 * and passes the choice to a Selectable callback. On activation it takes the feedback layer's
 * existing figures off and registers a disabler with the figure manager; deactivation removes its
 * own feedbacks, puts the saved figures back and removes the disabler. Each mouse move finds the
 * element under the pointer and shows its lazily built feedback, and its label feedback, only
 * while it is hovered. A left click selects, after which the tool returns to the default tool
 * unless keepActive is set and an element was hovered.
 */
package com.xj.anylogic.graphicaleditor.tools;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.IDisabler;
import com.xj.anylogic.graphicaleditor.Selectable;
import com.xj.anylogic.graphicaleditor.ToolManager;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.EditableFactory;
import com.xj.anylogic.graphicaleditor.editable.EditableLabel;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.FeedbackFactory;
import com.xj.anylogic.graphicaleditor.feedbacks.LabelFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.NestedFeedback;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Event;

public class ElementSelectionTool extends AbstractTool {
	
	// Elements that can be selected on mouse click.
	private Collection<AbstractModelElement> selectableElements;
	
	/** @see Selectable#select(AbstractModelElement) */  
	private Selectable selectable;
	
	// Pinned elements keep their feedback shown when the mouse cursor moves to another element.
	private Set<AbstractModelElement> pinnedElements = new HashSet<AbstractModelElement>();
	
	/** Hovered element. See {@link #setHoveredElement(AbstractModelElement)}. */
	private AbstractModelElement hoveredElement;
	
	/**
	 * Current zoom factor, read on activation and updated by zoomChanged; label feedbacks of
	 * hidden labels multiply positions by it.
	 */
	private double zoom;	
	private PrecisionPoint mouseLocation = new PrecisionPoint();
	/**
	 * Filled lazily by getFeedback, keyed both by element and by an element's label, which is how
	 * getLabelFeedback finds label feedback.
	 */
	private Map<AbstractModelElement, AbstractFeedback> feedbacks = new HashMap<AbstractModelElement, AbstractFeedback>();
	private Cursor currentCursor;	
	/**
	 * Handles right-button panning when CONTEXT_MENU_TYPE is set.
	 */
	private PanningTool panningTool;
	/**
	 * Every figure in this map is removed from the feedback layer on deactivation.
	 */
	Map<AbstractModelElement, AbstractFigure> figures = new HashMap<AbstractModelElement, AbstractFigure>();
	/**
	 * Figures that were on the feedback layer before activation; they are taken off while this
	 * tool runs and restored in deactivate.
	 */
	private List<IFigure> savedFeedbackFigures = new ArrayList<IFigure>();
	/**
	 * When true, a click on a selectable element leaves the tool active for further picks.
	 */
	private boolean keepActive;
		
	/**
	 * An element counts as enabled if it is in the collection or if any ancestor below the nearest
	 * container element is; e.g. a child of a selectable group stays enabled, while the walk stops
	 * at a container.
	 */
	IDisabler disabler = new IDisabler() {			
		public boolean isDisabled(AbstractModelElement element) {
			if (element != null) {
				AbstractModelElement container = element.getParent();
				while (container != null && !(container instanceof AbstractContainerElement)) {
					if (selectableElements.contains(container)) {
						return false;
					}
					container = container.getParent();
				}
			}
			return !selectableElements.contains(element);
		}		
	};	

	public ElementSelectionTool(Collection selectableElements, Selectable selectable) {
		this.selectable = selectable;
		// The collection is kept by reference, so later changes to it change what can be selected.
		this.selectableElements = selectableElements;
		panningTool = new PanningTool(this);
	}
	
	public ElementSelectionTool(Collection<AbstractModelElement> selectableElements, boolean keepActive, Selectable selectable) {
		this(selectableElements, selectable);
		this.keepActive = keepActive;
	}

	public void activate(ToolManager toolManager) {
		super.activate(toolManager);

		// Cached here because label feedback positions depend on the zoom.
		zoom = getViewer().getZoomManager().getZoom();
		setCurrentCursor(AnyLogicCursors.GE_NORMAL);
		
		IFigure layer = getViewer().getFeedbackLayer();
		// Children are copied to the saved list first, so the removal loop does not walk the
		// layer's own list as it shrinks.
		savedFeedbackFigures.addAll(layer.getChildren());
		for (IFigure child : savedFeedbackFigures) {
			if (layer.getChildren().contains(child)) {
				layer.remove(child);
			}
		}
    	// Because getFeedback builds missing feedback, this creates and adds hidden feedback for
    	// every selectable element up front.
    	hideFeedbacks(selectableElements);    
    	layer.repaint();    	    

		getViewer().getFigureManager().addDisabler(disabler);
		getViewer().repaint();		
	}

	
	/**
	 * Hides feedbacks for the elements passed as a parameter.
	 * @param elements
	 */
    private void hideFeedbacks(Collection<AbstractModelElement> elements) {
		// Hides the feedback of all elements
		for (AbstractModelElement element : elements) {
			// getFeedback creates the feedback on first request, so this also builds one for each
			// element.
			AbstractFeedback fb = getFeedback(element);
			if (fb != null) {
				fb.setOperation(null, true);
				fb.setVisible(false);
			}
			fb = getLabelFeedback(element);
			if (fb != null) {
				fb.setVisible(false);
			}
		}
    }

	/**
	 * 1. Sets an AbstractModelElement as being hovered.
	 * 2. If it changed, displays its feedback.
	 * 3. Hides the feedback of the element that became unhovered, unless it is pinned.
	 * @param element
	 */
	private void setHoveredElement(AbstractModelElement element) {
		// Compared by identity; hovering the same element again leaves its feedback untouched.
		boolean changed = hoveredElement != element;
		
		// Hide the feedback of the element that was hovered before
		if (hoveredElement != null && changed && !pinnedElements.contains(hoveredElement)) {
			hideFeedback(hoveredElement);
		}
		
		// Show the feedback of the newly hovered element.
		if (element != null && changed) {			
			showFeedback(element);
		}
		
		// Set the hovered element.
		hoveredElement = element;
	}
	
	/**
	 * Shows the feedback for the element.
	 * @param element
	 */
	private void showFeedback(AbstractModelElement element) {
		AbstractFeedback fb = getFeedback(element);
		if (fb != null) {
			fb.setOperation(null, false);
			fb.setVisible(true);
			fb.repaint();
		}
		fb = getLabelFeedback(element);
		if (fb != null) {
			fb.setVisible(true);
		}		
	}

	/**
	 * Hides the feedback for the element.
	 * @param element
	 */
	private void hideFeedback(AbstractModelElement element) {
		AbstractFeedback fb = getFeedback(element);
		if (fb != null) {
			fb.setOperation(null, true);
			fb.setVisible(false);
			fb.repaint();
		}
		fb = getLabelFeedback(element);
		if (fb != null) {
			fb.setVisible(false);
		}		
	}
     
	/**
	 * @param element Element, that has a label.
	 * @return Feedback of the label, or null, if does not exist.
	 */
    AbstractFeedback getLabelFeedback(final AbstractModelElement element) {
    	// Returns null until getFeedback has built the element's feedback, since label feedback is
    	// created there.
    	if (element instanceof AbstractGraphicalElement) {
    		AbstractGraphicalElement ge = (AbstractGraphicalElement) element;
    		if (ge.getLabel() != null) {
    			return feedbacks.get(ge.getLabel());
    		}
    	}
    	return null;
    }
        
	AbstractFeedback getFeedback(final AbstractModelElement element) {
		// Built once per element and cached; nested containers get a NestedFeedback, others come
		// from FeedbackFactory, scaled to the current zoom.
		AbstractFeedback feedback = feedbacks.get(element);
		if (feedback == null) {
			IEditable editableObj = EditableFactory.createEditable(element);
			if (ModelUtilities.isNestedContainer(element)) {
				feedback = new NestedFeedback(editableObj);
			} else {
				feedback = (AbstractFeedback) FeedbackFactory.createFeedback(editableObj);
			}
			
			feedback.getBounds();
			feedback.setScale(getViewer().getZoomManager().getZoom());
			feedbacks.put(element, feedback);			
			
			if (element instanceof AbstractGraphicalElement) {
				final AbstractGraphicalElement ge = (AbstractGraphicalElement) element;
				if (ge.getLabel() != null) {
					final AbstractGraphicalEditable editable = (AbstractGraphicalEditable) editableObj;
					editableObj = new EditableLabel(ge.getLabel(),editable) {
						public boolean isVisible() {
							return true;
						}
						public double getX() {
							return ge.isShowLabel() ? super.getX() : editable.getX() * zoom;
						}
						public double getY() {
							return ge.isShowLabel() ? super.getY() : editable.getY() * zoom - 20;
						}
					};
					LabelFeedback labelFb = new LabelFeedback((EditableLabel) editableObj) {
						protected Font getLabelFont() {
							return FigureConstants.LABEL_FONT;
						}
						// Scale reaches the label feedback only while the element shows its label;
						// otherwise its position comes from the zoom-multiplied override above.
						public void setScale(double scale) {
							if (ge.isShowLabel()) {
								super.setScale(scale);
							}
						}
					};
					labelFb.setScale(getViewer().getZoomManager().getZoom());
					feedbacks.put(ge.getLabel(), labelFb);
					getViewer().getFeedbackLayer().add(labelFb);
				}
			}
			
			// Added after the label feedback, so in draw2d order it is painted above it.
			getViewer().getFeedbackLayer().add(feedback);
		}
		return feedback;
	}	
	
	public boolean mouseDown(MouseEvent e) {
		if (e.button == MOUSE_RIGHT_BUTTON) {
			// Right button starts panning only when CONTEXT_MENU_TYPE is set; otherwise the event
			// goes to the base tool.
			if (CONTEXT_MENU_TYPE) {
				panningTool.startPanning(e);
			}
		}
		else if (e.button == MOUSE_LEFT_BUTTON) {			
			// hoveredElement is null when the click lands on no selectable element, and the
			// callback then receives null before the tool leaves.
			selectable.select(hoveredElement);
			if (!keepActive) {
				if (isActivated()) {
					getToolManager().setDefaultTool();
				}
				return true;
			}
			else if (hoveredElement == null){
				if (isActivated()) {
					getToolManager().setDefaultTool();
				}
				return true;
			}
		}
		
		return super.mouseDown(e);
	}
	
	public boolean mouseMove(MouseEvent e) {
		// An active pan takes precedence over hover tracking.
		if (CONTEXT_MENU_TYPE && panningTool.updatePanning(e)) {
			return true;
		}
		
		mouseLocation.x = e.x;
		mouseLocation.y = e.y;		
		translateEventToModel(mouseLocation);		
				
		// First a tight hit test with tolerance 2; if that misses a selectable element, a wider
		// one with tolerance 15 follows, climbing to the nearest selectable ancestor below a
		// container; e.g. a point 10 units from a selectable shape misses the first test but hits
		// the second.
		AbstractModelElement element = getViewer().getFigureManager().findElementAt(mouseLocation.x, mouseLocation.y, 2, false);
		if (element == null || !selectableElements.contains(element)) {		
			element = getViewer().getFigureManager().findElementAt(mouseLocation.x, mouseLocation.y, 15, false);
			AbstractModelElement parent = null;
			if (element != null) {
				parent = element.getParent();
			}
			while (parent != null && !(parent instanceof AbstractContainerElement)) {
				if (selectableElements.contains(parent)) {
					element = parent;
					break;
				}
				parent = parent.getParent();
			}
		}
		
		// The wider search may return an element that is neither selectable nor has a selectable
		// ancestor, so it is checked again.
		boolean selectionPossibmeBecauseTagIsFound = element != null && selectableElements.contains(element);
		
		if (selectionPossibmeBecauseTagIsFound) {
			setHoveredElement(element);			
			setCurrentCursor(AnyLogicCursors.GE_ADD_TO_GROUP);
		} else {
			setHoveredElement(null);			
			setCurrentCursor(AnyLogicCursors.GE_OVER);
		}
		return super.mouseMove(e);
	}
	
	private void setCurrentCursor(Cursor cursor) {
		// updateCursor runs only when the cursor object actually changes.
		if (currentCursor != cursor) {
			currentCursor = cursor;			
			updateCursor();
		}
	}

	public Cursor getCursor() {		
		return currentCursor;
	}	

	public boolean keyDown(KeyEvent e) {
		// Escape or Delete leave the tool, but the event still reaches the base tool.
		if (e.character == SWT.ESC || e.character == SWT.DEL){
			getToolManager().setDefaultTool();
		}
		return super.keyDown(e);
	}
	
	public boolean focusLost(FocusEvent e) {
		getToolManager().setDefaultTool();
		return true;
	}
	
	public void deactivate() {
		IFigure layer = getViewer().getFeedbackLayer();
		// Removes every feedback this tool built, label feedbacks included; the map is cleared
		// below, so a later activation rebuilds them.
		for (AbstractFeedback f : feedbacks.values()) {
			layer.remove(f);
		}		
		for (Iterator<AbstractFigure> i = figures.values().iterator(); i.hasNext();) {
			IFigure f = i.next();
			layer.remove(f);
		}
		// Saved figures go back only if they are not already on the layer.
		for (IFigure child : savedFeedbackFigures) {
			if (!layer.getChildren().contains(child)) {
				layer.add(child);
			}
		}
		getViewer().getFigureManager().removeDisabler(disabler);
		getViewer().repaint();
		feedbacks.clear();
		getViewer().showDimLayer(false);
		super.deactivate();
	}
	
	public boolean zoomChanged(double scale) {
		zoom = scale;
		
		// Update feedbacks.
		for (AbstractFeedback fb : feedbacks.values()) {
			// Label feedbacks apply the new scale only while their element shows its label.
			fb.setScale(zoom);
		}	
		
		return super.zoomChanged(scale);
	}
	
	public boolean mouseWheelScrolled(Event event) {
		performMouseWheel(event);;
		return super.mouseWheelScrolled(event);
	}
}
