/*
 * Picks the feedback object for an editable model element by testing the element's runtime class
 * against a fixed list of editable types, then builds the matching feedback around that same
 * element. createFeedback runs two independent if/else-if chains in sequence over one local
 * variable. A match in the second chain overwrites any match from the first, and an element that
 * matches neither chain yields null. createShadowFeedback adds one special case for flows and
 * hands every other element to createFeedback. The class holds no state, and each matched call
 * builds a new feedback with new, so callers get a distinct object every time.
 */
package com.xj.anylogic.graphicaleditor.feedbacks;

import com.xj.anylogic.graphicaleditor.editable.AbstractEditable;
import com.xj.anylogic.graphicaleditor.editable.AbstractGraphicalEditable;
import com.xj.anylogic.graphicaleditor.editable.EditableAgentLink;
import com.xj.anylogic.graphicaleditor.editable.EditableContainerLink;
import com.xj.anylogic.graphicaleditor.editable.EditableCustomDistribution;
import com.xj.anylogic.graphicaleditor.editable.EditableFrame;
import com.xj.anylogic.graphicaleditor.editable.EditableLabel;
import com.xj.anylogic.graphicaleditor.editable.EditableStock;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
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
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableRectangle;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableText;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableViewArea;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableWindow3D;
import com.xj.anylogic.graphicaleditor.editable.presentation3d.EditableCamera3D;
import com.xj.anylogic.graphicaleditor.editable.presentation3d.EditableLight3D;
import com.xj.anylogic.graphicaleditor.editable.presentation3d.EditableObject3D;
import com.xj.anylogic.graphicaleditor.editable.presentation3d.EditableRoundRectangle;
import com.xj.anylogic.graphicaleditor.feedbacks.action.BeginFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.action.BreakFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.action.CodeFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.action.DecisionFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.action.EndFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.action.LocalVariableFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.action.LoopFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.analysis.AnalysisDataFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.analysis.ChartFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.connectivity.DatabaseFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.connectivity.ExcelFileFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.connectivity.InsertFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.connectivity.KeyValueTableFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.connectivity.QueryFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.connectivity.TextFileFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.connectivity.UpdateFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.markup.OvalWallFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.markup.PathwayFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.markup.PointNodeFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.markup.PolygoneNodeFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.markup.RailroadSwitchFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.markup.RailyardFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.markup.RectangleNodeFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.markup.RectangleWallFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.markup.ServicePointFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.markup.StorageFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.markup.TargetLineFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.model.AuxVariableFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.model.CausalLoopFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.model.CollectionVariableFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.model.ConnectorFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.model.EOFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.model.FlowFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.model.LinkFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.model.ModelElementFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.model.ParameterFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.model.PortFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.model.ScheduleFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.model.ShadowFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.model.StockFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.model.dependencies.FlowStockDependencyFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.model.dependencies.PlainDependencyFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.model.events.EventFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.model.statechart.BranchFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.model.statechart.FinalStateFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.model.statechart.HistoryStateFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.model.statechart.StateFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.model.statechart.StatePointerFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.model.statechart.TransitionFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.ArcFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.AttractorFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.CADDrawingFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.ContainerLinkFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.ControlFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.CurveFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.DensityMapFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.EOPresentationFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.FlowStatisticsFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.GISMapFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.GroundFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.GroupFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.ImageFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.LineFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.OvalFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.PathFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.PixelFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.PolygonAreaFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.PolylineFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.QueueLineFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.RailStoplineFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.RectangleAreaFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.RectangleFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.RoundRectangleFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.ScaleFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.ServiceLineFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.ServicesFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.SlopeFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.TextFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.ViewAreaFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation.WallFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation3d.Camera3DFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation3d.Light3DFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation3d.Object3DFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.presentation3d.Window3DFeedback;

/**
 * A static-only holder: both entry points are static and read nothing but their argument, so no
 * instance is ever needed.
 */
public class FeedbackFactory {

    /**
     * Private, so code outside this class cannot instantiate it or call this constructor from a
     * subclass; all use goes through the static methods.
     */
    private FeedbackFactory() {
    }

    /**
     * Returns a new feedback that wraps the given editable, or null when no tested type matches.
     * instanceof is false for null, so a null editable falls through both chains and returns null;
     * callers must handle a null result. Within one chain the first matching test wins. If a class
     * satisfies two tests in the same chain, only the earlier branch runs, and inserting a broader
     * type above a narrower one would hide the narrower feedback. Across chains the later one
     * wins, because both assign the same variable.
     */
    public static IFeedback createFeedback(IEditable editable) {
        // Declared as AbstractFeedback rather than IFeedback, so every feedback constructed below
        // must be an AbstractFeedback subtype for its assignment to be legal; the value is widened
        // to IFeedback only on return. Starting at null is what makes an unmatched editable come
        // back as null.
        AbstractFeedback feedback = null;

        // First chain: at most one branch here runs. Its result survives only if the editable
        // matches nothing in the second chain, which assigns the same variable afterwards with no
        // check of what is already there.
        if (editable instanceof EditableServicePoint) {
            // Each branch casts to the exact type it just tested, so the cast cannot fail, and the
            // feedback receives the same editable instance rather than a copy made here.
            feedback = new ServicePointFeedback((EditableServicePoint) editable);
        } else if (editable instanceof EditableServices) {
            feedback = new ServicesFeedback((EditableServices) editable);
        } else if (editable instanceof EditableFlowStatistics) {
            feedback = new FlowStatisticsFeedback((EditableFlowStatistics) editable);
        } else if (editable instanceof EditableQueueLine) {
            feedback = new QueueLineFeedback((EditableQueueLine) editable);
        } else if (editable instanceof EditableGround) {
            feedback = new GroundFeedback((EditableGround) editable);
        } else if (editable instanceof EditableSlope) {
            feedback = new SlopeFeedback((EditableSlope) editable);
        } else if (editable instanceof EditableAgentLink) {
            // AgentLinkFeedback has no import, and neither do NetworkFeedback, LabelFeedback and
            // FrameFeedback further down, so each resolves to a class in this same feedbacks
            // package.
            feedback = new AgentLinkFeedback((EditableAgentLink) editable);
        } else if (editable instanceof EditableContainerLink) {
            feedback = new ContainerLinkFeedback((EditableContainerLink) editable);
        } else if (editable instanceof EditableCustomDistribution) {
            // A custom distribution gets the generic ModelElementFeedback. The cast is only to
            // AbstractEditable, so that constructor takes the base editable type. The same generic
            // feedback is reused below for functions, fake agents, table functions and plain
            // variables.
            feedback = new ModelElementFeedback((AbstractEditable) editable);
        } else if (editable instanceof EditableRailroadSwitch) {
            // The three rail element types are tested one after another. Each has its own
            // feedback, and a class satisfying more than one of them gets the first.
            feedback = new RailroadSwitchFeedback((EditableRailroadSwitch) editable);
        } else if (editable instanceof EditableRailyard) {
            feedback = new RailyardFeedback((EditableRailyard) editable);
        } else if (editable instanceof EditableRailStopline) {
            feedback = new RailStoplineFeedback((EditableRailStopline) editable);
        } else if (editable instanceof EditableDensityMap) {
            feedback = new DensityMapFeedback((EditableDensityMap) editable);
        } else if (editable instanceof EditablePolygonArea) {
            // Polygon areas are tested before rectangle areas, so a class satisfying both tests
            // would get PolygonAreaFeedback.
            feedback = new PolygonAreaFeedback((EditablePolygonArea) editable);
        } else if (editable instanceof EditableRectangleArea) {
            feedback = new RectangleAreaFeedback((EditableRectangleArea) editable);
        } else if (editable instanceof EditableServiceLine) {
            // Service lines come before target lines and pathways. Each of these line-like markup
            // types maps to its own feedback.
            feedback = new ServiceLineFeedback((EditableServiceLine) editable);
        } else if (editable instanceof EditableTargetLine) {
            feedback = new TargetLineFeedback((EditableTargetLine) editable);
        } else if (editable instanceof EditablePathway) {
            feedback = new PathwayFeedback((EditablePathway) editable);
        } else if (editable instanceof EditableStorage) {
            // Last test of the first chain. An editable that reaches here unmatched leaves
            // feedback at null, and the second chain then gets its own chance to assign one.
            feedback = new StorageFeedback((EditableStorage) editable);
        }

        // Separate chain: a match here replaces any feedback chosen above
        if (editable instanceof EditableScale) {
            // Second chain: it always runs after the first, whatever the first assigned. A class
            // that satisfies a test here takes this chain's feedback even if the first chain
            // already picked one. For example, a class satisfying both EditableServicePoint and
            // EditableScale would end with a ScaleFeedback.
            feedback = new ScaleFeedback((EditableScale) editable);
        } else if (editable instanceof EditableAttractor) {
            feedback = new AttractorFeedback((EditableAttractor) editable);
        } else if (editable instanceof EditableWall) {
            // EditableWall is tested ahead of EditableRectangleWall and EditableOvalWall. A class
            // satisfying EditableWall as well as one of those two gets WallFeedback and never
            // reaches the later branch.
            feedback = new WallFeedback((EditableWall) editable);
        } else if (editable instanceof EditableNetwork) {
            feedback = new NetworkFeedback((EditableNetwork) editable);
        } else if (editable instanceof EditableLabel) {
            feedback = new LabelFeedback((EditableLabel) editable);
        } else if (editable instanceof EditableRoundRectangle) {
            // Kept above the EditableRectangleWall, EditableRectangle and EditableRectangleNode
            // tests. A class satisfying several of these gets only the first matching feedback, so
            // moving this test lower would change what such a class receives.
            feedback = new RoundRectangleFeedback((EditableRoundRectangle) editable);
        } else if (editable instanceof EditableRectangleWall) {
            // Placed before EditableRectangle for the same reason: a class satisfying both gets
            // RectangleWallFeedback here.
            feedback = new RectangleWallFeedback((EditableRectangleWall) editable);
        } else if (editable instanceof EditableRectangle) {
            feedback = new RectangleFeedback((EditableRectangle) editable);
        } else if (editable instanceof EditableRectangleNode) {
            feedback = new RectangleNodeFeedback((EditableRectangleNode) editable);
        } else if (editable instanceof EditableViewArea) {
            // View areas, images, CAD drawings and GIS maps each map to their own presentation
            // feedback, in the order tested.
            feedback = new ViewAreaFeedback((EditableViewArea) editable);
        } else if (editable instanceof EditableImage) {
            feedback = new ImageFeedback((EditableImage) editable);
        } else if (editable instanceof EditableCADDrawing) {
            feedback = new CADDrawingFeedback((EditableCADDrawing) editable);
        } else if (editable instanceof EditableGISMap) {
            feedback = new GISMapFeedback((EditableGISMap) editable);
        } else if (editable instanceof EditableOvalWall) {
            // Tested before EditableOval, so a class satisfying both checks receives
            // OvalWallFeedback rather than OvalFeedback.
            feedback = new OvalWallFeedback((EditableOvalWall) editable);
        } else if (editable instanceof EditableOval) {
            feedback = new OvalFeedback((EditableOval) editable);
        } else if (editable instanceof EditableArc) {
            feedback = new ArcFeedback((EditableArc) editable);
        } else if (editable instanceof EditableControl) {
            // Controls are tested before text, so a class satisfying both gets ControlFeedback.
            feedback = new ControlFeedback((EditableControl) editable);
        } else if (editable instanceof EditableText) {
            feedback = new TextFeedback((EditableText) editable);
        } else if (editable instanceof EditableFlow) {
            // Flows get FlowFeedback here. createShadowFeedback catches flows before this method
            // is reached and gives them an AuxVariableFeedback instead.
            feedback = new FlowFeedback((EditableFlow) editable);
        } else if (editable instanceof EditableVariable) {
            // EditableVariable is split further by the int from getVariableType. It is read once
            // and compared to each constant in turn with ==, and the first equal constant decides
            // the feedback. If the code equals none of the six constants, no branch runs, and
            // feedback keeps whatever the first chain assigned, which is null when the first chain
            // matched nothing.
            int variableType = ((EditableVariable) editable).getVariableType();
            // Only COLLECTION_VARIABLE is read from EditableVariable; the other five constants
            // come from EditableConnectableVariable. Changing the constants in either class
            // changes which feedback is chosen here.
            if (variableType == EditableVariable.COLLECTION_VARIABLE) {
                feedback = new CollectionVariableFeedback((EditableVariable) editable);
            } else if (variableType == EditableConnectableVariable.AUX_VARIABLE) {
                feedback = new AuxVariableFeedback((EditableVariable) editable);
            } else if (variableType == EditableConnectableVariable.PARAMETER) {
                // Worked case: take an EditableVariable whose getVariableType returns
                // EditableConnectableVariable.PARAMETER and which matches none of the earlier type
                // tests. The first chain leaves null, the second chain reaches this block, the
                // collection and aux comparisons fail, and a ParameterFeedback is built.
                feedback = new ParameterFeedback((EditableVariable) editable);
            } else if (variableType == EditableConnectableVariable.PLAIN_VARIABLE) {
                // A plain variable gets the generic ModelElementFeedback, passed as an
                // EditableConnectableVariable.
                feedback = new ModelElementFeedback((EditableConnectableVariable) editable);
            } else if (variableType == EditableConnectableVariable.STOCK_VARIABLE) {
                // This cast is to EditableStock, so an EditableVariable that reports
                // STOCK_VARIABLE must also be an EditableStock. Otherwise the cast throws
                // ClassCastException.
                feedback = new StockFeedback((EditableStock) editable);
            } else if (variableType == EditableConnectableVariable.SHADOW_VARIABLE) {
                // Shadow variables get ShadowFeedback; this is separate from createShadowFeedback,
                // which keys on flows, not on this type code.
                feedback = new ShadowFeedback((EditableConnectableVariable) editable);
            }
        } else if (editable instanceof EditableEvent) {
            // Both event kinds below map to EventFeedback. Each cast keeps its own static type, so
            // EventFeedback must accept both EditableEvent and EditableDynamicEvent.
            feedback = new EventFeedback((EditableEvent) editable);
        } else if (editable instanceof EditableDynamicEvent) {
            feedback = new EventFeedback((EditableDynamicEvent) editable);
        } else if (editable instanceof EditableFunction) {
            // Functions, fake agents and table functions all get the generic ModelElementFeedback
            // through an AbstractEditable cast; none has a feedback of its own.
            feedback = new ModelElementFeedback((AbstractEditable) editable);
        } else if (editable instanceof EditableFakeAgent) {
            feedback = new ModelElementFeedback((AbstractEditable) editable);
        } else if (editable instanceof EditableTableFunction) {
            feedback = new ModelElementFeedback((AbstractEditable) editable);
        } else if (editable instanceof EditablePort) {
            // Ports get their own PortFeedback.
            feedback = new PortFeedback((EditablePort) editable);
        } else if (editable instanceof EditableState) {
            // EditableState is tested before the other statechart element types. Any of them that
            // also satisfies EditableState would get StateFeedback instead of its own.
            feedback = new StateFeedback((EditableState) editable);
        } else if (editable instanceof EditableBranch) {
            feedback = new BranchFeedback((EditableBranch) editable);
        } else if (editable instanceof EditableHistoryState) {
            feedback = new HistoryStateFeedback((EditableHistoryState) editable);
        } else if (editable instanceof EditableFinalState) {
            feedback = new FinalStateFeedback((EditableFinalState) editable);
        } else if (editable instanceof EditableFlowStockDependency) {
            // Flow-stock dependencies are tested before plain dependencies, so a class satisfying
            // both gets FlowStockDependencyFeedback.
            feedback = new FlowStockDependencyFeedback((EditableFlowStockDependency) editable);
        } else if (editable instanceof EditablePlainDependency) {
            feedback = new PlainDependencyFeedback((EditablePlainDependency) editable);
        } else if (editable instanceof EditableLink) {
            // EditableLink is handled here with LinkFeedback, apart from the agent and container
            // links handled in the first chain.
            feedback = new LinkFeedback((EditableLink) editable);
        } else if (editable instanceof EditableLine) {
            // Lines, paths, curves and polylines are tested in this order, and the first match
            // decides the feedback.
            feedback = new LineFeedback((EditableLine) editable);
        } else if (editable instanceof EditablePath) {
            feedback = new PathFeedback((EditablePath) editable);
        } else if (editable instanceof EditableCurve) {
            feedback = new CurveFeedback((EditableCurve) editable);
        } else if (editable instanceof EditablePolyline) {
            feedback = new PolylineFeedback((EditablePolyline) editable);
        } else if (editable instanceof EditablePolygonNode) {
            feedback = new PolygoneNodeFeedback((EditablePolygonNode) editable);
        } else if (editable instanceof EditableGroup) {
            // Groups get GroupFeedback.
            feedback = new GroupFeedback((EditableGroup) editable);
        } else if (editable instanceof EditablePixel) {
            feedback = new PixelFeedback((EditablePixel) editable);
        } else if (editable instanceof EditablePointNode) {
            feedback = new PointNodeFeedback((EditablePointNode) editable);
        } else if (editable instanceof EditableTransition) {
            feedback = new TransitionFeedback((EditableTransition) editable);
        } else if (editable instanceof EditableAnalysisElement) {
            // Analysis elements are tested before charts, so a class satisfying both gets
            // AnalysisDataFeedback.
            feedback = new AnalysisDataFeedback((EditableAnalysisElement) editable);
        } else if (editable instanceof EditableChart) {
            feedback = new ChartFeedback((EditableChart) editable);
        } else if (editable instanceof EditableEO) {
            // EditableEO is tested before EditableEOPresentation, and each has a separate feedback
            // class.
            feedback = new EOFeedback((EditableEO) editable);
        } else if (editable instanceof EditableEOPresentation) {
            feedback = new EOPresentationFeedback((EditableEOPresentation) editable);
        } else if (editable instanceof EditableFrame) {
            feedback = new FrameFeedback((EditableFrame) editable);
        } else if (editable instanceof EditableConnector) {
            feedback = new ConnectorFeedback((EditableConnector) editable);
        } else if (editable instanceof EditableStatePointer) {
            // State pointers are matched here, well after the other statechart types above, so any
            // earlier matching test takes precedence.
            feedback = new StatePointerFeedback((EditableStatePointer) editable);
        } else if (editable instanceof EditableSchedule) {
            feedback = new ScheduleFeedback((EditableSchedule) editable);
        } else if (editable instanceof EditableDatabase) {
            // Connectivity elements follow: database, query, key-value table, insert, update, text
            // file and Excel file, each with its own feedback.
            feedback = new DatabaseFeedback((EditableDatabase) editable);
        } else if (editable instanceof EditableQuery) {
            feedback = new QueryFeedback((EditableQuery) editable);
        } else if (editable instanceof EditableKeyValueTable) {
            feedback = new KeyValueTableFeedback((EditableKeyValueTable) editable);
        } else if (editable instanceof EditableInsert) {
            feedback = new InsertFeedback((EditableInsert) editable);
        } else if (editable instanceof EditableUpdate) {
            feedback = new UpdateFeedback((EditableUpdate) editable);
        } else if (editable instanceof EditableTextFile) {
            feedback = new TextFileFeedback((EditableTextFile) editable);
        } else if (editable instanceof EditableExcelFile) {
            feedback = new ExcelFileFeedback((EditableExcelFile) editable);
        } else if (editable instanceof EditableActionChart) {
            // In the action group, an EditableActionChart builds a BeginFeedback and an
            // EditableReturn builds an EndFeedback. The remaining action types each get a feedback
            // named after them.
            feedback = new BeginFeedback((EditableActionChart) editable);
        } else if (editable instanceof EditableReturn) {
            feedback = new EndFeedback((EditableReturn) editable);
        } else if (editable instanceof EditableBreak) {
            feedback = new BreakFeedback((EditableBreak) editable);
        } else if (editable instanceof EditableCode) {
            feedback = new CodeFeedback((EditableCode) editable);
        } else if (editable instanceof EditableDecision) {
            feedback = new DecisionFeedback((EditableDecision) editable);
        } else if (editable instanceof EditableLocalVariable) {
            feedback = new LocalVariableFeedback((EditableLocalVariable) editable);
        } else if (editable instanceof EditableLoop) {
            feedback = new LoopFeedback((EditableLoop) editable);
        } else if (editable instanceof EditableWindow3D) {
            // The 3D window, object, light and camera types are tested in sequence, each with its
            // own feedback.
            feedback = new Window3DFeedback((EditableWindow3D) editable);
        } else if (editable instanceof EditableObject3D) {
            feedback = new Object3DFeedback((EditableObject3D) editable);
        } else if (editable instanceof EditableLight3D) {
            feedback = new Light3DFeedback((EditableLight3D) editable);
        } else if (editable instanceof EditableCamera3D) {
            feedback = new Camera3DFeedback((EditableCamera3D) editable);
        } else if (editable instanceof EditableCausalLoop) {
            // Last test. If nothing in the second chain matched, feedback still holds the first
            // chain's result or null.
            feedback = new CausalLoopFeedback((EditableCausalLoop) editable);
        }

        // Widened to IFeedback here. The result is null when neither chain matched or the editable
        // was null.
        return feedback;
    }

    /**
     * Behaves like createFeedback except for flows, which get an AuxVariableFeedback instead of
     * FlowFeedback. Every other editable, including null, is passed to createFeedback and gets
     * exactly what that method returns.
     */
    public static IFeedback createShadowFeedback(IEditable editable) {
        // Typed as IFeedback, unlike the AbstractFeedback local in createFeedback, because the
        // delegated call returns IFeedback.
        IFeedback feedback = null;
        if (editable instanceof EditableFlow) {
            // The flow is cast to AbstractGraphicalEditable, not EditableFlow, so a flow must be
            // an AbstractGraphicalEditable for this line to run. This path skips both chains of
            // createFeedback, so nothing there can replace the result.
            feedback = new AuxVariableFeedback((AbstractGraphicalEditable) editable);
        } else {
            // Non-flow editables, and a null editable, end up here; for null, createFeedback
            // returns null.
            feedback = createFeedback(editable);
        }
        return feedback;
    }
}
