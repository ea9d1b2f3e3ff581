/*
 * Builds the editor's right-click menu for a figure canvas viewer from the current selection.
 * addSelectionActions adds element-specific entries when exactly one element is selected. It then
 * calls helpers that scan the whole selection and add nothing once an element fails their test, so
 * their entries appear only when the entire selection qualifies. addViewerActions collects flags
 * in one pass over the selection and turns them into grouping, arrange, align, locking and convert
 * submenus. The static set of numeric primitive type names is shared by the chart and control
 * checks.
 */
package com.xj.anylogic.graphicaleditor.helpers;

import com.xj.anylogic.actions.CreateGroundAction;
import com.xj.anylogic.actions.align.HorizontalAlignAction;
import com.xj.anylogic.actions.align.VerticalAlignAction;
import com.xj.anylogic.actions.convert.ConvertEmbeddedObjectsAction;
import com.xj.anylogic.actions.convert.ConvertTableFunctionToScheduleAction;
import com.xj.anylogic.actions.convert.ConvertToAreasAction;
import com.xj.anylogic.actions.convert.ConvertToNetworkElementsAction;
import com.xj.anylogic.actions.convert.ConvertToRailElementsAction;
import com.xj.anylogic.actions.convert.ConvertToTargetLinesAction;
import com.xj.anylogic.actions.convert.ConvertToWallsAction;
import com.xj.anylogic.actions.edit.AddPointsAction;
import com.xj.anylogic.actions.edit.AddServiceAction;
import com.xj.anylogic.actions.edit.AddWatchAction;
import com.xj.anylogic.actions.edit.AppendPointsAction;
import com.xj.anylogic.actions.edit.ChangeDirectionAction;
import com.xj.anylogic.actions.edit.ControlPointsAction;
import com.xj.anylogic.actions.edit.CreateBarChartAction;
import com.xj.anylogic.actions.edit.CreateControlAction;
import com.xj.anylogic.actions.edit.CreateCustomControlAction;
import com.xj.anylogic.actions.edit.CreateDataSetAction;
import com.xj.anylogic.actions.edit.CreateNodeAction;
import com.xj.anylogic.actions.edit.CreateShadowAction;
import com.xj.anylogic.actions.edit.CreateTimePlotAction;
import com.xj.anylogic.actions.edit.EditPointsAction;
import com.xj.anylogic.actions.edit.InvertDecisionAction;
import com.xj.anylogic.actions.edit.LayoutDecisionActions;
import com.xj.anylogic.actions.edit.SplitAction;
import com.xj.anylogic.actions.grouping.AddToExistingGroupAction;
import com.xj.anylogic.actions.grouping.CreateGroupAction;
import com.xj.anylogic.actions.grouping.RemoveFromGroupAction;
import com.xj.anylogic.actions.grouping.SelectGroupAction;
import com.xj.anylogic.actions.grouping.UngroupAction;
import com.xj.anylogic.actions.locking.LockAction;
import com.xj.anylogic.actions.locking.UnlockAction;
import com.xj.anylogic.actions.locking.UnlockAllAction;
import com.xj.anylogic.actions.order.BringForwardAction;
import com.xj.anylogic.actions.order.BringToFrontAction;
import com.xj.anylogic.actions.order.SendBackwardAction;
import com.xj.anylogic.actions.order.SendToBackAction;
import com.xj.anylogic.actions.select.SelectGroupContentsAction;
import com.xj.anylogic.actions.select.SelectWallsAction;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.edit.CompoundEditor;
import com.xj.anylogic.graphicaleditor.edit.IEditor;
import com.xj.anylogic.graphicaleditor.edit.PolylineEditor;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractAnimationLayerElement;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObject;
import com.xj.anylogic.objectmodel.elements.graphical.Function;
import com.xj.anylogic.objectmodel.elements.graphical.IClosed;
import com.xj.anylogic.objectmodel.elements.graphical.IGroupable;
import com.xj.anylogic.objectmodel.elements.graphical.IOffset;
import com.xj.anylogic.objectmodel.elements.graphical.action.Decision;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.data.AbstractDataElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Connector;
import com.xj.anylogic.objectmodel.elements.graphical.controls.EditBox;
import com.xj.anylogic.objectmodel.elements.graphical.controls.Slider;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractPolygonMarkup;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Ground;
import com.xj.anylogic.objectmodel.elements.graphical.markup.IGroundElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.ISegmentModel;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Network;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Pathway;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PointNode;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.QueueLine;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.Services;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.AbstractShape;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.IControlPoints;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.BaseLine;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Polyline;
import com.xj.anylogic.objectmodel.elements.graphical.tablefunction.TableFunction;
import com.xj.anylogic.objectmodel.elements.graphical.variables.DynamicVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.IShadowable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.ModificatorEnum;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Parameter;
import com.xj.anylogic.objectmodel.elements.graphical.variables.PlainVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Variable;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;
import com.xj.anylogic.ui.UiStrings;
import com.xj.anylogic.ui.PackageRegistry;
import com.xj.anylogic.ui.PackageInfo;
import com.xj.anylogic.ui.ImageActionStrings;
import com.xj.anylogic.ui.ContainerLookup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.GroupMarker;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Utility class for adding necessary actions to the context menu.
 */
public class ContextMenuHelper
{
	/**
	 * Numeric primitive type names, matched exactly against a variable's type string. "boolean"
	 * and "char" are absent, so a boolean variable never reaches the chart or the edit-box/slider
	 * submenu.
	 */
	static private Set<String> primitiveTypeNames;
	
	static
	{
		primitiveTypeNames = new HashSet<String>();
		primitiveTypeNames.add("byte");
		primitiveTypeNames.add("short");
		primitiveTypeNames.add("int");
		primitiveTypeNames.add("long");
		primitiveTypeNames.add("float");
		primitiveTypeNames.add("double");
	}
	
	/**
	 * Adds all necessary actions to the context menu concerning selected elements.
	 * Does nothing if the selection is empty.
	 * 
	 * @param viewer viewer, where actions are being performed
	 * @param menu	context menu manager object
	 */
	public static void addSelectionActions(FigureCanvasViewer viewer, IMenuManager menu)
	{
		if (viewer.selectionIsEmpty())
			return;

		//create node
		Collection<AbstractModelElement> selection = viewer.getSelectedElements();
		// The element-specific actions are built only for a single selection. A multi-element
		// selection skips straight to the shared helpers at the end of the method.
		if( selection.size() == 1 )
		{
			AbstractModelElement obj = selection.iterator().next();		
			// A single element from a container other than the one shown returns before anything
			// is added, including the chart, watch and convert helpers below. For multi-element
			// selections this check is not made here.
			if( ContainerLookup.containerOf(obj) != viewer.getContainerElement() )
				return;
			if( obj instanceof PointNode )
			{						
				PointNode node = (PointNode)obj;
				// Only a fake node is offered CreateNodeAction; an ordinary PointNode gets no
				// entry from this block.
				if( node.isFakeNode() )
				{
					menu.add( new CreateNodeAction(viewer, node) );
				}
			}
			
			//services
			if( obj instanceof Services )
			{
				Services service = (Services)obj;			
				menu.add( new AddServiceAction(viewer, service));
			}
			
			//shadow variable
			if( obj instanceof IShadowable )
			{
				menu.add(new CreateShadowAction(viewer, (IShadowable)obj));
			}
			
			if (obj instanceof DynamicVariable || obj instanceof PlainVariable) {
				menu.add(new CreateDataSetAction(viewer, (Variable)obj));
			}
			
			//select group
			if( obj instanceof Network || obj instanceof Group || obj instanceof Ground)
			{
				menu.add(new SelectGroupContentsAction(viewer, (IContainer)obj));
			}
			
			//walls
			if ( obj instanceof Ground) {
				menu.add(new SelectWallsAction(viewer, (IContainer) obj));
			}
			
			//edit points
			if( isPointable(obj) )
			{
				// Elements that do not implement IClosed count as open, so they get the append and
				// split entries.
				boolean closed = false;
				if (obj instanceof IClosed) {
					closed = ((IClosed)obj).isClosed();
				}
				// A QueueLine always gets AddPointsAction in place of AppendPointsAction, whatever
				// its closed flag, while Split still depends on it. Two examples follow. A closed
				// polygon markup gets only EditPointsAction. An open polyline gets Append, Split
				// and Edit.
				if( obj instanceof QueueLine )
				{
					menu.add(new AddPointsAction(viewer, obj, true));
				}
				else
				{
					if (!closed) {
						menu.add( new AppendPointsAction(viewer, obj));
					}
				}				
				if(!closed) {
					menu.add( new SplitAction(viewer, obj));
				}				
				menu.add( new EditPointsAction(viewer, obj));				
			}
			
			//change direction
			if( obj instanceof BaseLine || obj instanceof ISegmentModel || obj instanceof IOffset || obj instanceof Pathway )
			{
				menu.add(new ChangeDirectionAction(viewer, (AbstractGraphicalElement) obj));
			}

			//control points
			if( obj instanceof IControlPoints  )
			{
				// ControlPointsAction is hidden while the viewer's current editor is a
				// PolylineEditor or a CompoundEditor.
				if (!(viewer.getCurrentEditor() instanceof PolylineEditor) && !(viewer.getCurrentEditor() instanceof CompoundEditor)) {
					menu.add(new ControlPointsAction(viewer, (IControlPoints) obj));
				}
			}
			
			//invert conditions & layout for decisions
			if( obj instanceof Decision )
			{
				Decision decision = (Decision) obj;
				menu.add( new InvertDecisionAction(viewer, decision) );
				menu.add( new LayoutDecisionActions(viewer, decision) );
			}
			
			
			//create control
			if( obj instanceof Variable )
			{					
				Variable variable = (Variable)obj;
				// Chooses between one create-control action, a submenu of edit box and slider, or
				// nothing, depending on the variable's kind and type.
				addVariableControlActions(viewer, menu, variable);
			}
		}

		// From here on the helpers run for any selection size.
		addCreateChartActions(viewer, menu, selection);
		addEmbeddedObjectActions(viewer, menu, selection);


		addWatchActions(viewer, menu, selection);

		addConvertTableFunctionAction(viewer, menu, selection);
		addCreateGroundAction(viewer, menu, selection);
	}

	/** Ground elements (walls, areas, target lines) may be gathered onto a new ground. */
	private static void addCreateGroundAction(FigureCanvasViewer viewer, IMenuManager menu, Collection<AbstractModelElement> selection) {
		// A single selected element that is not an IGroundElement suppresses the Ground submenu.
		for (AbstractModelElement e : selection)
			if (!(e instanceof IGroundElement))
				return;
		MenuManager ground = new MenuManager(UiStrings.GROUND_MENU, "com.xj.anylogic.actions.menu.ground");
		ground.add(new CreateGroundAction(viewer));
		menu.add(ground);
	}

	private static void addConvertTableFunctionAction(FigureCanvasViewer viewer,
											 IMenuManager menu, Collection<AbstractModelElement> selection) {
		// Without this check an empty selection would pass the loop below vacuously.
		if (0 == selection.size()) {
			return;
		}
		for (AbstractModelElement e : selection) {
			if (!(e instanceof TableFunction))
				return;
		}

		// The cast through the raw Collection is unchecked. It relies on the loop above having
		// found only TableFunction elements.
		menu.add(new ConvertTableFunctionToScheduleAction(viewer, (Collection<TableFunction>) (Collection) selection, UiStrings.CONVERT_TABLE_FUNCTION_TO_SCHEDULE));
	}

	private static void addEmbeddedObjectActions(FigureCanvasViewer viewer, IMenuManager menu, Collection<AbstractModelElement> selection) {
		List<EmbeddedObject> imageObjects = new ArrayList<EmbeddedObject>();
		// Connectors are tolerated and skipped, and any other non-embedded element aborts the
		// whole helper. An embedded object is kept only when its referenced package name has an
		// entry in the package registry.
		for(AbstractModelElement e : selection) {
			if( e instanceof EmbeddedObject)
			{
				EmbeddedObject eo = (EmbeddedObject)e;
				PackageRegistry pr = new PackageRegistry();
				PackageInfo p = pr.getPackages().get(eo.getAocReference().getPackageName());
				if( p != null ) {
					imageObjects.add(eo);
				}
			} else if (!(e instanceof Connector)) {
				return;
			}
		}
		
		// For example, a selection of only connectors, or of embedded objects whose packages are
		// all unregistered, leaves the list empty and adds no action.
		if (0 == imageObjects.size()) {
			return;
		}

		menu.add(new ConvertEmbeddedObjectsAction(
					viewer,
					imageObjects,
					ImageActionStrings.CONVERT_EMBEDDED_OBJECTS));
	}
	
	private static void addWatchActions(FigureCanvasViewer viewer, IMenuManager menu, Collection<AbstractModelElement> selection) 
	{
		// Watches are offered only in the debug perspective. An active page whose perspective is
		// null or has another id returns here. When there is no active page at all, this check is
		// skipped.
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		if( page != null ) {
			IPerspectiveDescriptor persp = page.getPerspective();
			if( persp == null || !persp.getId().equals("com.xj.anylogic.perspectives.DebugPerspective"))
				return;
		}
			
		// Each element must be included in the build and be one of three kinds. The first is a
		// Variable, unless it is a Parameter that ModelUtilities treats as a method. The second is
		// a data element. The third is a Function that is not action-only and takes no arguments.
		// Anything else, such as a Function with one argument, ends the helper without a watch
		// entry.
		for (AbstractModelElement e : selection) {
			if (e.isExcludeFromBuild()) {
				return;
			}
			if ((e instanceof Variable && (!(e instanceof Parameter) || !ModelUtilities.isMethod(
										(Parameter)e))) || e instanceof AbstractDataElement) {
				continue;
			}
			if (e instanceof Function &&
					!ModelUtilities.isActionOnly((Function)e) && ((Function)e).getArguments().isEmpty()) {
				continue;
			}
			return;
		}
		
		AbstractModelElement[] temp = selection.toArray(new AbstractModelElement[selection.size()]);
		
		menu.add(new Separator());
		menu.add(new AddWatchAction(viewer, temp));
	}
	
	private static void addCreateChartActions(FigureCanvasViewer viewer,
												IMenuManager menu,
												Collection<AbstractModelElement> selection) {
		
		// The chart submenu needs every element to be one of three kinds. These are a
		// PlainVariable of numeric primitive type, a non-array DynamicVariable, or a Shadow whose
		// parent DynamicVariable is not an array.
		for (AbstractModelElement e : selection) {
			if (e instanceof PlainVariable
				&& primitiveTypeNames.contains(((PlainVariable)e).getType()))
				continue;
			if (e instanceof DynamicVariable
				&& !((DynamicVariable)e).isArray())
				continue;
			if (e instanceof Shadow
				&& !((DynamicVariable)((Shadow)e).getParent()).isArray())
				continue;
			return;
		}
		
		MenuManager createChartMenu = new MenuManager(UiStrings.CREATE_CHART_MENU,
				"com.xj.anylogic.actions.edit.createchartmenu");
		menu.add(createChartMenu);
		
		// The array is filled from the selection the loop above has limited to those three kinds.
		Variable[] variables = selection.toArray(new Variable[selection.size()]);
		createChartMenu.add(new CreateBarChartAction(viewer, variables, UiStrings.CREATE_BAR_CHART));
		createChartMenu.add(new CreateTimePlotAction(viewer, variables, UiStrings.CREATE_TIME_PLOT));
	}
	
	private static void addVariableControlActions(FigureCanvasViewer viewer, IMenuManager menu,
			Variable variable) {
		// Because && binds tighter than ||, this reads as a choice between two cases. One is a
		// PlainVariable of String/boolean type. The other is a valid Parameter of String/boolean
		// type. Either gets one direct CreateControlAction.
		if (variable instanceof PlainVariable && booleanOrStringTypeVariables((PlainVariable)variable) || 
			variable instanceof Parameter && isParameterCorrect((Parameter)variable) && booleanOrStringTypeVariables((Parameter) variable)){
			menu.add( new CreateControlAction(viewer, variable, UiStrings.CREATE_CONTROL));	
		}
		else if ((variable instanceof PlainVariable && primitiveTypeNames.contains(((PlainVariable)variable).getType())) || 
				(variable instanceof Parameter && isParameterCorrect((Parameter)variable) && primitiveTypeNames.contains(((Parameter)variable).getType())) ||
				(variable instanceof DynamicVariable && !((DynamicVariable)variable).isArray()) ||
				(variable instanceof Shadow && !((DynamicVariable)((Shadow) variable).getParent()).isArray())){
			
			MenuManager createControlMenu = new MenuManager(UiStrings.CREATE_CONTROL,
					"com.xj.anylogic.actions.edit.createcontrolmenu");
			menu.add(createControlMenu);
			createControlMenu.add(new CreateCustomControlAction(viewer, variable, UiStrings.CREATE_EDIT_BOX, EditBox.class, "icons/etool16/EditBox_edit.gif"));
			createControlMenu.add(new CreateCustomControlAction(viewer, variable, UiStrings.CREATE_SLIDER, Slider.class, "icons/etool16/Slider_edit.gif"));
		}
	}

	/**
	 * True only for a parameter with the STATIC modificator that is not a system dynamics array.
	 */
	public static boolean isParameterCorrect(Parameter parameter) {
		if (parameter.getModificator() == ModificatorEnum.STATIC && !parameter.isSystemDynamicsArray()) {
			return true;
		}
		return false;
	}
	
	/**
	 * Exact, case-sensitive match, so a type written "java.lang.String" or "Boolean" does not
	 * qualify.
	 */
	public static boolean booleanOrStringTypeVariables(Parameter parameter) {
		if (parameter.getType().equals("String") || parameter.getType().equals("boolean")) {
			return true;
		}
		return false;
	}
	
	/**
	 * Same test as the Parameter overload, applied to a plain variable's type.
	 */
	public static boolean booleanOrStringTypeVariables(PlainVariable pVariable) {
		if (pVariable.getType().equals("String") || pVariable.getType().equals("boolean")) {
			return true;
		}
		return false;
	}
	
	
	public static void addViewerActions(FigureCanvasViewer viewer, IMenuManager mgr)
	{
		// With nothing selected the only possible entry is UnlockAllAction, and it is added with
		// its separator only when it is enabled.
		if (viewer.selectionIsEmpty()) 
		{
			UnlockAllAction action = new UnlockAllAction(viewer);
			if (action.isEnabled())
			{
				mgr.add(action);
				mgr.add(new Separator());
			}
			return;
		}
		// One selected element outside the viewer's current container suppresses every viewer
		// action.
		for (AbstractModelElement obj : viewer.getSelectedElements()) {
			if (ContainerLookup.containerOf(obj) != viewer.getContainerElement()) {
				return;
			}
		}
		
		//show actions only if groupable selected to current container
		boolean hasGroupable = true;
		boolean hasSameParent = true;
		boolean hasLockable = false;
		boolean hasConvertable = false;
		boolean align = viewer.getSelectedElements().size() > 1;
		
		AbstractModelElement parent = null;
		for( AbstractModelElement e :  viewer.getSelectedElements())
		{
			// Each parent is compared with the previous element's parent, which chains to a check
			// against all of them. When the previous parent is null, the comparison for the next
			// element is skipped.
			if (!(e instanceof AbstractAnimationLayerElement) || parent != null && e.getParent() != parent)
				hasSameParent = false;
			parent = e.getParent();
			
			if (!(e instanceof IGroupable))
				hasGroupable = false;
			
			if (e instanceof AbstractAnimationLayerElement)
				hasLockable = true;
			
			if (e instanceof AbstractShape)
				hasConvertable = true;
			
			if (!(e instanceof AbstractGraphicalElement && AlignHelper.getAlignBounds((AbstractGraphicalElement) e) != null))
				align = false;
		}

		// Conversion entries are limited to views whose container is an ActiveObjectClass.
		if (!(viewer.getContainerElement() instanceof ActiveObjectClass)) {
			hasConvertable = false;
		}
		
		if (hasGroupable) 
		{			
			MenuManager grouping = new MenuManager(UiStrings.GROUPING_MENU, "com.xj.anylogic.actions.menu.grouping");			
			mgr.add(grouping);	
			
			// If any selected element already sits inside a Group, no existing groups are
			// collected. The existing-groups entry then appears as the disabled placeholder below.
			boolean selArray = true;
			for (AbstractModelElement e : viewer.getSelectedElements())
			{
				AbstractModelElement parentGroup = e.getParent();
				if( parentGroup instanceof Group)
				{
					selArray = false;
					break;
				}
						
			}
			
			List<Group> allGroups = new LinkedList<Group>();			
			if(selArray)
			{
				// Only top-level groups of the container start the search; nested groups are
				// reached by collectExistingGroups.
				for(AbstractModelElement e : viewer.getContainerElement().getAnimationLayerElements() )
				{
					if (e instanceof Group)
						collectExistingGroups(viewer, (Group)e, allGroups);
				}
			}
			
			
			grouping.add( new CreateGroupAction(viewer) );
			
			// Named contribution slot inside the grouping submenu, placed between group creation
			// and the existing-groups entry.
			grouping.add(new GroupMarker("additions"));			
			if( !allGroups.isEmpty())
			{
				MenuManager addToExistingGroup = new MenuManager(UiStrings.EXISTING_GROUPS, "com.xj.anylogic.actions.menu.existinggroups");
				addToExistingGroup.add(new SelectGroupAction(viewer));
				addToExistingGroup.add(new Separator());
				
				//add to existing groups
				for(Group g : allGroups)
				{					
					AddToExistingGroupAction addAction = new AddToExistingGroupAction(viewer, g);					
					addToExistingGroup.add( addAction);
					
				}
				grouping.add(addToExistingGroup);
			}
			else
			{
				// A permanently disabled action keeps the existing-groups label visible when there
				// is no group to offer.
				Action act = new Action(UiStrings.EXISTING_GROUPS){
					@Override
					public boolean isEnabled() {
						return false;
					}						
				};
				grouping.add(act);				
			}
						
			grouping.add( new RemoveFromGroupAction(viewer) );
			
			Collection<AbstractModelElement> collSelection = viewer.getSelectedElements();
			// Ungroup is offered only when the selection is exactly one Group.
			if (collSelection.size() == 1
					&& collSelection.iterator().next() instanceof Group) 
			{
				Group g = (Group) collSelection.iterator().next();
				grouping.add( new UngroupAction(viewer, g) );
			}			
		}
		
		if (hasSameParent)
		{
			MenuManager arrange = new MenuManager(UiStrings.ARRANGE, "com.xj.anylogic.actions.menu.arrange");
			mgr.add(arrange);
			arrange.add(new BringToFrontAction(viewer));
			arrange.add(new BringForwardAction(viewer));
			arrange.add(new SendBackwardAction(viewer));
			arrange.add(new SendToBackAction(viewer));
		}
		
		if (align)
		{
			MenuManager alignm = new MenuManager(UiStrings.ALIGN, "com.xj.anylogic.actions.menu.align");
			mgr.add(alignm);
			// Three modes per axis, passed as 1, 2 and 3 to the horizontal and vertical align
			// actions.
			alignm.add(new HorizontalAlignAction(viewer, 1));
			alignm.add(new HorizontalAlignAction(viewer, 2));
			alignm.add(new HorizontalAlignAction(viewer, 3));
			alignm.add(new Separator());
			alignm.add(new VerticalAlignAction(viewer, 1));
			alignm.add(new VerticalAlignAction(viewer, 2));
			alignm.add(new VerticalAlignAction(viewer, 3));			
		}
		
		if (hasLockable)
		{
			MenuManager locking = new MenuManager(UiStrings.LOCKING, "com.xj.anylogic.actions.menu.locking");
			mgr.add(locking);
			locking.add(new LockAction(viewer));
			locking.add(new UnlockAction(viewer));
			locking.add(new UnlockAllAction(viewer));			 
		}

		if (hasConvertable)
		{
			MenuManager convert = new MenuManager(UiStrings.CONVERT, "com.xj.anylogic.actions.menu.convert");

			convert.add(new ConvertToWallsAction(viewer));
			convert.add(new ConvertToNetworkElementsAction(viewer));
			convert.add(new ConvertToRailElementsAction(viewer));
			convert.add(new ConvertToTargetLinesAction(viewer));
			convert.add(new ConvertToAreasAction(viewer));

			mgr.add(convert);
		}
	}
	
	/**
	 * Collects groups depth-first, parent before its nested groups. A group that is itself
	 * selected is skipped together with all groups nested inside it, so they never appear as
	 * targets.
	 */
	private static void collectExistingGroups(FigureCanvasViewer viewer, Group group, List<Group> allGroups)
	{
		if( viewer.getSelectedElements().contains(group) )
		{			
			return;
		}
		
		allGroups.add(group);						
		
		for(AbstractModelElement child : group.getChildren())
		{
			if (child instanceof Group)
				collectExistingGroups(viewer, (Group)child, allGroups);
		}
	}
	
	public static void addEditorActions(IEditor editor, IMenuManager menu)
	{
		
	}	 	
	
	/**
	 * Decides which elements get the point-editing entries: append/add, split and edit points.
	 */
	public static boolean isPointable(AbstractModelElement obj)
	{
		return 	obj instanceof Polyline || 
				obj instanceof Pathway || 
				obj instanceof ISegmentModel || 
				obj instanceof AbstractPolygonMarkup;
	}
}
