/*
 * Actions are found through the canvas's real context menu. item() selects elements and fires
 * SWT.Show on the canvas Menu so that its MenuManager fills itself, and find() then searches the
 * items and submenus by class and optional text. After each action the test reads the new element
 * back with last(), checks its position and links, and undoes through the shared stack, counting
 * the undos so the agent class returns to its starting children. One test switches to the debug
 * perspective, where the watch item is offered, and switches back at the end. The private fields
 * ExpressionsView.list and Control.link are read by reflection.
 */
package com.xj.anylogic.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.xj.anylogic.actions.convert.ConvertEmbeddedObjectsAction;
import com.xj.anylogic.actions.convert.ConvertTableFunctionToScheduleAction;
import com.xj.anylogic.actions.edit.AddWatchAction;
import com.xj.anylogic.actions.edit.CreateBarChartAction;
import com.xj.anylogic.actions.edit.CreateControlAction;
import com.xj.anylogic.actions.edit.CreateCustomControlAction;
import com.xj.anylogic.actions.edit.CreateDataSetAction;
import com.xj.anylogic.actions.edit.CreateShadowAction;
import com.xj.anylogic.actions.edit.CreateTimePlotAction;
import com.xj.anylogic.actions.edit.InvertDecisionAction;
import com.xj.anylogic.actions.edit.LayoutDecisionActions;
import com.xj.anylogic.debug.view.ExpressionsView;
import com.xj.anylogic.objectmodel.commands.CommandStack;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.TableFunctionValue;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObject;
import com.xj.anylogic.objectmodel.elements.graphical.Function;
import com.xj.anylogic.objectmodel.elements.graphical.action.ActionChart;
import com.xj.anylogic.objectmodel.elements.graphical.action.Code;
import com.xj.anylogic.objectmodel.elements.graphical.action.Decision;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.BarChart;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.TimePlot;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.data.DataSet;
import com.xj.anylogic.objectmodel.elements.graphical.controls.CheckBox;
import com.xj.anylogic.objectmodel.elements.graphical.controls.Control;
import com.xj.anylogic.objectmodel.elements.graphical.controls.Slider;
import com.xj.anylogic.objectmodel.elements.graphical.schedule.Interval;
import com.xj.anylogic.objectmodel.elements.graphical.schedule.Schedule;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Image;
import com.xj.anylogic.objectmodel.elements.graphical.tablefunction.TableFunction;
import com.xj.anylogic.objectmodel.elements.graphical.variables.ModificatorEnum;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Parameter;
import com.xj.anylogic.objectmodel.elements.graphical.variables.PlainVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;
import com.xj.anylogic.objectmodel.elements.graphical.variables.StockVariable;
import com.xj.anylogic.objectmodel.elements.references.VariableReference;
import com.xj.anylogic.perspectives.DebugPerspective;
import com.xj.anylogic.ui.ExpressionWatches;
import com.xj.anylogic.ui.UiStrings;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.junit.Test;

/**
 * Job 12: the viewer's context menu on variables, embedded objects, table functions and decisions
 * creates shadows, data sets, charts and controls, adds watches, converts elements and inverts or
 * lays out decisions, each undoably.
 */
public class ModelElementActionsTest extends EditorTestCase {

	/**
	 * All undo() calls in this class go through this command stack.
	 */
	private final CommandStack stack = AnylogicWorkspace.getCommandStack();

	@Test
	public void variableActionsCreateLinkedElements() throws Exception {
		StockVariable stock = add(new StockVariable(), "stock", 100, 100);
		PlainVariable count = add(new PlainVariable(), "count", 200, 140);
		count.setType("int");
		Parameter flag = add(new Parameter(), "flag", 300, 100);
		flag.setType("boolean");

		// With a null text, any CreateShadowAction item matches. The new shadow becomes a child of
		// the stock rather than of the agent class.
		item(CreateShadowAction.class, null, stock).run();
		Shadow shadow = stock.getShadows().get(0);
		assertSame(stock, shadow.getParent());
		// The stock is at x 100 and the shadow is expected at 120, which is 20 to its right.
		assertEquals(120, shadow.getX(), 0);
		assertNotNull(viewer.getFigureManager().getFigureByModelElement(shadow));
		// One undo removes both the shadow and its figure.
		undo();
		assertTrue(stock.getShadows().isEmpty());
		assertNull(viewer.getFigureManager().getFigureByModelElement(shadow));

		// This action is not undone here. Its data set is named after the variable with a DS
		// suffix and sits at y 80, which is 20 above the stock's y of 100. It is the first of the
		// five steps undone further down.
		item(CreateDataSetAction.class, null, stock).run();
		DataSet dataSet = (DataSet) agentClass.getAnalysisDataElements().get(0);
		assertEquals("stockDS", dataSet.getName());
		assertEquals("stock", dataSet.getVerticalAxisExpression());
		assertEquals(80, dataSet.getY(), 0);

		// With two variables selected the bar chart holds one data item per variable, the second
		// being count. The chart is placed at (250, 50).
		item(CreateBarChartAction.class, null, stock, count).run();
		BarChart bar = last(BarChart.class);
		assertEquals("count", bar.getDataItems().get(1).getExpression());
		assertEquals(250, bar.getX(), 0);
		assertEquals(50, bar.getY(), 0);
		item(CreateTimePlotAction.class, null, stock, count).run();
		TimePlot plot = last(TimePlot.class);
		assertEquals("stock", plot.getDatasetExpressions().get(0).getExpression());

		item(CreateControlAction.class, null, flag).run();
		CheckBox checkBox = last(CheckBox.class);
		assertEquals("flag", checkBox.getLabelText());
		// The control's private link is compared with a new VariableReference by equality.
		assertEquals(new VariableReference("flag"), link(checkBox));
		// The text selects the slider item among the CreateCustomControlAction items. The slider
		// lands at y 90, which is 50 above count's y of 140.
		item(CreateCustomControlAction.class, UiStrings.CREATE_SLIDER, count).run();
		Slider slider = last(Slider.class);
		assertEquals(new VariableReference("count"), link(slider));
		assertEquals(90, slider.getY(), 0);
		// Five undos reverse the slider, check box, time plot, bar chart and data set, most recent
		// first. The shadow had already been undone earlier.
		for (int i = 0; i < 5; i++)
			undo();
		assertTrue(Collections.disjoint(agentClass.getChildren(), Arrays.asList(dataSet, bar, plot, checkBox, slider)));
		assertTrue(agentClass.getChildren().containsAll(Arrays.asList(stock, count, flag)));

		// Watches are offered only in the debug perspective.
		assertNull(item(AddWatchAction.class, null, stock, count));
	}

	@Test
	public void addWatchListsExpressionsInDebugPerspective() throws Exception {
		add(new PlainVariable(), "name", 100, 100);
		Function function = add(new Function(), "function", 100, 200);
		function.setReturnType("double");
		Parameter method = add(new Parameter(), "method", 300, 100);
		method.setModificator(ModificatorEnum.DYNAMIC);
		// The editing perspective is kept so that it can be restored when the test ends.
		IPerspectiveDescriptor editing = page.getPerspective();
		page.setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(DebugPerspective.ID));
		flush();

		// Here the menu is opened by a right click on the element rather than through item(), and
		// contextMenu() then reads its manager.
		rightClick(100, 100);
		find(contextMenu().getItems(), AddWatchAction.class, null).run();
		// The second watch is added while the view is open.
		rightClick(100, 200);
		find(contextMenu().getItems(), AddWatchAction.class, null).run();
		IViewPart view = page.findView("com.xj.anylogic.debug.view.ExpressionsView");
		// The view's private SWT list holds the watch texts as they are shown, with the function
		// shown as function().
		Field list = ExpressionsView.class.getDeclaredField("list");
		list.setAccessible(true);
		List<String> shown = Arrays.asList(((org.eclipse.swt.widgets.List) list.get(view)).getItems());
		assertTrue(shown.containsAll(Arrays.asList("name", "function()")));
		// Adding a watch makes the expressions view the active part.
		assertSame(view, page.getActivePart());

		// For the dynamic parameter the watch item is not offered, and no watch named method
		// exists.
		rightClick(300, 100);
		assertNull(find(contextMenu().getItems(), AddWatchAction.class, null));
		assertFalse(ExpressionWatches.getWatches().contains("method"));
		page.setPerspective(editing);
	}

	@Test
	public void convertActionsReplaceElements() throws Exception {
		ActiveObjectClass agent = new ActiveObjectClass("Agent");
		agentClass.getModel().addModelElement(agent);
		EmbeddedObject eo = add(new EmbeddedObject("agent", agent), "agent", 100, 300);
		flush();
		// The figure's left edge is recorded before the conversion because the image is expected
		// at that edge.
		int left = viewer.getFigureManager().getFigureByModelElement(eo).getBounds().x;
		item(ConvertEmbeddedObjectsAction.class, null, eo).run();
		Image image = last(Image.class);
		assertFalse(agentClass.getChildren().contains(eo));
		assertEquals(left, image.getX(), 0);
		// The image file named by the image is looked up in the model folder and must be
		// non-empty.
		assertTrue(new File(agentClass.getModel().getModelFolder(), image.getImages().get(0)).length() > 0);
		assertEquals(Arrays.asList(image), viewer.getSelectedElements().stream().toList());
		undo();
		assertTrue(agentClass.getChildren().contains(eo));
		assertFalse(agentClass.getChildren().contains(image));

		// The table function is created by picking it in the palette and clicking, the same way a
		// user would.
		CreateElementsTest.pick(page, TableFunction.class);
		click(300, 300);
		click(500, 500); // ends the name's editing
		TableFunction function = last(TableFunction.class);
		// The argument and value pairs are (0,1), (5,2) and (10,3).
		function.setValues(Arrays.asList(new TableFunctionValue(0, 1), new TableFunctionValue(5, 2),
				new TableFunctionValue(10, 3)));
		item(ConvertTableFunctionToScheduleAction.class, null, function).run();
		Schedule schedule = last(Schedule.class);
		assertFalse(agentClass.getChildren().contains(function));
		List<Interval> intervals = schedule.getIntervals();
		// The second interval starts at 5000 for argument 5, and the third keeps the value 3.
		assertEquals(5000, intervals.get(1).getStart());
		assertEquals(3, intervals.get(2).getValue(), 0);
		assertEquals(15000, schedule.getRepeatTime());
		undo();
		// A single undo brings back the table function. The embedded object is also present,
		// because its conversion was undone earlier.
		assertTrue(agentClass.getChildren().containsAll(Arrays.asList(eo, function)));
		assertFalse(agentClass.getChildren().contains(schedule));
	}

	@Test
	public void decisionActionsInvertAndLayOutBranches() throws Exception {
		ActionChart chart = add(new ActionChart(), "chart", 300, 100);
		Decision decision = add(new Decision(), "decision", 0, 0);
		Code yes = add(new Code(), "yes", 0, 0);
		Code no = add(new Code(), "no", 0, 0);
		// The chart links are set in both directions by hand, without going through the stack.
		chart.setNext(decision);
		decision.setPrevious(chart);
		yes.setPrevious(decision);
		no.setPrevious(decision);
		decision.setTrueAction(yes);
		decision.setFalseAction(no);
		// Precondition: the yes branch starts to the right of the decision and the no branch to
		// the left.
		assertTrue(yes.getX() > decision.getX() && no.getX() < decision.getX());

		// Inverting swaps the true and false actions and sets appearance 4, while both branches
		// keep their sides.
		item(InvertDecisionAction.class, null, decision).run();
		assertSame(no, decision.getTrueAction());
		assertSame(yes, decision.getFalseAction());
		assertEquals(4, decision.getAppearance());
		assertTrue(yes.getX() > decision.getX() && no.getX() < decision.getX());
		// The undo restores both action slots and appearance 0.
		undo();
		assertSame(yes, decision.getTrueAction());
		assertEquals(0, decision.getAppearance());

		// The layout submenu is itself a contribution, matched by its class, and its actions are
		// then looked up by text.
		LayoutDecisionActions layouts = item(LayoutDecisionActions.class, null, decision);
		assertFalse(find(layouts.getItems(), IAction.class, UiStrings.LAYOUT_RIGHT_AND_LEFT).isEnabled());
		// Center-and-left sets appearance 1 and places the yes branch directly below the decision,
		// at the same x and a greater y.
		find(layouts.getItems(), IAction.class, UiStrings.LAYOUT_CENTER_AND_LEFT).run();
		assertEquals(1, decision.getAppearance());
		assertEquals(decision.getX(), yes.getX(), 0);
		assertTrue(yes.getY() > decision.getY() && no.getX() < decision.getX());
		undo();
		assertEquals(0, decision.getAppearance());
		assertTrue(yes.getX() > decision.getX());
	}

	/**
	 * The name and position are set before the element is added to the agent class.
	 */
	private <T extends AbstractGraphicalElement> T add(T element, String name, double x, double y) {
		element.setName(name);
		element.setX(x);
		element.setY(y);
		agentClass.addModelElement(element);
		return element;
	}

	private MenuManager contextMenu() {
		// Reads the MenuManager that JFace stores in the canvas Menu's data under MANAGER_KEY.
		return (MenuManager) viewer.getFigureCanvas().getMenu().getData(MenuManager.MANAGER_KEY);
	}

	/** Selects the elements, shows the canvas's context menu and finds the item of that type (and text). */
	private <T> T item(Class<T> type, String text, AbstractModelElement... selection) {
		viewer.setSelectionToElements(Arrays.asList(selection), true);
		flush();
		Menu menu = viewer.getFigureCanvas().getMenu();
		// Firing SWT.Show makes the JFace MenuManager rebuild its items for the current selection,
		// as happens when a user opens the menu.
		menu.notifyListeners(SWT.Show, new Event());
		return find(contextMenu().getItems(), type, text);
	}

	/**
	 * Searches depth first. An ActionContributionItem is replaced by its action, while other items
	 * are tested as they are, so a submenu manager can match too. A non-null text is compared by
	 * casting the match to IAction. Returns the first match, or null.
	 */
	private static <T> T find(IContributionItem[] items, Class<T> type, String text) {
		for (IContributionItem item : items) {
			Object o = item instanceof ActionContributionItem ? ((ActionContributionItem) item).getAction() : item;
			if (type.isInstance(o) && (text == null || text.equals(((IAction) o).getText())))
				return type.cast(o);
			if (item instanceof MenuManager) {
				T found = find(((MenuManager) item).getItems(), type, text);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/**
	 * Keeps the last matching child and fails with the class's simple name when there is none.
	 */
	private <T> T last(Class<T> type) {
		T found = null;
		for (AbstractModelElement e : agentClass.getChildren())
			if (type.isInstance(e))
				found = type.cast(e);
		assertNotNull(type.getSimpleName(), found);
		return found;
	}

	private void undo() {
		stack.undo();
		flush();
	}

	/**
	 * Reads the private link field declared on the model's Control class.
	 */
	private static Object link(Control control) throws Exception {
		Field field = Control.class.getDeclaredField("link");
		field.setAccessible(true);
		return field.get(control);
	}
}
