package com.xj.anylogic.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.xj.anylogic.application.Perspective;
import com.xj.anylogic.graphicaleditor.feedbacks.model.EOFeedback;
import com.xj.anylogic.graphicaleditor.tools.PathCreationTool;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.Model;
import com.xj.anylogic.objectmodel.elements.agents.FakeAgent;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.CustomDistribution;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObject;
import com.xj.anylogic.objectmodel.elements.graphical.Function;
import com.xj.anylogic.objectmodel.elements.graphical.action.ActionChart;
import com.xj.anylogic.objectmodel.elements.graphical.action.Code;
import com.xj.anylogic.objectmodel.elements.graphical.action.Return;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.BarChart;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.Histogram2D;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.StackChart;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.TimeColorChart;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.TimeStackChart;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.data.DataSet;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.data.Histogram2DData;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.data.HistogramData;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.data.Statistics;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Flow;
import com.xj.anylogic.objectmodel.elements.graphical.connectivity.Database;
import com.xj.anylogic.objectmodel.elements.graphical.controls.Button;
import com.xj.anylogic.objectmodel.elements.graphical.controls.FileChooser;
import com.xj.anylogic.objectmodel.elements.graphical.controls.Window3D;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Attractor;
import com.xj.anylogic.objectmodel.elements.graphical.markup.MarkupAggregator;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Network;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Pathway;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PointNode;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PolygonNode;
import com.xj.anylogic.objectmodel.elements.graphical.markup.RectangleNode;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Scale;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Storage;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.DensityMap;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.FlowStatistics;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.QueueLine;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.ServiceLine;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.ServiceWithArea;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.ServiceWithLine;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.Services;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailStopline;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.Railyard;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.CADDrawing;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Camera3D;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Frame;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.GISMap;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Image;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Light3D;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Object3D;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Oval;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Pixel;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Rectangle;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.ViewArea;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Curve;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Line;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Polyline;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.InitialStatePointer;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.State;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.Transition;
import com.xj.anylogic.objectmodel.elements.graphical.tablefunction.TableFunction;
import com.xj.anylogic.objectmodel.elements.graphical.variables.CausalLoop;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Parameter;
import com.xj.anylogic.objectmodel.elements.graphical.variables.StockVariable;
import com.xj.anylogic.objectmodel.elements.options.OptionsList;
import com.xj.anylogic.views.palette.GEPaletteView;
import com.xj.anylogic.views.palette.model.ElementItem;
import com.xj.anylogic.views.palette.model.PaletteItem;
import com.xj.anylogic.views.palette.model.PalettePage;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.eclipse.draw2d.IFigure;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.actions.ActionFactory;
import org.junit.Test;

/**
 * Job 2: elements are created from the palette view, by clicking an item and then clicking or
 * dragging on the canvas with its tool, and by dragging an item onto the canvas.
 */
public class CreateElementsTest extends EditorTestCase {

	@Test
	public void paletteToolsCreateElements() {
		create(Rectangle.class, () -> drag(100, 100, 180, 150));
		create(Line.class, () -> drag(100, 200, 200, 240));
		create(Polyline.class, () -> { click(100, 300); click(160, 300); doubleClick(160, 360); });
		create(State.class, () -> drag(300, 100, 400, 160));
		StockVariable stock1 = create(StockVariable.class, () -> click(300, 250));
		StockVariable stock2 = create(StockVariable.class, () -> click(450, 250));
		// a click on a point node ends a path there, joined to it
		PointNode node = create(PointNode.class, () -> click(550, 180));
		Path path = create(Path.class, () -> { click(450, 100); click(550, 100); click(550, 180); });
		assertSame(node, path.getTarget());
		create(BarChart.class, () -> drag(600, 250, 750, 350));
		create(Button.class, () -> drag(100, 420, 180, 450));
		create(Parameter.class, () -> click(300, 420));
		create(Database.class, () -> click(600, 420));
		DataSet dataSet = create(DataSet.class, () -> click(750, 420));
		assertTrue(viewer.getFigureManager().getFigureByModelElement(dataSet.getLabel()).isVisible());
		// a curve through three points draws both segments: a click on the second one selects it
		Curve curve = create(Curve.class, () -> { click(620, 100); click(700, 100); doubleClick(700, 180); });
		click(620, 200);
		click(705, 140);
		assertEquals(List.of(curve), new ArrayList<AbstractModelElement>(viewer.getSelectedElements()));

		// A double-click on a stock starts a flow (connection creation tool) ending on another stock
		List<AbstractModelElement> before = new ArrayList<AbstractModelElement>(agentClass.getChildren());
		// on the stock's body above its name label (a double-click on the label edits the name)
		org.eclipse.draw2d.geometry.Rectangle body = viewer.getFigureManager().getFigureByModelElement(stock1).getBounds();
		int labelTop = viewer.getFigureManager().getFigureByModelElement(stock1.getLabel()).getBounds().y;
		org.eclipse.draw2d.geometry.Point to = viewer.getFigureManager().getFigureByModelElement(stock2).getBounds().getCenter();
		doubleClick(body.x + body.width / 2, (body.y + labelTop) / 2 + 1);
		click(to.x, to.y);
		Flow flow = added(before, Flow.class);
		assertSame(stock1, flow.getSource());
		assertSame(stock2, flow.getTarget());
		undoRemoves(flow);
	}

	/** One element through each item added for the kinds nothing else creates, as the palette makes it. */
	@Test
	public void paletteItemsCreateEveryKind() {
		Runnable box = () -> drag(100, 100, 180, 150), points = () -> { click(100, 300); click(160, 300); doubleClick(160, 360); };
		for (Class<? extends AbstractModelElement> c : List.of(Function.class, TableFunction.class, CustomDistribution.class,
				CausalLoop.class, Image.class, Pixel.class, ViewArea.class, Frame.class, CADDrawing.class, GISMap.class,
				Object3D.class, Camera3D.class, Light3D.class, Window3D.class, FileChooser.class, Storage.class, DensityMap.class,
				Statistics.class, HistogramData.class, Histogram2DData.class, StackChart.class,
				TimeStackChart.class, TimeColorChart.class, Histogram2D.class, FlowStatistics.class, PolygonNode.class,
				ServiceLine.class, Pathway.class, QueueLine.class)) {
			AbstractModelElement e = create(c, c == PolygonNode.class || GEPaletteView.elementToTool.get(c) == PathCreationTool.class ? points : box);
			if (c == Function.class) {
				assertTrue(viewer.getFigureManager().getFigureByModelElement(((Function) e).getLabel()).isVisible());
			}
			AnylogicWorkspace.getCommandStack().undo();
		}
		State s1 = create(State.class, () -> drag(300, 100, 400, 160)), s2 = create(State.class, () -> drag(300, 300, 400, 360));
		Transition t = create(Transition.class, () -> { click(350, 130); click(350, 330); });
		assertSame(s1, t.getSource());
		assertSame(s2, t.getTarget());
		InitialStatePointer pointer = create(InitialStatePointer.class, () -> { click(250, 130); click(310, 130); });
		assertSame(s1, pointer.getTarget());
		RectangleNode node = create(RectangleNode.class, () -> drag(500, 100, 600, 200));
		dragItem(this, Attractor.class, 550, 150);
		Attractor attractor = node.getAttractors().get(0);
		assertSame(node, attractor.getParent());
		// it is drawn: a click on it selects it, Delete removes it, undo brings it back, Cut removes it
		IActionBars bars = editor.getEditorSite().getActionBars();
		for (ActionFactory action : List.of(ActionFactory.DELETE, ActionFactory.CUT)) {
			click(450, 250);
			click(550, 150);
			assertEquals(List.of(attractor), new ArrayList<AbstractModelElement>(viewer.getSelectedElements()));
			bars.getGlobalActionHandler(action.getId()).run();
			flush();
			assertTrue(node.getAttractors().isEmpty());
			assertNull(viewer.getFigureManager().getFigureByModelElement(attractor));
			AnylogicWorkspace.getCommandStack().undo();
			flush();
		}
		// services, railyards and networks are dropped with their parts: a service (and a queue), a track, a path
		for (Class<? extends MarkupAggregator> c : List.of(ServiceWithLine.class, ServiceWithArea.class, Railyard.class,
				Network.class)) {
			List<AbstractModelElement> before = new ArrayList<AbstractModelElement>(agentClass.getChildren());
			dragItem(this, c, 300, 500);
			MarkupAggregator aggregator = added(before, c);
			assertEquals(c == ServiceWithLine.class ? 2 : 1, aggregator.getChildren().size());
			assertEquals(300, ((AbstractGraphicalElement) aggregator.getChildren().get(0)).getX(), 10);
		}
		// an attractor lands in the waiting area of the services it is dropped on; near the origin it is refused
		Services services = (Services) agentClass.getChildren().stream().filter(ServiceWithArea.class::isInstance).findFirst().get();
		dragItem(this, Attractor.class, 20, 20);
		assertTrue(services.getWaitingArea().getAttractors().isEmpty());
		dragItem(this, Attractor.class, 320, 520);
		assertEquals(20, services.getWaitingArea().getAttractors().get(0).getX(), 10);
		// one scale a class: dragged, then neither a click nor a second drag makes another
		dragItem(this, Scale.class, 100, 600);
		pick(page, Scale.class);
		click(200, 600);
		dragItem(this, Scale.class, 200, 600);
		assertEquals(1, agentClass.getChildren().stream().filter(Scale.class::isInstance).count());
		// a stop line is dropped onto a track, here the railyard's
		RailTrack track = agentClass.getRailTracks().get(0);
		dragItem(this, RailStopline.class, 350, 500);
		assertSame(track, ((RailStopline) track.getChildren().get(0)).getParent());
	}

	@Test
	public void dragFromPaletteDropsElement() {
		// an item with a tool (its press starts the tool, the drag drops instead) and one without
		dropped(Oval.class, 300, 200);
		dropped(Code.class, 500, 300);
	}

	@Test
	public void newActionChartTakesBlockBeforeItsEnd() {
		Control item = paletteItem(page, ActionChart.class);
		clickAt(item.toDisplay(item.getSize().x / 2, item.getSize().y / 2));
		click(450, 100);
		ActionChart chart = (ActionChart) agentClass.getChildren().get(agentClass.getChildren().size() - 2);
		Return end = (Return) chart.getNext();
		assertSame(chart, end.getPrevious());
		assertTrue(end.getY() > chart.getY() + chart.getHeight());

		// the place under the head lies 20 above the end: the dragged block's box covers it
		dragItem(this, Code.class, (int) chart.getX(), (int) end.getY() - 30);
		Code code = (Code) chart.getNext();
		assertSame(end, code.getNext());
		assertTrue(end.getY() > code.getY() + code.getHeight());
		AnylogicWorkspace.getCommandStack().undo();
		flush();
		assertSame(end, chart.getNext());
		assertFalse(agentClass.getChildren().contains(code));
		// the end came with the chart, in one command
		AnylogicWorkspace.getCommandStack().undo();
		flush();
		assertFalse(agentClass.getChildren().contains(chart) || agentClass.getChildren().contains(end));
	}

	@Test
	public void agentDropDefinesPopulation() throws Exception {
		// a shape file of one square area
		File shapes = File.createTempFile("map", ".shp");
		shapes.deleteOnExit();
		ByteBuffer b = ByteBuffer.allocate(220).putInt(0, 9994).putInt(104, 56);
		b.order(ByteOrder.LITTLE_ENDIAN).putInt(108, 5).putInt(144, 1).putInt(148, 4);
		double[] square = { -1, -1, -1, 1, 1, 1, 1, -1 };
		for (int i = 0; i < square.length; i++) {
			b.putDouble(156 + 8 * i, square[i]);
		}
		Files.write(shapes.toPath(), b.array());
		// The wizard dialog is modal: it is filled in from its own event loop (closed if a step fails)
		Display.getCurrent().timerExec(200, new Runnable() {
			public void run() {
				Shell shell = Display.getCurrent().getActiveShell();
				if (shell == null || !(shell.getData() instanceof WizardDialog)) {
					Display.getCurrent().timerExec(200, this);
					return;
				}
				try {
					press(shell, "Next >");
					type(shell, "Name:", "speed");
					type(shell, "Default value:", "5");
					press(shell, "Add");
					type(shell, "Name:", "color");
					choose(shell, "Kind:", 3);
					type(shell, "Option list:", "Colors");
					type(shell, "Options (name=weight):", "red=30,green=70");
					press(shell, "Add");
					press(shell, "Next >");
					choose(shell, "Agent picture:", 1);
					type(shell, "GIS map shape file:", shapes.getPath());
					press(shell, "Finish");
				} finally {
					if (!shell.isDisposed()) {
						((WizardDialog) shell.getData()).close();
					}
				}
			}
		});
		List<AbstractModelElement> before = new ArrayList<AbstractModelElement>(agentClass.getChildren());
		dragItem(this, FakeAgent.class, 200, 150);
		List<AbstractModelElement> added = new ArrayList<AbstractModelElement>(agentClass.getChildren());
		added.removeAll(before);
		EmbeddedObject population = (EmbeddedObject) added.get(0);
		// the population and its distribution show their names
		assertTrue(viewer.getFigureManager().getFigureByModelElement(population.getLabel()).isVisible());
		// a click on its icon selects it: the ring (the feedback less its 100 of margin) lies on the icon
		click(population.getX(), population.getY());
		IFigure mark = viewer.getFeedbackLayer().getChildren().stream().filter(f -> f instanceof EOFeedback).findFirst().get();
		org.eclipse.draw2d.geometry.Rectangle ring = mark.getBounds().getExpanded(-100, -100);
		assertTrue(ring.width > 0 && ring.contains(viewer.getFigureManager().getFigureByModelElement(population).getBounds().getCenter()));
		ActiveObjectClass agentType = population.getAocReference().getClassElement();
		Model model = agentClass.getModel();
		OptionsList colors = model.findOptionsList("Colors");
		assertEquals("green", colors.getOptions().get(1).getName());
		CustomDistribution distribution = (CustomDistribution) added.get(1);
		assertEquals(70, distribution.getOptionValues().get(1).getValue(), 0);
		assertTrue(viewer.getFigureManager().getFigureByModelElement(distribution.getLabel()).isVisible());
		assertEquals("5", population.getParametersNamesAndValues().get(0).getValue());
		assertEquals(distribution.getName() + "()", population.getParametersNamesAndValues().get(1).getValue());
		GISMap map = (GISMap) added.get(2);
		assertEquals(shapes.getPath(), map.getShapeFiles().get(0).getShapeFileName());
		assertEquals(Arrays.asList(population, distribution, map, population.getPresentation()), added);
		assertEquals(population.getX() + 100, population.getPresentation().getX(), 0);
		List<AbstractModelElement> typeChildren = agentType.getChildren();
		// the picture is moved in first, then the parameters are made
		assertEquals("Colors", ((Parameter) typeChildren.get(typeChildren.size() - 1)).getType());
		assertEquals("speed", typeChildren.get(typeChildren.size() - 2).getName());
		Group picture = (Group) typeChildren.get(typeChildren.size() - 3);
		assertEquals(4, picture.getChildren().size());
		AnylogicWorkspace.getCommandStack().undo();
		flush();
		assertEquals(before, agentClass.getChildren());
		assertFalse(model.getChildren().contains(agentType) || model.getChildren().contains(colors));
	}

	/** Drags the element's palette item onto the canvas point, checks the new element, undoes. */
	private void dropped(Class<? extends AbstractGraphicalElement> elementClass, int x, int y) {
		List<AbstractModelElement> before = new ArrayList<AbstractModelElement>(agentClass.getChildren());
		dragItem(this, elementClass, x, y);
		AbstractGraphicalElement element = added(before, elementClass);
		assertEquals(x, element.getX(), 10);
		assertEquals(y, element.getY(), 10);
		undoRemoves(element);
	}

	/** Clicks the wizard field after the label and types the text into it. */
	private void type(Shell shell, String label, String text) {
		Control field = field(shell, label);
		clickAt(field.toDisplay(field.getSize().x / 2, field.getSize().y / 2));
		for (char c : text.toCharArray()) {
			key(c);
		}
	}

	/** Moves the choice of the combo box after the label down by the number of items, with keys. */
	private void choose(Shell shell, String label, int down) {
		field(shell, label).setFocus();
		for (int i = 0; i < down; i++) {
			key(SWT.ARROW_DOWN);
		}
	}

	private static void press(Shell shell, String text) {
		Control button = find(shell, c -> c instanceof org.eclipse.swt.widgets.Button && ((org.eclipse.swt.widgets.Button) c).getText().replace("&", "").equals(text));
		clickAt(button.toDisplay(button.getSize().x / 2, button.getSize().y / 2));
	}

	private static Control field(Shell shell, String label) {
		Control l = find(shell, c -> c instanceof org.eclipse.swt.widgets.Label && ((org.eclipse.swt.widgets.Label) c).getText().equals(label));
		List<Control> siblings = Arrays.asList(l.getParent().getChildren());
		return siblings.get(siblings.indexOf(l) + 1);
	}

	/** Clicks the element's palette item, starting its tool. */
	static void pick(IWorkbenchPage page, Class<?> elementClass) {
		Control item = paletteItem(page, elementClass);
		clickAt(item.toDisplay(item.getSize().x / 2, item.getSize().y / 2));
	}

	/** Drags the element's palette item onto the canvas point of the test's editor. */
	static void dragItem(EditorTestCase test, Class<? extends AbstractGraphicalElement> elementClass, int x, int y) {
		Control item = paletteItem(test.page, elementClass);
		org.eclipse.swt.graphics.Point from = item.toDisplay(item.getSize().x / 2, item.getSize().y / 2);
		org.eclipse.swt.graphics.Point to = test.viewer.getFigureCanvas().toDisplay(test.toCanvas(x, y).getSWTPoint());
		post(SWT.MouseMove, from.x, from.y);
		post(SWT.MouseDown, from.x, from.y);
		for (int i = 1; i <= 12; i++) {
			post(SWT.MouseMove, from.x + (to.x - from.x) * i / 12, from.y + (to.y - from.y) * i / 12);
		}
		post(SWT.MouseUp, to.x, to.y);
	}

	/** Starts the element's tool from its palette item, runs the gesture, checks and undoes. */
	private <T extends AbstractModelElement> T create(Class<T> elementClass, Runnable gesture) {
		List<AbstractModelElement> before = new ArrayList<AbstractModelElement>(agentClass.getChildren());
		pick(page, elementClass);
		gesture.run();
		T element = added(before, elementClass);
		undoRemoves(element);
		AnylogicWorkspace.getCommandStack().redo();
		flush();
		assertTrue(elementClass.getSimpleName(), agentClass.getChildren().contains(element));
		return element;
	}

	/** The only element added since, of the class, a child of the agent class with a figure. */
	private <T extends AbstractModelElement> T added(List<AbstractModelElement> before, Class<T> elementClass) {
		List<AbstractModelElement> added = new ArrayList<AbstractModelElement>(agentClass.getChildren());
		added.removeAll(before);
		assertEquals(elementClass.getSimpleName() + " " + added, 1, added.size());
		T element = elementClass.cast(added.get(0));
		assertSame(agentClass, element.getParent());
		assertNotNull(viewer.getFigureManager().getFigureByModelElement(element));
		return element;
	}

	private void undoRemoves(AbstractModelElement element) {
		AnylogicWorkspace.getCommandStack().undo();
		flush();
		assertFalse(element.getClass().getSimpleName(), agentClass.getChildren().contains(element));
		assertNull(viewer.getFigureManager().getFigureByModelElement(element));
	}

	/** Shows the palette page holding the element's item (a click on its page button). */
	private static Control paletteItem(IWorkbenchPage page, Class<?> elementClass) {
		GEPaletteView palette = (GEPaletteView) page.findView(Perspective.PALETTE_VIEW_ID);
		List<PalettePage> pages = new ArrayList<PalettePage>(palette.getPages());
		for (int i = 0; i < pages.size(); i++) {
			for (String category : pages.get(i).getCategories()) {
				for (PaletteItem item : pages.get(i).getItems(category)) {
					if (item instanceof ElementItem && ((ElementItem<?>) item).getElementClass() == elementClass) {
						Control button = palette.getNavigationPane().getChildren()[i];
						org.eclipse.swt.graphics.Point p = button.toDisplay(button.getSize().x / 2, button.getSize().y / 2);
						clickAt(p);
						Control control = find(palette.getNavigationPane().getShell(), item);
						assertTrue(item.getName(), shown(control));
						return control;
					}
				}
			}
		}
		throw new AssertionError("no palette item for " + elementClass);
	}

	static Control find(Control control, Object data) {
		return find(control, c -> c.getData() == data);
	}

	/** The first control of the tree that passes the test. */
	static Control find(Control control, Predicate<Control> test) {
		if (test.test(control)) {
			return control;
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				Control found = find(child, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** True when the control and its parents are visible, not empty and inside their parents. */
	static boolean shown(Control c) {
		for (; !(c instanceof Shell); c = c.getParent()) {
			org.eclipse.swt.graphics.Rectangle b = c.getBounds();
			if (!c.isVisible() || b.width <= 0 || b.height <= 0 || !b.intersects(c.getParent().getClientArea())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A click at the display point, press and release posted together: with events run between
	 * them, the posted press makes a palette item start a drag.
	 */
	static void clickAt(org.eclipse.swt.graphics.Point d) {
		post(SWT.MouseMove, d.x, d.y);
		for (int type : new int[] { SWT.MouseDown, SWT.MouseUp }) {
			Event event = new Event();
			event.type = type;
			event.button = 1;
			Display.getCurrent().post(event);
		}
		flush();
	}

	private static void post(int type, int x, int y) {
		Event event = new Event();
		event.type = type;
		event.x = x;
		event.y = y;
		event.button = type == SWT.MouseMove ? 0 : 1;
		Display.getCurrent().post(event);
		flush();
	}
}
