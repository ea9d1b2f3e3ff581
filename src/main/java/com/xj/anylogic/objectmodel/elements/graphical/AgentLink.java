package com.xj.anylogic.objectmodel.elements.graphical;

import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;

/**
 * The connections of an agent to other agents of a type ("Agent Link Type", single or collection,
 * "AgentLink Bidirectional").
 */
public class AgentLink extends AbstractGraphicalElement {
	private ActiveObjectClass agentType;
	private AgentLinkTypeEnum type = AgentLinkTypeEnum.COLLECTION_OF_LINKS;
	private boolean bidirectional = true;

	public AgentLink() {
	}

	/** The class of the agents linked to; null stands for the class holding the link. */
	public ActiveObjectClass getAgentType() {
		return agentType;
	}

	public void setAgentType(ActiveObjectClass agentType) {
		ActiveObjectClass old = this.agentType;
		this.agentType = agentType;
		firePropertyChange("Agent Type", old, agentType);
	}

	public AgentLinkTypeEnum getType() {
		return type;
	}

	public void setType(AgentLinkTypeEnum type) {
		AgentLinkTypeEnum old = this.type;
		this.type = type;
		firePropertyChange("Agent Link Type", old, type);
	}

	public boolean isBidirectional() {
		return bidirectional;
	}

	public void setBidirectional(boolean bidirectional) {
		boolean old = this.bidirectional;
		this.bidirectional = bidirectional;
		firePropertyChange("AgentLink Bidirectional", old, bidirectional);
	}

	@Override
	public void setPropertyValue(String id, Object value) {
		if ("Agent Link Type".equals(id))
			setType((AgentLinkTypeEnum) value);
		else if ("AgentLink Bidirectional".equals(id))
			setBidirectional((Boolean) value);
		else
			super.setPropertyValue(id, value);
	}

	@Override
	public Object getPropertyValue(String id) {
		if ("Agent Link Type".equals(id))
			return type;
		if ("AgentLink Bidirectional".equals(id))
			return bidirectional;
		return super.getPropertyValue(id);
	}
}
