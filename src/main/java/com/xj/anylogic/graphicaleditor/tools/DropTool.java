/*
 * Runs one drag-and-drop session on the graphical editor canvas as a temporary tool that receives
 * the SWT drop events in dragEnter, dragOver, dragOperationChanged, dragLeave and drop.
 * checkDropData inspects the dragged objects and fills a mask of allowed DND operations plus
 * fields for single-object special cases; checkDropOperation then reduces the user's requested
 * operation to one allowed drop type. prepareEditing builds an editor and a feedback operation for
 * that type, and dragOver moves the feedback with the pointer. On drop, the branch chosen by drop
 * type and special case executes a command on the command stack, then usually hands control to the
 * default tool or a label edit tool. The fields persist across the events of one drag, so the mask
 * must be computed before the drop type and the drop type before editing is prepared.
 */
package com.xj.anylogic.graphicaleditor.tools;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.ToolManager;
import com.xj.anylogic.graphicaleditor.commands.CreateAttractorCommand;
import com.xj.anylogic.graphicaleditor.commands.CreatePopulationCommand;
import com.xj.anylogic.graphicaleditor.commands.CreateShadowCommand;
import com.xj.anylogic.graphicaleditor.commands.CreateStopLineCommand;
import com.xj.anylogic.graphicaleditor.commands.DropCommand;
import com.xj.anylogic.graphicaleditor.edit.AbstractEditor;
import com.xj.anylogic.graphicaleditor.edit.AttractorEditor;
import com.xj.anylogic.graphicaleditor.edit.EditorFactory;
import com.xj.anylogic.graphicaleditor.edit.GenericEditor;
import com.xj.anylogic.graphicaleditor.edit.IEditor;
import com.xj.anylogic.graphicaleditor.edit.NetworkEditor;
import com.xj.anylogic.graphicaleditor.edit.StoplineEditor;
import com.xj.anylogic.graphicaleditor.editable.EditableFactory;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.graphicaleditor.figures.FigureFactory;
import com.xj.anylogic.graphicaleditor.figures.model.EmbeddedObjectFigure;
import com.xj.anylogic.graphicaleditor.helpers.EmbeddedHelper;
import com.xj.anylogic.graphicaleditor.operations.DropOperation;
import com.xj.anylogic.graphicaleditor.operations.MoveOperation;
import com.xj.anylogic.objectmodel.commands.CompoundCommand;
import com.xj.anylogic.objectmodel.commands.ICommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.Model;
import com.xj.anylogic.objectmodel.elements.agents.FakeAgent;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.AgentLink;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObject;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObjectPresentation;
import com.xj.anylogic.objectmodel.elements.graphical.Label;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Attractor;
import com.xj.anylogic.objectmodel.elements.graphical.markup.IAttractable;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Scale;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailStopline;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.objectmodel.elements.graphical.variables.AuxVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.IShadowable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Variable;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;
import com.xj.anylogic.objectmodel.support.dnd.ObjectTransfer;
import com.xj.anylogic.ui.UiStrings;
import com.xj.anylogic.ui.CountLimit;
import com.xj.anylogic.ui.commands.AddLibraryCommand;
import com.xj.anylogic.ui.ElementCreator;
import com.xj.anylogic.ui.LicenseCheck;
import com.xj.anylogic.ui.CloneTargetValidator;
import com.xj.anylogic.ui.ToolMessages;
import com.xj.anylogic.ui.PopulationWizard;
import com.xj.anylogic.util.CloneSupport;
import com.xj.anylogic.util.CommandUtils;
import com.xj.anylogic.util.IdGenerator;
import com.xj.anylogic.views.palette.FakeContainer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.ui.PlatformUI;

@SuppressWarnings("restriction")
public class DropTool extends AbstractTool implements IDroppableTool {

	/**
	 * Raw drag payload, taken from event.data or, when that is null, from the ObjectTransfer
	 * singleton.
	 */
	private Object transferData;

	/**
	 * Set only when exactly one ActiveObjectClass is dragged; a link drop creates the embedded
	 * object from it.
	 */
	private ActiveObjectClass activeClass;

	// dragged elements
	private List<AbstractModelElement> elements;

	// clones of the dragged elements
	private List<AbstractModelElement> clonedElements;
	
	// mapping between original elements and their clones
	private Map<AbstractModelElement, AbstractModelElement> cloneMap = new HashMap<AbstractModelElement, AbstractModelElement>();

	/**
	 * Bitwise OR of DND.DROP_* operations this payload may use on the current container,
	 * intersected with the operations the drag source offers.
	 */
	private int dropTargetMask;

	/**
	 * The single operation in effect; DROP_NONE means prepareEditing is skipped and no feedback is
	 * shown.
	 */
	private int dropType;

	/**
	 * Built by prepareEditing; deactivated by dropOperation or by the create* methods at drop
	 * time.
	 */
	private IEditor editor;

	/**
	 * Feedback operation; a non-null value means feedback is active, and dropOperation resets it
	 * to null.
	 */
	private MoveOperation operation;

	/**
	 * Current pointer position in model coordinates, refreshed on every drag event.
	 */
	private PrecisionPoint dropLocation = new PrecisionPoint();

	private PrecisionPoint lastLocation = new PrecisionPoint();

	/**
	 * Tool restored when the pointer leaves the canvas.
	 */
	private ITool parentTool;

	/**
	 * Command produced by the editor in dropOperation; the DropCommand built at drop time receives
	 * whatever value was stored last.
	 */
	private ICommand resultCommand;

	/**
	 * Last validity reported by the feedback operation; dragOver can set it back to true, but
	 * updateValidity can only clear it.
	 */
	private boolean valid = true;

	private EmbeddedObject embeddedObject;

	/**
	 * Registered with EmbeddedHelper when created, and unregistered and disposed in deactivate.
	 */
	private EmbeddedObjectFigure embeddedFigure;

	/**
	 * Set when a single Shadow is dragged; it may be replaced by a fresh shadow of the same
	 * variable.
	 */
	private Shadow shadow;

	private FakeAgent fakeAgent;
	
	private Attractor attractor;

	/**
	 * Node under the pointer that an attractor drop would attach to; null means the drop is
	 * refused.
	 */
	private IAttractable attractable;

	private RailStopline stopline;

	/**
	 * Rail track under the pointer for a stopline drop; null means the drop is refused.
	 */
	private RailTrack railTrack;

	public DropTool(ITool parentTool) {
		this.parentTool = parentTool;
	}

	public ITool getParent() {
		return parentTool;
	}
	
	public void activate(ToolManager toolManager) {
		super.activate(toolManager);
	}

	/**
	 * Clones selected elements including inner and outer relations resolving
	 */
	private void cloneElements() {
		// Clones are rebuilt into the same list on a repeated call; the cast holds because this
		// branch is the only place the list is created, and it is created as an ArrayList.
		if (clonedElements != null) {
			clonedElements.clear();
			((ArrayList<AbstractModelElement>) clonedElements)
					.ensureCapacity(elements.size());
			cloneMap.clear();
		} else {
			clonedElements = new ArrayList<AbstractModelElement>(elements
					.size());
		}

		Map<AbstractModelElement, AbstractModelElement> fromLinkTargets = 
			new HashMap<AbstractModelElement, AbstractModelElement>();

		// Starting at MAX_VALUE lets the first graphical element set the corner; if no element is
		// graphical the values stay unused, because only graphical clones are shifted.
		double minX = Double.MAX_VALUE;
		double minY = Double.MAX_VALUE;
		
		// Finds the top-left corner of the selected graphical elements
		for (AbstractModelElement e : elements) {
			if (e instanceof AbstractGraphicalElement) {
				AbstractGraphicalElement ge = (AbstractGraphicalElement) e;
				minX = Math.min(ge.getX(), minX);
				minY = Math.min(ge.getY(), minY);
			}
		}

		// Clones all selected elements
		for (AbstractModelElement element : elements) {
			AbstractModelElement clone;
			try {
				clone = (AbstractModelElement) element.clone();
				AbstractContainerElement containerElement = getViewer()
						.getContainerElement();
				// Each clone is parented to the target container before naming and link checks, so
				// both are judged against the drop target rather than the source.
				clone.setParent(containerElement);
			
				if (clone instanceof AgentLink) {
					// fix inconsistent links
					AgentLink link = (AgentLink)clone;
					// A cloned agent link whose agent type is not the target class is rebound to
					// the target class.
					if (containerElement instanceof ActiveObjectClass
							&& link.getAgentType() != containerElement) {
						link.setAgentType((ActiveObjectClass) containerElement);
					}
				}

				// Child names of a container clone must avoid the target's children including
				// inherited ones, group members, clones made earlier in this loop, the model's
				// option lists and the clone itself.
				if (ModelUtilities.isContainer(clone)) {
					List<AbstractModelElement> usedNames = 
						new LinkedList<AbstractModelElement>();
					
					addWithGroupChildren(usedNames, containerElement
							.getChildrenWithInherited());
					addWithGroupChildren(usedNames, clonedElements);
					Model model = containerElement.getModel();
					if (model != null) {
						usedNames.addAll(model.getOptionsLists());
					}
					usedNames.add(clone);

					uniquifyChildNames((IContainer) clone, usedNames);
				}
				
				// Graphical clones are positioned relative to the top-left
				// corner of the selection
				if (clone instanceof AbstractGraphicalElement) {
					AbstractGraphicalElement gclone = (AbstractGraphicalElement) clone;
					// Example: originals at (100, 50) and (130, 80) give a corner of (100, 50), so
					// the clones sit at (0, 0) and (30, 30); the copy operation's start location
					// is the origin, so it places them relative to the pointer.
					gclone.setX(gclone.getX() - minX);
					gclone.setY(gclone.getY() - minY);
				}

				clonedElements.add(clone);
				// Lets DropCommand relate each original to its clone.
				cloneMap.put(element, clone);
				
			} catch (CloneNotSupportedException e) {
				// A failing clone is printed and skipped, so clonedElements can be shorter than
				// elements.
				e.printStackTrace();
			}
		}

		CloneSupport.restoreClonesRelations(fromLinkTargets);
	}

	private void addWithGroupChildren(
			Collection<AbstractModelElement> usedNames,
			Collection<AbstractModelElement> elements) {

		// Group members are added too, because ModelUtilities.addGroupsChildren walks into each
		// Group and its names would otherwise go unchecked.
		usedNames.addAll(elements);

		for (AbstractModelElement e : elements) {
			if (e instanceof Group) {
				ModelUtilities.addGroupsChildren(usedNames, (Group) e);
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void uniquifyChildNames(
			IContainer container, 
			List<AbstractModelElement> usedChildren) {
		
		List<AbstractModelElement> collisions = new ArrayList<AbstractModelElement>();

		// Each direct child is looked up by name in the viewer's context container; on any hit
		// ElementCreator.uniqueName replaces the name, checked against usedChildren. Every child
		// is then added to usedChildren, so later siblings and nested group members also avoid it;
		// Groups recurse with the same list.
		for (AbstractModelElement child : (Collection<AbstractModelElement>) (Collection<?>) container.getChildren()) {
			collisions.clear();
			ModelUtilities.findElements(getViewer().getContextContainer(), 
					child.getName(), false, collisions);

			if (collisions.size() >= 1) {
				String newName = ElementCreator.uniqueName(child.getName(),
					usedChildren);
				child.setName(newName);
			}
			
			usedChildren.add(child);
			
			// process group children
			if (child instanceof Group) {
				uniquifyChildNames((IContainer)child, usedChildren);
			}
		}
	}

	/**
	 * Creates embedded object without presentation for dropped active objects class
	 */
	private void createEmbeddedObject() {

		// The first character is lowercased, so a class named "Customer" gives "customer";
		// substring(0, 1) needs a non-empty class name.
		String acName = new StringBuilder()
				.append(activeClass.getName().substring(0, 1).toLowerCase())
				.append(activeClass.getName().substring(1)).toString();

		embeddedObject = new EmbeddedObject(acName, activeClass);
		embeddedObject.setId(IdGenerator.getId());
		Label label = new Label(embeddedObject);
		embeddedObject.setLabel(label);

		embeddedFigure = (EmbeddedObjectFigure) FigureFactory
				.createFigure(embeddedObject);
		AbstractFigure labelFigure = FigureFactory.createFigure(label);

		// Figures are updated before their bounds are read, so the bounds reflect the drawn
		// contents.
		embeddedFigure.update();
		labelFigure.update();

		EmbeddedHelper.registerFigure(embeddedFigure);

		Rectangle bounds = embeddedFigure.getBounds();
		Rectangle labelBounds = labelFigure.getBounds();

		// The label is centred horizontally and placed 10 units above the figure's top; example: x
		// = 0 and width 40 with a label width of 20 give a label x of 10.
		label.setX(bounds.x + (bounds.width - labelBounds.width) / 2);
		label.setY(bounds.y - 10);

		embeddedObject.setParent(getViewer().getContainerElement());

		String newName = ElementCreator.uniqueName(embeddedObject);
		embeddedObject.setName(newName);

		if (ModelUtilities.isEnvironmentCapable(embeddedObject)) {
			embeddedObject.setInEnvironment(true);
		}

		// When the figure has children, the object moves back by half the figure size so the
		// figure is centred on its position; example: x = 0 and width 60 give x = -30, truncated
		// to int.
		if (embeddedFigure.getChildren().size() > 0) {
			Rectangle figureBounds = embeddedFigure.getBounds();

			double relativeX = embeddedObject.getX()
					- figureBounds.preciseWidth() / 2.0;

			double relativeY = embeddedObject.getY()
					- figureBounds.preciseHeight() / 2.0;

			embeddedObject.setX((int) relativeX);
			embeddedObject.setY((int) relativeY);
		}
		// The list was just replaced by prepareEditing with a one-element list, so the embedded
		// object is the only dragged element.
		elements.add(embeddedObject);
	}

	/**
	 * Creates embedded object presentation
	 */
	private void createPresentation() {
		// Called only at drop time, so the presentation is not part of the drag feedback; it is
		// added to elements so the same DropCommand adds it along with the embedded object.
		if (ModelUtilities.isPresentationVisible(activeClass)) {
			EmbeddedObjectPresentation eop = new EmbeddedObjectPresentation();
			eop.setId(IdGenerator.getId());
			eop.setName(embeddedObject.getName() + UiStrings.PRESENTATION_SUFFIX);
			embeddedObject.setPresentation(eop);

			Label label = new Label(eop);
			eop.setLabel(label);

			eop.setParent(getViewer().getContainerElement());
			elements.add(eop);
		}
	}

	/**
	 * Creates the editor and the feedback operation for the current drop type
	 */
	private void prepareEditing() {
		
		// Copy checks its special cases in a fixed order: shadow, fake agent, attractor, stopline,
		// then ordinary clones. Each special object is edited directly with a MoveOperation
		// instead of being cloned.
		if (dropType == DND.DROP_COPY) {
			if (shadow != null) {
				IEditable shadowEditable = EditableFactory
						.createEditable(shadow);
				editor = new GenericEditor(shadow, shadowEditable);
				operation = new MoveOperation(shadowEditable);
			} 
			else 
			if (fakeAgent != null) {
				IEditable fakeEditable = EditableFactory
					.createEditable(fakeAgent);
				editor = new GenericEditor(fakeAgent, fakeEditable);
				operation = new MoveOperation(fakeEditable);
			}
			else 
			if (attractor != null) {
				// if undocked
				IEditable attractorEditable = EditableFactory
						.createEditable(attractor);
				editor = new AttractorEditor(attractor, attractorEditable, true);
				operation = new MoveOperation(attractorEditable);
			}
			else 
			if (stopline != null) {
				// if undocked
				IEditable stoplineEditable = EditableFactory
					.createEditable(stopline);
				editor = new StoplineEditor(stopline, stoplineEditable, true);
				operation = new MoveOperation(stoplineEditable);
			}
			else {
				
				// Clones are made at most once per tool instance, so a later switch back to copy
				// reuses the clones and their offsets.
				if (clonedElements == null) {
					cloneElements();
				}

				editor = EditorFactory.createEditor(clonedElements);
				
				// network elements are moved rather than dropped
				if (editor instanceof NetworkEditor) {
					operation = editor.createOperation(MoveOperation.class);
				}
				else {
					operation = editor.createOperation(DropOperation.class);			
				}
			}
			operation.setSnapManager(getViewer().getSnapManager());
			// The origin matches the corner-relative offsets given to the clones.
			operation.setStartLocation(new org.eclipse.draw2d.geometry.Point());

		} 
		else
		if (dropType == DND.DROP_MOVE) {
			// Move edits the original elements, so the start location is their own top-left
			// corner, computed the same way as in cloneElements.
			editor = EditorFactory.createEditor(elements);
			operation = editor.createOperation(MoveOperation.class);
			operation.setSnapManager(getViewer().getSnapManager());
			
			double minX = Double.MAX_VALUE;
			double minY = Double.MAX_VALUE;
			
			for (AbstractModelElement e : elements) {
				if (e instanceof AbstractGraphicalElement) {
					AbstractGraphicalElement ge = 
						(AbstractGraphicalElement) e;
					
					minX = Math.min(ge.getX(), minX);
					minY = Math.min(ge.getY(), minY);
				}
			}
			operation.setStartLocation(new PrecisionPoint(minX, minY));
		}
		else
		if (dropType == DND.DROP_LINK) {
			// The embedded object is created once and stays in elements, so switching operations
			// during the drag reuses it.
			if (embeddedObject == null) {
				elements = new ArrayList<AbstractModelElement>(1);
				createEmbeddedObject();
			}

			editor = EditorFactory.createEditor(elements);
			operation = editor.createOperation(MoveOperation.class);
			operation.setSnapManager(getViewer().getSnapManager());
			operation.setStartLocation(new org.eclipse.draw2d.geometry.Point());
		}
		
		// activate and initialize feedback operation 
		if (operation != null) {
			
			operation.setLocation(dropLocation);

			editor.setViewer(getViewer());
			editor.activate();

			// The false argument matches dragOver, which passes true only when the operation
			// reports itself invalid.
			if (editor instanceof AbstractEditor) {
				((AbstractEditor) editor).updateFeedbackOperation(
						DropOperation.class, false);
			}
		}
	}

	public void dropOperation() {
		
		// Commits the feedback and stores the editor's command in resultCommand for the drop
		// commands. The editor is not cleared, so callers check operation != null before calling
		// again.
		if (editor != null) {
			operation.commit();
			resultCommand = editor.createCommand();
			editor.deactivate();
		}
		// free resources
		operation = null;
	}

	public void deactivate() {
		// Releases the figure registered in createEmbeddedObject; other special objects need no
		// cleanup here.
		if (embeddedFigure != null) {
			EmbeddedHelper.unregisterFigure(embeddedFigure);
			embeddedFigure.dispose();
		}
		super.deactivate();
	}

	public Cursor getCursor() {
		return AnyLogicCursors.GE_NORMAL;
	}

	public boolean dragEnter(DropTargetEvent event) {

		// Event coordinates are display-relative; they are converted to canvas control coordinates
		// and then to model coordinates.
		dropLocation = new PrecisionPoint(new org.eclipse.draw2d.geometry.Point(
				getViewer().getFigureCanvas().toControl(event.x, event.y)));
		translateEventToModel(dropLocation);
		lastLocation.setLocation(dropLocation);

		// The mask must be known before checkDropOperation reduces the requested operation to an
		// allowed one.
		checkDropData(event);

		// Default value
		dropType = event.detail;
		checkDropOperation(event);

		if (dropType != DND.DROP_NONE) {
			prepareEditing();
			// Positions the feedback at once instead of waiting for the first dragOver.
			dragOver(event);
		}
		return true;
	}

	public boolean dragOperationChanged(DropTargetEvent event) {
		
		int oldDropType = dropType;
		dropType = event.detail;
		checkDropOperation(event);

		// Example: a modifier key switches copy to move; the copy feedback is committed and
		// cleared, then move editing is prepared at the current pointer.
		if (oldDropType != dropType) {
			// drop operation has been changed 
			if (operation != null) {
				dropOperation();
			}
			// update feedback emulation
			if (dropType != DND.DROP_NONE) {
				prepareEditing();
				dragOver(event);
			}
		}
		return true;
	}
	
	public boolean dragOver(DropTargetEvent event) {

		// Runs on every move because attractor and stopline targets depend on the pointer, and it
		// rewrites event.detail for the cursor.
		checkDropOperation(event);
		dropLocation = new PrecisionPoint(new org.eclipse.draw2d.geometry.Point(
				getViewer().getFigureCanvas().toControl(event.x, event.y)));

		translateEventToModel(dropLocation);

		if (operation != null) {

			// Update drop figure location
			operation.setLocation(dropLocation);
			operation.update();

			if (operation.isValidation()) {
				// Feedback is redrawn only when validity flips, not on every pointer move.
				if (valid != operation.isValid()) {

					((AbstractEditor) editor).updateFeedbackOperation(operation
							.getClass(), !operation.isValid());
					valid = operation.isValid();
				}
			}
		}
		return true;
	}

	public boolean dragLeave(DropTargetEvent event) {
		// Back to original state
		if (operation != null) {
			// Commits and clears the feedback before returning control to the parent tool.
			dropOperation();
		}
		getToolManager().setActiveTool(parentTool);

		return true;
	}

	public boolean dropAccept(DropTargetEvent event) {
		return true;
	}

	public boolean drop(DropTargetEvent event) {
		// Validity combines the last feedback result with the container check in updateValidity.
		updateValidity();
		// Each drop type runs only when the state is valid: copy chooses a special create or
		// executeDrop, move runs dropWithoutClones, link runs dropEmbeddedObject, and anything
		// else restores the default tool.
		if (!valid || dropType != DND.DROP_COPY) {
			if (!valid || dropType != DND.DROP_MOVE) {
				if (!valid || dropType != DND.DROP_LINK) {
					getToolManager().setDefaultTool();
				} else {
					dropEmbeddedObject();
				}
			} else {
				dropWithoutClones();
			}
		} else {
			if (shadow != null) {
				createShadow();
			} else if (fakeAgent != null) {
				createPopulation();
			} else if (attractor != null) {
				createAttractor();
			} else if (stopline != null) {
				createStopline();
			} else {
				executeDrop();
			}
		}
		// Gives keyboard focus back to the canvas area after the drop.
		getViewer().getFigureCanvas().getParent().setFocus();
		return true;
	}

	private void executeDrop() {
		
		// Copy drops the clones; cloneMap lets the command relate originals to clones.
		DropCommand dropCommand = new DropCommand(
				getViewer().getContainerElement(), clonedElements, 
				resultCommand, false, cloneMap);

		dropCommand.executeInStack(elements.size() == 1 ? UiStrings.DROP_ELEMENT : UiStrings.DROP_ELEMENTS);
		getViewer().setSelectionToElements(dropCommand.getDroppedElements(), true);
		
		// A single graphical clone that shows a label goes straight into label editing so it can
		// be named; otherwise the default tool returns.
		if (isActivated()) {
			if (clonedElements.size() == 1 && 
				clonedElements.get(0) instanceof AbstractGraphicalElement) {
				
				AbstractGraphicalElement element = 
					(AbstractGraphicalElement) dropCommand.getDroppedElements()
						.iterator().next();
				
				if (element.isShowLabel() && element.getLabel() != null) {
					getToolManager().setActiveTool(
						new LabelEditTool(element, false));
					return;
				}
			}
			getToolManager().setDefaultTool();
		}
	}

	private void createStopline() {
		// The editor is reactivated because it may already have been deactivated by dropOperation.
		editor.activate();
		((AbstractEditor) editor).updateFeedbackOperation(MoveOperation.class,
				false);
		AbstractContainerElement container = getViewer().getContainerElement();
		// Nothing is created when no rail track lies under the pointer; the stopline's own
		// coordinates give the position.
		if (railTrack != null) {
			PrecisionPoint location = new PrecisionPoint(
					stopline.getX(), stopline.getY());

			CreateStopLineCommand createStopLineCommand = 
				new CreateStopLineCommand(container, railTrack, location);

			createStopLineCommand.executeInStack();

			getViewer().setSelectionToElement(
					createStopLineCommand.getStopline(), false);
		}
		editor.deactivate();
		getViewer().notifySelectionListeners();
		if (isActivated()) {
			getToolManager().setDefaultTool();
		}
	}

	private void createAttractor() {
		editor.activate();
		((AbstractEditor) editor).updateFeedbackOperation(MoveOperation.class,
				false);
		AbstractContainerElement container = getViewer().getContainerElement();
		// Nothing is created when no attractable node lies under the pointer.
		if (attractable != null) {
			PrecisionPoint location = new PrecisionPoint(
					attractor.getX(), attractor.getY());
			
			System.err.println("DropTool.dropAttractor():"
					+location);

			CreateAttractorCommand createAttractorCommand = 
				new CreateAttractorCommand(container, attractable, location);

			createAttractorCommand.executeInStack();

			getViewer().setSelectionToElement(
					createAttractorCommand.getAttractor(), false);
		}
		editor.deactivate();
		getViewer().notifySelectionListeners();
		if (isActivated()) {
			getToolManager().setDefaultTool();
		}
	}

	private void createShadow() {

		// The cast holds because checkDropData allows a shadow copy only inside an
		// ActiveObjectClass.
		VariableSelectDialog selectVarDialog = new VariableSelectDialog(
				(ActiveObjectClass) getViewer().getContainerElement());

		editor.activate();
		((AbstractEditor) editor).updateFeedbackOperation(MoveOperation.class,
				false);

		AbstractModelElement dropParent = shadow.getParent().getParent();

		// When the shadow's variable has a parent, that variable is used and no dialog opens;
		// otherwise the user picks one, and Cancel or no selection skips creation.
		if (dropParent != null || 
			(selectVarDialog.open() == Window.OK && 
					selectVarDialog.getSelectedVariable() != null)) {

			Variable variable = dropParent != null ? 
				(Variable) shadow.getParent() : 
					selectVarDialog.getSelectedVariable();

			CreateShadowCommand createShadowCommand = 
				new CreateShadowCommand(getViewer().getContainerElement(), 
					(IShadowable) variable, 
					new PrecisionPoint(shadow.getX(), shadow.getY()));

			createShadowCommand.executeInStack();

			getViewer().setSelectionToElement(createShadowCommand.getShadow(),
					false);
		}
		editor.deactivate();
		getViewer().notifySelectionListeners();
		if (isActivated()) {
			getToolManager().setDefaultTool();
		}
	}

	private void createPopulation() {
		AbstractContainerElement container = getViewer().getContainerElement();
		// In any other container nothing happens here, not even a tool change.
		if (container instanceof ActiveObjectClass) {
			ActiveObjectClass aoc = (ActiveObjectClass) container;
			long licenseMask = LicenseCheck.getLicenseMask();
			boolean wamDayEndAllowed = LicenseCheck.hasFlag(licenseMask, 4096L);

			Set<CountLimit> classNotAllowedProperties = new HashSet<CountLimit>();

			// Limits apply only when either license flag tested here is set: 8 active object
			// classes and 25 embedded objects.
			if (LicenseCheck.hasFlag(licenseMask, 1L)
					|| wamDayEndAllowed
					) {

				String classLimitedTitle = ToolMessages.POPULATION_TITLE;
				if (wamDayEndAllowed) {
					classLimitedTitle = ToolMessages.POPULATION_TITLE_ALT;
				} else {
					classLimitedTitle += String.format(ToolMessages.TOO_MANY_CLASSES_FORMAT,
							8);
				}
				
				// Outside flowcharts each reached limit is passed to the wizard, which opens; only
				// when both are reached does the message show and creation stop. Example: 8
				// classes and 10 embedded objects add only ACTIVE_OBJECT_CLASSES.
				if (fakeAgent.getFlowChartsUsage() == null) {
					// Not used in flowcharts: check the class and population limits
					if (aoc.getModel().getActiveObjectClasses().size() >= 8) {
						classNotAllowedProperties.add(CountLimit.ACTIVE_OBJECT_CLASSES);
					}
					
					if (aoc.getEmbeddedObjects().size() >= 25) {
						classNotAllowedProperties.add(CountLimit.EMBEDDED_OBJECTS);
					}
					
					// See if no populations can be created at all
					if (classNotAllowedProperties.contains(CountLimit.ACTIVE_OBJECT_CLASSES)
							&& classNotAllowedProperties.contains(CountLimit.EMBEDDED_OBJECTS)) {
						
						String message = classLimitedTitle + ", " +
							String.format(ToolMessages.TOO_MANY_EMBEDDED_FORMAT, 25);
						
						CloneTargetValidator.showMessage(message);
						return;
					}
				} 
				else {
					// Used in flowcharts
					// Fail right now if not allowed 
					if (aoc.getModel().getActiveObjectClasses().size() >= 8) {
						CloneTargetValidator.showMessage(classLimitedTitle);
						return;
					}
				}
			}

			PopulationWizard wizard = new PopulationWizard(aoc, fakeAgent,
					classNotAllowedProperties,
					wamDayEndAllowed ? ToolMessages.POPULATION_TITLE_ALT : ToolMessages.POPULATION_TITLE);
			WizardDialog dialog = new WizardDialog(PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getShell(), wizard);
			dialog.setPageSize(780, 420);

			editor.activate();
			((AbstractEditor) editor).updateFeedbackOperation(
					MoveOperation.class, false);
			if (dialog.open() == Window.OK) {

				CreatePopulationCommand createPopulationCommand = 
					new CreatePopulationCommand(
							aoc,
							wizard.getSettings(),
							new Point(fakeAgent.getX(), fakeAgent.getY()));

				// Environment changes, the population and any required library run as one compound
				// command on the workspace stack.
				CompoundCommand compoundCommand = CommandUtils
						.getEnvironmentPropertyChangeCommand(aoc, wizard.getSettings());
				
				compoundCommand.addCommand(createPopulationCommand);

				if (wizard.getSettings().getRequiredLibrary() != null) {
					AddLibraryCommand addLibraryCommand = 
						new AddLibraryCommand(new StructuredSelection(
							aoc.getModel()), wizard.getSettings().getRequiredLibrary());

					compoundCommand.addCommand(addLibraryCommand);
				}
				AnylogicWorkspace.getCommandStack().execute(compoundCommand);

				getViewer().setSelectionToElement(
						createPopulationCommand.getEmbeddedObject(), false);
			}
			editor.deactivate();
			getViewer().notifySelectionListeners();
			if (isActivated()) {
				getToolManager().setDefaultTool();
			}
		}
	}

	private void dropWithoutClones() {
		// Move drops the original elements; the true flag separates this from the copy and link
		// drops.
		DropCommand dropCommand = new DropCommand(getViewer()
				.getContainerElement(), elements, resultCommand, true);
		dropCommand
				.executeInStack(
						elements.size() == 1 ? UiStrings.MOVE_ELEMENT
							: UiStrings.MOVE_ELEMENTS);
		getViewer().setSelectionToElements(dropCommand.getDroppedElements(),
				true);
		if (isActivated()) {
			getToolManager().setDefaultTool();
		}
	}

	private void dropEmbeddedObject() {

		// The presentation is added just before the command, so it is dropped together with the
		// embedded object.
		createPresentation();

		DropCommand dropCommand = new DropCommand(getViewer()
				.getContainerElement(), elements, resultCommand, false);

		dropCommand.executeInStack(UiStrings.DROP_EMBEDDED_OBJECT);
		if (isActivated()) {
			// The new embedded object goes straight into label editing.
			getViewer().setSelectionToElement(embeddedObject, true);
			getToolManager().setActiveTool(
					new LabelEditTool(embeddedObject, false));
		}
	}

	@SuppressWarnings("unchecked")
	public void checkDropData(DropTargetEvent event) {
		
		IContainer commonContainer = null;
		// The mask is reset on every call, so a payload with no usable data leaves nothing
		// allowed.
		dropTargetMask = 0;

		transferData = (Collection<AbstractModelElement>) event.data;

		if (transferData == null) {
			transferData = ObjectTransfer.getInstance().getObject();

			if (transferData == null) {
				return;
			}
		}

		if (transferData instanceof List<?>) {
			List<?> dataList = (List<?>) transferData;

			// Tries to insert a single element
			if (dataList.size() == 1) {
				if (dataList.get(0) instanceof ActiveObjectClass) {
					activeClass = (ActiveObjectClass) dataList.get(0);
					// An active class can only be linked, and only into a class where
					// hasNestingConflict returns true.
					dropTargetMask = getViewer().getContainerElement() instanceof ActiveObjectClass
							&& hasNestingConflict(activeClass)
							? DND.DROP_LINK : DND.DROP_NONE;
					return;
				} else if (dataList.get(0) instanceof Shadow) {

					shadow = (Shadow) dataList.get(0);

					if (getViewer().getContainerElement() instanceof ActiveObjectClass) {
						ActiveObjectClass aoc = (ActiveObjectClass) 
							getViewer().getContainerElement();
						
						// A shadow with no variable gets a temporary AuxVariable named "variable";
						// copy is allowed only when the class already has at least one flow, stock
						// or auxiliary variable.
						if (!(shadow.getParent() instanceof Variable)) {
							// Shadow without a variable: attach a temporary one
							AuxVariable auxVariable = new AuxVariable();
							auxVariable.setName("variable");
							shadow.setParent(auxVariable);
							
							int variableCount = aoc.getFlows().size()
									+ aoc.getStockVariables().size()
									+ aoc.getAuxVariables().size();
							dropTargetMask = variableCount > 0 ? DND.DROP_COPY
									: DND.DROP_NONE;
						} else {
							// Shadow of an existing variable
							AbstractModelElement originalParent = shadow
									.getParent();
							// A shadow of this class's variable is replaced by a fresh shadow of
							// the same variable; a variable from another class refuses the drop.
							if (originalParent.getParent() == aoc) {
								// Create a new shadow for the same variable
								shadow = ElementCreator
										.createElement(Shadow.class, aoc,
												false);
								shadow.setParent(originalParent);
								dropTargetMask = DND.DROP_COPY;
							} else {
								dropTargetMask = DND.DROP_NONE;
							}
						}
					}
					return;
				} else if (dataList.get(0) instanceof Attractor) {

					if (getViewer().getContainerElement() instanceof ActiveObjectClass) {
						ActiveObjectClass aoc = (ActiveObjectClass) getViewer()
								.getContainerElement();
						// The attractor itself is being dragged
						dropTargetMask = DND.DROP_COPY;
						attractor = (Attractor) dataList.get(0);
						// An attractor or stopline already attached to a graphical element cannot
						// be dropped again.
						if (attractor.getParent() instanceof AbstractGraphicalElement) {
							dropTargetMask = DND.DROP_NONE;
						}

					}
					return;
				} else if (dataList.get(0) instanceof RailStopline) {
					if (getViewer().getContainerElement() instanceof ActiveObjectClass) {
						ActiveObjectClass aoc = (ActiveObjectClass) getViewer()
								.getContainerElement();
						// The stopline itself is being dragged
						dropTargetMask = DND.DROP_COPY;
						stopline = (RailStopline) dataList.get(0);
						if (stopline.getParent() instanceof AbstractGraphicalElement) {
							dropTargetMask = DND.DROP_NONE;
						}

					}
					return;
				} else if (dataList.get(0) instanceof FakeAgent) {
					if (getViewer().getContainerElement() instanceof ActiveObjectClass) {
						fakeAgent = (FakeAgent) dataList.get(0);
						dropTargetMask = DND.DROP_COPY;
					}
					return;
				} 
				else 
				if (dataList.get(0) instanceof Scale) {
					// A Scale is refused outside an ActiveObjectClass or when the class already
					// has one; otherwise it falls through to the general check, which sets the
					// mask again.
					if (!(getViewer().getContainerElement() instanceof ActiveObjectClass) || 
						// not allowed to have more than 1 scale
						((ActiveObjectClass) getViewer().getContainerElement()).getScale() != null) {
						dropTargetMask = 0;
						return;
					}
					dropTargetMask = DND.DROP_COPY;
				}				
			}

			// Gets element container
			boolean hasCommonContainer = true;
			// All dragged objects must be model elements with the same IContainer parent and must
			// be accepted by the target container; one failure makes the mask DROP_NONE.
			for (Object o : dataList) {

				if (o instanceof AbstractModelElement) {

					AbstractModelElement modelElement = 
						(AbstractModelElement) o;
					
					AbstractModelElement element = modelElement.getParent();

					if (element instanceof IContainer) {

						if (commonContainer == null) {
							commonContainer = (IContainer) element;
						} else if (element != commonContainer) {
							hasCommonContainer = false;
							break;
						}
					} else {
						hasCommonContainer = false;
						break;
					}

					// elements is copied from the payload only once, so a later event in the same
					// drag keeps the first list.
					if (elements == null) {
						elements = new ArrayList<AbstractModelElement>((List<AbstractModelElement>) dataList);
					}
					
					// a scale is not checked against the target container
					if (modelElement instanceof Scale) {
						continue;
					}					
					
					if (o instanceof AgentLink) {
						AgentLink link = (AgentLink) o;
						if (link.getParent() instanceof ActiveObjectClass) {
							ActiveObjectClass aoc = (ActiveObjectClass) link.getParent();
							// Dragging a class's own agent link is refused outright.
							if (aoc.getAgentLink() == link) {
								// can not move AgentLink of an AOC
								dropTargetMask = 0;
								return;
							}
						}
					}
							
					if (!getViewer().getContainerElement().acceptAsChild(
							modelElement)) {
						hasCommonContainer = false;
						break;						
					}
				} 
				else {
					// Non-model objects can not be dropped
					hasCommonContainer = false;
					break;
				}
			}
			// Copy is always allowed for a common container; move is added when the source's
			// nearest container differs from the target. Example: dragging from another class's
			// diagram gives COPY | MOVE, while dragging within the same one gives COPY only.
			if (hasCommonContainer) {
				dropTargetMask = DND.DROP_COPY;

				AbstractContainerElement from = null;
				
				from = findContainer((AbstractModelElement)commonContainer);
				if (from != null && from != getViewer().getContainerElement()) {
					dropTargetMask |= DND.DROP_MOVE;
				}
			} 
			else {
				dropTargetMask = DND.DROP_NONE;
			}
		} 
		if (dropTargetMask != DND.DROP_NONE) {
			// Example: a mask of COPY | MOVE with a source that offers only COPY leaves COPY.
			dropTargetMask &= event.operations;
		}
	}

	private boolean isDropContainer(AbstractModelElement obj) {
		// Returns true for a FakeContainer or for an element whose model has no parent, and false
		// for null.
		if (obj instanceof FakeContainer) {
			return true;
		}
		if (obj != null) {
			Model model = obj.getModel();
			if (model != null && model.getParent() == null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the nearest container element among the element and its ancestors
	 */
	private AbstractContainerElement findContainer(AbstractModelElement element) {
		// Example: for a shape inside a Group inside a class, the class is returned if the Group
		// is not an AbstractContainerElement.
		while (element != null) {
			if (element instanceof AbstractContainerElement) {
				return (AbstractContainerElement) element;
			}
			element = element.getParent();
		}
		return null;
	}

	/**
	 * Returns true if the class can be embedded into the current container:
	 * it is not the container itself and all its resolved nested classes can
	 * be embedded too
	 */
	private boolean hasNestingConflict(ActiveObjectClass aoc) {
		// Returns false when the target is not a class or is aoc itself, and false when any
		// resolved nested class fails the same check; unresolved references are skipped. Example:
		// dragging class A, which embeds B, into B fails because the nested check finds B equal to
		// the container.
		if (getViewer().getContainerElement() instanceof ActiveObjectClass  && 
				!getViewer().getContainerElement().equals(aoc)) {
			
			for (EmbeddedObject embeddedObject : aoc.getEmbeddedObjects()) {
				if (!embeddedObject.getAocReference().isResolved()) {
					continue;
				}
				ActiveObjectClass nestedClass = embeddedObject
						.getAocReference().getClassElement();
				if (!hasNestingConflict(nestedClass)) {
					return false;
				}
			}
		} else {
			return false;
		}
		return true;
	}

	public void checkDropOperation(DropTargetEvent event) {
		// A default request resolves to link only when link is the whole mask, otherwise to move
		// before copy.
		if (dropType == DND.DROP_DEFAULT) {
			if (dropTargetMask == DND.DROP_LINK) {
				dropType = DND.DROP_LINK;
			} else if ((DND.DROP_MOVE & dropTargetMask) != 0) {
				dropType = DND.DROP_MOVE;
			} else if ((DND.DROP_COPY & dropTargetMask) != 0) {
				dropType = DND.DROP_COPY;
			}
		}
		if ((dropType & dropTargetMask) == 0) {
			dropType = DND.DROP_NONE;
		}
		
		// The node under the pointer is looked up again on every event, so the attractor target
		// follows the pointer.
		if (attractor != null) {
			org.eclipse.draw2d.geometry.Point pointXY = new org.eclipse.draw2d.geometry.Point(
					getViewer().getFigureCanvas().toControl(event.x, event.y));
			dropLocation.setLocation(new PrecisionPoint(pointXY));
			translateEventToModel(dropLocation);
			attractable = ToolUtilities.findNode((ActiveObjectClass) getViewer()
						.getContainerElement(), dropLocation);
		}
		
		if (stopline != null) {
			org.eclipse.draw2d.geometry.Point pointXY = new org.eclipse.draw2d.geometry.Point(
					getViewer().getFigureCanvas().toControl(event.x, event.y));
			dropLocation.setLocation(new PrecisionPoint(pointXY));
			translateEventToModel(dropLocation);
			railTrack = ToolUtilities.findRailTrack((ActiveObjectClass) getViewer()
						.getContainerElement(), dropLocation);
		}		

		// Writing back detail and operations lets SWT show the matching cursor.
		event.detail = dropType;
		event.operations = dropTargetMask;

		// Only the event is set to none; dropType stays copy, and the create methods check the
		// target again before creating anything.
		if (attractor != null && attractable == null) {
			event.detail = DND.DROP_NONE;
		}

		if (stopline != null && railTrack == null) {
			event.detail = DND.DROP_NONE;
		}
	}

	public boolean isCatchAll() {
		return true;
	}

	private void updateValidity() {
		
		// Special single-object drops always count as valid here; other drops need
		// CloneTargetValidator's approval, and a null elements list counts as invalid.
		boolean hasCommonValidStatuses = 
				shadow != null || 
				fakeAgent != null ||
				attractor != null ||
				stopline != null ||
				(elements != null &&
				CloneTargetValidator.isValidTarget(getViewer().getContainerElement(), elements));

		valid = valid && hasCommonValidStatuses;
	}
}
