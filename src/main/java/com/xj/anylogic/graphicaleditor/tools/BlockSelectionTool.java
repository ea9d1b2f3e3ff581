/*
 * Rubber-band selection on the graphical editor. The previous tool calls initSelecting on
 * mouse-down to record the press point, then trySelecting on each move; trySelecting makes this
 * tool active once the left button is held and the pointer has moved far enough. On activation a
 * translucent SelectionFigure is added to the viewer's feedback layer, and mouseMove stretches it.
 * mouseUp converts the figure's bounds to model coordinates, collects the enclosed elements, adds
 * fully covered nested containers and drops their children, applies Shift (add) or Ctrl (toggle)
 * against the current selection, and restores the previous tool. Losing focus restores the
 * previous tool without changing the selection.
 */
package com.xj.anylogic.graphicaleditor.tools;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.FigureManager;
import com.xj.anylogic.graphicaleditor.ToolManager;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.graphical.Label;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Slope;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;
import com.xj.anylogic.ui.ContainerLookup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;

/**
 * Block selection tool is used to select all contained inside selection rectangle elements.
 */
public class BlockSelectionTool extends AbstractTool {
	
	/**
	 * Drag threshold
	 */
	private static final int DRAG_THRESHOLD = 10;

	/**
	 * Fill opacity out of 255, so the fill is mostly transparent; the border is drawn fully
	 * opaque.
	 */
	private static final int SELECTION_ALPHA = 25;

	private static final Color SELECTION_COLOR = new Color(null, 0, 96, 255);
	
	/**
	 * Tool that started the drag: its ToolManager activates this tool, and it is made active again
	 * after mouseUp or focus loss.
	 */
	private ITool previousTool;

	/**
	 * Visual feedback figure
	 */
	private SelectionFigure feedbackFigure = null;

	/**
	 * Scratch rectangle that joins the old and new feedback bounds, so one repaint both erases the
	 * old rectangle and draws the new one.
	 */
	private Rectangle previousBounds = new Rectangle();

	/**
	 * Holds event coordinates from initSelecting until activate converts it in place to absolute
	 * coordinates, so initSelecting must run before activation.
	 */
	private org.eclipse.draw2d.geometry.Point startPoint = new org.eclipse.draw2d.geometry.Point();

	private org.eclipse.draw2d.geometry.Point endPoint = new org.eclipse.draw2d.geometry.Point();
	
	public BlockSelectionTool(ITool previousTool) {
		this.previousTool = previousTool;
	}

	@Override
	public ITool getParent() {
		return previousTool;
	}
	
	/**
	 * @see com.xj.anylogic.graphicaleditor.tools.AbstractTool#getCursor()
	 */
	@Override
	public Cursor getCursor() {
		return AnyLogicCursors.GE_CROSS;
	}	
	
	public void initSelecting(MouseEvent me) {
		// Only a left-button press sets a start point; other buttons leave the previous point in
		// place.
		if (me.button != MOUSE_LEFT_BUTTON)
			return;
		startPoint.setLocation(me.x, me.y);
	}
	
	/**
	 * The tool is activated only when button 1 is held and the pointer lies more than
	 * DRAG_THRESHOLD pixels from startPoint on either axis.
	 */
	public boolean trySelecting(MouseEvent me) {
		// Each axis is tested on its own, strictly greater than the threshold: from (100,100), a
		// move to (105,112) activates (12 > 10), while (110,110) does not.
		boolean result = (me.stateMask & SWT.BUTTON1) > 0
			&& (Math.abs(me.x - startPoint.x) > DRAG_THRESHOLD || Math.abs(me.y - startPoint.y) > DRAG_THRESHOLD);
		if (result)
			previousTool.getToolManager().setActiveTool(this);
		return result;
	}
	
	/** 
	 * @see com.xj.anylogic.graphicaleditor.tools.AbstractTool#activate(com.xj.anylogic.graphicaleditor.ToolManager)
	 */
	@Override
	public void activate(ToolManager toolManager) {
		super.activate(toolManager);
		feedbackFigure = new SelectionFigure();
		getViewer().getFeedbackLayer().add(feedbackFigure);
		// startPoint is converted only here, so later mouseMove calls compare it with endPoint in
		// the same absolute space; the initial figure is 1x1 pixel.
		translateEventToAbsolute(startPoint);
		feedbackFigure.setFromPoints(startPoint, startPoint);
		getViewer().getFeedbackLayer().repaint(feedbackFigure.getBounds());
	}
	
	/** 
	 * @see com.xj.anylogic.graphicaleditor.tools.AbstractTool#deactivate()
	 */
	@Override
	public void deactivate() {
		// Removes the figure, then repaints its last bounds so the rectangle is erased from the
		// layer.
		getViewer().getFeedbackLayer().remove(feedbackFigure);
		getViewer().getFeedbackLayer().repaint(feedbackFigure.getBounds());
		super.deactivate();
	}
	
	/**
	 * @see com.xj.anylogic.graphicaleditor.tools.AbstractTool#isCatchAll()
	 */
	@Override
	public boolean isCatchAll() {
		return false;
	}
	
	/**
	 * @see com.xj.anylogic.graphicaleditor.tools.AbstractTool#mouseMove(org.eclipse.swt.events.MouseEvent)
	 */
	@Override
	public boolean mouseMove(MouseEvent me) {
		endPoint.setLocation(me.x, me.y);
		translateEventToAbsolute(endPoint);
		previousBounds.setBounds(feedbackFigure.getBounds());
		feedbackFigure.setFromPoints(startPoint, endPoint);
		previousBounds.union(feedbackFigure.getBounds());
		this.getViewer().getFeedbackLayer().repaint(previousBounds);
		return true;
	}
	
	
	/**
	 * @see com.xj.anylogic.graphicaleditor.tools.AbstractTool#mouseUp(org.eclipse.swt.events.MouseEvent)
	 */
	@Override
	public boolean mouseUp(MouseEvent me) {
		// standard selection
		@SuppressWarnings("unchecked") List<AbstractModelElement> el = collectElementsInRect(feedbackFigure.getBounds().getCopy());
		
		// Modifiers count only when something is already selected; with an empty selection, adding
		// or toggling would give the same result as a plain replace.
		if (getViewer().getSelectedElements().size() > 0){
			// add to selection
			if (isModifier(me, SHIFT)){
				// Container folding and nested-element removal apply only to the rectangle's
				// elements, before the existing selection is merged in, so the existing selection
				// is kept unchanged.
				addFullyContainedContainers(el, getToolManager().getViewer().getContainerElement());
				removeNestedElements(el);
				for (AbstractModelElement element : getViewer().getSelectedElements())
					if (!el.contains(element))
						el.add(element);
				getViewer().setSelectionToElements(el, true);
				getToolManager().setActiveTool(previousTool);
				return true;
			}
			// invert selection
			else if (isModifier(me, CTRL)){
				addFullyContainedContainers(el, getToolManager().getViewer().getContainerElement());
				removeNestedElements(el);
				// Toggle: an element that is both selected and inside the rectangle is removed; a
				// selected element outside the rectangle is added.
				for (AbstractModelElement element : getViewer().getSelectedElements())
					if (el.contains(element))
						el.remove(element);
					else
						el.add(element);
				getViewer().setSelectionToElements(el, true);
				getToolManager().setActiveTool(previousTool);
				return true;
			}				
		}
		addFullyContainedContainers(el, getToolManager().getViewer().getContainerElement());
		removeNestedElements(el);
		getViewer().setSelectionToElements(el, true);
		getToolManager().setActiveTool(previousTool);
		return true;
	}


	/**
	 * Removes nested elements from found selection.
	 * @param el Set of elements found by selection rectangle.
	 */
	@SuppressWarnings("unchecked")
    private void removeNestedElements(List<AbstractModelElement> el) {
		// Removals are gathered first because removing from el inside the for-each over el would
		// break the iteration. Only the direct parent is tested: if container C and its child A
		// are both in el, A is dropped and C stands for it.
		List toRemove = new ArrayList();
		for (AbstractModelElement element : el) {
			AbstractModelElement parent = element.getParent();
			if (!ModelUtilities.isContainer(parent))
				continue;
			if (!el.contains(parent))
				continue;
			toRemove.add(element);
		}
		for (Object element : toRemove)
			el.remove(element);
		
	}
	
	/**
	 * @see com.xj.anylogic.graphicaleditor.tools.AbstractTool#focusLost(org.eclipse.swt.events.FocusEvent)
	 */
	@Override
	public boolean focusLost(FocusEvent e) {
		getToolManager().setActiveTool(previousTool);
		return true;	
	}

	/**
	 * Adds selected fully-contained containers, which are not selected themselves, nor they get
	 * included with their children. 
	 * Recursively also adds selected fully-contained containers in nested containers.
	 * @param el Current list of elements (used as result)
	 */
	@SuppressWarnings("unchecked")
    private void addFullyContainedContainers(List<AbstractModelElement> el, IContainer container) {
		// Nested containers are handled first, bottom-up, so a nested container added here can
		// count as a selected child of its own parent one level up.
		for (AbstractModelElement child : (Collection<AbstractModelElement>) (Collection) container.getChildren())
			if (ModelUtilities.isNestedContainer(child))
				addFullyContainedContainers(el, (IContainer) child);
		
		// a container without children is never treated as fully selected
		boolean isAllChildrenSelected = false;
		for (AbstractModelElement child : (Collection<AbstractModelElement>) (Collection) container.getChildren()) {
			isAllChildrenSelected = true;
			if (!el.contains(child)) {
				isAllChildrenSelected = false;
				break;
			}
		}
		
		// The viewer's container is added only if it is itself a nested container, and a container
		// already in the list is not added twice.
		if (isAllChildrenSelected && ModelUtilities.isNestedContainer((AbstractModelElement) container) && !el.contains(container))
			el.add((AbstractModelElement) container);
    }
	

	/**
	 * Collects all visible elements fully enclosed in <tt>rect</tt>
	 * @param rect The rectangle to test
	 * @return list of children
	 */
	@SuppressWarnings("unchecked")
	private List<AbstractModelElement> collectElementsInRect(Rectangle rect) {

		// The feedback bounds are in absolute zoomed pixels; scaling by 1/zoom brings them to
		// model coordinates. For example, at zoom 2.0 the scale is 0.5, so each value is halved
		// through Utilities.getScaled. The extra 1 widens the rectangle by one unit on the right
		// and bottom.
		double scale = 1 / getViewer().getZoomManager().getZoom();
		
		rect.x = Utilities.getScaled(rect.x, scale);
		rect.y = Utilities.getScaled(rect.y, scale);
		rect.width = Utilities.getScaled(rect.width, scale) + 1;
		rect.height = Utilities.getScaled(rect.height, scale) + 1;
		
		List<AbstractModelElement> wrappers = new ArrayList<AbstractModelElement>();

		// The figure map pairs each model element (key) with its figure (value). An element is
		// taken only if its figure is visible and its selection bounds lie wholly inside rect.
		for (Map.Entry item : (Collection<Map.Entry>) (Collection) getViewer().getFigureManager().getFigureMap().entrySet()) {
		
			if (!((AbstractFigure) item.getValue()).isVisible())
				continue;
			
			if (rect.contains(((AbstractFigure) item.getValue()).getSelectionBounds())) {
				AbstractModelElement modelElement = (AbstractModelElement) item.getKey();
				if (isExcluded(modelElement))
					continue;
				wrappers.add(modelElement);
			}
		}
		return wrappers;
	}

	private boolean isExcluded(AbstractModelElement modelElement) {
	    AbstractContainerElement containerElement = getViewer().getContainerElement();
	    FigureManager figureManager = getViewer().getFigureManager();
		// True for labels, slopes, elements whose owner container is not the viewer's current
		// container, and elements the figure manager reports as disabled.
		return !(!(modelElement instanceof Label) 
	    		&& !(modelElement instanceof Slope) 
	    		&& containerElement == ContainerLookup.getOwnerContainer(modelElement)
	    		&& !figureManager.isElementDisabled(modelElement));
    }

	private class SelectionFigure extends Figure {

		private int[] dashPattern = new int[] {2, 4};

		/**
		 * Writes the inherited bounds field directly, and the callers repaint the feedback layer
		 * themselves. The points may come in any order: (10,20) and (4,25) give x 4, y 20, width
		 * 7, height 6, where the +1 counts both end pixels.
		 */
		public void setFromPoints(org.eclipse.draw2d.geometry.Point p1, org.eclipse.draw2d.geometry.Point p2) {
			bounds.x = Math.min(p1.x, p2.x);
			bounds.y = Math.min(p1.y, p2.y);
			bounds.width = Math.abs(p1.x - p2.x) + 1;
			bounds.height = Math.abs(p1.y - p2.y) + 1;
		}

		@Override
        public void paintFigure(Graphics graphics) {
			//paint transparent feedback
			graphics.setBackgroundColor(SELECTION_COLOR);
			graphics.setAlpha(SELECTION_ALPHA);
			// The -1 on width and height offsets drawRectangle covering one pixel more than its
			// given size; the fill uses the same values so it matches the outline.
			graphics.fillRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
			//dark blue border
			graphics.setAlpha(0xFF);				
			graphics.setForegroundColor(ColorConstants.blue);
			graphics.drawRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
			//and the final touch - white thick two-dash rect border
			graphics.setLineStyle(Graphics.LINE_CUSTOM);
			// White dashes (2 on, 4 off) drawn over the solid blue border leave blue showing in
			// the gaps.
			graphics.setLineDash(dashPattern);
			graphics.setForegroundColor(ColorConstants.white);
			graphics.drawRectangle(bounds.x, bounds.y, bounds.width - 1, bounds.height - 1);
		}

	}
}
