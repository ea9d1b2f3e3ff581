package com.xj.anylogic.objectmodel.elements.graphical.action;

/**
 * A break block: leaves the enclosing loop, so nothing can follow it in its chain.
 */
public class Break extends AbstractActionElement {
}
