/*
 * Maps an object-model element to the editor-side IEditable wrapper that matches its runtime type.
 * A single static method walks an ordered chain of instanceof tests, builds the wrapper for the
 * first test that passes around the cast element, and returns it. There is no shared state and no
 * instance to set up, so any caller can use it directly in any order. Several element types share
 * one wrapper class, and some shared wrappers are told apart by a kind constant given to the
 * constructor. An element of any type not tested, and null, comes back as null, so every caller
 * has to check the result.
 */
package com.xj.anylogic.graphicaleditor.editable;

import com.xj.anylogic.graphicaleditor.editable.action.EditableActionChart;
import com.xj.anylogic.graphicaleditor.editable.action.EditableBreak;
import com.xj.anylogic.graphicaleditor.editable.action.EditableCode;
import com.xj.anylogic.graphicaleditor.editable.action.EditableDecision;
import com.xj.anylogic.graphicaleditor.editable.action.EditableLocalVariable;
import com.xj.anylogic.graphicaleditor.editable.action.EditableLoop;
import com.xj.anylogic.graphicaleditor.editable.action.EditableReturn;
import com.xj.anylogic.graphicaleditor.editable.analysis.EditableAnalysisElement;
import com.xj.anylogic.graphicaleditor.editable.analysis.EditableChart;
import com.xj.anylogic.graphicaleditor.editable.connectiviry.EditableDatabase;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableAttractor;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableDensityMap;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableFlowStatistics;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableGround;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableNetwork;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableOvalWall;
import com.xj.anylogic.graphicaleditor.editable.markup.EditablePath;
import com.xj.anylogic.graphicaleditor.editable.markup.EditablePathway;
import com.xj.anylogic.graphicaleditor.editable.markup.EditablePointNode;
import com.xj.anylogic.graphicaleditor.editable.markup.EditablePolygonArea;
import com.xj.anylogic.graphicaleditor.editable.markup.EditablePolygonNode;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableQueueLine;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableRailStopline;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableRailTrack;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableRailroadSwitch;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableRailyard;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableRectangleArea;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableRectangleNode;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableRectangleWall;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableScale;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableServiceLine;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableServicePoint;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableServices;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableSlope;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableStorage;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableTargetLine;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableWall;
import com.xj.anylogic.graphicaleditor.editable.model.EditableCausalLoop;
import com.xj.anylogic.graphicaleditor.editable.model.EditableConnectableVariable;
import com.xj.anylogic.graphicaleditor.editable.model.EditableConnector;
import com.xj.anylogic.graphicaleditor.editable.model.EditableEO;
import com.xj.anylogic.graphicaleditor.editable.model.EditableExcelFile;
import com.xj.anylogic.graphicaleditor.editable.model.EditableFakeAgent;
import com.xj.anylogic.graphicaleditor.editable.model.EditableFlow;
import com.xj.anylogic.graphicaleditor.editable.model.EditableFunction;
import com.xj.anylogic.graphicaleditor.editable.model.EditableInsert;
import com.xj.anylogic.graphicaleditor.editable.model.EditableKeyValueTable;
import com.xj.anylogic.graphicaleditor.editable.model.EditableLink;
import com.xj.anylogic.graphicaleditor.editable.model.EditablePort;
import com.xj.anylogic.graphicaleditor.editable.model.EditableQuery;
import com.xj.anylogic.graphicaleditor.editable.model.EditableSchedule;
import com.xj.anylogic.graphicaleditor.editable.model.EditableTableFunction;
import com.xj.anylogic.graphicaleditor.editable.model.EditableTextFile;
import com.xj.anylogic.graphicaleditor.editable.model.EditableUpdate;
import com.xj.anylogic.graphicaleditor.editable.model.EditableVariable;
import com.xj.anylogic.graphicaleditor.editable.model.dependencies.EditableFlowStockDependency;
import com.xj.anylogic.graphicaleditor.editable.model.dependencies.EditablePlainDependency;
import com.xj.anylogic.graphicaleditor.editable.model.events.EditableDynamicEvent;
import com.xj.anylogic.graphicaleditor.editable.model.events.EditableEvent;
import com.xj.anylogic.graphicaleditor.editable.model.statechart.EditableBranch;
import com.xj.anylogic.graphicaleditor.editable.model.statechart.EditableFinalState;
import com.xj.anylogic.graphicaleditor.editable.model.statechart.EditableHistoryState;
import com.xj.anylogic.graphicaleditor.editable.model.statechart.EditableState;
import com.xj.anylogic.graphicaleditor.editable.model.statechart.EditableStatePointer;
import com.xj.anylogic.graphicaleditor.editable.model.statechart.EditableTransition;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableArc;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableCADDrawing;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableControl;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableCurve;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableEOPresentation;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableGISMap;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableGroup;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableImage;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableLine;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableOval;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditablePixel;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditablePolyline;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableProgressBar;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableRectangle;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableSlider;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableText;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableViewArea;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableWindow3D;
import com.xj.anylogic.graphicaleditor.editable.presentation3d.EditableCamera3D;
import com.xj.anylogic.graphicaleditor.editable.presentation3d.EditableLight3D;
import com.xj.anylogic.graphicaleditor.editable.presentation3d.EditableObject3D;
import com.xj.anylogic.graphicaleditor.editable.presentation3d.EditableRoundRectangle;
import com.xj.anylogic.objectmodel.elements.agents.FakeAgent;
import com.xj.anylogic.objectmodel.elements.graphical.AgentLink;
import com.xj.anylogic.objectmodel.elements.graphical.ContainerLink;
import com.xj.anylogic.objectmodel.elements.graphical.CustomDistribution;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObject;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObjectPresentation;
import com.xj.anylogic.objectmodel.elements.graphical.Function;
import com.xj.anylogic.objectmodel.elements.graphical.action.AbstractLoop;
import com.xj.anylogic.objectmodel.elements.graphical.action.ActionChart;
import com.xj.anylogic.objectmodel.elements.graphical.action.Break;
import com.xj.anylogic.objectmodel.elements.graphical.action.Code;
import com.xj.anylogic.objectmodel.elements.graphical.action.Decision;
import com.xj.anylogic.objectmodel.elements.graphical.action.LocalVariable;
import com.xj.anylogic.objectmodel.elements.graphical.action.Return;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.charts.AbstractChart;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.data.AbstractDataElement;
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
import com.xj.anylogic.objectmodel.elements.graphical.controls.Control;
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
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;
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
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;
import com.xj.anylogic.objectmodel.elements.graphical.variables.StockVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Variable;

/**
 * Static-only holder for the type dispatch; nothing is cached between calls, so asking twice for
 * the same element builds two distinct wrapper objects, and any identity or reuse has to be
 * managed by the caller.
 */
public class EditableFactory {

    /**
     * Private so no instance can be created from outside; the class is reached only through its
     * static factory method.
     */
    private EditableFactory() {
    }

    /**
     * Returns a newly constructed wrapper for the given element, or null when nothing matches. The
     * parameter is Object, so any value compiles and no type is rejected up front. Because
     * instanceof is false for null, a null element passes no test and simply yields null rather
     * than throwing. In each single-type branch the cast follows its own instanceof test on the
     * same reference, so those casts cannot fail at runtime.
     */
    public static IEditable createEditable(Object element) {
        // Null doubles as the "no matching type" answer; the else-if chain ends at the first
        // passing test, so at most one branch ever assigns this variable.
        IEditable editable = null;
        // Order is a rule here: the first passing test wins. An element that is an instance of two
        // tested types, because one class extends another or it implements two tested interfaces,
        // gets the wrapper of whichever test comes first. A new type therefore has to go above any
        // tested type it extends; placed below, it is silently captured by the broader branch and
        // its own branch never runs.
        if (element instanceof ServicePoint) {
            editable = new EditableServicePoint((ServicePoint) element);
        } else if (element instanceof Services) {
            editable = new EditableServices((Services) element);
        } else if (element instanceof FlowStatistics) {
            editable = new EditableFlowStatistics((FlowStatistics) element);
        } else if (element instanceof QueueLine) {
            editable = new EditableQueueLine((QueueLine) element);
        } else if (element instanceof Ground) {
            editable = new EditableGround((Ground) element);
        } else if (element instanceof Slope) {
            editable = new EditableSlope((Slope) element);
        } else if (element instanceof AgentLink) {
            // EditableAgentLink, EditableContainerLink and EditableCustomDistribution are not
            // imported, so Java resolves them from this factory's own package; the same holds for
            // EditableStock and EditableFrame further down.
            editable = new EditableAgentLink((AgentLink) element);
        } else if (element instanceof ContainerLink) {
            editable = new EditableContainerLink((ContainerLink) element);
        } else if (element instanceof CustomDistribution) {
            editable = new EditableCustomDistribution((CustomDistribution) element);
        } else if (element instanceof RailroadSwitch) {
            editable = new EditableRailroadSwitch((RailroadSwitch) element);
        } else if (element instanceof Railyard) {
            editable = new EditableRailyard((Railyard) element);
        } else if (element instanceof RailStopline) {
            editable = new EditableRailStopline((RailStopline) element);
        } else if (element instanceof DensityMap) {
            editable = new EditableDensityMap((DensityMap) element);
        } else if (element instanceof PolygonArea) {
            editable = new EditablePolygonArea((PolygonArea) element);
        } else if (element instanceof RectangleArea) {
            editable = new EditableRectangleArea((RectangleArea) element);
        } else if (element instanceof ServiceLine) {
            editable = new EditableServiceLine((ServiceLine) element);
        } else if (element instanceof TargetLine) {
            editable = new EditableTargetLine((TargetLine) element);
        } else if (element instanceof Pathway) {
            editable = new EditablePathway((Pathway) element);
        } else if (element instanceof Storage) {
            editable = new EditableStorage((Storage) element);
        } else if (element instanceof Wall) {
            editable = new EditableWall((Wall) element);
        } else if (element instanceof Scale) {
            editable = new EditableScale((Scale) element);
        } else if (element instanceof Attractor) {
            editable = new EditableAttractor((Attractor) element);
        } else if (element instanceof Network) {
            editable = new EditableNetwork((Network) element);
        } else if (element instanceof PolygonNode) {
            editable = new EditablePolygonNode((PolygonNode) element);
        } else if (element instanceof PointNode) {
            editable = new EditablePointNode((PointNode) element);
        } else if (element instanceof RectangleWall) {
            editable = new EditableRectangleWall((RectangleWall) element);
        } else if (element instanceof RectangleNode) {
            editable = new EditableRectangleNode((RectangleNode) element);
        } else if (element instanceof RoundRectangle) {
            editable = new EditableRoundRectangle((RoundRectangle) element);
        } else if (element instanceof Rectangle) {
            // EditableRectangle is generic; the diamond leaves its type argument to the compiler's
            // inference. The same form is used below for the control, polyline and
            // analysis-element wrappers.
            editable = new EditableRectangle<>((Rectangle) element);
        } else if (element instanceof Image) {
            editable = new EditableImage((Image) element);
        } else if (element instanceof CADDrawing) {
            editable = new EditableCADDrawing((CADDrawing) element);
        } else if (element instanceof GISMap) {
            editable = new EditableGISMap((GISMap) element);
        } else if (element instanceof Oval) {
            editable = new EditableOval((Oval) element);
        } else if (element instanceof OvalWall) {
            editable = new EditableOvalWall((OvalWall) element);
        } else if (element instanceof Arc) {
            editable = new EditableArc((Arc) element);
        } else if (element instanceof Button
                || element instanceof EditBox
                || element instanceof CheckBox
                || element instanceof RadioButtons
                || element instanceof ComboBox
                || element instanceof ListBox
                || element instanceof FileChooser) {
            // Seven control types share one wrapper. They are listed one by one rather than tested
            // once as Control, so a Control that is none of the seven does not stop here and goes
            // on to the later tests, such as those for Slider, ProgressBar and Window3D, or falls
            // through to null. The cast to Control is only sound if each listed type is a Control;
            // otherwise it throws ClassCastException at runtime.
            editable = new EditableControl<>((Control) element);
        } else if (element instanceof Slider) {
            editable = new EditableSlider((Slider) element);
        } else if (element instanceof ProgressBar) {
            editable = new EditableProgressBar((ProgressBar) element);
        } else if (element instanceof Text) {
            editable = new EditableText((Text) element);
        } else if (element instanceof CollectionVariable) {
            // CollectionVariable gets EditableVariable with the COLLECTION_VARIABLE kind, while
            // the next four variable kinds get EditableConnectableVariable. The element is cast to
            // the base Variable, so the constructor sees only the base type plus the kind
            // constant, and that constant is what records which variable kind it wraps.
            editable = new EditableVariable((Variable) element, EditableVariable.COLLECTION_VARIABLE);
        } else if (element instanceof Parameter) {
            // Parameter and PlainVariable share one wrapper class and differ only by the constant
            // passed, PARAMETER here and PLAIN_VARIABLE on the next branch.
            editable = new EditableConnectableVariable((Variable) element, EditableConnectableVariable.PARAMETER);
        } else if (element instanceof PlainVariable) {
            editable = new EditableConnectableVariable((Variable) element, EditableConnectableVariable.PLAIN_VARIABLE);
        } else if (element instanceof FlowAuxVariable) {
            // FlowAuxVariable and AuxVariable both produce an EditableConnectableVariable with
            // AUX_VARIABLE, so the two branches build identical wrappers. Their relative order
            // therefore cannot change the outcome, and an element passing either test ends up
            // wrapped the same way.
            editable = new EditableConnectableVariable((Variable) element, EditableConnectableVariable.AUX_VARIABLE);
        } else if (element instanceof AuxVariable) {
            editable = new EditableConnectableVariable((Variable) element, EditableConnectableVariable.AUX_VARIABLE);
        } else if (element instanceof StockVariable) {
            // StockVariable gets its own wrapper instead of the connectable-variable one. It is
            // tested after the variable kinds above, so a stock that also passed one of those
            // tests would be wrapped there instead of here.
            editable = new EditableStock((StockVariable) element);
        } else if (element instanceof Event) {
            // Event is tested before DynamicEvent, so an element that is both becomes an
            // EditableEvent and never reaches the dynamic-event wrapper.
            editable = new EditableEvent((Event) element);
        } else if (element instanceof DynamicEvent) {
            editable = new EditableDynamicEvent((DynamicEvent) element);
        } else if (element instanceof Function) {
            // Function and TableFunction each get their own wrapper; Function is tested first, so
            // an element that is both ends up as an EditableFunction.
            editable = new EditableFunction((Function) element);
        } else if (element instanceof TableFunction) {
            editable = new EditableTableFunction((TableFunction) element);
        } else if (element instanceof Port) {
            editable = new EditablePort((Port) element);
        } else if (element instanceof Transition) {
            // Statechart elements begin here with Transition, State, Branch, HistoryState and
            // FinalState in that order. InitialStatePointer is checked much further down, so
            // moving any of these tests above an overlapping type changes which wrapper an element
            // receives.
            editable = new EditableTransition((Transition) element);
        } else if (element instanceof State) {
            editable = new EditableState((State) element);
        } else if (element instanceof Branch) {
            editable = new EditableBranch((Branch) element);
        } else if (element instanceof HistoryState) {
            editable = new EditableHistoryState((HistoryState) element);
        } else if (element instanceof FinalState) {
            editable = new EditableFinalState((FinalState) element);
        } else if (element instanceof Line) {
            // Line-like shapes run Line, RailTrack, Path, Curve, then Polyline. Polyline comes
            // last of them, so if any of the earlier four is a Polyline subtype, it keeps its own
            // wrapper instead of the generic polyline one.
            editable = new EditableLine((Line) element);
        } else if (element instanceof RailTrack) {
            editable = new EditableRailTrack((RailTrack) element);
        } else if (element instanceof Path) {
            editable = new EditablePath((Path) element);
        } else if (element instanceof Curve) {
            editable = new EditableCurve((Curve) element);
        } else if (element instanceof Polyline) {
            editable = new EditablePolyline<>((Polyline) element);
        } else if (element instanceof Group) {
            // Group, Pixel and ViewArea each map to one dedicated wrapper; none of them takes a
            // kind constant.
            editable = new EditableGroup((Group) element);
        } else if (element instanceof Pixel) {
            editable = new EditablePixel((Pixel) element);
        } else if (element instanceof ViewArea) {
            editable = new EditableViewArea((ViewArea) element);
        } else if (element instanceof AbstractDataElement) {
            // AbstractDataElement and AbstractChart are tested as base types, so any subtype of
            // either reaches one of these two wrappers without a branch of its own. A new data
            // element or chart type needs a new branch, placed above these tests, only if it needs
            // a different wrapper.
            editable = new EditableAnalysisElement<>((AbstractDataElement) element);
        } else if (element instanceof AbstractChart) {
            editable = new EditableChart((AbstractChart) element);
        } else if (element instanceof EmbeddedObject) {
            // EmbeddedObject is tested before FakeAgent, so an element that passes both tests
            // becomes an EditableEO; only a FakeAgent that is not an EmbeddedObject reaches the
            // next branch.
            editable = new EditableEO((EmbeddedObject) element);
        } else if (element instanceof FakeAgent) {
            editable = new EditableFakeAgent((FakeAgent) element);
        } else if (element instanceof EmbeddedObjectPresentation) {
            // EmbeddedObjectPresentation follows the embedded-object and fake-agent tests, so an
            // element that also passed either of those would be wrapped there instead of here.
            editable = new EditableEOPresentation((EmbeddedObjectPresentation) element);
        } else if (element instanceof Frame) {
            editable = new EditableFrame((Frame) element);
        } else if (element instanceof Connector) {
            editable = new EditableConnector((Connector) element);
        } else if (element instanceof InitialStatePointer) {
            // An InitialStatePointer is wrapped by EditableStatePointer; note that the wrapper
            // name does not carry the word Initial, so searching by element name alone will not
            // find it.
            editable = new EditableStatePointer((InitialStatePointer) element);
        } else if (element instanceof Shadow) {
            // Shadow reuses the connectable-variable wrapper with SHADOW_VARIABLE, but it is
            // tested well after the other variable kinds. It lands here only when none of the
            // earlier variable tests matched, and unlike those branches the element is passed cast
            // as Shadow rather than as Variable.
            editable = new EditableConnectableVariable((Shadow) element, EditableConnectableVariable.SHADOW_VARIABLE);
        } else if (element instanceof Link) {
            // Connection elements come next: Link, Flow, and the two dependency types. Each maps
            // to its own wrapper, and PlainDependenceConnection is tested before
            // FlowStockDependenceConnection.
            editable = new EditableLink((Link) element);
        } else if (element instanceof Flow) {
            editable = new EditableFlow((Flow) element);
        } else if (element instanceof PlainDependenceConnection) {
            editable = new EditablePlainDependency((PlainDependenceConnection) element);
        } else if (element instanceof FlowStockDependenceConnection) {
            editable = new EditableFlowStockDependency((FlowStockDependenceConnection) element);
        } else if (element instanceof Schedule) {
            // Schedule has a dedicated wrapper and takes no kind constant.
            editable = new EditableSchedule((Schedule) element);
        } else if (element instanceof Database) {
            // Connectivity elements follow: Database, Query, KeyValueTable, Insert, Update,
            // TextFile and ExcelFile. Each is wrapped by its own class, so nothing in this group
            // shares a wrapper or a kind constant.
            editable = new EditableDatabase((Database) element);
        } else if (element instanceof Query) {
            editable = new EditableQuery((Query) element);
        } else if (element instanceof KeyValueTable) {
            editable = new EditableKeyValueTable((KeyValueTable) element);
        } else if (element instanceof Insert) {
            editable = new EditableInsert((Insert) element);
        } else if (element instanceof Update) {
            editable = new EditableUpdate((Update) element);
        } else if (element instanceof TextFile) {
            editable = new EditableTextFile((TextFile) element);
        } else if (element instanceof ExcelFile) {
            editable = new EditableExcelFile((ExcelFile) element);
        } else if (element instanceof ActionChart) {
            // Action-chart elements: the chart itself, then Code, Decision, Return, Break and
            // LocalVariable, each with its own wrapper.
            editable = new EditableActionChart((ActionChart) element);
        } else if (element instanceof Code) {
            editable = new EditableCode((Code) element);
        } else if (element instanceof Decision) {
            editable = new EditableDecision((Decision) element);
        } else if (element instanceof Return) {
            editable = new EditableReturn((Return) element);
        } else if (element instanceof Break) {
            editable = new EditableBreak((Break) element);
        } else if (element instanceof LocalVariable) {
            editable = new EditableLocalVariable((LocalVariable) element);
        } else if (element instanceof AbstractLoop) {
            // AbstractLoop is a base type, so every loop kind that extends it shares EditableLoop;
            // a loop type that needs a different wrapper has to be tested above this line.
            editable = new EditableLoop((AbstractLoop) element);
        } else if (element instanceof Window3D) {
            // Window3D is imported from the controls package but is not among the seven types
            // grouped earlier, so it gets its own wrapper here rather than the shared control
            // wrapper.
            editable = new EditableWindow3D((Window3D)element);
        } else if (element instanceof Object3D) {
            // Object3D, Camera3D and Light3D each get a wrapper from the 3D presentation package;
            // RoundRectangle, from that same package, was already handled near the rectangle
            // tests.
            editable = new EditableObject3D((Object3D)element);
        } else if (element instanceof Camera3D) {
            editable = new EditableCamera3D((Camera3D) element);
        } else if (element instanceof Light3D) {
            editable = new EditableLight3D((Light3D) element);
        } else if (element instanceof CausalLoop) {
            // CausalLoop is the last test. An element that fails it, and every test above it,
            // leaves the result at its initial null.
            editable = new EditableCausalLoop((CausalLoop) element);
        }
        // Single exit point. Example: passing a String, or null, fails every test, so the method
        // returns null; a caller that uses the result without checking it gets a
        // NullPointerException at its first method call.
        return editable;
    }
}
