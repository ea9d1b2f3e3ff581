/*
 * Builds the editor's palette as a fixed list of element pages followed by a pictures page. Each
 * element item pairs a class with three things: an icon looked up by the class's simple name, the
 * creation tool mapped to that class in elementToTool, and a factory. A class absent from the map
 * gets a null tool. The map is filled once by the static initializer, which runs before any
 * constructor, so page() can read it. Space Markup items use MARKUP_FACTORY, which adds starting
 * children to composite markup elements. The other element pages share one plain
 * DefaultElementFactory made by the constructor.
 */
package com.xj.anylogic.views.palette;

import com.xj.anylogic.ImageManager;
import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;
import com.xj.anylogic.graphicaleditor.tools.ConnectionCreationTool;
import com.xj.anylogic.graphicaleditor.tools.CreationTool;
import com.xj.anylogic.graphicaleditor.tools.ICreationTool;
import com.xj.anylogic.graphicaleditor.tools.LineCreationTool;
import com.xj.anylogic.graphicaleditor.tools.PathCreationTool;
import com.xj.anylogic.graphicaleditor.tools.StateCreationTool;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.agents.FakeAgent;
import com.xj.anylogic.objectmodel.elements.graphical.CustomDistribution;
import com.xj.anylogic.objectmodel.elements.graphical.Function;
import com.xj.anylogic.objectmodel.elements.graphical.action.ActionChart;
import com.xj.anylogic.objectmodel.elements.graphical.action.Break;
import com.xj.anylogic.objectmodel.elements.graphical.action.Code;
import com.xj.anylogic.objectmodel.elements.graphical.action.Decision;
import com.xj.anylogic.objectmodel.elements.graphical.action.DoWhileLoop;
import com.xj.anylogic.objectmodel.elements.graphical.action.ForLoop;
import com.xj.anylogic.objectmodel.elements.graphical.action.LocalVariable;
import com.xj.anylogic.objectmodel.elements.graphical.action.Return;
import com.xj.anylogic.objectmodel.elements.graphical.action.WhileLoop;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.BarChart;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.Histogram2D;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.Histogram;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.PieChart;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.Plot;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.StackChart;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.TimeColorChart;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.TimePlot;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.TimeStackChart;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.data.DataSet;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.data.Histogram2DData;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.data.HistogramData;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.data.Statistics;
import com.xj.anylogic.objectmodel.elements.graphical.connectivity.Database;
import com.xj.anylogic.objectmodel.elements.graphical.connectivity.ExcelFile;
import com.xj.anylogic.objectmodel.elements.graphical.connectivity.Insert;
import com.xj.anylogic.objectmodel.elements.graphical.connectivity.KeyValueTable;
import com.xj.anylogic.objectmodel.elements.graphical.connectivity.Query;
import com.xj.anylogic.objectmodel.elements.graphical.connectivity.TextFile;
import com.xj.anylogic.objectmodel.elements.graphical.connectivity.Update;
import com.xj.anylogic.objectmodel.elements.graphical.controls.Button;
import com.xj.anylogic.objectmodel.elements.graphical.controls.CheckBox;
import com.xj.anylogic.objectmodel.elements.graphical.controls.ComboBox;
import com.xj.anylogic.objectmodel.elements.graphical.controls.EditBox;
import com.xj.anylogic.objectmodel.elements.graphical.controls.FileChooser;
import com.xj.anylogic.objectmodel.elements.graphical.controls.ListBox;
import com.xj.anylogic.objectmodel.elements.graphical.controls.ProgressBar;
import com.xj.anylogic.objectmodel.elements.graphical.controls.RadioButtons;
import com.xj.anylogic.objectmodel.elements.graphical.controls.Slider;
import com.xj.anylogic.objectmodel.elements.graphical.controls.Window3D;
import com.xj.anylogic.objectmodel.elements.graphical.event.DynamicEvent;
import com.xj.anylogic.objectmodel.elements.graphical.event.Event;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Attractor;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Network;
import com.xj.anylogic.objectmodel.elements.graphical.markup.OvalWall;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Pathway;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PointNode;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PolygonNode;
import com.xj.anylogic.objectmodel.elements.graphical.markup.RectangleNode;
import com.xj.anylogic.objectmodel.elements.graphical.markup.RectangleWall;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Scale;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Storage;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.DensityMap;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.FlowStatistics;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.QueueLine;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.ServiceLine;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.ServicePoint;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.ServiceWithArea;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.ServiceWithLine;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.Services;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailStopline;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.Railyard;
import com.xj.anylogic.objectmodel.elements.graphical.ports.Port;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Arc;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.CADDrawing;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Camera3D;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Frame;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.GISMap;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Light3D;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Object3D;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Oval;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Pixel;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Rectangle;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.RoundRectangle;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Text;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.ViewArea;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Curve;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Line;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Polyline;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.Branch;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.FinalState;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.HistoryState;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.InitialStatePointer;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.State;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.Transition;
import com.xj.anylogic.objectmodel.elements.graphical.tablefunction.TableFunction;
import com.xj.anylogic.objectmodel.elements.graphical.variables.AuxVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.CausalLoop;
import com.xj.anylogic.objectmodel.elements.graphical.variables.CollectionVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.FlowAuxVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Parameter;
import com.xj.anylogic.objectmodel.elements.graphical.variables.PlainVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.StockVariable;
import com.xj.anylogic.ui.DefaultElementFactory;
import com.xj.anylogic.ui.ElementFactory;
import com.xj.anylogic.views.palette.model.ElementItem;
import com.xj.anylogic.views.palette.model.PalettePage;
import com.xj.anylogic.views.palette.model.PicturesPage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

/**
 * The palette view of the graphical editor: pages of the elements the editor creates (a click
 * starts the element's creation tool in the active editor, a drag drops a new element) and a page
 * of ready-made pictures.
 */
public class GEPaletteView extends PaletteView {

	/**
	 * Every item added in this class goes into this one group of its page.
	 */
	private static final String GENERAL = "_General";

	/** The model's image class (Image here is SWT's). */
	private static final Class<com.xj.anylogic.objectmodel.elements.graphical.shapes.Image> IMAGE = com.xj.anylogic.objectmodel.elements.graphical.shapes.Image.class;

	/**
	 * Makes services with a service and, for services with lines, a queue (Add Service copies the last
	 * service), railyards with a track and networks with a path.
	 */
	private static final ElementFactory MARKUP_FACTORY = new DefaultElementFactory() {
		// The checks are separate ifs, so an element matching more than one of them gets each
		// matching child.
		@Override
		public <T extends AbstractModelElement> T create(Class<T> elementClass, IContainer parent) {
			// The children below are also made with super.create, so they skip these additions and
			// only get what the default factory gives them.
			T element = super.create(elementClass, parent);
			// A new Services element starts with one ServicePoint as its child.
			if (element instanceof Services) {
				((Services) element).addModelElement(super.create(ServicePoint.class, (Services) element));
			}
			// The cast means a ServiceWithLine must be a Services. When it is, the check above has
			// already given it a ServicePoint, and it now also gets a QueueLine.
			if (element instanceof ServiceWithLine) {
				((Services) element).addModelElement(super.create(QueueLine.class, (Services) element));
			}
			// A Railyard starts with one RailTrack, and a Network with one Path. Each child is
			// created with the new element as its parent and then added to it.
			if (element instanceof Railyard) {
				((Railyard) element).addModelElement(super.create(RailTrack.class, (Railyard) element));
			}
			if (element instanceof Network) {
				((Network) element).addModelElement(super.create(Path.class, (Network) element));
			}
			// The caller receives the element with its starting children already attached.
			return element;
		}
	};

	/** The creation tool of each element class that has one. */
	public static final Map<Class<?>, Class<? extends ICreationTool>> elementToTool = new LinkedHashMap<Class<?>, Class<? extends ICreationTool>>();

	static {
		// Every class in this array uses the generic CreationTool. Classes drawn as lines, paths,
		// connections or states are mapped below instead. Classes in neither set, such as the
		// action chart blocks, Scale or Railyard, get a null tool from page(). The LinkedHashMap
		// keeps insertion order.
		for (Class<?> c : new Class<?>[] { Rectangle.class, RoundRectangle.class, Oval.class, Arc.class, Text.class,
				Parameter.class, PlainVariable.class, CollectionVariable.class, Event.class, DynamicEvent.class, Port.class,
				StockVariable.class, AuxVariable.class, FlowAuxVariable.class, FinalState.class, Branch.class, HistoryState.class,
				RectangleNode.class, PointNode.class, RectangleWall.class, OvalWall.class, DataSet.class, BarChart.class,
				PieChart.class, Plot.class, TimePlot.class, Histogram.class, Button.class, CheckBox.class, EditBox.class,
				Slider.class, ComboBox.class, ListBox.class, RadioButtons.class, ProgressBar.class, ActionChart.class,
				Database.class, Query.class, Insert.class, Update.class, KeyValueTable.class, TextFile.class, ExcelFile.class,
				Function.class, TableFunction.class, CustomDistribution.class, CausalLoop.class, IMAGE, Pixel.class, ViewArea.class,
				Frame.class, CADDrawing.class, GISMap.class, Object3D.class, Camera3D.class, Light3D.class, Window3D.class,
				FileChooser.class, Storage.class, DensityMap.class, Statistics.class, HistogramData.class,
				Histogram2DData.class, StackChart.class, TimeStackChart.class, TimeColorChart.class, Histogram2D.class }) {
			// Each put here sets the class's tool; none of these classes is put again below, so no
			// entry is replaced.
			elementToTool.put(c, CreationTool.class);
		}
		// Line, Polyline and Curve, shown on the Presentation page, share LineCreationTool with
		// PolygonNode, FlowStatistics and ServiceLine from Space Markup.
		elementToTool.put(Line.class, LineCreationTool.class);
		elementToTool.put(Polyline.class, LineCreationTool.class);
		elementToTool.put(Curve.class, LineCreationTool.class);
		elementToTool.put(PolygonNode.class, LineCreationTool.class);
		elementToTool.put(FlowStatistics.class, LineCreationTool.class);
		elementToTool.put(ServiceLine.class, LineCreationTool.class);
		// QueueLine, given PathCreationTool here, is also the child MARKUP_FACTORY adds to a
		// ServiceWithLine.
		elementToTool.put(Path.class, PathCreationTool.class);
		elementToTool.put(Pathway.class, PathCreationTool.class);
		elementToTool.put(QueueLine.class, PathCreationTool.class);
		elementToTool.put(Transition.class, ConnectionCreationTool.class);
		elementToTool.put(InitialStatePointer.class, ConnectionCreationTool.class);
		// State alone gets StateCreationTool; FinalState, Branch and HistoryState are in the array
		// above and use the generic tool.
		elementToTool.put(State.class, StateCreationTool.class);
	}

	/**
	 * Pages are added in display order and handed to the view together by the single setPages call
	 * at the end.
	 */
	public GEPaletteView() {
		// This one factory instance serves every element page except Space Markup.
		ElementFactory factory = new DefaultElementFactory();
		List<PalettePage> pages = new ArrayList<PalettePage>();
		// Every class of the Agent page is in the generic-tool array.
		PalettePage agent = page("Agent", factory, Parameter.class, PlainVariable.class, CollectionVariable.class,
				Event.class, DynamicEvent.class, Port.class, Function.class, TableFunction.class, CustomDistribution.class);
		// The FakeAgent item is built differently: its icon is loaded by path, it has no tool
		// argument, and it uses a FakeAgentFactory. It still goes into the same group as the other
		// items.
		agent.addItem(new ElementItem<ICreationTool>(FakeAgent.class, createImage("icons/etool16/Agent_edit.gif"), new FakeAgentFactory()), GENERAL);
		pages.add(agent);
		// On the Presentation page, Line, Polyline and Curve get LineCreationTool; the other
		// classes use the generic tool. IMAGE looks up its icon under the simple name "Image".
		pages.add(page("Presentation", factory, Rectangle.class, RoundRectangle.class, Oval.class, Arc.class, Line.class,
				Polyline.class, Curve.class, Text.class, IMAGE, Pixel.class, ViewArea.class, Frame.class, CADDrawing.class,
				GISMap.class, Object3D.class, Camera3D.class, Light3D.class, Window3D.class));
		// Transition and InitialStatePointer get ConnectionCreationTool, State gets its own tool,
		// and the other states get the generic tool.
		pages.add(page("Statechart", factory, State.class, FinalState.class, Branch.class, HistoryState.class, Transition.class,
				InitialStatePointer.class));
		// All four System Dynamics classes use the generic CreationTool.
		pages.add(page("System Dynamics", factory, StockVariable.class, AuxVariable.class, FlowAuxVariable.class, CausalLoop.class));
		// Services, railyards and networks (their parts lie where they are drawn), the scale (one a class),
		// attractors and stop lines have no tool: they are dragged onto the canvas, an area or a track
		pages.add(page("Space Markup", MARKUP_FACTORY, Path.class, RectangleNode.class, PointNode.class, RectangleWall.class,
				OvalWall.class, PolygonNode.class, Pathway.class, QueueLine.class, ServiceWithLine.class, ServiceWithArea.class,
				ServiceLine.class, FlowStatistics.class, Storage.class, DensityMap.class, Railyard.class, Network.class,
				Scale.class, Attractor.class, RailStopline.class));
		// Each Analysis class, data collectors and charts alike, is in the generic-tool array.
		pages.add(page("Analysis", factory, DataSet.class, Statistics.class, HistogramData.class, Histogram2DData.class,
				BarChart.class, StackChart.class, PieChart.class, Plot.class, TimePlot.class, TimeStackChart.class,
				TimeColorChart.class, Histogram.class, Histogram2D.class));
		// All Controls classes use the generic tool. Window3D, though a controls class, sits on
		// the Presentation page instead.
		pages.add(page("Controls", factory, Button.class, CheckBox.class, EditBox.class, Slider.class, ComboBox.class,
				ListBox.class, RadioButtons.class, ProgressBar.class, FileChooser.class));
		// Blocks of an action chart have no tool: they are dragged into a place of a chart
		pages.add(page("Action Chart", factory, ActionChart.class, Code.class, LocalVariable.class, Decision.class,
				WhileLoop.class, DoWhileLoop.class, ForLoop.class, Return.class, Break.class));
		// All Connectivity classes use the generic tool. On the Action Chart page above, only
		// ActionChart has a tool.
		pages.add(page("Connectivity", factory, Database.class, Query.class, Insert.class, Update.class, KeyValueTable.class,
				TextFile.class, ExcelFile.class));
		// The pictures page takes no element factory and is always the last page.
		pages.add(new PicturesPage("pictures"));
		// After this call the page list is fixed; createPartControl reads the inherited pages list
		// to pick the first one.
		setPages(pages);
	}

	/** Opens with the first page active, so its items show. */
	@Override
	public void createPartControl(Composite parent) {
		// The page is activated only after the inherited controls exist.
		super.createPartControl(parent);
		// In compact mode no page is activated here, and the empty check guards pages.get(0).
		if (!isCompactMode() && !pages.isEmpty()) {
			setActivePage(pages.get(0));
		}
	}

	/**
	 * The varargs array of classes is only read, never stored or written. The annotation is
	 * allowed because the method is static.
	 */
	@SafeVarargs
	private static PalettePage page(String name, ElementFactory factory, Class<? extends AbstractModelElement>... classes) {
		// A fresh page per call, so pages never share items.
		PalettePage page = new PalettePage(name, null);
		for (Class<? extends AbstractModelElement> c : classes) {
			// The icon is looked up in the graphical editor plug-in's toolbar images by the
			// class's simple name. If none is found, the item gets a null image rather than an
			// error.
			ImageDescriptor icon = ImageManager.getInstance(AnyLogicGraphicalEditorPlugin.getDefault().getBundle())
					.findImage(c.getSimpleName(), ImageManager.ImageType.TOOLBAR);
			// The unchecked cast only narrows the map's value type to the one ElementItem expects.
			// A null result, for classes without a tool, passes through unchanged.
			@SuppressWarnings("unchecked")
			Class<ICreationTool> tool = (Class<ICreationTool>) elementToTool.get(c);
			// Items keep the order in which the classes were passed. Each found icon is turned
			// into a new SWT image for that item.
			page.addItem(new ElementItem<ICreationTool>(c, icon == null ? null : icon.createImage(), tool, factory), GENERAL);
		}
		// The caller adds the page to the view's list.
		return page;
	}

	/** The image at a path of the plug-in (blank when the file is absent). */
	public static Image createImage(String path) {
		// Unlike page(), the descriptor is not checked for null, and each call creates a new SWT
		// image.
		return ImageManager.getInstance(AnyLogicGraphicalEditorPlugin.getDefault().getBundle()).findImage(path).createImage();
	}
}
