/*
 * Builds the editor figure that draws a given model element by testing the element's runtime class
 * against a fixed list of model types, then calling the matching figure constructor with the
 * element cast to that type. createFigure runs two separate chains of type tests one after the
 * other: a first chain for geometry markup and a few linked types, then a second, much longer
 * chain for shapes, controls, variables, statecharts, charts, connectivity, action charts and 3D
 * objects. Within each chain the first matching test wins, and because the second chain is a new
 * if rather than an else, a match there replaces any figure the first chain built. The result is
 * null when no test matches. createShadowFigure is a thin wrapper that gives Flow elements a
 * different figure and passes everything else to createFigure.
 */
package com.xj.anylogic.graphicaleditor.figures;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.FigurePatterns;
import com.xj.anylogic.graphicaleditor.figures.action.BeginFigure;
import com.xj.anylogic.graphicaleditor.figures.action.BreakFigure;
import com.xj.anylogic.graphicaleditor.figures.action.CodeFigure;
import com.xj.anylogic.graphicaleditor.figures.action.DecisionFigure;
import com.xj.anylogic.graphicaleditor.figures.action.DoWhileFigure;
import com.xj.anylogic.graphicaleditor.figures.action.EndFigure;
import com.xj.anylogic.graphicaleditor.figures.action.ForFigure;
import com.xj.anylogic.graphicaleditor.figures.action.LocalVariableFigure;
import com.xj.anylogic.graphicaleditor.figures.action.WhileFigure;
import com.xj.anylogic.graphicaleditor.figures.analysis.BarChartFigure;
import com.xj.anylogic.graphicaleditor.figures.analysis.Histogram2DFigure;
import com.xj.anylogic.graphicaleditor.figures.analysis.HistogramFigure;
import com.xj.anylogic.graphicaleditor.figures.analysis.PieChartFigure;
import com.xj.anylogic.graphicaleditor.figures.analysis.PlotFigure;
import com.xj.anylogic.graphicaleditor.figures.analysis.StackChartFigure;
import com.xj.anylogic.graphicaleditor.figures.analysis.TimeColorChartFigure;
import com.xj.anylogic.graphicaleditor.figures.analysis.TimePlotFigure;
import com.xj.anylogic.graphicaleditor.figures.analysis.TimeStackChartFigure;
import com.xj.anylogic.graphicaleditor.figures.connectivity.DatabaseFigure;
import com.xj.anylogic.graphicaleditor.figures.connectivity.ExcelFileFigure;
import com.xj.anylogic.graphicaleditor.figures.connectivity.InsertFigure;
import com.xj.anylogic.graphicaleditor.figures.connectivity.KeyValueTableFigure;
import com.xj.anylogic.graphicaleditor.figures.connectivity.QueryFigure;
import com.xj.anylogic.graphicaleditor.figures.connectivity.TextFileFigure;
import com.xj.anylogic.graphicaleditor.figures.connectivity.UpdateFigure;
import com.xj.anylogic.graphicaleditor.figures.model.AuxFigure;
import com.xj.anylogic.graphicaleditor.figures.model.CausalLoopFigure;
import com.xj.anylogic.graphicaleditor.figures.model.CollectionFigure;
import com.xj.anylogic.graphicaleditor.figures.model.ConnectorFigure;
import com.xj.anylogic.graphicaleditor.figures.model.CustomDistributionFigure;
import com.xj.anylogic.graphicaleditor.figures.model.DataElementFigure;
import com.xj.anylogic.graphicaleditor.figures.model.EmbeddedObjectFigure;
import com.xj.anylogic.graphicaleditor.figures.model.FlowFigure;
import com.xj.anylogic.graphicaleditor.figures.model.LinkFigure;
import com.xj.anylogic.graphicaleditor.figures.model.ModelElementFigure;
import com.xj.anylogic.graphicaleditor.figures.model.ParameterFigure;
import com.xj.anylogic.graphicaleditor.figures.model.PlainVariableFigure;
import com.xj.anylogic.graphicaleditor.figures.model.PortFigure;
import com.xj.anylogic.graphicaleditor.figures.model.ScheduleFigure;
import com.xj.anylogic.graphicaleditor.figures.model.ShadowFigure;
import com.xj.anylogic.graphicaleditor.figures.model.StockFigure;
import com.xj.anylogic.graphicaleditor.figures.model.TableFunctionFigure;
import com.xj.anylogic.graphicaleditor.figures.model.dependencies.FlowStockDependencyFigure;
import com.xj.anylogic.graphicaleditor.figures.model.dependencies.PlainDependencyFigure;
import com.xj.anylogic.graphicaleditor.figures.model.events.DynamicEventFigure;
import com.xj.anylogic.graphicaleditor.figures.model.events.EventFigure;
import com.xj.anylogic.graphicaleditor.figures.model.statechart.BranchFigure;
import com.xj.anylogic.graphicaleditor.figures.model.statechart.FinalStateFigure;
import com.xj.anylogic.graphicaleditor.figures.model.statechart.HistoryStateFigure;
import com.xj.anylogic.graphicaleditor.figures.model.statechart.StateFigure;
import com.xj.anylogic.graphicaleditor.figures.model.statechart.StatePointerFigure;
import com.xj.anylogic.graphicaleditor.figures.model.statechart.TransitionFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.AgentLinkFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.ArcFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.CADDrawingFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.ContainerLinkFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.CurveFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.EmbeddedObjectPresentationFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.FrameFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.GISMapFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.GroupFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.ImageFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.LineFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.NetworkFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.OvalFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.PixelFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.PolylineFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.RectangleFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.RoundRectangleFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.TextFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.ViewAreaFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.controls.ButtonFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.controls.CheckBoxFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.controls.ComboBoxFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.controls.EditBoxFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.controls.FileChooserFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.controls.ListBoxFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.controls.ProgressBarFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.controls.RadioButtonsFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.controls.SliderFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.markup.AttractorFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.markup.DensityMapFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.markup.FlowStatisticsFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.markup.GroundFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.markup.OvalWallFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.markup.PathFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.markup.PathwayFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.markup.PointNodeFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.markup.PolygonAreaFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.markup.PolygonNodeFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.markup.QueueLineFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.markup.RailStoplineFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.markup.RailroadSwitchFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.markup.RailyardFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.markup.RectangleAreaFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.markup.RectangleNodeFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.markup.RectangleWallFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.markup.ScaleFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.markup.ServiceLineFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.markup.ServicePointFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.markup.ServicesFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.markup.SlopeFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.markup.StorageFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.markup.TargetLineFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.markup.WallFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation3d.Camera3DFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation3d.Light3DFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation3d.Object3DFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation3d.Window3DFigure;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.AgentLink;
import com.xj.anylogic.objectmodel.elements.graphical.ContainerLink;
import com.xj.anylogic.objectmodel.elements.graphical.CustomDistribution;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObject;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObjectPresentation;
import com.xj.anylogic.objectmodel.elements.graphical.Function;
import com.xj.anylogic.objectmodel.elements.graphical.Label;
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
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.Histogram;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.Histogram2D;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.PieChart;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.Plot;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.StackChart;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.TimeColorChart;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.TimePlot;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.TimeStackChart;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.data.AbstractDataElement;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.data.DataSet;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.data.Histogram2DData;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.data.HistogramData;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.data.Statistics;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Connector;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Flow;
import com.xj.anylogic.objectmodel.elements.graphical.connections.FlowStockDependenceConnection;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Link;
import com.xj.anylogic.objectmodel.elements.graphical.connections.PlainDependenceConnection;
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
import com.xj.anylogic.objectmodel.elements.graphical.markup.Ground;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Network;
import com.xj.anylogic.objectmodel.elements.graphical.markup.OvalWall;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Pathway;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PointNode;
import com.xj.anylogic.objectmodel.elements.graphical.markup.PolygonNode;
import com.xj.anylogic.objectmodel.elements.graphical.markup.RectangleNode;
import com.xj.anylogic.objectmodel.elements.graphical.markup.RectangleWall;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Scale;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Slope;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Storage;
import com.xj.anylogic.objectmodel.elements.graphical.markup.TargetLine;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Wall;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.DensityMap;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.FlowStatistics;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.PolygonArea;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.QueueLine;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.RectangleArea;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.ServiceLine;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.ServicePoint;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.Services;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailStopline;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailroadSwitch;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.Railyard;
import com.xj.anylogic.objectmodel.elements.graphical.ports.Port;
import com.xj.anylogic.objectmodel.elements.graphical.schedule.Schedule;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Arc;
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
import com.xj.anylogic.objectmodel.elements.graphical.shapes.RoundRectangle;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Text;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.ViewArea;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Curve;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Line;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Polyline;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.Branch;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.EntryPoint;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.FinalState;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.HistoryState;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.InitialStatePointer;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.State;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.Transition;
import com.xj.anylogic.objectmodel.elements.graphical.tablefunction.TableFunction;
import com.xj.anylogic.objectmodel.elements.graphical.variables.AbstractFormulaVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.AuxVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.CausalLoop;
import com.xj.anylogic.objectmodel.elements.graphical.variables.CollectionVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Parameter;
import com.xj.anylogic.objectmodel.elements.graphical.variables.PlainVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;
import com.xj.anylogic.objectmodel.elements.graphical.variables.StockVariable;

/**
 * Holds no state and only static methods, so calls from any caller are independent; adding support
 * for a new element type means adding a branch, and where it goes in a chain decides whether an
 * earlier, broader test captures the element first.
 */
public class FigureFactory {
	/**
	 * The private constructor keeps the class from being instantiated, since all behaviour is
	 * reached through the static methods.
	 */
	private FigureFactory(){}

	/**
	 * Returns a newly constructed figure for the element, or null when the element matches none of
	 * the listed types; a null element also yields null, because instanceof is false for null in
	 * every test. The figure variable may be assigned twice, once per chain, and the last
	 * assignment is the one returned, so callers get the second chain's figure whenever both
	 * chains match.
	 */
	public static AbstractFigure createFigure(AbstractModelElement element){
		// Starts as null so that an element of an unlisted type passes through both chains
		// untouched and the method returns null instead of throwing.
		AbstractFigure figure = null;
		//Model Geometry part
		if(element instanceof ServicePoint){
			// ServicePoint is the first type tested in the geometry chain; as in any if-else
			// chain, testing stops at the first match, so an element that is an instance of
			// several listed types gets the figure of the earliest one.
			figure = new ServicePointFigure((ServicePoint) element);			
		}else if (element instanceof RectangleArea){
			figure = new RectangleAreaFigure((RectangleArea) element);			
		}else if (element instanceof  PolygonArea){
			figure = new PolygonAreaFigure((PolygonArea) element);			
		}else if (element instanceof Services){
			figure = new ServicesFigure((Services) element);			
		}else if(element instanceof FlowStatistics){
			// FlowStatistics, QueueLine, Ground and Slope are tested before the link, railroad and
			// pedestrian line types below, so they take precedence if an element is an instance of
			// more than one.
			figure = new FlowStatisticsFigure((FlowStatistics) element);
		}else if(element instanceof QueueLine){
			figure = new QueueLineFigure((QueueLine)element);
		}else if(element instanceof Ground){
			figure = new GroundFigure((Ground)element);
		}else if(element instanceof Slope){
			figure = new SlopeFigure((Slope)element);
		}else if(element instanceof AgentLink) {
			// AgentLink and ContainerLink are handled in the geometry chain rather than with the
			// other presentation shapes, so their figures can still be overwritten if the element
			// also matches a type in the second chain.
			figure = new AgentLinkFigure((AgentLink)element);
		}else if(element instanceof ContainerLink) {
			figure = new ContainerLinkFigure((ContainerLink)element);
		}else if(element instanceof RailroadSwitch) {
			figure = new RailroadSwitchFigure((RailroadSwitch)element);
		}else if (element instanceof Railyard) {
			figure = new RailyardFigure((Railyard)element);
		}else if (element instanceof RailStopline){
			figure = new RailStoplineFigure((RailStopline)element);
		}else if(element instanceof CustomDistribution) {
			// CustomDistribution sits in this first chain even though it belongs to the
			// model-element figure package; its figure is kept only if the element matches nothing
			// in the second chain.
			figure = new CustomDistributionFigure((CustomDistribution)element);
		}else if(element instanceof DensityMap){
			figure = new DensityMapFigure((DensityMap)element);
		}else if(element instanceof ServiceLine) {
			figure = new ServiceLineFigure((ServiceLine)element);
		}else if(element instanceof TargetLine) {
			figure = new TargetLineFigure((TargetLine)element);
		}else if(element instanceof Pathway) {
			figure = new PathwayFigure((Pathway)element);
		}else if(element instanceof Storage) {
			figure = new StorageFigure((Storage)element);
		}else if(element instanceof Attractor) {
			figure = new AttractorFigure((Attractor)element);
		}else if(element instanceof Scale) {
			figure = new ScaleFigure((Scale)element);
		}else if(element instanceof Wall) {
			// Wall is the last test of the first chain, so every type listed above it wins over
			// Wall for an element that is an instance of both; when nothing in this chain matches,
			// figure is still null going into the second chain.
			figure = new WallFigure((Wall)element);
		}
		//Graphics part
		if(element instanceof PointNode){
			// This if starts a new chain instead of continuing the previous one, so it is always
			// evaluated; a match anywhere below replaces the figure from the first chain, while no
			// match leaves that figure in place. For example, an element that matched Wall above
			// and none of the types below is returned with its WallFigure.
			figure = new PointNodeFigure((PointNode)element);			
		}else if(element instanceof Network){
			figure = new NetworkFigure((Network)element);			
		}else if(element instanceof Label){
			// LabelFigure needs no import because it lives in the same package as this factory.
			figure = new LabelFigure((Label)element);			
		}else if (element instanceof RoundRectangle) {
			// RoundRectangle, RectangleNode and RectangleWall are all tested before the plain
			// Rectangle test, so an element that is also a Rectangle receives its more specific
			// figure rather than RectangleFigure.
			figure = new RoundRectangleFigure((RoundRectangle)element);
		}else if (element instanceof RectangleNode){
			figure = new RectangleNodeFigure((RectangleNode)element);
		}else if(element instanceof RectangleWall)	{
			figure = new RectangleWallFigure((RectangleWall)element);
		}else if (element instanceof Rectangle) {
			// Rectangle is reached only after the three rectangle-like types above have failed to
			// match.
			figure = new RectangleFigure((Rectangle)element);
		}else if(element instanceof Image){
			figure = new ImageFigure((Image) element);
		}else if(element instanceof Oval){
			figure = new OvalFigure((Oval) element);
		}else if(element instanceof OvalWall){
			figure = new OvalWallFigure((OvalWall) element);
		}else if(element instanceof Button){
			// The UI control types from Button through Slider each map one to one onto a figure in
			// the controls package, and none of them is tested against a broader type first.
			figure = new ButtonFigure((Button) element);
		}else if(element instanceof EditBox){
			figure = new EditBoxFigure((EditBox) element);
		}else if(element instanceof CheckBox){
			figure = new CheckBoxFigure((CheckBox) element);
		}else if(element instanceof RadioButtons){
			figure = new RadioButtonsFigure((RadioButtons) element);
		}else if(element instanceof ComboBox) {
			figure = new ComboBoxFigure((ComboBox) element);
		}else if(element instanceof ProgressBar){
			figure = new ProgressBarFigure((ProgressBar) element);
		}else if(element instanceof ListBox) {
			figure = new ListBoxFigure((ListBox) element);
		}else if(element instanceof FileChooser){
			figure = new FileChooserFigure((FileChooser) element);
		}else if(element instanceof Slider){
			figure = new SliderFigure((Slider) element);
		}else if(element instanceof Text) {
			// Text is tested after all the controls, so a control that were also a Text would keep
			// its control figure.
			figure = new TextFigure((Text) element);
		}else	if(element instanceof Parameter){
			// Parameter and CollectionVariable are checked before AuxVariable, and AuxVariable
			// before PlainVariable and StockVariable; for an element that is an instance of
			// several of these, the first in this order decides the figure.
			figure = new ParameterFigure((Parameter) element);			
		}else if(element instanceof CollectionVariable){
			figure = new CollectionFigure((CollectionVariable) element);			
		}else if(element instanceof AuxVariable){
			figure = new AuxFigure((AuxVariable) element);			
		}else if(element instanceof Flow){
			// Flow gets FlowFigure here; createShadowFigure bypasses this branch for flows and
			// builds an AuxFigure instead.
			figure = new FlowFigure((Flow) element);			
		}else if(element instanceof PlainVariable){
			figure = new PlainVariableFigure((PlainVariable) element);			
		}else if(element instanceof StockVariable){
			figure = new StockFigure((StockVariable) element);			
		}else if(element instanceof Event){
			// Event is tested before DynamicEvent, so an element that is an instance of both
			// receives an EventFigure.
			figure = new EventFigure((Event) element);			
		}else if(element instanceof DynamicEvent){
			figure = new DynamicEventFigure((DynamicEvent) element);			
		}else if(element instanceof Function){
			// Function has no figure class of its own: it reuses the general ModelElementFigure,
			// configured with the function letter constant and the function pattern, so changing
			// how functions look means changing those two values or this call.
			figure = new ModelElementFigure((Function) element, FigureConstants.FUNCTION_LETTER,FigurePatterns.FUNCTION);			
		}else if(element instanceof TableFunction){
			// TableFunction and Schedule each get a dedicated figure and are tested before Port,
			// the last of the model-element types in this group.
			figure = new TableFunctionFigure((TableFunction) element);			
		}else if (element instanceof Schedule) {
			figure = new ScheduleFigure((Schedule)element);			
		}else if(element instanceof Port){			
			figure = new PortFigure((Port) element);		
		}else if (element instanceof Branch) {
			// Branch, HistoryState and FinalState come before the State test, so a state subtype
			// listed here gets its own figure and only other State instances fall through to
			// StateFigure.
			figure = new BranchFigure((Branch)element);			
		}else if (element instanceof HistoryState) {
			figure = new HistoryStateFigure((HistoryState)element);			
		}else if (element instanceof FinalState) {				
			figure = new FinalStateFigure((FinalState)element);			
		}else if(element instanceof State){
			// StateFigure is the fallback for State elements that matched none of the three
			// statechart tests just above.
			figure = new StateFigure((State) element);			
		}else if(element instanceof Line){
			// Line is tested ahead of the dependency connections and Link, so an element that is
			// also a Line receives a LineFigure.
			figure = new LineFigure((Line) element);			
		}else if(element instanceof FlowStockDependenceConnection){
			// The two dependency connection types are tested before Link, so if either is also a
			// Link it still receives its dependency figure.
			figure = new FlowStockDependencyFigure((FlowStockDependenceConnection) element);			
		}else if(element instanceof PlainDependenceConnection){
			figure = new PlainDependencyFigure((PlainDependenceConnection) element);			
		}else if (element instanceof Link) {
			figure = new LinkFigure((Link)element);			
		}else if (element instanceof Path) {
			// Path is tested after Link and before Curve and Polyline, so among these line-like
			// types an element takes the figure of whichever listed type it matches first.
			figure = new PathFigure((Path)element);			
		}else if(element instanceof Curve){
			// Curve is tested before Polyline, so a Curve that were also a Polyline gets
			// CurveFigure.
			figure = new CurveFigure((Curve) element);			
		}else if(element instanceof Polyline){
			figure = new PolylineFigure((Polyline) element);			
		}else if(element instanceof PolygonNode){
			// PolygonNode follows Polyline in the chain, so an element that is both gets
			// PolylineFigure.
			figure = new PolygonNodeFigure((PolygonNode) element);			
		}else if(element instanceof Group){
			// Group, Pixel, Arc and ViewArea each map directly onto their presentation figure.
			figure = new GroupFigure((Group) element);			
		}else if(element instanceof Pixel){
			figure = new PixelFigure((Pixel) element);			
		}else if (element instanceof Arc) {
			figure = new ArcFigure((Arc)element);			
		}else if(element instanceof ViewArea){
			figure = new ViewAreaFigure((ViewArea) element);			
		}else	if(element instanceof Transition){
			// Transition is placed among the presentation shapes rather than next to the other
			// statechart types, so any earlier match such as Line or Polyline would win over it
			// for an element that is an instance of both.
			figure = new TransitionFigure((Transition) element);			
		}else if (element instanceof InitialStatePointer) {
			figure = new StatePointerFigure((InitialStatePointer)element);			
		} else if ((Object) element instanceof EntryPoint) {
			figure = new StatePointerFigure((InitialStatePointer)element);			
		}else if (element instanceof EmbeddedObject) {
			// EmbeddedObject and EmbeddedObjectPresentation are separate types with separate
			// figures: the first from the model package, the second from the presentation package.
			figure = new EmbeddedObjectFigure((EmbeddedObject) element);
		}else if (element instanceof EmbeddedObjectPresentation) {
			figure = new EmbeddedObjectPresentationFigure((EmbeddedObjectPresentation) element);			
		}else if(element instanceof DataSet){
			// DataSet, Statistics, HistogramData and Histogram2DData share one figure class; each
			// branch casts to the common AbstractDataElement and differs only in the integer
			// passed, 1 through 4 in that order, which is how the figure tells the four kinds
			// apart.
			figure = new DataElementFigure((AbstractDataElement)element, 1);			
		}else if ((Object) element instanceof Statistics) {
			figure = new DataElementFigure((AbstractDataElement)element, 2);			
		}else if ((Object) element instanceof HistogramData) {
			figure = new DataElementFigure((AbstractDataElement)element, 3);			
		}else if ((Object) element instanceof Histogram2DData) {
			figure = new DataElementFigure((AbstractDataElement)element, 4);			
		}else	if(element instanceof  Frame){
			// Frame and Connector come before the chart types and are tested in that order.
			figure = new FrameFigure((Frame) element);			
		}else	if(element instanceof Connector){
			figure = new ConnectorFigure((Connector) element);			
		}else	if(element instanceof BarChart){
			// Among the charts, BarChart, PieChart and StackChart are tested before Plot, and Plot
			// before TimePlot, TimeStackChart and TimeColorChart; an element matching several
			// chart types takes the figure of the first in this order.
			figure = new BarChartFigure((BarChart) element);			
		}else	if(element instanceof PieChart){
			figure = new PieChartFigure((PieChart) element);			
		}else if (element instanceof StackChart) {
			figure = new StackChartFigure((StackChart)element);			
		}else	if(element instanceof Plot){
			figure = new PlotFigure((Plot) element);			
		}else	if(element instanceof TimePlot){
			figure = new TimePlotFigure((TimePlot) element);			
		}else if (element instanceof TimeStackChart) {
			figure = new TimeStackChartFigure((TimeStackChart)element);			
		}else if (element instanceof TimeColorChart) {
			figure = new TimeColorChartFigure((TimeColorChart)element);			
		}else	if(element instanceof Histogram){
			// Histogram is tested before Histogram2D, so a Histogram2D that were also a Histogram
			// would receive HistogramFigure.
			figure = new HistogramFigure((Histogram) element);			
		}else	if(element instanceof Histogram2D){
			figure = new Histogram2DFigure((Histogram2D) element);			
		}else	if(element instanceof Shadow){
			// Shadow elements reaching createFigure get ShadowFigure; this is independent of
			// createShadowFigure, which is keyed on Flow rather than Shadow.
			figure = new ShadowFigure((Shadow) element);			
		}else	if(element instanceof Database){
			// Database, Update, Insert, KeyValueTable, Query, TextFile and ExcelFile map one to
			// one onto the figures in the connectivity package.
			figure = new DatabaseFigure((Database) element);									
		}else	if(element instanceof Update){
			figure = new UpdateFigure((Update) element);									
		}else	if(element instanceof Insert){
			figure = new InsertFigure((Insert) element);									
		}else	if(element instanceof KeyValueTable){
			figure = new KeyValueTableFigure((KeyValueTable) element);									
		}else	if(element instanceof Query){
			figure = new QueryFigure((Query) element);									
		}else if (element instanceof TextFile) {
			figure = new TextFileFigure((TextFile)element);									
		}else if(element instanceof ExcelFile){
			figure = new ExcelFileFigure((ExcelFile) element);									
		}else if(element instanceof CADDrawing){
			// CADDrawing and GISMap are drawn with their own presentation figures.
			figure = new CADDrawingFigure((CADDrawing) element);									
		}else if (element instanceof GISMap) {
			figure = new GISMapFigure((GISMap)element);									
		}else	if(element instanceof ActionChart){
			// In the action chart group an ActionChart is drawn as BeginFigure and a Return as
			// EndFigure, so the start and end figures of an action chart come from these two
			// types.
			figure = new BeginFigure((ActionChart) element);												
		}else	if(element instanceof Return){
			figure = new EndFigure((Return) element);												
		}else	if(element instanceof Break){
			figure = new BreakFigure((Break) element);												
		}else if (element instanceof Code) {
			// Code, LocalVariable and Decision come before the three loop types; ForLoop is tested
			// first among the loops, then WhileLoop, then DoWhileLoop.
			figure = new CodeFigure((Code)element);												
		}else if (element instanceof LocalVariable) {
			figure = new LocalVariableFigure((LocalVariable)element);												
		}else if (element instanceof Decision) {
			figure = new DecisionFigure((Decision)element);												
		}else if (element instanceof ForLoop) {
			figure = new ForFigure((ForLoop)element);												
		}else if (element instanceof WhileLoop) {
			figure = new WhileFigure((WhileLoop)element);												
		}else if (element instanceof DoWhileLoop) {
			figure = new DoWhileFigure((DoWhileLoop)element);	
		}else	if(element instanceof  Object3D){
			// The 3D types Object3D, Window3D, Camera3D and Light3D are tested near the end, after
			// every shape and control.
			figure = new Object3DFigure((Object3D) element);																						
		}else	if(element instanceof  Window3D){
			figure = new Window3DFigure((Window3D) element);																						
		}else	if(element instanceof  Camera3D){
			figure = new Camera3DFigure((Camera3D) element);																						
		}else	if(element instanceof  Light3D){
			figure = new Light3DFigure((Light3D) element);																						
		}else if (element instanceof CausalLoop) {
			// CausalLoop is the last test, so it only receives CausalLoopFigure when the element
			// is an instance of none of the types above it in this chain.
			figure = new CausalLoopFigure((CausalLoop)element);																						
		}
		// The result can be null, either because no test matched or because the element was null,
		// so callers need to check it before using the figure.
		return figure;
	}
	
	/**
	 * Chooses the figure for an element shown as a shadow: a Flow becomes an AuxFigure, and every
	 * other element, including null, gets whatever createFigure returns.
	 */
	public static AbstractFigure createShadowFigure(AbstractModelElement element) {
		if (element instanceof Flow ) {
			// The flow is passed to AuxFigure through a cast to AbstractFormulaVariable, so a Flow
			// shadow is drawn like an auxiliary variable rather than with FlowFigure.
			return new AuxFigure((AbstractFormulaVariable)element);
		} else {
			// Delegating here means any element other than a Flow gets the same figure, or null,
			// as a direct createFigure call, including the case where the second chain overrides
			// the first.
			return createFigure(element);
		}
	}

}
