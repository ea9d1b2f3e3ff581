package com.xj.anylogic.objectmodel.elements;

import com.xj.anylogic.objectmodel.elements.graphical.AgentLink;
import com.xj.anylogic.objectmodel.elements.graphical.ContainerLink;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObject;
import com.xj.anylogic.objectmodel.elements.graphical.action.AbstractActionElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Connector;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Flow;
import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnection;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Link;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractMarkup;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Network;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Scale;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Storage;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailroadSwitch;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.Railyard;
import com.xj.anylogic.objectmodel.elements.graphical.ports.Port;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.AbstractStateChartElement;
import com.xj.anylogic.objectmodel.elements.graphical.variables.AuxVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Parameter;
import com.xj.anylogic.objectmodel.elements.graphical.variables.PlainVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.StockVariable;
import com.xj.anylogic.objectmodel.elements.references.ClassReference;

import java.util.ArrayList;
import java.util.List;

/**
 * An agent class: the container the graphical editor edits. Its children are the class's elements
 * in drawing order, among them its agent link; the typed queries pick children by kind.
 */
public class ActiveObjectClass extends AbstractContainerElement {

	private ClassReference extendsReference;
	private Integer sceneBackgroundColor;
	private String flowChartsUsage;

	public ActiveObjectClass() {
		this("");
	}

	/** A class of that name holding its agent link "connections". */
	public ActiveObjectClass(String name) {
		super(name);
		AgentLink link = new AgentLink();
		link.setName("connections");
		addModelElement(link);
	}

	/** The reference to the base class, or null for a class that extends no agent class. */
	public ClassReference getExtendsReference() {
		return extendsReference;
	}

	public void setExtendsReference(ClassReference extendsReference) {
		ClassReference old = this.extendsReference;
		this.extendsReference = extendsReference;
		firePropertyChange("Extends Text", old, extendsReference);
	}

	@Override
	public void setPropertyValue(String id, Object value) {
		if ("Extends Text".equals(id))
			setExtendsReference((ClassReference) value);
		else
			super.setPropertyValue(id, value);
	}

	@Override
	public Object getPropertyValue(String id) {
		return "Extends Text".equals(id) ? extendsReference : super.getPropertyValue(id);
	}

	/** The own children followed by those of the base classes, nearest base first. */
	@Override
	public List<AbstractModelElement> getChildrenWithInherited() {
		List<AbstractModelElement> result = getChildren();
		List<ActiveObjectClass> seen = new ArrayList<>();
		seen.add(this);
		for (ActiveObjectClass c = superClass(this); c != null && !seen.contains(c); c = superClass(c)) {
			seen.add(c);
			result.addAll(c.getChildren());
		}
		return result;
	}

	private static ActiveObjectClass superClass(ActiveObjectClass c) {
		ClassReference ref = c.getExtendsReference();
		return ref != null && ref.getClassElement() instanceof ActiveObjectClass ? (ActiveObjectClass) ref.getClassElement() : null;
	}

	/** Colour of the 3D scene background as RGB, or null for the default. */
	public Integer getSceneBackgroundColor() {
		return sceneBackgroundColor;
	}

	public void setSceneBackgroundColor(Integer sceneBackgroundColor) {
		Integer old = this.sceneBackgroundColor;
		this.sceneBackgroundColor = sceneBackgroundColor;
		firePropertyChange("Scene Background Color", old, sceneBackgroundColor);
	}

	/** How the agents of this class take part in flowcharts (as the population wizard sets it). */
	public String getFlowChartsUsage() {
		return flowChartsUsage;
	}

	public void setFlowChartsUsage(String flowChartsUsage) {
		String old = this.flowChartsUsage;
		this.flowChartsUsage = flowChartsUsage;
		firePropertyChange("Flow Charts Usage", old, flowChartsUsage);
	}

	/** The agent link child that shows the links of the agents of this class. */
	public AgentLink getAgentLink() {
		List<AgentLink> links = children.ofType(AgentLink.class);
		return links.isEmpty() ? null : links.get(0);
	}

	/** The scale child, or null. */
	public Scale getScale() {
		List<Scale> scales = children.ofType(Scale.class);
		return scales.isEmpty() ? null : scales.get(0);
	}

	public List<AbstractActionElement> getActionChartElements() {
		return children.ofType(AbstractActionElement.class);
	}

	public List<EmbeddedObject> getEmbeddedObjects() {
		return children.ofType(EmbeddedObject.class);
	}

	public List<ContainerLink> getContainerLinks() {
		return children.ofType(ContainerLink.class);
	}

	public List<Connector> getConnectors() {
		return children.ofType(Connector.class);
	}

	public List<Link> getLinks() {
		return children.ofType(Link.class);
	}

	public List<Flow> getFlows() {
		return children.ofType(Flow.class);
	}

	public List<Parameter> getParameters() {
		return children.ofType(Parameter.class);
	}

	public List<PlainVariable> getPlainVariables() {
		return children.ofType(PlainVariable.class);
	}

	public List<StockVariable> getStockVariables() {
		return children.ofType(StockVariable.class);
	}

	public List<AuxVariable> getAuxVariables() {
		return children.ofType(AuxVariable.class);
	}

	public List<Port> getPorts() {
		return children.ofType(Port.class);
	}

	/** The paths of the class, those gathered in its networks included, rail tracks excepted. */
	public List<Path> getPaths() {
		List<Path> paths = new ArrayList<>();
		for (AbstractModelElement e : children.get())
			if (e instanceof Path && !(e instanceof RailTrack))
				paths.add((Path) e);
			else if (e instanceof Network)
				for (AbstractModelElement p : ((Network) e).getChildren())
					if (p instanceof Path && !(p instanceof RailTrack))
						paths.add((Path) p);
		return paths;
	}

	/** The rail tracks of the class, those gathered in its railyards included. */
	public List<RailTrack> getRailTracks() {
		List<RailTrack> tracks = children.ofType(RailTrack.class);
		for (Railyard yard : children.ofType(Railyard.class))
			for (AbstractModelElement e : yard.getChildren())
				if (e instanceof RailTrack)
					tracks.add((RailTrack) e);
		return tracks;
	}

	public List<RailroadSwitch> getRailroadSwitches() {
		return children.ofType(RailroadSwitch.class);
	}

	public List<Storage> getStorages() {
		return children.ofType(Storage.class);
	}

	/** The statechart elements that connect two others (transitions, pointers). */
	public List<AbstractStateChartElement> getStateChartConnections() {
		List<AbstractStateChartElement> result = new ArrayList<>();
		for (AbstractModelElement e : children.get())
			if (e instanceof AbstractStateChartElement && e instanceof IConnection)
				result.add((AbstractStateChartElement) e);
		return result;
	}

	/**
	 * The markup elements of the class; with nested, also those inside the class's groups and
	 * other containers.
	 */
	public List<AbstractMarkup> getMarkupElements(boolean nested) {
		List<AbstractMarkup> result = new ArrayList<>();
		collectMarkup(children.get(), nested, result);
		return result;
	}

	private static void collectMarkup(Iterable<? extends AbstractModelElement> elements, boolean nested, List<AbstractMarkup> result) {
		for (AbstractModelElement e : elements) {
			if (e instanceof AbstractMarkup)
				result.add((AbstractMarkup) e);
			if (nested && e instanceof IHasChildren)
				collectMarkup(((IHasChildren) e).getChildren(), true, result);
		}
	}
}
