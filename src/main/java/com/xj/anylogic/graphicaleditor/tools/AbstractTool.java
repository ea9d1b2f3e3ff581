package com.xj.anylogic.graphicaleditor.tools;

import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.ToolManager;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.widgets.Event;

/**
 * The default superclass for all tools controlled by the ToolManager.
 */
public abstract class AbstractTool implements IDroppableTool, ITool {

	/**
	 * Set by activate() and cleared by deactivate(). updateCursor() and setCoordinatesStatus() do
	 * nothing while it is false.
	 */
	private transient boolean activated;
	
	/**
	 * True on win32 and wpf. There the context location is recorded in mouseUp(); everywhere else
	 * it is recorded in mouseDown().
	 */
	protected static final boolean CONTEXT_MENU_TYPE = "win32".equals(Platform.getWS()) //$NON-NLS-1$
    || "wpf".equals(Platform.getWS()) ? true : false; //$NON-NLS-1$
	
	protected static final int CTRL = SWT.MOD1;
	protected static final int SHIFT = SWT.MOD2;
	protected static final int ALT = SWT.MOD3;
	
	/**
	 * True if any bit of the given mask is set in the event's stateMask.
	 */
	protected boolean isModifier(MouseEvent evt, int modifier){
		int swtMod1 = evt.stateMask & modifier;
		if (swtMod1 != 0)
			return true;
		else
			return false;
	}

	/**
	 * ToolManager base for this tool
	 */
	private ToolManager toolManager;
	
	/**
	 * Location of the last context menu request
	 */
	private PrecisionPoint contextLocation = new PrecisionPoint();
	
	public ToolManager getToolManager() {
		return toolManager;
	}

	public void activate(ToolManager toolManager) {
		activated = true;
		this.toolManager = toolManager;
	}

	public void deactivate() {
		activated = false;
	}

	/**
	 * Use this method to return a "catch-all" tool for falbacks (e.g. if the target of a specific tool is inactive).
	 */
	public boolean isCatchAll() {
		// Every default handler below returns this value. A tool that overrides it to true reports
		// all events it does not handle itself as true.
		return false;
	}

	public boolean isActivated() {
		return activated;
	}
	
	public ITool getParent() {
		return null;
	}

	public boolean focusGained(FocusEvent event) {
		return isCatchAll();
	}

	public boolean focusLost(FocusEvent event) {
		return isCatchAll();
	}

	public boolean keyDown(KeyEvent event) {
		return isCatchAll();
	}

	public boolean keyTraversed(TraverseEvent event) {
		return isCatchAll();
	}

	public boolean keyUp(KeyEvent event) {
		return isCatchAll();
	}

	public boolean mouseDoubleClick(MouseEvent event) {
		return isCatchAll();
	}

	public boolean mouseDown(MouseEvent e) {
		/*
		 * Certain platforms send regular mouse events before menu events, e.g. Linux/GTK
		 * thus, we need to update contextLocation here in case mouseUp() won't be called
		 */
		if (!CONTEXT_MENU_TYPE) {
			contextLocation.setLocation(e.x, e.y);
			translateEventToModel(contextLocation);
		}
		return isCatchAll();
	}

    public boolean mouseHover(MouseEvent event) {
	    return isCatchAll();
    }

	public boolean mouseMove(MouseEvent event) {
		return isCatchAll();
	}

	/**
     * <p>Context menu location update.</p>
     * <p>On win32 and wpf platforms the context menu location is updated here,
     * on other platforms it is updated in mouseDown().</p>
     */
	public boolean mouseUp(MouseEvent event) {
		if (CONTEXT_MENU_TYPE) {
			contextLocation.setLocation(event.x, event.y);
			translateEventToModel(contextLocation);
		}
		return isCatchAll();
	}

	/**
	 * @see com.xj.anylogic.graphicaleditor.tools.ITool#mouseWheelScrolled(org.eclipse.swt.widgets.Event)
	 */
	public boolean mouseWheelScrolled(Event e) {
		return isCatchAll();
	}

	public boolean mouseEntered(MouseEvent event) {
		return isCatchAll();
	}

	public boolean mouseExited(MouseEvent event) {
		return isCatchAll();
	}

	public boolean zoomChanged(double newValue) {
		return isCatchAll();
	}	
	
	/**
	 * Updates cursor of active viewer
	 */
	protected void updateCursor() {
		if (activated)
			getToolManager().getViewer().setCursor(getCursor());
	}
	
	/**
	 * Displays the message on the StatusLine
	 * @param s Message to display
	 */
	protected void setCoordinatesStatus(String s) {
		if (activated)
			getToolManager().getViewer().setStatusMessage(s, "com.xj.anylogic.actions.status.coordinates"); //$NON-NLS-1$
	}
	
	/**
	 * Converts to absolute coordinates, then divides by zoom. For example, absolute (300,120) at
	 * zoom 1.5 gives (200,80). The division is skipped at zoom 1.0.
	 */
	protected void translateEventToModel(PrecisionPoint point) {
		translateEventToAbsolute(point);
		double zoom = getToolManager().getViewer().getZoomManager().getZoom();
		if (zoom != 1.0) {
			point.setPreciseX(point.preciseX() / zoom);
			point.setPreciseY(point.preciseY() / zoom);
		}
	}

	protected void translateEventToAbsolute(Point point){
		FigureCanvasViewer ge = getToolManager().getViewer();
		ge.translateToAbsolute(point);
	}
	
	public FigureCanvasViewer getViewer() {
		return getToolManager().getViewer();
	}

	public boolean dragEnter(DropTargetEvent event) {
		return isCatchAll();
	}

	public boolean dragLeave(DropTargetEvent event) {
		return isCatchAll();
	}

	public boolean dragOperationChanged(DropTargetEvent event) {
		return isCatchAll();
	}

	public boolean dragOver(DropTargetEvent event) {
		return isCatchAll();
	}

	public boolean drop(DropTargetEvent event) {
		return isCatchAll();
	}

	public boolean dropAccept(DropTargetEvent event) {
		return isCatchAll();
	}

	public Point getContextLocation() {
		return contextLocation;
	}
	
	/**
	 * Ctrl+wheel zooms and keeps the point under the cursor fixed. Shift+wheel scrolls
	 * horizontally. Other wheel events are ignored here.
	 */
	protected void performMouseWheel(Event e){
		if ((e.stateMask & CTRL) > 0) { //user has asked for zooming ;)
			org.eclipse.draw2d.geometry.Point location = new org.eclipse.draw2d.geometry.Point(e.x, e.y);
			getViewer().translateToAbsolute(location);
			
			org.eclipse.draw2d.geometry.Point oldCoord = location.getCopy();
			// The absolute cursor point is divided by the old zoom. After zooming it is multiplied
			// by the new zoom, and the difference shifts the view. For example, going from zoom 1
			// to 2 at (100,50) moves the view by (100,50).
			oldCoord.scale(1 / getViewer().getZoomManager().getZoom());
			org.eclipse.draw2d.geometry.Point vLocation = getViewer().getFigureCanvas().getViewport().getViewLocation();
			if (e.count > 0) { //scroll up
				getViewer().getZoomManager().zoomIn();
			}
			else {
				getViewer().getZoomManager().zoomOut();
			}
				
			//calculate new view location correction
			oldCoord.scale(getViewer().getZoomManager().getZoom());
			
			vLocation.translate(oldCoord.x - location.x, oldCoord.y - location.y);
			getViewer().getFigureCanvas().getViewport().setViewLocation(vLocation.x, vLocation.y);
		}
		else if ((e.stateMask & SHIFT) > 0){ //userhasasked for horizontal scrolling
			org.eclipse.draw2d.geometry.Point vLocation = getViewer().getFigureCanvas().getViewport().getViewLocation();
			// Each wheel count moves the view 15 pixels. The sign is negated, so a positive count
			// moves the view location left.
			vLocation.translate(-15 * e.count, 0);
			getViewer().getFigureCanvas().getViewport().setViewLocation(vLocation.x, vLocation.y);
		}
	}
}
