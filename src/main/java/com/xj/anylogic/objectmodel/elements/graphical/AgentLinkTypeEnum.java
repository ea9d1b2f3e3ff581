package com.xj.anylogic.objectmodel.elements.graphical;

/**
 * Whether an agent link connects to one agent or to a collection of agents.
 */
public enum AgentLinkTypeEnum {
	SINGLE_LINK, COLLECTION_OF_LINKS
}
