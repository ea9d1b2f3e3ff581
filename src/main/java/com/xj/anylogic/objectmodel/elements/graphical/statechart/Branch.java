package com.xj.anylogic.objectmodel.elements.graphical.statechart;

/**
 * A branch of a statechart: a point, centred on x, y, where a transition splits into conditional
 * ones.
 */
public class Branch extends BaseState {
}
