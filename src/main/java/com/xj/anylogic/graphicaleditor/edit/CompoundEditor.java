/*
 * Manages a multi-selection on the graphical canvas as one editable whole, moving, cloning,
 * resizing and rotating every selected element together. On activation it attaches listeners and a
 * PropertyChangeCommand to each element and adds a feedback figure for each. It then takes the
 * union of the elements' figure bounds and wraps it in a dummy CompoundElement, which carries the
 * shared outline feedback and the resize, center and rotate handles. Resize and rotate operations
 * change that dummy, and their update methods map its change back onto each element. createCommand
 * gathers the recorded property changes into one undoable command and rebases the dummy, while
 * deactivate detaches everything that activate attached.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.UpdateManager;
import com.xj.anylogic.graphicaleditor.Updateable;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.ZoomListener;
import com.xj.anylogic.graphicaleditor.commands.CompoundCommand;
import com.xj.anylogic.graphicaleditor.commands.EditCommand;
import com.xj.anylogic.graphicaleditor.commands.PropertyChangeCommand;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.INotClonable;
import com.xj.anylogic.graphicaleditor.editable.INotRotatable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;
import com.xj.anylogic.graphicaleditor.editable.IValidateable;
import com.xj.anylogic.graphicaleditor.editable.presentation.AbstractGroupableEditable;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.FeedbackFactory;
import com.xj.anylogic.graphicaleditor.feedbacks.IFeedback;
import com.xj.anylogic.graphicaleditor.figures.model.EmbeddedObjectFigure;
import com.xj.anylogic.graphicaleditor.handles.AbstractHandle;
import com.xj.anylogic.graphicaleditor.handles.CenterHandle;
import com.xj.anylogic.graphicaleditor.handles.CompoundResizeHandle;
import com.xj.anylogic.graphicaleditor.handles.ResizeHandle;
import com.xj.anylogic.graphicaleditor.handles.RotateHandle;
import com.xj.anylogic.graphicaleditor.helpers.CloneHelper;
import com.xj.anylogic.graphicaleditor.layers.GridLayer;
import com.xj.anylogic.graphicaleditor.operations.CloneOperation;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.graphicaleditor.operations.MoveOperation;
import com.xj.anylogic.graphicaleditor.operations.ResizeOperation;
import com.xj.anylogic.graphicaleditor.operations.RotateOperation;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.IModelChangeTransactionListener;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Ground;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Scale;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;
import com.xj.anylogic.ui.LicenseCheck;
import com.xj.anylogic.ui.UiStrings;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionDimension;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * The editor for the compound of the graphical elements.
 */
public class CompoundEditor extends AbstractEditor
{
	/**
	 * Selected model elements mapped to their editables; the map passed in is changed in place,
	 * since activate adds the dummy compound under its model key (null) and deactivate removes it
	 * again.
	 */
	private Map<AbstractModelElement, IEditable> elements;
	/**
	 * One feedback figure per editable, the compound included; the insertion order is kept, and
	 * the updater walks these figures to find the area to repaint.
	 */
	private Map<IEditable, AbstractFeedback> feedbacks = new LinkedHashMap<IEditable, AbstractFeedback>();
	/**
	 * Per-element recorders of property changes, swapped for fresh ones by each createCommand
	 * call; the compound never has an entry.
	 */
	private Map<IEditable, PropertyChangeCommand> commands = new LinkedHashMap<IEditable, PropertyChangeCommand>();

	private CompoundElement compound; // compound bounds dummy
	private CompoundFeedback compoundFeedback;

	/**
	 * Class-wide counter that gives each editor its own serial for its CompoundCommand: the first
	 * instance gets 78, the next 79, and so on.
	 */
	private static int nextSerial = 78;
	private int commandSerial = nextSerial++;

	/**
	 * Center, resize and rotate handles of the compound, created only when a compound exists.
	 */
	protected List<AbstractHandle> handles = new ArrayList<AbstractHandle>();

	/**
	 * The map must hold every editable that activate and the operations will iterate.
	 */
	public CompoundEditor(Map<AbstractModelElement, IEditable> elements)
	{
		this.elements = elements;
	}

	/**
	 * Listener for property changes of any edited model element.
	 * Propagates changes to the element.
	 */
	private PropertyChangeListener propertyListener = new PropertyChangeListener()
	{
		// Only runs while the editor is active, and skips property names that
		// PropertyChangeCommand reports as deprecated.
		public void propertyChange(PropertyChangeEvent evt)
		{
			if (!PropertyChangeCommand.isDepricatedProperty(evt.getPropertyName()) && isActivated())
			{
				// The source is the map key element, so the change is copied onto that element's
				// editable model through its property source.
				IEditable editable = elements.get(evt.getSource());
				if (editable != null)
				{
					IPropertySource p = editable.getModel().getAdapter(IPropertySource.class);
					if (p != null)
						try
						{
							p.setPropertyValue(evt.getPropertyName(), evt.getNewValue());
						}
						catch (ClassCastException e)
						{
							System.err.println("CompoundEditor$modelListener.propertyChange() " + "Cannot set property " + evt.getPropertyName()
									+ " with value of type " + evt.getNewValue().getClass().getName());
						}
					// The property is dropped from the element's recorder, so a change that
					// arrives from outside is not replayed as part of this editor's command.
					PropertyChangeCommand command = commands.get(editable);
					command.removeProperty(evt.getPropertyName());
				}
				// Inside a model transaction, reactivation is postponed until the transaction
				// listener's end callback, so a batch of changes causes only one rebuild.
				if (!inTransaction)
					reactivate();
				else
					pendingReactivate = true;
			}
		}
	};

	/**
	 * Set between the begin and end callbacks of a workspace transaction.
	 */
	private boolean inTransaction = false;
	private boolean pendingReactivate = false;

	/**
	 * Listener for transaction events.
	 * Reactivate figure when transaction ends.
	 */
	private IModelChangeTransactionListener transactionListener = new IModelChangeTransactionListener()
	{
		// Marks that reactivations must wait until end is called.
		public void begin()
		{
			inTransaction = true;
		}

		// Runs any reactivation requested during the transaction once, then clears both flags.
		public void end()
		{
			if (pendingReactivate)
				reactivate();
			pendingReactivate = false;
			inTransaction = false;
		}
	};

	/**
	 * Triggers update of the feedback when content of the model change.
	 */
	private PropertyChangeListener updateListener = new PropertyChangeListener()
	{
		// Passes itself as the key under which activate registered the updater, so this only
		// schedules the updater rather than repainting at once.
		public void propertyChange(PropertyChangeEvent evt)
		{
			UpdateManager.getUpdateManager().update(this);
		}
	};

	/**
	 * Area repainted on the previous update, so that when the outline shrinks or moves, its old
	 * pixels are cleared as well.
	 */
	private Rectangle dirtyRect = new Rectangle();

	/**
	 * Updates the compound editor.
	 */
	protected Updateable updater = new Updateable()
	{
		// Repaints the old area first, then builds the union of all current feedback, handle and
		// satellite bounds and repaints that too.
		public void update()
		{
			if (dirtyRect != null)
				getViewer().getFeedbackLayer().repaint(dirtyRect);
			// Reset so the first feedback's bounds are copied instead of unioned into a stale
			// rectangle.
			dirtyRect = null;
			for (IEditable e : feedbacks.keySet())
			{
				if (dirtyRect != null)
					dirtyRect.union((feedbacks.get(e)).getBounds());
				else
					dirtyRect = (feedbacks.get(e)).getBounds().getCopy();
			}
			// Handles can reach outside the feedback outline, so their bounds are added as well.
			for (AbstractHandle h : handles)
				dirtyRect.union(h.getBounds());
			Rectangle r = getSatellitesArea();
			if (r != null)
				dirtyRect.union(r);
			if (dirtyRect != null)
				getViewer().getFeedbackLayer().repaint(dirtyRect);
		}
	};

	/**
	 * Must be paired with deactivate, which removes each listener, command, feedback and handle
	 * added here.
	 */
	public void activate()
	{
		setSatellites(EditorFactory.createSatellites(getViewer().getContainerElement(), elements));
		Rectangle compoundBounds = null;
		PrecisionRectangle bounds = new PrecisionRectangle();
		// Each element gets a property listener, a recording command and an update listener, and
		// its figure bounds are added into the compound rectangle.
		for (Entry<AbstractModelElement, IEditable> entry : elements.entrySet())
		{
			AbstractModelElement e = entry.getKey();
			IEditable editable = entry.getValue();
			e.addPropertyChangeListener(propertyListener);
			PropertyChangeCommand command = new PropertyChangeCommand(getViewer().getContainerElement(), editable.getModel());
			commands.put(editable, command);
			command.startListen();
			// setup feedback for the element
			AbstractFeedback feedback = (AbstractFeedback) FeedbackFactory.createFeedback(editable);
			if (feedback != null)
			{
				getViewer().getFeedbackLayer().add(feedback);
				feedbacks.put(editable, feedback);
			}
			// setup listener for changes
			editable.getModel().addPropertyChangeListener(updateListener);
			// add element bounds to compound bounds
			Figure figure = getViewer().getFigureManager().getFigureByModelElement(e);
			// The same PrecisionRectangle is reused for every element and only overwritten when a
			// figure exists; elements without a figure add nothing to the union.
			if (figure != null)
				bounds.setBounds(figure.getBounds());
			// embedded object figures get an extra margin
			if (figure instanceof EmbeddedObjectFigure)
				bounds.expand(10, 10);
			if (figure != null)
			{	
				if (compoundBounds == null)
					compoundBounds = bounds.getCopy();
				else
					compoundBounds.union(bounds);
			}
		}
		// The dummy is built only once and only if at least one element has a figure; with no
		// figure there is no compound, outline or handles.
		if (compound == null && compoundBounds != null)
		{
			compound = new CompoundElement(compoundBounds);
			// CompoundElement.getModel returns null, so the compound sits in the map under a null
			// key and is found again by comparing values with compound.
			elements.put(compound.getModel(), compound);
			compoundFeedback = new CompoundFeedback();
			getViewer().getFeedbackLayer().add(compoundFeedback);
			feedbacks.put(compound, compoundFeedback);
			createHandles();
			for (AbstractHandle handle : handles)
				getViewer().getHandleLayer().add(handle);
		}
		// The updater is keyed by updateListener, matching the key that updateListener passes to
		// update.
		UpdateManager.getUpdateManager().register(updateListener, updater);
		updater.update();
		// Called once straight away so feedbacks and handles take the current zoom, not only later
		// zoom changes.
		getViewer().getZoomManager().addZoomListener(feedbackZoomListener);
		feedbackZoomListener.zoomChanged(getViewer().getZoomManager().getZoom());
		AnylogicWorkspace.getWorkspace().addTransactionListener(transactionListener);
		super.activate();
		getViewer().getFeedbackLayer().repaint();
		getViewer().getHandleLayer().repaint();
	}

	/**
	 * The compound is taken out of the map first, so the loop below only detaches real elements.
	 */
	public void deactivate()
	{
		AnylogicWorkspace.getWorkspace().removeTransactionListener(transactionListener);
		if (compound != null)
		{
			elements.remove(compound.getModel());
		}
		for (Entry<AbstractModelElement, IEditable> entry : elements.entrySet())
		{
			AbstractModelElement e = entry.getKey();
			IEditable editable = entry.getValue();
			// The compound has no command or listeners, so it is skipped.
			if (editable != compound)
			{
				e.removePropertyChangeListener(propertyListener);
				commands.get(editable).stopListen();
				editable.getModel().removePropertyChangeListener(updateListener);
			}
		}
		// The old recorders were stopped above; a later activate creates new ones.
		commands.clear();
		UpdateManager.getUpdateManager().unregister(updateListener);
		for (IEditable e : feedbacks.keySet())
			getViewer().getFeedbackLayer().remove(feedbacks.get(e));
		feedbacks.clear();
		compound = null;
		getViewer().getZoomManager().removeZoomListener(feedbackZoomListener);
		for (AbstractHandle handle : handles)
			getViewer().getHandleLayer().remove(handle);
		handles.clear();
		super.deactivate();
		getViewer().getFeedbackLayer().repaint();
		getViewer().getHandleLayer().repaint();
	}

	/**
	 * Passes the operation to every feedback, and the compound outline and handles follow whether
	 * it is a move.
	 */
	public void updateFeedbackOperation(Class<? extends IOperation> operationType, boolean wrong)
	{
		super.updateFeedbackOperation(operationType, wrong);
		for (IEditable e : feedbacks.keySet())
		{
			IFeedback feedback = feedbacks.get(e);
			feedback.setOperation(operationType, false);
			feedback.setOperationIsWrong(wrong);
		}
		// Handles and the outline are hidden during a move or any subclass of it, and shown for
		// other operations or when none is running.
		boolean visible = (operationType == null) || !MoveOperation.class.isAssignableFrom(operationType);
		for (AbstractHandle handle : handles)
		{
			handle.setVisible(visible);
			handle.setWrong(wrong);
		}
		if (compoundFeedback != null)
			compoundFeedback.setVisible(visible);
	}

	/**
	 * Each branch requires every map entry, the compound included, to pass its test, so a single
	 * failing element disables the operation for the whole selection.
	 */
	public boolean supportsOperation(Class<? extends IOperation> type)
	{
		if ((type == MoveOperation.class) || (type == ResizeOperation.class))
		{
			for (Entry<AbstractModelElement, IEditable> entry : elements.entrySet())
			{ // Elements with position can be moved and resized.
				if (!((entry.getValue()) instanceof IPositionable))
					return false;
			}
			return true;
		}
		else if (CloneOperation.class.isAssignableFrom(type))
		{
			// Cloning fails if the selection holds a Scale, a Ground when the license check
			// forbids it, a Shadow whose parent is not also selected, or any element that is not
			// positionable or is marked not clonable.
			for (Entry<AbstractModelElement, IEditable> entry : elements.entrySet())
			{
				if ((entry.getKey()) instanceof Shadow)
				{ // shadow can be cloned only if it's parent is also is cloned
					Shadow shadow = (Shadow) (entry.getKey());
					if (!elements.keySet().contains(shadow.getParent()))
						return false;
				}
				if ((entry.getKey()) instanceof Scale)
				{ // scales are not cloned
					return false;
				}
				if ((entry.getKey()) instanceof Ground)
				{
					if (!LicenseCheck.isGroundCloningAllowed())
						return false;
				}
				// Positionable elements can be cloned, except the not clonable ones.
				if (!((entry.getValue()) instanceof IPositionable) || entry.getValue() instanceof INotClonable)
					return false;
			}
			return true;
		}
		else if (type == RotateOperation.class)
		{
			for (Entry<AbstractModelElement, IEditable> entry : elements.entrySet())
			{ // rotatable elements can be rotated.
				if ((entry.getValue()) instanceof INotRotatable)
					return false;
			}
			return true;
		}
		else
			return false;
	}

	@SuppressWarnings("unchecked")
	public <T extends IOperation> T createOperation(Class<T> type)
	{
		// When cloning is supported but CloneHelper rejects the key set, no branch matches and
		// null is returned.
		if (supportsOperation(type))
		{
			if (type == MoveOperation.class)
			{
				return (T) (new MoveOperation(elements.values()));
			}
			else if (CloneOperation.class.isAssignableFrom(type) && CloneHelper.canBeCloned(elements.keySet()))
			{
				return (T) (new CloneOperation(elements.values()));
			}
			else
			if (type == ResizeOperation.class)
			{
				// Resize and rotate work through the dummy compound rather than on each element
				// directly.
				return (T) (new CompoundResizeOperation());
			}
			else
			if (type == RotateOperation.class)
			{
				return (T) (new CompoundRotateOperation());
			}
		}
		return null;
	}

	/**
	 * Creates command of property changes of all elements.
	 */
	@SuppressWarnings("unchecked")
	public EditCommand createCommand()
	{
		// Each recorded element's old recorder joins one CompoundCommand, and a fresh recorder
		// takes its place for the next edit.
		AbstractContainerElement container = getViewer().getContainerElement();
		CompoundCommand command = new CompoundCommand(container, commandSerial);
		for (Map.Entry<AbstractModelElement, IEditable> entry : elements.entrySet())
		{
			AbstractModelElement e = entry.getKey();
			IEditable editable = entry.getValue();
			if (editable != compound)
			{
				PropertyChangeCommand oldCommand = commands.get(editable);
				PropertyChangeCommand newCommand = new PropertyChangeCommand(container, editable.getModel());
				if (oldCommand != null)
				{
					// The new recorder starts listening right as the old one stops, so changes
					// that come in between are not lost.
					if (oldCommand.isListening())
					{
						oldCommand.stopListen();
						// start listening property changes immediately
						newCommand.startListen();
					}
					// The old recorder is bound to the map key element before it is handed to the
					// compound command.
					oldCommand.setElement(e);
					command.addCommand(oldCommand);
				}
				commands.put(editable, newCommand);
			}
		}
		// Makes the compound's current geometry the base for the next resize or rotate, whose math
		// is relative to the base values.
		if (compound != null)
			compound.saveState();
		// With no recorded element, null is returned; otherwise the property changes are wrapped
		// together with the satellites command.
		return ((command.getCommands().size() == 0) ? null : new EditCommand(container, command, super.createSatelletesCommand(null)));
	}

	/**
	 * Nine handles are always created: the center and the four corner and four edge resizers; a
	 * rotate handle is added only when no selected element is marked not rotatable.
	 */
	protected void createHandles()
	{
		handles.clear();
		handles.add(new CenterHandle(compound));
		handles.add(new CompoundResizeHandle(compound, ResizeHandle.HANDLE_NE));
		handles.add(new CompoundResizeHandle(compound, ResizeHandle.HANDLE_NW));
		handles.add(new CompoundResizeHandle(compound, ResizeHandle.HANDLE_SE));
		handles.add(new CompoundResizeHandle(compound, ResizeHandle.HANDLE_SW));
		handles.add(new CompoundResizeHandle(compound, ResizeHandle.HANDLE_E));
		handles.add(new CompoundResizeHandle(compound, ResizeHandle.HANDLE_N));
		handles.add(new CompoundResizeHandle(compound, ResizeHandle.HANDLE_S));
		handles.add(new CompoundResizeHandle(compound, ResizeHandle.HANDLE_W));
		if (supportsOperation(RotateOperation.class))
			handles.add(new RotateHandle(compound));
	}

	/**
	 * Resize operation for the compound element.
	 * Stretches elements.
	 */
	private class CompoundResizeOperation extends ResizeOperation
	{
		/**
		 * Horizontal and vertical sizes taken from the handle, signed by its direction and turned
		 * into the compound's rotation by setHandle.
		 */
		private double[] scaleDelta = new double[] { 0, 0, 0, 0 };
		/**
		 * Origins of the validateable editables, passed to each one's validate call; it stays null
		 * when there are none.
		 */
		private HashSet<AbstractModelElement> validationIds;

		/**
		 * Any validateable editable switches the operation into validation mode.
		 */
		public CompoundResizeOperation()
		{
			super(compound, UiStrings.resizeLabel);
			// find any validatable elements
			for (IEditable element : commands.keySet())
				if (element instanceof IValidateable)
				{
					if (validationIds == null)
						validationIds = new HashSet<AbstractModelElement>(commands.size(), 1);
					validationIds.add(((IValidateable) element).getOrigin());
					setValidation(true);
				}
		}

		@Override
		public void setHandle(AbstractHandle h)
		{
			super.setHandle(h);
			// the bits of the handle type select the resized dimensions and their direction
			if ((type & ResizeHandle.MASK_HORIZONTAL) != 0)
			{
				// The inverted bit selects the sign: a width of 80 becomes +80 when the bit is set
				// and -80 otherwise.
				scaleDelta[0] = compound.width * ((type & ResizeHandle.MASK_HORIZONTAL_INVERTED) > 0 ? +1 : -1);
			}
			if ((type & ResizeHandle.MASK_VERTICAL) != 0)
			{
				scaleDelta[1] = compound.height * ((type & ResizeHandle.MASK_VERTICAL_INVERTED) > 0 ? +1 : -1);
			}
			Utilities.rotatePoints(scaleDelta, compound.rotation, 0, 0);
		}

		/**
		 * Updates are blocked while the elements are rewritten and unblocked in finally, so one
		 * redraw follows the whole batch even if an element throws.
		 */
		@Override
		public void update()
		{
			UpdateManager.blockUpdates();
			try
			{

				// Applies the handle drag to the compound first; the elements are then placed from
				// its new center and size against its base values.
				updateEditable();
				if (isValidation())
					setValid(true);
				boolean markup = false;
				// markup is true on the first pass and false on the second, and the XOR skip keeps
				// only groups on the first pass and only non-groups on the second; the loop then
				// ends, so there are exactly two passes.
				do
				{
					markup = !markup; // moving groups first, other elements second
					for (Entry<AbstractModelElement, IEditable> entry : elements.entrySet())
					{
						if (entry.getValue() == compound)
							continue;
						AbstractModelElement e = entry.getKey();
						IEditable element = entry.getValue();
						if (!(((entry.getValue()) instanceof IPositionable)) || (e instanceof Group ^ markup))
							continue;
						IPositionable positionable = (IPositionable) entry.getValue();
						// get the initial properties of the element
						AbstractModelElement model = element.getModel();
						// The editable is pointed at the map key element while position, size,
						// rotation and points are read, then set back, so the transform below
						// works on the key element's values.
						element.setModel(e);
						double ex = positionable.getX();
						double ey = positionable.getY();
						double w = 0, h = 0;
						if (element instanceof IResizable)
						{
							w = ((IResizable) element).getWidth();
							h = ((IResizable) element).getHeight();
						}
						float rotation = 0;
						if (element instanceof IRotatable)
							rotation = ((IRotatable)element).getRotation();
						PointList points = null;
						if (element instanceof IPointable)
							points = ((IPointable) element).getPoints();
						element.setModel(model);
						// find the new position of the element
						// 1. relative to the center of the resizing element (translate)
						double rad = Math.toRadians(compound.rotation);
						double sin = Math.sin(rad);
						double cos = Math.cos(rad);
						// The offset from the base center is turned into the compound's own axes:
						// with rotation 0 and base center (100,100), an element at (110,100) gives
						// (10,0).
						double pex = (ex - compound.basePosX) * cos + (ey - compound.basePosY) * sin;
						double pey = -(ex - compound.basePosX) * sin + (ey - compound.basePosY) * cos;
						// 2. resize
						double scx = compound.width / compound.baseWidth;
						double scy = compound.height / compound.baseHeight;
						pex = pex * scx;
						pey = pey * scy;
						// 3. get back original orientation and translate to the new rectangle center
						ex = compound.posX + (pex * cos - pey * sin);
						ey = compound.posY + (pex * sin + pey * cos);
						positionable.setPosition(ex, ey);
						// resize and rotate
						// 1. scale element
						// 1.1 scale elements defined by their localization points
						if (element instanceof IPointable)
						{
							((IPointable) element).setPoints(points.getCopy());
							// Points are turned by the compound's rotation plus, for groupable
							// editables, their own rotation, so the stretch follows the compound
							// axes.
							double eRotation = compound.rotation;
							if (element instanceof AbstractGroupableEditable)
								eRotation += ((AbstractGroupableEditable) element).getRotation();
							rad = Math.toRadians(eRotation);
							sin = Math.sin(rad);
							cos = Math.cos(rad);
							PrecisionPoint np = new PrecisionPoint();
							// skipping first point which is always (0,0)
							for (int i = 1; i < points.size(); i++)
							{
								points.getPoint(np, i);
								double npex = np.preciseX() * cos + np.preciseY() * sin;
								double npey = -np.preciseX() * sin + np.preciseY() * cos;
								npex = npex * compound.width / compound.baseWidth;
								npey = npey * compound.height / compound.baseHeight;
								np.setPreciseLocation(npex * cos - npey * sin, npex * sin + npey * cos);
								points.setPoint(np, i);
							}
							((IPointable) element).setPoints(points);
						}
						else if (element instanceof IResizable)
						{
							// that formula take into account the rotation of element
							double rotationDiff = rotation - compound.rotation;
							// When the element is less than 45 degrees off the compound axes,
							// width takes the horizontal scale; otherwise the two swap, so a
							// difference of 90 degrees gives cos 0 and the width is scaled by scy.
							if (Math.abs(Math.cos(Math.toRadians(rotationDiff))) > Utilities.SQRT2DIV2)
								((IResizable) element).setSize(w * scx, h * scy);
							else
								((IResizable) element).setSize(w * scy, h * scx);
						}
					}
				} while (markup);
				// After all elements have moved, any validateable editable that fails against the
				// collected origins marks the whole operation invalid.
				if (isValidation())
					for (Entry<AbstractModelElement, IEditable> entry : elements.entrySet())
					{
						IEditable editable = entry.getValue();
						if ((editable instanceof IValidateable)
								&& !((IValidateable) editable).validate(validationIds))
							setValid(false);
					}
			}
			finally
			{
				UpdateManager.unblockUpdates();
			}
			// Runs after updates are unblocked.
			super.update();
		}
	}

	/**
	 * Rotate operation for the compound element.
	 * Rotates elements.
	 */
	private class CompoundRotateOperation extends RotateOperation
	{
		/**
		 * Collects the selected groups into a local set.
		 */
		public CompoundRotateOperation()
		{
			super(compound, UiStrings.rotateLabel);
			Set<Group> groups = new HashSet<Group>();
			for (AbstractModelElement e : elements.keySet())
				if (e instanceof Group)
					groups.add((Group) e);
		}

		/**
		 * Like the resize update it blocks updates, makes two passes with groups first, and reads
		 * the initial values through the map key element.
		 */
		@Override
		public void update()
		{
			UpdateManager.blockUpdates();
			try
			{

				// Rotates the compound itself first, so its rotation minus its base rotation is
				// the angle applied to each element.
				super.update();
				boolean markup = false;
				do
				{
					markup = !markup; // moving groups first, other elements second
					for (Entry<AbstractModelElement, IEditable> entry : elements.entrySet())
					{
						if (entry.getValue() == compound)
							continue;
						AbstractModelElement e = entry.getKey();
						IEditable element = entry.getValue();
						if (!((entry.getValue()) instanceof IPositionable) || (e instanceof Group ^ markup))
							continue;
						IPositionable positionable = (IPositionable) entry.getValue();
						// get the initial properties of the element
						AbstractModelElement model = element.getModel();
						element.setModel(e);
						double ex = positionable.getX();
						double ey = positionable.getY();
						float rotation = 0;
						if (element instanceof IRotatable)
							rotation = ((IRotatable)element).getRotation();
						PointList points = null;
						if (element instanceof IPointable)
							points = ((IPointable) element).getPoints();
						element.setModel(model);
						// find the new position of the element
						// 1. rotate elements around the center of compound
						double rotationDiff = compound.rotation - compound.baseRotation;
						double rad = Math.toRadians(rotationDiff);
						double sin = Math.sin(rad);
						double cos = Math.cos(rad);
						double dx = ex - compound.basePosX;
						double dy = ey - compound.basePosY;
						positionable.setPosition(compound.basePosX + (dx * cos - dy * sin), compound.basePosY + (dy * cos + dx * sin));
						// rotate elements defined by their localization points
						if (element instanceof IPointable)
						{
							PrecisionPoint np = new PrecisionPoint();
							// The points are turned about the element's own position, and the
							// origin point stays where it is; pointable elements do not have their
							// rotation property changed.
							for (int i = 0; i < points.size(); i++)
							{
								points.getPoint(np, i);
								double npex = np.preciseX();
								double npey = np.preciseY();
								np.setPreciseLocation(npex * cos - npey * sin, npey * cos + npex * sin);
								points.setPoint(np, i);
							}
							((IPointable) element).setPoints(points);
						}
						else if (element instanceof IRotatable)
						{
							// 2. rotate elements around themselves
							((IRotatable) element).setRotation(rotation + (compound.rotation - compound.baseRotation));
						}
					}
				} while (markup);
			}
			finally
			{
				UpdateManager.unblockUpdates();
			}
		}
	}

	/**
	 * Feedback for the selected elements bounds.
	 */
	private class CompoundFeedback extends AbstractFeedback
	{
		/**
		 * Dash lengths in pixels for the white overlay line.
		 */
		private final int[] dashPattern = { 2, 4 };
		private int originX;
		private int originY;
		private int halfWidth;
		private int halfHeight;
		private int gridSpacing;

		/**
		 * The outline is padded by one grid step on each side, so the grid spacing is re-read from
		 * the viewer's grid layer whenever the scale changes.
		 */
		@Override
		public void setScale(double scale)
		{
			super.setScale(scale);
			GridLayer layer = (GridLayer) CompoundEditor.this.getViewer().getLayer("Grid Layer");
			gridSpacing = layer.getSpacing();
		}

		/**
		 * Uses the origin and half-sizes stored by getBounds, so getBounds must run before
		 * painting.
		 */
		protected void paintFigure(Graphics graphics)
		{
			if (compound != null)
			{
				// Antialiasing is turned on only for a rotated outline, which keeps unrotated
				// edges sharp.
				graphics.setAntialias((compound.rotation == 0) ? SWT.OFF : SWT.ON);
				graphics.translate(originX, originY);
				graphics.rotate(compound.rotation);
				// Drawn twice: first as a solid line in the current color, then as a white dashed
				// line on top, which gives a two-tone border.
				graphics.drawRectangle(-halfWidth, -halfHeight, 2 * halfWidth, 2 * halfHeight);
				graphics.setLineStyle(SWT.LINE_CUSTOM);
				graphics.setLineDash(dashPattern);
				graphics.setForegroundColor(whiteColor);
				graphics.drawRectangle(-halfWidth, -halfHeight, 2 * halfWidth, 2 * halfHeight);
			}
		}

		/**
		 * Computes the scaled center and half-sizes and returns a square that holds the outline at
		 * any angle.
		 */
		public Rectangle getBounds()
		{
			if (compound != null)
			{
				originX = Utilities.getScaled(compound.getX(), scale);
				originY = Utilities.getScaled(compound.getY(), scale);
				// One grid step is added on each side before scaling, and half the scale yields
				// the half-size.
				halfWidth = Utilities.getScaled(compound.getWidth() + 2 * gridSpacing, scale / 2);
				halfHeight = Utilities.getScaled(compound.getHeight() + 2 * gridSpacing, scale / 2);
				// The sum of the half-sizes is never less than the half-diagonal: half-sizes 30
				// and 40 give r 70 and a 140 by 140 box, while the half-diagonal is only 50.
				int r = halfWidth + halfHeight;
				bounds.x = originX - r;
				bounds.y = originY - r;
				bounds.width = 2 * r;
				bounds.height = 2 * r;
			}
			return bounds;
		}

		public void setZoomLevel(double zoomLevel)
		{
		}
	};

	/**
	 * Compound element. 
	 * This class serves as a fake model element. 
	 * CompoundEditor sets his value as the result of multiselection.
	 */
	private final class CompoundElement implements IEditable, IPositionable, IResizable, IRotatable
	{
		private double posX;
		private double posY;
		private double width;
		private double height;

		private double basePosX;
		private double basePosY;
		private double baseWidth;
		private double baseHeight;

		private float rotation;
		private float baseRotation;

		/**
		 * Keeps the center and size of the rectangle: x 10, y 20, width 101, height 51 give width
		 * 100, height 50 and center (60, 45).
		 */
		public CompoundElement(Rectangle r)
		{
			this.width = r.width - 1;
			this.height = r.height - 1;
			this.posX = r.x + width / 2;
			this.posY = r.y + height / 2;
			saveState();
		}

		/**
		 * Returns null, which is why the compound's key in the elements map is null.
		 */
		public AbstractModelElement getModel()
		{
			return null;
		}

		public void setModel(AbstractModelElement model)
		{
		}

		public Set getAffectedProperties()
		{
			return null;
		}

		/**
		 * Copies the current geometry into the base fields; the resize and rotate math measures
		 * its changes from these.
		 */
		public void saveState()
		{
			this.basePosX = posX;
			this.basePosY = posY;
			this.baseWidth = width;
			this.baseHeight = height;
			this.baseRotation = rotation;
		}

		public Point getPosition()
		{
			return new PrecisionPoint(posX, posY);
		}

		public double getX()
		{
			return posX;
		}

		public double getY()
		{
			return posY;
		}

		public void setPosition(double x, double y)
		{
			setX(x);
			setY(y);
		}

		public void setPosition(Point p)
		{
			setX(p.preciseX());
			setY(p.preciseY());
		}

		/**
		 * Each setter notifies updateListener with a null event, which schedules the updater to
		 * repaint the outline and handles.
		 */
		public void setX(double x)
		{
			this.posX = x;
			updateListener.propertyChange(null);
		}

		public void setY(double y)
		{
			this.posY = y;
			updateListener.propertyChange(null);
		}

		public double getHeight()
		{
			return height;
		}

		public Dimension getSize()
		{
			return new PrecisionDimension(width, height);
		}

		public double getWidth()
		{
			return width;
		}

		public void setHeight(double h)
		{
			this.height = h;
			updateListener.propertyChange(null);
		}

		public void setSize(Dimension d)
		{
			setSize(d.preciseWidth(), d.preciseHeight());
		}

		public void setSize(double ww, double hh)
		{
			setWidth(ww);
			setHeight(hh);
		}

		public void setWidth(double w)
		{
			this.width = w;
			updateListener.propertyChange(null);
		}

		/**
		 * The compound's position is its center, so no offset from the center is reported.
		 */
		public double[] getCenterDelta()
		{
			return new double[] { 0, 0 };
		}

		public float getRotation()
		{
			return rotation;
		}

		public void setRotation(float r)
		{
			rotation = r;
			updateListener.propertyChange(null);
		}
	};

	/**
	 * A fixed white color for the dashed overlay of the compound outline, created once and shared
	 * by every editor.
	 */
	private static final Color whiteColor = new Color(null, 255, 255, 255); // white
	/**
	 * Keeps the feedbacks, the compound outline and the handles at the viewer's zoom, and activate
	 * also calls it once with the current zoom.
	 */
	private ZoomListener feedbackZoomListener = new ZoomListener()
	{
		public void zoomChanged(double zoomLevel)
		{
			for (IEditable e : feedbacks.keySet())
				feedbacks.get(e).setScale(zoomLevel);
			if (compoundFeedback != null)
				compoundFeedback.setScale(zoomLevel);
			for (AbstractHandle handle : handles)
				handle.setScale(zoomLevel);
		}
	};
}
