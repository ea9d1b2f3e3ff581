/*
 * Hosts a Draw2D editing canvas for one model container and keeps an ordered selection of model
 * elements on it. The lightweight system drives a viewport whose contents are the stack of named
 * layers that the inner Root builds; the zoom and snap managers are wired to the grid layer. Each
 * selection mutator edits the ordered list and recomputes the context container. It then replaces
 * the current editor through EditorFactory and marks the selection dirty. notifySelectionListeners
 * then prunes elements and fires a single event. createControl must run before any
 * canvas-dependent call, and createContents builds the figure manager on demand.
 */
package com.xj.anylogic.graphicaleditor;

import com.xj.anylogic.actions.graphicaleditor.PasteAction;
import com.xj.anylogic.graphicaleditor.edit.EditorFactory;
import com.xj.anylogic.graphicaleditor.edit.IEditor;
import com.xj.anylogic.graphicaleditor.helpers.ContextMenuHelper;
import com.xj.anylogic.graphicaleditor.helpers.SelectionHelper;
import com.xj.anylogic.graphicaleditor.layers.CachedLayeredPane;
import com.xj.anylogic.graphicaleditor.layers.DimLayer;
import com.xj.anylogic.graphicaleditor.layers.ExtendedFigureCanvas;
import com.xj.anylogic.graphicaleditor.layers.GridLayer;
import com.xj.anylogic.graphicaleditor.layers.ScalableFreeformLayer;
import com.xj.anylogic.graphicaleditor.tools.AbstractTool;
import com.xj.anylogic.graphicaleditor.tools.SelectionTool;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.graphical.ContainerLink;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Flow;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Attractor;
import com.xj.anylogic.objectmodel.elements.graphical.variables.AuxVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;
import com.xj.anylogic.objectmodel.elements.graphical.variables.StockVariable;
import com.xj.anylogic.ui.UiStrings;
import com.xj.anylogic.ui.ContainerLookup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.draw2d.EventDispatcher;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayeredPane;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.LightweightSystem;
import org.eclipse.draw2d.Viewport;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.services.IDisposable;

/**
 * Serves as layer manager, context-menu listener and JFace selection provider for one canvas;
 * getContainerElement and getToolManager return null in this class.
 */
public class FigureCanvasViewer implements LayerManager, IMenuListener, ISelectionProvider, IDisposable {

	/**
	 * Initialised through an overridable factory while fields are being set up, so an override of
	 * createLightweightSystem runs before the constructor body and before subclass fields exist.
	 */
	private final LightweightSystem lightweightSystem = createLightweightSystem();
	private ExtendedFigureCanvas figureCanvas;
	/**
	 * Stays null until createControl installs a ToolEventDispatcher.
	 */
	private EventDispatcher eventDispatcher;
	
	private IEditor currentEditor;

	private Cursor cursor;

	/**
	 * notifySelectionListeners iterates over a copy of this list, so a listener may add or remove
	 * listeners during its callback.
	 */
	protected List<ISelectionChangedListener> selectionListeners;

	private FigureManager figureManager;
	
	private Root rootViewer;

	/**
	 * The list keeps selection order and a private HashSet mirrors its members, so contains and
	 * containsAll are answered by hashing instead of a linear scan of the list.
	 */
	private LinkedList<AbstractModelElement> selectedElements= new LinkedList<AbstractModelElement>(){
		
		private HashSet<AbstractModelElement> elementSet= new HashSet<AbstractModelElement>();
		@Override
		public boolean add(AbstractModelElement element){
			// An element is recorded in the set only after the list accepted it, which keeps the
			// two collections in step.
			if (super.add(element)){
				elementSet.add(element);
				return true;
			}
			return false;
		}
		@Override
		public boolean addAll(Collection<? extends AbstractModelElement> c){
			if (super.addAll(c)){
				elementSet.addAll(c);
				return true;
			}
			return false;
		}
		@Override
		public void clear(){
			super.clear();
			elementSet.clear();
		}
		@Override
		public boolean remove(Object o){
			if (super.remove(o)){
				elementSet.remove(o);
				return true;
			}
			return false;
		}
		@Override
		public boolean contains(Object o){
			// Membership comes from the mirrored set, which is why the mutating overrides update
			// it alongside the list.
			return elementSet.contains(o);
		}
		@Override
		public boolean containsAll(Collection<?> c){
			return elementSet.containsAll(c);
		}
		@Override
		public AbstractModelElement set(int index, AbstractModelElement element){
			AbstractModelElement replacedElement= super.set(index, element);
			if (replacedElement!=null){
				elementSet.remove(replacedElement);
			}
			return replacedElement;
		}
		@Override
		public void add(int index, AbstractModelElement element){
			super.add(index, element);
			elementSet.add(element);
		}
		@Override
		public boolean addAll(int index, Collection<? extends AbstractModelElement> c){
			if (super.addAll(index, c)){
				elementSet.addAll(c);
				return true;
			}
			return false;
		}
		@Override
		public void addFirst(AbstractModelElement element){
			super.addFirst(element);
			elementSet.add(element);
		}
		@Override
		public void addLast(AbstractModelElement element){
			super.addLast(element);
			elementSet.add(element);
		}
		@Override
		public AbstractModelElement remove(int index){
			AbstractModelElement element= super.remove(index);
			if (element!=null){
				elementSet.remove(element);
			}
			return element;
		}
	}; 
	
	/**
	 * Raised by the selection mutators when they change state, and cleared only after listeners
	 * are notified; notifySelectionListeners does nothing while it is false.
	 */
	private boolean selectionDirty= false;
	/**
	 * Read only by setSelectionToElement, and reset after every notification, so a forced
	 * notification applies to a single round.
	 */
	private boolean forcedSelectionNotification= false;

	/**
	 * The container that owns the current selection; it falls back to getContainerElement whenever
	 * the selection is cleared.
	 */
	private AbstractModelElement contextContainer;

	public FigureCanvasViewer() {
		super();
		// The default cursor is stored now and applied to the canvas later by setControl.
		this.cursor = AnyLogicCursors.GE_NORMAL;
		selectionListeners = new ArrayList<ISelectionChangedListener>(1);
	}

	@Override
	public void dispose(){
		// The canvas and the figure manager exist only after createControl and createContents have
		// run, hence the null guards.
		if (figureCanvas!=null){
			figureCanvas.dispose();
		}
		if (figureManager!=null){
			figureManager.dispose();
		}
		rootViewer.dispose();
	}

	public void createControl(Composite parent) {
		// Order matters here: the canvas is bound to the lightweight system first, then the root
		// viewport becomes its contents, and then the tool dispatcher replaces the default one so
		// that input events reach this viewer's tools.
		setControl(new ExtendedFigureCanvas(parent, 33816576, getLightweightSystem()));
		Viewport viewport = getRootViewer().getViewport();
		getLightweightSystem().setContents(viewport);
		eventDispatcher = new ToolEventDispatcher(this);
		getLightweightSystem().setEventDispatcher(eventDispatcher);
		figureCanvas.setViewport(viewport);
		contextContainer = getContainerElement();
		PlatformUI.getWorkbench().getHelpSystem().setHelp(figureCanvas, "com.xj.anylogic.core.GraphicalEditor");
	}

	/**
	 * Created lazily, so the first call also builds all layers and the zoom and snap managers.
	 */
	public Root getRootViewer() {
		if (rootViewer == null) {
			rootViewer = new Root();
		}
		return rootViewer;
	}

	/**
	 * Scroll bars are forced on and the cursor stored earlier is reapplied to the new canvas.
	 */
	public void setControl(ExtendedFigureCanvas control) {
		figureCanvas = control;
		figureCanvas.setScrollBarVisibility(FigureCanvas.ALWAYS);
		setCursor(this.getCursor());
	}

	public EventDispatcher getEventDispatcher() {
		return eventDispatcher;
	}

	protected LightweightSystem createLightweightSystem() {
		return new LightweightSystem();
	}

	public LightweightSystem getLightweightSystem() {
		return lightweightSystem;
	}

	public ExtendedFigureCanvas getFigureCanvas() {
		return figureCanvas;
	}

	/**
	 * The old editor is deactivated before it is replaced, and the new one gets its viewer before
	 * activate runs. Passing null just clears the editor; passing the same editor again
	 * deactivates and then reactivates it.
	 */
	public void setCurrentEditor(IEditor editor){
		if (currentEditor!=null){
			currentEditor.deactivate();
		}
		currentEditor= editor;
		if (currentEditor!=null){
			currentEditor.setViewer(this);
			currentEditor.activate();
		}
	}
	
	/**
	 * Does nothing in this class.
	 */
	public void setStatusMessage(String title, String message){}

	/**
	 * The cursor is remembered even when no canvas exists yet, so setControl can apply it later.
	 */
	public void setCursor(Cursor cursor) {
		this.cursor = cursor;
		if (figureCanvas != null) {
			figureCanvas.setCursor(cursor);
		}
	}

	public Cursor getCursor() {
		return cursor;
	}
	
	/**
	 * Idempotent: the figure manager is created only on the first call.
	 */
	public void createContents(){
		if (figureManager==null){
			figureManager= new FigureManager(this);
		}
	}

	public ZoomManager getZoomManager(){
		return getRootViewer().getZoomManager();
	}
	
	public SnapManager getSnapManager(){
		return getRootViewer().getSnapManager();
	}
	
	public FigureManager getFigureManager(){
		return figureManager;
	}
	
	public AbstractContainerElement getContainerElement(){
		return null;
	}
	
	public ToolManager getToolManager(){
		return null;
	}
	
	public IEditor getCurrentEditor(){
		return currentEditor;
	}
	
	public Point getViewLocation(){
		return getRootViewer().getViewport().getViewLocation();
	}

	@Override
	public void addSelectionChangedListener(ISelectionChangedListener listener) {
		selectionListeners.add(listener);
	}

	@Override
	public void removeSelectionChangedListener(ISelectionChangedListener listener) {
		selectionListeners.remove(listener);
	}

	@Override
	public ISelection getSelection() {
		if (selectedElements.size() == 0) {
			return new StructuredSelection(getContainerElement());
		}
		return new StructuredSelection(selectedElements.toArray());
	}

	@Override
	public void setSelection(ISelection selection) {
		boolean fire = false;

		// A non-empty structured selection rebuilds the list; any other selection falls to the
		// else branch and clears it.
		if (!selection.isEmpty() && selection instanceof IStructuredSelection) {

			IStructuredSelection sel = (IStructuredSelection) selection;
			// Reselecting the single element that is already selected returns early, with no
			// editor change and no event.
			if (sel.size() == 1 && selectedElements.size() == 1
					&& sel.getFirstElement().equals(selectedElements.iterator().next())) {
				return;
			}

			// Clearing a non-empty selection already counts as a change, even if none of the new
			// elements is accepted.
			fire = !selectedElements.isEmpty();

			selectedElements.clear();
			contextContainer = getContainerElement();
			
			Iterator<?> i = ((IStructuredSelection) selection).toList().iterator();
			while (i.hasNext()) {
				Object o = i.next();
				if (o != null && o instanceof AbstractModelElement) {
					AbstractModelElement elem = (AbstractModelElement) o;
					// Walks up the parent chain to the nearest AbstractContainerElement; only
					// elements whose nearest container is this viewer's container are kept, and
					// the context container follows them.
					AbstractModelElement container= elem.getParent();
					while (container!=null && !(container instanceof AbstractContainerElement)){
						container= container.getParent();
					}
					if (container!=null && container.equals(getContainerElement())){
						fire = true;
						selectedElements.add(elem);
						contextContainer= container;
					}
				}
			}
		} else {
			fire = !selectedElements.isEmpty();
			selectedElements.clear();
			contextContainer = getContainerElement();
		}

		// The editor is rebuilt and listeners are notified only when something actually changed.
		if (fire) {
			setCurrentEditor(EditorFactory.createEditor(selectedElements, getContainerElement()));
			selectionDirty = true;
			notifySelectionListeners();
		}
	}
	
	/**
	 * By default notification of selection listeners occurs only if there is actually some change of selection.
	 * If this flag is set to true, the opposite will happen. 
	 * @param flag
	 */
	public void setForcedSelectionNotification(boolean flag){
		// The flag is consumed by setSelectionToElement and reset by notifySelectionListeners.
		forcedSelectionNotification = flag;
	}

	public boolean isForcedSelectionNotification(){
		return forcedSelectionNotification;
	}
	
	public void notifySelectionListeners() {
		if (selectionDirty) {
			
			boolean dirty= false;
			// Iterates over a copy because elements are removed from selectedElements inside the
			// loop.
			Iterator<AbstractModelElement> it= new ArrayList<AbstractModelElement>(selectedElements).iterator();
			AbstractModelElement elem;
			while (it.hasNext()){
				elem= it.next();
				// Elements that SelectionHelper refuses to notify are dropped; if any was dropped,
				// the editor is rebuilt so that it matches the pruned selection.
				if (!SelectionHelper.canBeNotified(elem)){
					selectedElements.remove(elem);
					dirty= true;
				}
			}
			if (dirty){
				setCurrentEditor(EditorFactory.createEditor(selectedElements, getContainerElement()));
			}

			// The event is built after pruning, so listeners never see the removed elements.
			SelectionChangedEvent event = new SelectionChangedEvent(this, getSelection());

			Iterator<ISelectionChangedListener> i = (new ArrayList<ISelectionChangedListener>(selectionListeners)).iterator();
			while (i.hasNext()) {
				i.next().selectionChanged(event);
			}

			// The flags are reset only after every listener has returned; if a listener throws,
			// both flags stay set.
			selectionDirty = false;
			forcedSelectionNotification = false;
		}
	}
	
	public String getSelectionString() {
		// Examples: no selection gives an empty string, one element named Source of type Agent
		// gives "Source - Agent", and three elements give the count format filled with 3.
		if (getSelectedElements().size() == 0) {
			return "";
		}
		if (getSelectedElements().size() == 1) {
			AbstractModelElement elem = getSelectedElements().iterator().next();
			if (elem != null && elem.getName()!=null && elem.getObjectTypeName()!=null) {
				return elem.getName() + " - " + elem.getObjectTypeName();
			}
			return "";
		}
		return String.format(UiStrings.SELECTION_COUNT_FORMAT, getSelectedElements().size());
	}
	
	/**
	 * If element argument is null, this is equivalent to selecting nothing.
	 * Relationship of the element with current selection is ignored.
	 */
	public void setSelectionToElement(AbstractModelElement element, boolean notify) {
		// Does nothing when this element is already the only selected one, unless a forced
		// notification is pending; for example, selecting the same element twice without the flag
		// changes nothing on the second call.
		if (forcedSelectionNotification || selectedElements.size() != 1 || !selectedElements.contains(element)) {
			selectedElements.clear();
			
			// A null or unselectable element leaves the selection empty, yet the editor is still
			// rebuilt and the selection is still marked dirty.
			if (element==null || !SelectionHelper.canBeSelected(element, Collections.EMPTY_SET)){
				contextContainer = getContainerElement();
			}else{
				SelectionHelper.cleanSelectedForAddition(element, selectedElements);
				selectedElements.add(element);
				contextContainer = SelectionHelper.getContextContainer(element);
			}
			setCurrentEditor(EditorFactory.createEditor(selectedElements, getContainerElement()));
			selectionDirty = true;

			if (notify) {
				notifySelectionListeners();
			}
		}
	}
	
	public void setSelectionToElements(Collection<? extends AbstractModelElement> elements, boolean notify) {
		selectedElements.clear();
		contextContainer = getContainerElement();
		for (AbstractModelElement elem: elements){
			// Each candidate is checked only against the elements accepted so far, so the result
			// can depend on the order of the input.
			if (SelectionHelper.canBeSelected(elem, selectedElements)){
				SelectionHelper.cleanSelectedForAddition(elem, selectedElements);
				selectedElements.add(elem);
				// The context container follows the last accepted element and falls back to the
				// viewer's container when the helper returns null.
				contextContainer = SelectionHelper.getContextContainer(elem);
				if (contextContainer == null) {
					contextContainer = getContainerElement();
				}
			}
		}

		// Moves each selected child of the context container to the end of the list, in child
		// order. Example: with children A, B, C, the selection [C, A] becomes [C, A] after A and
		// then [A, C] after C. Selected elements that are not children stay in front, and the
		// counter stops the scan once all of them have been seen.
		if (contextContainer != null && contextContainer instanceof IContainer) {
			int selected = selectedElements.size();
			for (AbstractModelElement child : ((IContainer<? extends AbstractModelElement>) contextContainer).getChildren()) {
				if (selectedElements.contains(child)) {
					selectedElements.remove(child);
					selectedElements.add(child);
					selected--;
					if (selected == 0) {
						break;
					}
				}
			}
		}

		setCurrentEditor(EditorFactory.createEditor(selectedElements, getContainerElement()));
		selectionDirty = true;

		if (notify) {
			notifySelectionListeners();
		}
	}

	public void setSelectionToAll(boolean notify){
		@SuppressWarnings("unchecked")
		List<AbstractModelElement> list= new ArrayList<AbstractModelElement>(getContainerElement().getChildren());
		if (getContainerElement() instanceof ActiveObjectClass) {
			ActiveObjectClass aoc = (ActiveObjectClass) getContainerElement();
			for (StockVariable elem : aoc.getStockVariables()) {
				if (elem.getShadows().size() > 0) {
					list.addAll(elem.getShadows());
				}
			}
			for (AuxVariable elem : aoc.getAuxVariables()) {
				if (elem.getShadows().size() > 0) {
					list.addAll(elem.getShadows());
				}
			}
			for (Flow elem : aoc.getFlows()) {
				if (elem.getShadows().size() > 0) {
					list.addAll(elem.getShadows());
				}
			}
			for (ContainerLink elem : aoc.getContainerLinks()) {
				list.remove(elem);
			}
			list.remove(aoc.getAgentLink());
		}
		// Delegating applies the same canBeSelected filtering and child-order sorting as any
		// explicit multi-selection.
		setSelectionToElements(list, notify);
	}
	
	@SuppressWarnings("unchecked")
	public void addElementToSelection(AbstractModelElement elem, boolean notify) {
		// Adding an element from a different container first discards the existing selection.
		if (ContainerLookup.containerOf(elem) != getContainerElement()) selectedElements.clear();
		// Duplicates and unselectable elements are ignored entirely: no editor change, no dirty
		// flag, no notification.
		if (!selectedElements.contains(elem) && SelectionHelper.canBeSelected(elem, selectedElements)){
			SelectionHelper.cleanSelectedForAddition(elem, selectedElements);
			
			contextContainer= SelectionHelper.getContextContainer(elem);
			
			// An ordered insert is used only for a non-empty selection inside an IContainer
			// context, and never for shadows or attractors; every other case appends.
			if (contextContainer instanceof IContainer && selectedElements.size() > 0
					&& !(elem instanceof Shadow)
					&& !(elem instanceof Attractor)) {
				
				// Insert the element keeping the selection in the container's child order
				Iterator<AbstractModelElement> it = selectedElements.iterator();
				// prev walks the selection in step with the children, and idx counts the selected
				// entries passed. Example: with children A, B, C, D and selection [A, C], adding B
				// moves prev to C with idx 1, so B is inserted at index 1 giving [A, B, C]; adding
				// D appends once C is reached, giving [A, C, D].
				AbstractModelElement prev= it.next();
				int idx= 0;
				for (AbstractModelElement child : ((IContainer<? extends AbstractModelElement>) contextContainer).getChildren()) {
					if (child == elem) {
						 selectedElements.add(idx, elem);
						 break;
					}
					if (child == prev) {
						if (it.hasNext()) {
							prev = it.next();
							idx++;
						} else {
							selectedElements.add(elem);
							break;
						}
					}
				}
				
			}else{
				selectedElements.add(elem);
			}
			
			setCurrentEditor(EditorFactory.createEditor(selectedElements, getContainerElement()));
			selectionDirty = true;

			if (notify) {
				notifySelectionListeners();
			}
		}
	}
	
	public void removeElementFromSelection(AbstractModelElement elem, boolean notify) {
		// Acts only when the element was selected; the context container resets only when the
		// selection becomes empty.
		if (selectedElements.contains(elem)) {
			selectedElements.remove(elem);
			
			if (selectionIsEmpty()){
				contextContainer= getContainerElement();
			}
			
			setCurrentEditor(EditorFactory.createEditor(selectedElements, getContainerElement()));
			
			selectionDirty = true;
			if (notify) {
				notifySelectionListeners();
			}
		}
	}
	
	public void setSelectionEmpty(boolean notify) {
		if (!selectionIsEmpty()) {
			selectionDirty= true;
		}
		selectedElements.clear();
		// The editor is cleared and the selection is marked dirty unconditionally, so with notify
		// true an event fires even if the selection was already empty.
		setCurrentEditor(null);
		selectionDirty = true;
		contextContainer = getContainerElement();
		if (notify) {
			notifySelectionListeners();
		}
	}
	
	public boolean selectionIsEmpty(){
		if (selectedElements.size() == 0) {
			return true;
		}
		return false;
	}
	
	public Collection<AbstractModelElement> getSelectedElements(){
		// Returns a read-only view backed by the live list, so it reflects later selection
		// changes.
		return Collections.unmodifiableCollection(selectedElements);
	}
	
	
	public IFigure getLayer(Object key) {
		// Root looks in the outer pane first and then in the cached pane.
		return ((LayerManager) getRootViewer()).getLayer(key);
	}

	public IFigure getFigureLayer() {
		// These layer keys must match the names used in Root.createLayers.
		return getLayer("Figure Layer");
	}

	public IFigure getControlLayer() {
		return getLayer("Icon Layer");
	}

	public IFigure getHandleLayer() {
		return getLayer("Handle Layer");
	}

	public IFigure getFeedbackLayer() {
		return getLayer("Feedback Layer");
	}

	public void ensureCentred(Rectangle targetRect, boolean animate) {
		// Scales the target centre by the zoom level and subtracts half the viewport size.
		// Example: centre (500,300) at zoom 2 becomes (1000,600), and an 800x400 viewport then
		// scrolls to (600,400).
		Point center = targetRect.getCenter().getScaled(getZoomManager().getZoom());

		FigureCanvas figureCanvas = getFigureCanvas();

		Dimension viewportSize = figureCanvas.getViewport().getSize();

		int x = center.x - viewportSize.width / 2;
		int y = center.y - viewportSize.height / 2;

		if (animate) {
			figureCanvas.scrollSmoothTo(x, y);
		} else {
			figureCanvas.scrollTo(x, y);
		}
	}

	/**
	 * Translates the given point to absolute coordinates (i.e. without the
	 * viewport scalled/translated)
	 * 
	 * @param p
	 *            point to translate
	 */
	public void translateToAbsolute(org.eclipse.draw2d.geometry.Point p) {
		// Mutates p in place by adding the current scroll range values; for example, (10,20) with
		// the view scrolled to (100,50) becomes (110,70).
		Viewport viewport = getRootViewer().getViewport();
		p.x += viewport.getHorizontalRangeModel().getValue();
		p.y += viewport.getVerticalRangeModel().getValue();
	}

	/**
	 * Translates the given point to viewport coordinates (i.e. with the
	 * viewport scalled/translated)
	 * 
	 * @param p
	 *            point to translate
	 */
	public void translateToRelative(org.eclipse.draw2d.geometry.Point p) {
		// The inverse of translateToAbsolute: it subtracts the same scroll values in place.
		Viewport viewport = getRootViewer().getViewport();
		p.x -= viewport.getHorizontalRangeModel().getValue();
		p.y -= viewport.getVerticalRangeModel().getValue();
	}

	/**
	 * Returns Offset between current position of viewport view and 0.0 in
	 * absolute coordinates
	 */
	public org.eclipse.draw2d.geometry.Point getOffset() {
		Viewport viewport = getRootViewer().getViewport();
		org.eclipse.draw2d.geometry.Point p = new org.eclipse.draw2d.geometry.Point();
		p.x = viewport.getHorizontalRangeModel().getValue();
		p.y = viewport.getVerticalRangeModel().getValue();
		return p;
	}

	/**
	 * Returns Offset between current center of viewport view and 0.0 in
	 * absolute coordinates
	 */
	public org.eclipse.draw2d.geometry.Point getCenterPoint() {
		Viewport viewport = getRootViewer().getViewport();
		org.eclipse.draw2d.geometry.Point p = new org.eclipse.draw2d.geometry.Point();

		Rectangle clientArea = viewport.getClientArea();

		// The scroll position plus half the client area; for example, scroll (100,50) with a
		// 800x400 area gives (500,250).
		p.x = viewport.getHorizontalRangeModel().getValue() + clientArea.width / 2;
		p.y = viewport.getVerticalRangeModel().getValue() + clientArea.height / 2;
		return p;
	}

	/**
	 * Scroll viewport to newOffset point
	 */
	public void setOffset(org.eclipse.draw2d.geometry.Point newOffset) {
		figureCanvas.scrollToXY(newOffset.x, newOffset.y);
	}
	
	public void menuAboutToShow(IMenuManager manager){
		// Any tool other than the selection tool leaves an empty context menu.
		if (!(getToolManager().getActiveTool() instanceof SelectionTool)) {
			manager.removeAll();			
			return;
		}
		if (getToolManager().getActiveTool() instanceof AbstractTool){
			IContributionItem[] items= manager.getItems();
			for (IContributionItem item: items){
				if (item instanceof ActionContributionItem){
					IAction action = ((ActionContributionItem)item).getAction();
					if (action instanceof PasteAction){
						// Each paste action receives the right-click location, snapped to the
						// grid, as its drop point.
						Point point = ((AbstractTool)getToolManager().getActiveTool()).getContextLocation();
						PrecisionPoint p= new PrecisionPoint(point);
						getSnapManager().snap(p);
						((PasteAction)action).setLocation(p);
					}
				}
			}
		}
	 	// Selection and viewer sections are appended after the existing items; editor actions are
	 	// added only while an editor is active.
	 	manager.add(new Separator());
		ContextMenuHelper.addSelectionActions(this, manager);	
		manager.add(new Separator());
		ContextMenuHelper.addViewerActions(this, manager);

		if (this.getCurrentEditor()!=null){
			ContextMenuHelper.addEditorActions(this.getCurrentEditor(), manager);
		}
	}
	
	public AbstractModelElement getContextContainer(){
		return contextContainer;
	}
	
	public void showDimLayer(boolean visible){
		// The dim layer starts hidden, see Root.createLayers.
		getLayer("Dim Layer").setVisible(visible);
	}
	
	public void repaint(){
		if ("cocoa".equals(Platform.getWS())) {
			// On Cocoa the canvas is briefly resized to force a full repaint
			ExtendedFigureCanvas canvas= getFigureCanvas();
			org.eclipse.swt.graphics.Point location = canvas.getSize();
			canvas.setSize(location.x, location.y+2);
			canvas.update();
			canvas.setSize(location);
		}
		// The figure layer repaint runs on every platform, not only on Cocoa.
		getFigureLayer().repaint();		
	}
	
	
	
	/*
	 * Contains figures. Draw2D
	 */
	public final class Root implements LayerManager, IDisposable {

		/**
		 * The viewport is created lazily; layeredPane holds the cached pane below the dim,
		 * feedback and handle layers.
		 */
		private Viewport viewport;
		private LayeredPane layeredPane;
		private CachedLayeredPane cachedLayeredPane;
		private GridLayer gridLayer;
		private ZoomManager zoomManager;
		private SnapManager snapManager;
		private DimLayer dimLayer;

		public Root() {
			// createLayers must run first, because the zoom manager needs the cached pane and both
			// the zoom listener and the snap manager use the grid layer.
			createLayers();
			zoomManager = new ZoomManager(cachedLayeredPane, getViewport());
			zoomManager.addZoomListener(gridLayer);
			snapManager= new SnapManager(gridLayer);
		}

		public Viewport getViewport() {
			if (viewport == null) {
				// Paints the children translated by the view location and restores state. Then,
				// when axes are visible, it draws arrows on the right and bottom edges at the
				// screen position of the origin. Example: scrolled to (100,40), the horizontal
				// arrow sits at y = -40 and each arrow has a 30-pixel shaft with an 11-by-3 head.
				viewport = new ExpandedFreeformViewport() {
					
					public void paint(Graphics graphics) {
						Point location;
						try {
							// pushState here is matched by popState in finally, so the caller's
							// graphics state survives an exception.
							graphics.pushState();
							if (useGraphicsTranslate()) {
								location = getViewLocation();
								graphics.translate(-location.x, -location.y);
							}
							paintChildren(graphics);
							graphics.restoreState();
							if (!gridLayer.isAxesVisible()) return;
							// Axis arrows are drawn in viewport coordinates
							graphics.setAntialias(1);
							Rectangle r = getClientArea();
							Point o= new Point();
							// o is the model origin in viewport coordinates, found by negating the
							// scroll values.
							o.x -= getHorizontalRangeModel().getValue();
							o.y -= getVerticalRangeModel().getValue();
							
							int x = r.width;
							int y = r.height;
							graphics.drawLine(x - 1, o.y, x - 12, o.y - 3);
							graphics.drawLine(x - 1, o.y, x - 12, o.y + 3);
							graphics.drawLine(x - 1, o.y, x - 30, o.y);
							
							graphics.drawLine(o.x, y - 1, o.x - 3, y - 12);
							graphics.drawLine(o.x, y - 1, o.x + 3, y - 12);
							graphics.drawLine(o.x, y - 1, o.x, y - 30);
							
							
						} finally {
							graphics.popState();
						}
					}
				};
			}
			return viewport;
		}

		private void createLayers() {
			layeredPane = new FreeformLayeredPane() {
				public void paint(Graphics graphics) {
					// Children are painted between a push and a pop of the state, so a change made
					// by one layer does not leak to the caller.
					graphics.pushState();
					try {
						paintChildren(graphics);
					} finally {
						graphics.popState();
					}
				}
			};
			cachedLayeredPane = new CachedLayeredPane();
			gridLayer = new GridLayer();
			// Layers added later paint above earlier ones: grid, figures and icons sit inside the
			// cached pane, followed by dim, feedback and handles on top.
			cachedLayeredPane.add(gridLayer, "Grid Layer");
			cachedLayeredPane.add(new ScalableFreeformLayer(), "Figure Layer");
			cachedLayeredPane.add(new ScalableFreeformLayer(), "Icon Layer");
			layeredPane.add(cachedLayeredPane, "Cached Layer");
			FreeformLayer measureLayer = new FreeformLayer() {
				public Dimension getPreferredSize(int wHint, int hHint) {
					return new Dimension();
				}

				@Override
				public void paintFigure(Graphics graphics) {
				}
			};
			dimLayer = new DimLayer();
			// Hidden until showDimLayer(true) is called.
			dimLayer.setVisible(false);
			layeredPane.add(dimLayer, "Dim Layer");
			layeredPane.add(new FreeformLayer(), "Feedback Layer");
			layeredPane.add(new FreeformLayer(), "Handle Layer");
			// Making the pane the viewport contents is also what creates the viewport on first
			// use.
			getViewport().setContents(layeredPane);
		}

		public IFigure getLayer(Object key) {
			// Returns null when the key is unknown to both panes.
			Layer layer = layeredPane.getLayer(key);
			if (layer == null)
				layer = cachedLayeredPane.getLayer(key);
			return layer;
		}
		
		ZoomManager getZoomManager(){
			return zoomManager;
		}
		
		SnapManager getSnapManager(){
			return snapManager;
		}
		
		public void dispose(){
			// Only the cached pane needs explicit disposal here.
			cachedLayeredPane.dispose();
		}
	}

}
