/*
 * Builds editors over copies of model elements, so editing never touches the originals until
 * something else applies the result. createEditables wraps each selected element in an editable
 * and swaps in a clone, and relinkModels rewires each clone's parent, action neighbours and
 * connection ends. References go to other clones where those exist and to originals otherwise.
 * createEditor then picks an editor class by editable type, or a CompoundEditor for several
 * elements. createSatellites separately builds editables for elements related to a selection, such
 * as labels, groups, action neighbours, attractors, slopes, rail-track children, storages,
 * connections and transitions, and records clone relations in RelationManager.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.ReadOnlyEditor;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.ConnectionConnectable;
import com.xj.anylogic.graphicaleditor.editable.EditableFactory;
import com.xj.anylogic.graphicaleditor.editable.EditableFrame;
import com.xj.anylogic.graphicaleditor.editable.EditableLabel;
import com.xj.anylogic.graphicaleditor.editable.EditableStock;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.editable.TransitionConnectable;
import com.xj.anylogic.graphicaleditor.editable.action.EditableActionElement;
import com.xj.anylogic.graphicaleditor.editable.action.EditableActionLink;
import com.xj.anylogic.graphicaleditor.editable.action.EditableDecision;
import com.xj.anylogic.graphicaleditor.editable.action.EditableLoop;
import com.xj.anylogic.graphicaleditor.editable.analysis.EditableChart;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableAttractor;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableDensityMap;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableGround;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableNetwork;
import com.xj.anylogic.graphicaleditor.editable.markup.EditablePath;
import com.xj.anylogic.graphicaleditor.editable.markup.EditablePathway;
import com.xj.anylogic.graphicaleditor.editable.markup.EditablePointNode;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableQueueLine;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableRailStopline;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableRailroadSwitch;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableRailyard;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableRectangleNode;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableScale;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableServicePoint;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableServices;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableSlope;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableStorage;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableWall;
import com.xj.anylogic.graphicaleditor.editable.markup.ISplitPath;
import com.xj.anylogic.graphicaleditor.editable.markup.MarkupConnectable;
import com.xj.anylogic.graphicaleditor.editable.markup.RailConnectable;
import com.xj.anylogic.graphicaleditor.editable.model.EditableConnection;
import com.xj.anylogic.graphicaleditor.editable.model.EditableConnector;
import com.xj.anylogic.graphicaleditor.editable.model.EditableEO;
import com.xj.anylogic.graphicaleditor.editable.model.EditableFlow;
import com.xj.anylogic.graphicaleditor.editable.model.EditableLink;
import com.xj.anylogic.graphicaleditor.editable.model.statechart.AbstractStateChartEditable;
import com.xj.anylogic.graphicaleditor.editable.model.statechart.EditableStateConnection;
import com.xj.anylogic.graphicaleditor.editable.model.statechart.EditableStatePointer;
import com.xj.anylogic.graphicaleditor.editable.model.statechart.EditableTransition;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableArc;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableCADDrawing;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableCurve;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableGISMap;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableGroup;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableImage;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditablePolyline;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableViewArea;
import com.xj.anylogic.graphicaleditor.editable.presentation3d.EditableCamera3D;
import com.xj.anylogic.graphicaleditor.editable.presentation3d.EditableLight3D;
import com.xj.anylogic.graphicaleditor.helpers.StateChartHelper;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObject;
import com.xj.anylogic.objectmodel.elements.graphical.IGroupable;
import com.xj.anylogic.objectmodel.elements.graphical.Label;
import com.xj.anylogic.objectmodel.elements.graphical.action.AbstractActionElement;
import com.xj.anylogic.objectmodel.elements.graphical.action.AbstractLoop;
import com.xj.anylogic.objectmodel.elements.graphical.action.ActionChart;
import com.xj.anylogic.objectmodel.elements.graphical.action.Decision;
import com.xj.anylogic.objectmodel.elements.graphical.connections.EmbeddedConnectableReference;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnection;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Link;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractAreaMarkup;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Attractor;
import com.xj.anylogic.objectmodel.elements.graphical.markup.IAttractable;
import com.xj.anylogic.objectmodel.elements.graphical.markup.ISloped;
import com.xj.anylogic.objectmodel.elements.graphical.markup.MarkupAggregator;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Slope;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Storage;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.IServicesElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.Services;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailStopline;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.AbstractStateChartElement;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.InitialStatePointer;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.Transition;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;
import com.xj.anylogic.objectmodel.elements.util.JointCollection;
import com.xj.anylogic.ui.ContainerLookup;
import com.xj.anylogic.util.CloneSupport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * IEditor factory. Creates {@link IEditor} by {@link AbstractModelElement} or collection of it.
 * 
 */
public class EditorFactory
{
	/**
	 * Create editor by {@link AbstractModelElement} and associated containter {@link AbstractContainerElement}
	 */
	public static IEditor createEditor(Collection<AbstractModelElement> elements, AbstractContainerElement container)
	{
		// A null or empty collection yields no editor.
		if (elements == null || elements.size() == 0)
			return null;
		// Only the first element's container is looked up, and it is used only in the
		// single-element case below.
		AbstractModelElement element = elements.iterator().next();
		AbstractContainerElement elementContainer = ContainerLookup.getContainer(element);
		
		// A single element that lives in a container other than the one being edited gets a
		// read-only editor. Any other input, including several elements from a foreign container,
		// goes through the normal editor path.
		if (elements.size() == 1 && container != elementContainer)
		{
			Map<AbstractModelElement, IEditable> edits = createEditables(elements);
			relinkModels(edits);
			IEditable edit = edits.get(element);
			return new ReadOnlyEditor(element, edit);
		}
		else
			return createEditor(elements);
	}
	
	/**
	 * Clone models and wrap theirs into editables
	 */
	private static Map<AbstractModelElement, IEditable> createEditables(Collection<AbstractModelElement> elements)
	{
		// Keys are the original elements and values are editables whose models have been replaced
		// by clones, so later lookups by original find the clone.
		Map<AbstractModelElement, IEditable> result = new HashMap<AbstractModelElement, IEditable>(elements.size());
		
		for(AbstractModelElement original: elements)
		{
			// The same original may appear more than once in a non-set collection, and only its
			// first occurrence is wrapped.
			if(result.containsKey(original))
				continue;
			
			// Elements for which the factory returns null get no editable and are silently left
			// out of the result.
			IEditable editable = EditableFactory.createEditable(original);
			
			if (editable != null)
				try {
					// The editable is built around the original and then its model is swapped for
					// a clone. If cloning fails, the trace is printed and the element is omitted
					// from the map.
					editable.setModel((AbstractModelElement) editable.getModel().clone());
					result.put(original, editable);
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
		}
		return result;
	}
	
	/**
	 * Create editor
	 * @param elements - set of {@link AbstractModelElement}
	 * @return {@link IEditor}
	 */
	public static IEditor createEditor(Collection<AbstractModelElement> elements)
	{
		// Null or empty input returns null, like the overload above.
		if(elements == null || elements.size() == 0)
			return null;
		
		Map<AbstractModelElement, IEditable> resultMap = createEditables(elements);
		
		// Returns null when none of the elements produced an editable.
		if(resultMap.size()==0)
			return null;

		// With exactly one editable the editor type is chosen by the first matching instanceof
		// branch. Specific types such as EditablePolyline and EditableCurve must stay above the
		// broad IPointable test and the GenericEditor fallback, or they would be caught by those
		// instead.
		if(resultMap.size()==1)
		{
			// Relinking must happen before the editor is built, so the clone already points at its
			// group chain, action neighbours or connection ends.
			relinkModels(resultMap);
			
			// The map has one entry here, so the first key is the only selected original.
			AbstractModelElement model = resultMap.keySet().iterator().next();
			IEditable edit = resultMap.get(model);
			
			if (edit instanceof EditablePathway)
				return new PathwayEditor(model, edit);
			else if(edit instanceof EditableRailStopline)
				return new StoplineEditor(model, edit);
			else if (edit instanceof EditableServices
					|| edit instanceof EditableNetwork
					|| edit instanceof EditableRailyard
					|| edit instanceof EditableGround){
				// NetworkEditor takes the model as an AbstractGraphicalElement, so these four
				// editable kinds must wrap graphical elements.
				return new NetworkEditor((AbstractGraphicalElement) model, edit);
			}
			else if (edit instanceof EditablePointNode || edit instanceof EditableRailroadSwitch)
				return new PointNodeEditor(model, edit);
			else if(edit instanceof EditableEO)
				return new EOEditor(model, edit);
			else if (edit instanceof EditableStorage)
				return new StorageEditor(model, edit);
			else if (edit instanceof EditableSlope)
				return new SlopeEditor(model, edit);
			else if (edit instanceof EditableAttractor)
				return new AttractorEditor(model, edit);
			else if (edit instanceof EditableServicePoint)
				return new ServicePointEditor(model, edit);
			else if (edit instanceof EditableScale)
				return new ScaleEditor(model, edit);
			else if (edit instanceof EditableRectangleNode)
				return new NodeEditor(model, edit);
			else if (edit instanceof EditableGISMap)
				return new GISMapEditor(model, edit);
			else if (edit instanceof EditableCADDrawing)
				return new CADDrawingEditor(model, edit);
			else if (edit instanceof EditablePath)
				return new PathEditor(model, edit);
			else if (edit instanceof EditableWall)
				return new WallEditor(model, edit);
			else if (edit instanceof EditableQueueLine)
				return new WallEditor(model, edit);
			else if(edit instanceof EditableDensityMap)
				return new DencityMapEditor(model, edit);
			else if (edit instanceof EditableCurve)
				return new CurveEditor(model, edit);
			else if (edit instanceof EditablePolyline)
				return new PointableEditor(model, edit);
			else if (edit instanceof EditableStock)
				return new StockEditor(model, edit);
			else if (edit instanceof EditableStatePointer)
				return new PointerEditor(model, edit);
			else if(edit instanceof EditableTransition
					||edit instanceof EditableConnector
					||edit instanceof EditableFlow)
				return new ConnectionEditor(model, edit);
			else if(edit instanceof EditableLink)
				return new LinkEditor((Link)model, (EditableLink) edit);
			else if(edit instanceof IPointable)
				return new PointableEditor(model, edit);
			else if(edit instanceof EditableChart)
				return new ChartEditor(model, edit);
			else if (edit instanceof EditableGroup)
				return new GroupEditor((Group) model, (EditableGroup) edit);
			else if(edit instanceof EditableFrame)
				return new FrameEditor(model, edit);
			else if (edit instanceof EditableImage)
				return new ImageEditor(model, edit);
			else if(edit instanceof EditableActionElement)
				return new ActionEditor(model, edit);
			else if (edit instanceof EditableViewArea)
				return new ViewAreaEditor(model, edit);
			else if (edit instanceof EditableArc)
				return new ArcDefaultEditor(model, edit);
			else if ((edit instanceof EditableLight3D)||(edit instanceof EditableCamera3D))
				return new RotatableXZEditor(model, edit);
			// Any editable not matched above gets the generic editor.
			return new GenericEditor(model, edit);
		}
		
		// The keys are copied because addChildEditables puts new entries into resultMap. Iterating
		// the HashMap's own key set while it grows would throw ConcurrentModificationException.
		HashSet<AbstractModelElement> keys = new HashSet<AbstractModelElement>();
		keys.addAll(resultMap.keySet());
		
		for (AbstractModelElement key: keys)
			addChildEditables(resultMap, key);
		
		//composition editor
		relinkModels(resultMap);
		// The compound editor receives every selected element together with the container children
		// added above.
		return new CompoundEditor(resultMap);
	}
	
	/**
	 * Detect children of selected elements and transform them into editables.
	 * @param result - collection elements which will be editables.
	 * @param element - the parent element.
	 */
	private static void addChildEditables(Map<AbstractModelElement, IEditable> result, AbstractModelElement element)
	{
		// Only Services and MarkupAggregator elements are expanded, and both are cast to
		// IContainer to reach their children.
		if ((element instanceof Services) || (element instanceof MarkupAggregator)
				)
		{
			IContainer cont = (IContainer) element;
			for(AbstractModelElement ch: cont.getChildren())
			{
				try {
					// The child is cloned first, and the editable is built on the original and
					// then given the clone as its model. IOriginable editables also keep the
					// original child as their origin.
					AbstractModelElement model = (AbstractModelElement) ch.clone();
					IEditable edit = EditableFactory.createEditable(ch);
					if(edit != null) {
						edit.setModel(model);
						if (edit instanceof IOriginable)
							((IOriginable) edit).setOrigin(ch);
						// put overwrites any editable already stored for this child. A child that
						// was also selected therefore ends up with the editable created here.
						result.put(ch, edit);
					}
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
			}
			// The recursion runs only after every child of this level has been added, so nested
			// Services or aggregators are expanded level by level down each branch.
			for(AbstractModelElement ch: cont.getChildren())
				addChildEditables(result, ch);
		}
	}

	/**
	 * Callback used by addRelatedEditables so the same handling can be applied while walking
	 * labels, groups and action chains.
	 */
	private static interface ElementVisitor
	{
		public void visit(AbstractModelElement e);
	}
	
	/**
	 * get satellite elements from set (groups, labels shadow etc)
	 */
	private static void addRelatedEditables(final Map<AbstractModelElement, IEditable> existed, final AbstractModelElement original, final Map<AbstractModelElement, IEditable> result)
	{
		// The visitor turns one related original into an editable and stores it in result. It
		// skips null, anything already selected (existed), and anything already added, so each
		// original is wrapped at most once.
		ElementVisitor visitor = new ElementVisitor()
		{
			public void visit(AbstractModelElement original)
			{
				if (original == null || existed.containsKey(original) || result.containsKey(original))
					return;
				
				IEditable edit = EditableFactory.createEditable(original);
				
				if (edit != null)
				{
					try {
						
						AbstractModelElement model = null;
						// A group is rebuilt as a bare chain of position-only Group copies instead
						// of a full clone, so its members are not copied with it.
						if (original instanceof Group)
							model = cloneGroupChain((Group) original);
						else
							model = (AbstractModelElement) edit.getModel().clone();
						edit.setModel(model);
						
						// The parent of a grouped element becomes the clone of its group if that
						// group has an editable, either selected or already added as a satellite,
						// and otherwise the original group.
						if (original instanceof IGroupable)
						{
							Group g = ((IGroupable) original).getGroup();
							if (g != null)
							{
								IEditable groupedit = existed.get(g);
								
								if (groupedit == null)
									groupedit = result.get(g);
								
								model.setParent(groupedit == null ? g : groupedit.getModel());
							}
							
						}
						// A shadow is attached to its parent's clone when the parent has an
						// editable, otherwise to the original parent.
						if (original instanceof Shadow)
						{
							IEditable parentEdit = existed.get(original.getParent());
							if (parentEdit == null)
								parentEdit = result.get(original.getParent());
							
							model.setParent(parentEdit==null?original.getParent():parentEdit.getModel());
						}
						else if (original instanceof AbstractActionElement)
						{
							((EditableActionElement) edit).getModel().setNext(((AbstractActionElement) original).getNext());
							((EditableActionElement) edit).getModel().setPrevious(((AbstractActionElement) original).getPrevious());
							
							if (original instanceof AbstractLoop)
								((EditableLoop) edit).getModel().setBodyAction(((AbstractLoop) original).getBodyAction());
							else if (original instanceof Decision)
							{
								((EditableDecision) edit).getModel().setTrueAction(((Decision) original).getTrueAction());
								((EditableDecision) edit).getModel().setFalseAction(((Decision) original).getFalseAction());
							}
						}
						result.put(original, edit);
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
				}
				else if(original instanceof Label)
				{
					IEditable parentEdit = existed.get(original.getParent());
					if(parentEdit == null)
						parentEdit = result.get(original.getParent());
					if(parentEdit == null)
						return;
					
					Label label = (Label) original;
					
					try {
						// The label editable wraps a clone of the label and is bound to the
						// parent's editable, which must be an AbstractGraphicalEditable.
						EditableLabel editable = new EditableLabel(((Label)label.clone()),(AbstractGraphicalEditable) parentEdit);
						result.put(label, editable);
					} catch (CloneNotSupportedException e) {
						e.printStackTrace();
					}
				}
				
				
			}
		};
		
		// The element's own label is visited first. Its parent is the selected element, which is
		// in existed, so the label check above succeeds.
		if(original instanceof AbstractGraphicalElement)
			visitor.visit(((AbstractGraphicalElement)original).getLabel());
		// For a grouped element sitting directly in a Group, that group is added as a satellite.
		if (original instanceof IGroupable && original.getParent() instanceof Group)
			visitor.visit(original.getParent());
		// For actions, the immediate previous and next neighbours are always added. Then an
		// ActionChart pulls in its whole chain, a Decision both branches, a loop its body, and any
		// other action with no predecessor (a chain head) the whole following chain.
		if (original instanceof AbstractActionElement)
		{
			AbstractActionElement action = (AbstractActionElement) original;
			if (action.getPrevious()!=null)
				visitor.visit(action.getPrevious());
			if (action.getNext()!=null)
				visitor.visit(action.getNext());
			if (original instanceof ActionChart)
			{
				visitActions(action.getNext(), visitor);
			}
			if (original instanceof Decision)
			{
				Decision decision = (Decision)original;

				visitActions(decision.getTrueAction(), visitor);
				visitActions(decision.getFalseAction(), visitor);
			}
			else if (original instanceof AbstractLoop)
			{
				visitActions(((AbstractLoop) original).getBodyAction(), visitor);
			}
			else if (action.getPrevious() == null)
				visitActions(action.getNext(), visitor);
		}
		
	}
	
	/**
	 * Depth-first walk over an action structure. It visits the action itself, then a Decision's
	 * true and false branches or a loop's body, and then continues along the next chain. Recursion
	 * depth grows with chain length.
	 */
	private static void visitActions(AbstractActionElement action, ElementVisitor visitor)
	{
		if (action == null)
			return;
		visitor.visit(action);
		if (action instanceof Decision)
		{
			Decision decision = (Decision) action;
			visitActions(decision.getTrueAction(), visitor);
			visitActions(decision.getFalseAction(), visitor);
		}
		else if (action instanceof AbstractLoop)
		{
			visitActions(((AbstractLoop) action).getBodyAction(), visitor);
		}
		visitActions(action.getNext(), visitor);
	}
	
	/**
	 * Get satellite editables for editables
	 * @param container {@link AbstractContainerElement} - target to deploy.
	 * @param editables - original elements and their editables
	 * @return map of original elements and their editables
	 */
	public static Map<AbstractModelElement, IEditable> createSatellites(AbstractContainerElement container, Map<AbstractModelElement, IEditable> editables)
	{
		// Empty input returns the immutable Collections.emptyMap, so callers must not add entries
		// to it.
		if (editables == null || editables.isEmpty())
			return Collections.emptyMap();
		// Keys are originals of related elements that were not selected; values are editables over
		// their clones.
		Map<AbstractModelElement, IEditable> result = new HashMap<AbstractModelElement, IEditable>(editables.size());
		// One shared set of hanging transitions and one of hanging connections are handed to every
		// connectable editable. The sets are filled later, after the loop, by
		// addStateChartEditables and addConnectionEditables.
		LinkedHashSet<EditableStateConnection> connTransition = null;
		boolean transitionConnections = false;
		boolean bActions = false;
		LinkedHashSet<EditableConnection> connConnections = null;
		boolean markupabsorbers = false;
		boolean railabsorbers = false;
		// Connection, statechart and storage scanning needs the owning class's element lists, so
		// these steps run only when the target container is an ActiveObjectClass.
		ActiveObjectClass aoClass = (container instanceof ActiveObjectClass)?(ActiveObjectClass)container:null;

		for(AbstractModelElement key: editables.keySet())
		{
			// Labels, groups and action neighbours of this selected element are added before the
			// element-type specific satellites below.
			addRelatedEditables(editables, key, result);

			IEditable iedit = editables.get(key);

			// Every TransitionConnectable receives the same set instance. The flag later triggers
			// the statechart scan.
			if (iedit instanceof TransitionConnectable)
			{
				transitionConnections = true;
				if (connTransition == null)
					connTransition = new LinkedHashSet<EditableStateConnection>();
				((TransitionConnectable) iedit).setHangingTransitions(connTransition);
			}
			
			// All ConnectionConnectable editables share one set. Its being non-null later triggers
			// the connection scan.
			if (iedit instanceof ConnectionConnectable)
			{
				if (connConnections == null)
					connConnections = new LinkedHashSet<EditableConnection>();
				
				((ConnectionConnectable) iedit).setHangingConnections(connConnections);
			}

			if (iedit instanceof EditableActionElement)
				bActions = true;

			// These flags decide which connection pool is searched later. Markup connectables (not
			// rail) select paths and rail connectables select rail tracks. If both kinds are
			// selected, the markup branch is the one taken.
			if(iedit instanceof MarkupConnectable && !(iedit instanceof RailConnectable))
				markupabsorbers = true;

			if(iedit instanceof RailConnectable)
				railabsorbers = true;

			// add attractors which are related to model element
			if (key instanceof IAttractable)
			{
				IAttractable att = (IAttractable) key;
				// Each attractor of the element that is not itself selected is cloned and wrapped,
				// parented to the selected element's clone, and stored under the original
				// attractor. The relation between the two clones is registered.
				for (Attractor attractor: att.getAttractors())
				{
					if (editables.containsKey(attractor))
						continue;
					else
					{
						try {
							Attractor aClone = (Attractor) attractor.clone();
							IEditable a_iedit = EditableFactory.createEditable(aClone);
							IEditable iedit2  = editables.get(key);
							if (iedit2 != null)
								a_iedit.getModel().setParent(iedit2.getModel());
							result.put(attractor, a_iedit);
							
							RelationManager.addRelation(iedit.getModel(), aClone);
							
						} catch (CloneNotSupportedException e) {
							e.printStackTrace();
						}
					}
				}
			}
			// For an unselected slope, the slope already held by the selected element's cloned
			// model is wrapped rather than a new clone. The relation is recorded between the clone
			// and that slope.
			if (key instanceof ISloped)
			{
				ISloped sl = (ISloped) key;
				if (sl.getSlope() != null)
				{
					Slope s = sl.getSlope();
					if (!editables.containsKey(s))
					{
						Slope s2 = ((ISloped) iedit.getModel()).getSlope();
						IEditable s_iedit = EditableFactory.createEditable(s2);
						
						result.put(s, s_iedit);
						RelationManager.addRelation(iedit.getModel(), s2);
					}		
				}
			}

			// Each child of a selected rail track is cloned and reparented to the track's clone.
			// When its editable is IOriginable, the original child is recorded as origin both on
			// the editable and in RelationManager.
			if (key instanceof RailTrack)
			{
				for (AbstractModelElement n: ((RailTrack)key).getChildren())
				{
					try
					{
						AbstractModelElement nClone = (AbstractModelElement) n.clone();
						nClone.setParent(iedit.getModel());
						IEditable n_iedit = EditableFactory.createEditable(nClone);
						if (n_iedit instanceof IOriginable)
						{
							((IOriginable) n_iedit).setOrigin(n);
							RelationManager.addOrigin(nClone, n);
						}

						result.put(n, n_iedit);
						RelationManager.addRelation(iedit.getModel(), nClone);
						
						// The track's own origin is registered again for every child. This happens
						// only when the track's editable is IOriginable.
						if (iedit instanceof IOriginable)
						{
							IOriginable oIedit = (IOriginable) iedit;
							RelationManager.addOrigin(iedit.getModel(), oIedit.getOrigin());
						}
						
					}
					catch (CloneNotSupportedException e)
					{
						e.printStackTrace();
					}
				}
			}

			//add storages related to path
			if (iedit.getClass().equals(EditablePath.class))
			{
				// Each path gets its own fresh storage set. Every such path re-wraps all
				// unselected storages of the class, and result keeps the editable from the last
				// path processed.
				LinkedHashSet<EditableStorage> pathStorages = new LinkedHashSet<EditableStorage>();
				EditablePath editPath = (EditablePath)iedit;
				if (aoClass != null)
					addStorageEditables(editables, result, pathStorages, aoClass);
				editPath.setHangingStorages(pathStorages);
			}
		}
		
		// Action links are built only after the loop, because they need every action satellite to
		// be present in result.
		if (bActions)
			linkActionEditables(editables, result);
		
		// Without an ActiveObjectClass there are no class-wide lists to scan, so connections,
		// transitions and storages are not added.
		if (aoClass == null)
		{
			return result;
		}
		
		if (connConnections != null)
		{
			// Example: selecting a path-network node (a markup connectable) searches
			// aoClass.getPaths(). Selecting only agents or ports searches connectors, links and
			// flows together.
			Collection<IConnection> connectionsAll = null;
			if (markupabsorbers)
			{
				connectionsAll = new ArrayList<IConnection>();
				connectionsAll.addAll(aoClass.getPaths());
		
			}
			else if (railabsorbers)
			{
				connectionsAll = new ArrayList<IConnection>();
				connectionsAll.addAll(aoClass.getRailTracks());
			}
			else
			{
				// JointCollection combines the three lists into one collection for a single
				// iteration.
				connectionsAll = new JointCollection<IConnection>(aoClass.getConnectors(), aoClass.getLinks(), aoClass.getFlows());
			}
			addConnectionEditables(editables, result, connConnections, connectionsAll);
		}

		if (transitionConnections)
		{
			// Statechart connections are scanned only if some selected editable accepts
			// transitions. connTransition is then non-null, because it was created together with
			// the flag.
			addStateChartEditables(editables, result, aoClass, connTransition);
		}

		return result;
	}

	/**
	 * Wraps every class storage that is not selected. The clone's source and target are set to the
	 * original storage's, so they keep pointing at original elements. Each wrapper goes both into
	 * the path's hanging set and into result.
	 */
	private static void addStorageEditables(
			Map<AbstractModelElement, IEditable> map,
			Map<AbstractModelElement, IEditable> result,
			Set<EditableStorage> pathStorages, ActiveObjectClass aoClass)
	{
		Collection<Storage> storages = aoClass.getStorages();
		for (Storage s : storages)
		{
			if (!map.containsKey(s))
			{
				try
				{
					Storage clone = (Storage) s.clone();
					clone.setTarget(s.getTarget());
					clone.setSource(s.getSource());
					EditableStorage editStorage =  new EditableStorage(clone);
					pathStorages.add(editStorage);
					result.put(s, editStorage);
				}
				catch (CloneNotSupportedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Add links between selected action editables and their neighbour action editables from result
	 * @param map - selected elements and their editables
	 * @param result - satellite elements and their editables
	 */
	private static void linkActionEditables(Map<AbstractModelElement, IEditable> map, Map<AbstractModelElement, IEditable> result)
	{
		// Builds action links between selected actions and action satellites. Example: chain
		// A→B→C→D with B and C selected, where A and D were added as satellites. For B, the
		// previous action A is a satellite. The search for externalNext skips selected C and stops
		// at D, giving link(A, B, false, D). For C, the next action D is a satellite. The search
		// for externalPrev skips selected B and stops at A, giving link(C, D, true, A).
		for (Map.Entry<AbstractModelElement, IEditable> e: map.entrySet())
		{

			if (e.getKey() instanceof AbstractActionElement)
			{
				AbstractActionElement action = (AbstractActionElement) e.getKey();
				EditableActionElement edit = (EditableActionElement) e.getValue();
				if (action.getPrevious() != null && result.containsKey(action.getPrevious()))
				{
					EditableActionElement prevEdit = (EditableActionElement) result.get(action.getPrevious());
					AbstractActionElement externalNext = action.getNext();
					// Walks forward past selected actions to the first action outside the
					// selection, or null at the end of the chain.
					while (externalNext!= null && map.containsKey(externalNext))
					{
						externalNext = externalNext.getNext();
					}
					edit.addActionLink(new EditableActionLink(prevEdit, edit, false,externalNext));
				}
				
				if (action.getNext() != null && result.containsKey(action.getNext()))
				{
					EditableActionElement nextEdit = (EditableActionElement) result.get(action.getNext());
					AbstractActionElement externalPrev  = action.getPrevious();
					// Walks backward past selected actions to the first action outside the
					// selection, or null at the chain head.
					while (externalPrev != null && map.containsKey(externalPrev))
					{
						externalPrev = externalPrev.getPrevious();
					}
					edit.addActionLink(new EditableActionLink(edit, nextEdit, true, externalPrev));
				}
			}
		}
	}

	/**
	 * Scans every statechart connection of the class that is not selected. If either end is
	 * selected, the connection is cloned with the selected ends moved to their clones. If neither
	 * end is selected, only connections with a null end become hanging editables, and only for
	 * Transition and InitialStatePointer; all others are ignored.
	 */
	private static void addStateChartEditables(final Map<AbstractModelElement, IEditable> editables,
			Map<AbstractModelElement, IEditable> existed,
			ActiveObjectClass aoClass, LinkedHashSet<EditableStateConnection> connTransition)
	{
		Collection<AbstractStateChartElement> transitions = aoClass.getStateChartConnections();
		for (AbstractStateChartElement pointer : transitions)
		{
			IConnectable source = null;
			IConnectable target = null;

			if (!(pointer instanceof IConnection) ||
					editables.containsKey(pointer)
					)
				continue;

			IConnection conn = (IConnection) pointer;

			AbstractModelElement sourceElement = null;

			// A selected end resolves to its clone, and the cast assumes every editable of a
			// connectable wraps an IConnectable.
			if (editables.containsKey(conn.getSource()))
			{
				sourceElement = editables.get(conn.getSource()).getModel();
				source = (IConnectable) sourceElement;
			}

			AbstractModelElement targetElement= null;
				
			if (editables.containsKey(conn.getTarget()))
			{
				targetElement = editables.get(conn.getTarget()).getModel();
				target = (IConnectable) targetElement;
			}
			
			if (source == null && target == null)
			{
				// A connection between two unselected elements is ignored unless at least one of
				// its ends is null.
				if (connTransition != null && (conn.getSource() == null || conn.getTarget() == null))
				{
					EditableStateConnection result = null;
					try
					{
						if (pointer instanceof Transition)
						{
							Transition t = (Transition) pointer.clone();
							// This transition editable reshapes its own points when normalized. A
							// source or target that has an editable in the selection map has its
							// end point snapped onto that connectable.
							result = new EditableTransition(t){
								/**
								 * If transition has connectable target or source connect points to connectables 
								 * in non-local coordinates.
								 */
								@Override
								public void normalize(IEditable editable) {
									// The point list is relative to the transition's x/y. Points
									// are shifted by (getX, getY) to absolute coordinates, snapped
									// using the neighbouring point as direction, and shifted back.
									// At least two points are needed.
									PointList pl = model.getPointList().getCopy();
									IConnectable sc = model.getSource();
									IConnectable tc = model.getTarget();
									
									if(sc!=null && editables.containsKey(sc))
									{
										
										// tempPoint and tempPoint2 are scratch points reused for
										// each end: tempPoint is the end being moved and
										// tempPoint2 its neighbour.
										pl.getPoint(tempPoint, 0);							
										pl.getPoint(tempPoint2, 1);

										tempPoint.translate(new PrecisionPoint(getX(), getY()));
										tempPoint2.translate(new PrecisionPoint(getX(), getY()));
										StateChartHelper.findConnectablePoint((IConnectable)editables.get(sc).getModel(), tempPoint, tempPoint2);
										tempPoint.translate(new PrecisionPoint(-getX(), -getY()));
											
										pl.setPoint(tempPoint,0);
									}
									if(tc!=null && editables.containsKey(tc))
									{
										IConnectable  connectable = (IConnectable) editables.get(tc).getModel();
										pl.getPoint(tempPoint, pl.size()-1);							
										pl.getPoint(tempPoint2, pl.size()-2);
										tempPoint.translate(new PrecisionPoint(getX(), getY()));
										tempPoint2.translate(new PrecisionPoint(getX(), getY()));
										StateChartHelper.findConnectablePoint(connectable,tempPoint,tempPoint2);
										tempPoint.translate(new PrecisionPoint(-getX(), -getY()));
										pl.setPoint(tempPoint,pl.size()-1);
									}

									
									// Re-anchors the transition at its first point. Example:
									// x=100, y=50, first point (10,-5) gives x=110 and y=45, with
									// all points shifted by (-10,5), so the first point becomes
									// (0,0).
									Point p = pl.getFirstPoint();
									if (p.x != 0 || p.y != 0)
									{
										pl  = pl.getCopy();
										model.setX(getX() + p.x);
										model.setY(getY() + p.y);
										pl.translate(-p.x, -p.y);
									}

									model.setPointList(pl);
								}

								@Override
								public boolean arePointsChanging() 
								{
									// Reports that points do not change, which differs from the
									// plain EditableTransition it extends.
									return false;
								}
								
							};
							((AbstractStateChartEditable)result).setOrigin(pointer);
							// The editable's ends are the original source and target, since
							// neither end is selected.
							result.setSource(conn.getSource());
							result.setTarget(conn.getTarget());
						}
						else if (pointer instanceof InitialStatePointer)
						{
							InitialStatePointer p = (InitialStatePointer) pointer.clone();
							// The initial pointer variant snaps only its last point onto the
							// target. It does not re-anchor the point list.
							result = new EditableStatePointer(p) {

								@Override
								public void normalize(IEditable parentEdit) 
								{
									PointList pl = model.getPointList().getCopy();
									IConnectable tc = model.getTarget();
									if(tc!=null && editables.containsKey(tc))
									{
										IConnectable connectable = (IConnectable) editables.get(tc).getModel();

										pl.getPoint(tempPoint, pl.size()-1);							
										pl.getPoint(tempPoint2, pl.size()-2);
										tempPoint.translate(new PrecisionPoint(getX(), getY()));
										tempPoint2.translate(new PrecisionPoint(getX(), getY()));
										StateChartHelper.findConnectablePoint(connectable,tempPoint,tempPoint2);
										tempPoint.translate(new PrecisionPoint(-getX(), -getY()));
										pl.setPoint(tempPoint,pl.size()-1);
										model.setPointList(pl);
									}

								}

								@Override
								public boolean arePointsChanging() {
									return false;
								}

							};
							((AbstractStateChartEditable)result).setOrigin(pointer);
							result.setTarget(conn.getTarget());

						}
						if (result != null)
						{
							// The hanging transition goes into the set shared by all transition
							// connectables and into the satellite map under the original.
							connTransition.add(result);
							existed.put(pointer, (IEditable) result);
						}
					}
					catch (CloneNotSupportedException e)
					{
						e.printStackTrace();
					}

				}
				// Connections with neither end selected end here, whether or not a hanging
				// editable was made.
				continue;
			}

			// The editable is created on the original connection, and its model is replaced by the
			// clone below.
			IEditable conEditable = EditableFactory.createEditable(conn);

			try
			{
				AbstractModelElement selementClone = null;
				IConnection conClone = (IConnection) ((AbstractModelElement) conn).clone();

				if(sourceElement != null)
				{
					conClone.setSource((IConnectable) sourceElement);
					RelationManager.addRelation(sourceElement, (AbstractModelElement) conClone);

					selementClone =  sourceElement;
				}
				else
					conClone.setSource(conn.getSource());


				if(targetElement!= null)
				{
					conClone.setTarget((IConnectable) targetElement);
					// For a self-loop both ends are the same clone, so the relation is registered
					// only once.
					if (selementClone != targetElement)
						RelationManager.addRelation(targetElement, (AbstractModelElement) conClone);
				}
				else
					conClone.setTarget(conn.getTarget());


				conEditable.setModel((AbstractModelElement) conClone);
				// The satellite entry is keyed by the original connection, mapping to the editable
				// over the rewired clone.
				existed.put((AbstractModelElement) conn, conEditable);
			}
			catch (CloneNotSupportedException e1)
			{
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Process {@link IConnection} objects, make 
	 * editables, fill orphan editable storage, link clones of connection to clones of source/target, 
	 * restore embedded connection source and target if it necessary
	 * @param map - selected elements and their editables
	 * @param existed - satellite elements and their editables
	 * @param connConnections - storage for hanging connection editables
	 * @param connections - {@link IConnection}
	 */
	private static void addConnectionEditables(Map<AbstractModelElement, IEditable> map, Map<AbstractModelElement, IEditable> existed, 
			Set<EditableConnection> connConnections, Collection<IConnection> connections)
	{
		// Handles class connections not in the selection. Ends that are selected, directly or
		// through a selected embedded object, are moved to clones and get a relation entry.
		// Connections with no selected end are kept only as hanging editables, under the
		// conditions below.
		for(IConnection conn: connections)
		{
			if(map.containsKey(conn))
				continue;

			
			IConnectable source = conn.getSource();
			AbstractModelElement sourceElement = null;
			IConnectable sourceConnectable = null;
				
			if (map.containsKey(source))
			{
				sourceElement = map.get(source).getModel();
				sourceConnectable = (IConnectable)sourceElement;
			}
			else if (source instanceof EmbeddedConnectableReference)
			{
				EmbeddedConnectableReference ref = (EmbeddedConnectableReference) source;
				EmbeddedObject parent = ref.getEmbeddedObject();
				if ( map.containsKey(parent) && ref.getItem() != null)
				{
					sourceConnectable = new EmbeddedConnectableReference((EmbeddedObject) map.get(parent).getModel(), ref.getItem());
					sourceElement =  (EmbeddedObject)map.get(parent).getModel();
				}
			}
			
			
			IConnectable target = conn.getTarget();
			AbstractModelElement targetElement = null;
			IConnectable targetConnectable = null;
				
				if (map.containsKey(target))
				{
					targetElement = map.get(target).getModel();
					targetConnectable = (IConnectable) targetElement;
				}
				else if (target instanceof EmbeddedConnectableReference)
				{
					EmbeddedConnectableReference ref = (EmbeddedConnectableReference) target;
					EmbeddedObject parent = ref.getEmbeddedObject();
					if (map.containsKey(parent) && ref.getItem() != null)
					{
						targetConnectable = new EmbeddedConnectableReference((EmbeddedObject) map.get(parent).getModel(), ref.getItem());
						targetElement =  (EmbeddedObject)map.get(parent).getModel();
					}
				}

			AbstractModelElement m_conn = (AbstractModelElement) conn;
			
			//process orphan connection
			if(sourceConnectable == null && targetConnectable == null)
			{
				
				// A connection is orphaned when one of its ends is null, meaning it is dangling.
				boolean isOrphanSourceOrTarget = (source == null || target == null);
				
				boolean isPayPath = false;
				// When exactly one element is selected and it is a splittable path, unselected
				// connections are kept even if both ends exist.
				if (map.size() == 1)
				{
					IEditable iedit = map.values().iterator().next();
					isPayPath = iedit instanceof ISplitPath;
				}
				
				// Otherwise a connection between two unselected elements is dropped.
				if (connConnections == null ||
					(! isOrphanSourceOrTarget && ! isPayPath))
				{
					continue;
				}
				
				IConnection clone;
				try
				{
					clone = (IConnection) m_conn.clone();

					EditableConnection connEdit = (EditableConnection) EditableFactory.createEditable(clone);
					// The hanging clone keeps its original ends and the original as origin. It is
					// stored in result and in the shared hanging set.
					connEdit.setHanging(true);
					connEdit.setOrigin(m_conn);
					
					clone.setSource(source);
					clone.setTarget(target);

					existed.put(m_conn, connEdit);
					connConnections.add(connEdit);
				}
				catch (CloneNotSupportedException e)
				{
					e.printStackTrace();
				}
			}
			else //ok connection, when source or target is connectable
			{
				IConnection clone;
				try
				{
					clone = (IConnection) m_conn.clone();
					// This editable wraps the clone directly. Each end is either moved to the
					// resolved clone, with a relation entry, or left on the original.
					IEditable iedit = EditableFactory.createEditable(clone);
					if(sourceConnectable != null)
					{
						clone.setSource(sourceConnectable);
						RelationManager.addRelation(sourceElement, (AbstractModelElement) clone);
					}
					else
						clone.setSource(source);

					if(targetConnectable!= null)
					{
						clone.setTarget(targetConnectable);
						RelationManager.addRelation(targetElement, (AbstractModelElement) clone);
					}
					else
						clone.setTarget(target);
						
					existed.put(m_conn, iedit);
					
				}
				catch (CloneNotSupportedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
		
	/**
	 * Rewires each clone's references after the map is built. Group, shadow, connection and parent
	 * links point at the clone of a referenced element when that element is in the map, and at the
	 * original or a lightweight copy otherwise. Steps run in order, so the final step for service
	 * and area markup overrides any parent set earlier.
	 */
	private static void relinkModels(Map<AbstractModelElement, IEditable> elements)
	{
		for(AbstractModelElement element: elements.keySet())
		{
			IEditable edit = elements.get(element);
			
			if (element instanceof IGroupable)
			{
				Group group = ((IGroupable)element).getGroup();
				if(group != null)
				{
					AbstractModelElement model = edit.getModel();
					// The editable stored for a group must be an EditableGroup. An unselected
					// group is replaced by a position-only copy chain, so the clone never hangs on
					// the original group.
					if(elements.containsKey(group))
						model.setParent(((EditableGroup) elements.get(group)).getModel());
					else
						model.setParent(cloneGroupChain(group));
				}
			}
			// Action clones are linked to the original neighbours, branches and loop bodies, not
			// to clones.
			if (element instanceof AbstractActionElement)
			{
				((EditableActionElement) edit).getModel().setNext(((AbstractActionElement) element).getNext());
				((EditableActionElement) edit).getModel().setPrevious(((AbstractActionElement) element).getPrevious());
				
				if (element instanceof AbstractLoop)
					((EditableLoop) edit).getModel().setBodyAction(((AbstractLoop) element).getBodyAction());
				else if (element instanceof Decision)
				{
					((EditableDecision) edit).getModel().setTrueAction(((Decision) element).getTrueAction());
					((EditableDecision) edit).getModel().setFalseAction(((Decision) element).getFalseAction());
				}
			}
	
			if(element instanceof Shadow)
			{
				AbstractModelElement parent = element.getParent();
				// A shadow's clone follows its parent's clone when the parent is in the map,
				// otherwise the original parent.
				elements.get(element).getModel().setParent(
						elements.containsKey(parent)?elements.get(parent).getModel():parent);
			}
			
			if (element instanceof IConnection)
			{
				IConnection con = (IConnection) element;
				
				IConnectable sourceConnectable = con.getSource();
				
				if (sourceConnectable != null)
				{
					// An embedded reference is rebuilt on the embedded object's clone only if it
					// is resolved and that object is in the map. Otherwise the same reference
					// object is reused.
					if(sourceConnectable instanceof EmbeddedConnectableReference)
					{
						EmbeddedConnectableReference sourceEmbedded = (EmbeddedConnectableReference) sourceConnectable;
						if(sourceEmbedded.isResolved() && elements.containsKey(((EmbeddedConnectableReference) sourceConnectable).getEmbeddedObject()))
							sourceEmbedded = new EmbeddedConnectableReference((EmbeddedObject) elements.get(sourceEmbedded.getEmbeddedObject()).getModel(), 
														sourceEmbedded.getItem());
						((IConnection)elements.get(element).getModel()).setSource(sourceEmbedded);
					}
					else if (elements.containsKey(sourceConnectable))
						((IConnection)elements.get(element).getModel()).setSource((IConnectable) elements.get(sourceConnectable).getModel());
					else
						((IConnection)elements.get(element).getModel()).setSource(sourceConnectable);
						
				}

				IConnectable targetConnectable = con.getTarget();
				
				if (targetConnectable != null)
				{
					if(targetConnectable instanceof EmbeddedConnectableReference)
					{
						EmbeddedConnectableReference targetEmbedded = (EmbeddedConnectableReference) targetConnectable;
						if(targetEmbedded.isResolved() && elements.containsKey(((EmbeddedConnectableReference) targetConnectable).getEmbeddedObject()))
							targetEmbedded = new EmbeddedConnectableReference((EmbeddedObject) elements.get(targetEmbedded.getEmbeddedObject()).getModel(), 
														targetEmbedded.getItem());
						
						((IConnection)elements.get(element).getModel()).setTarget(targetEmbedded);
					}
					else if (elements.containsKey(targetConnectable))
						((IConnection)elements.get(element).getModel()).setTarget((IConnectable)elements.get(targetConnectable).getModel());
					else
						((IConnection)elements.get(element).getModel()).setTarget(targetConnectable);
				}
			}
			
			// A slope's clone gets a fresh clone of the original parent. If cloning fails, the
			// clone keeps whatever parent it had.
			if (element instanceof Slope)
			{
				try
				{
					Object parent = element.getParent().clone();
					edit.getModel().setParent((AbstractModelElement) parent);
				}
				catch (CloneNotSupportedException e)
				{
					e.printStackTrace();
				}
			}
			
			if (element instanceof Attractor)
			{
				AbstractModelElement parent = element.getParent();
				if (parent instanceof IAttractable)
				{
					// The original parent is set first, so it stays in place if the reflective
					// copy below fails.
					edit.getModel().setParent(element.getParent());
					try {
						// The parent copy is made by reflection and needs an accessible
						// no-argument constructor. CloneSupport then copies its fields.
						AbstractGraphicalElement parentClone = (AbstractGraphicalElement) parent.getClass().newInstance();
						CloneSupport.cloneFields(element.getParent(), parentClone);
						edit.getModel().setParent(parentClone);
					} catch (InstantiationException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}
				}
			}
			
			// A stopline inside a rail track is reparented to a reflective field copy of the
			// track, in the same way as attractors above.
			if (element instanceof RailStopline && (element.getParent() instanceof RailTrack))
			{
				try
				{
					AbstractModelElement parentClone = element.getParent().getClass().newInstance();
					CloneSupport.cloneFields(element.getParent(), parentClone);
					edit.getModel().setParent(parentClone);
				}
				catch (InstantiationException e)
				{
					e.printStackTrace();
				}
				catch (IllegalAccessException e)
				{
					e.printStackTrace();
				}
			}
			
			
			if(element instanceof IServicesElement || element instanceof AbstractAreaMarkup)
			{
				AbstractModelElement clone = elements.get(element).getModel();
				// The clone's current parent is looked up among the original keys. If it is
				// present, the clone moves under that parent's clone; if not, the parent is
				// cleared to null.
				AbstractModelElement parent = clone.getParent();
				if(parent != null && elements.keySet().contains(parent))
					clone.setParent(elements.get(parent).getModel());
				else
					clone.setParent(null);
			}
		}
	}
	/**
	 * Returns a copy of the group holding only x, y and rotation, chained through parent links to
	 * copies of each enclosing Group up to the first non-Group ancestor. Ancestor copies also
	 * carry the name. Example: G inside G1 inside G2 inside a class yields G' → G1' → G2', and G2'
	 * has no parent. Members are not copied.
	 */
	private static Group cloneGroupChain(Group group)
	{
		Group result = new Group();
		result.setX(group.getX());
		result.setY(group.getY());
		result.setRotation(group.getRotation());

		Group parent = result;

		// Each pass copies one ancestor Group and hangs it as the parent of the previous copy,
		// moving the chain's top upward.
		for(AbstractModelElement e = group.getParent(); e instanceof Group; e=e.getParent())
		{
			Group g = (Group) e;
			Group gClone = new Group();
			gClone.setX(g.getX());
			gClone.setY(g.getY());
			gClone.setRotation(g.getRotation());
			gClone.setName(g.getName());
			parent.setParent(gClone);
			parent = gClone;
		}
		return result;
	}
}
