package com.xj.anylogic.objectmodel.elements.graphical.statechart;

/**
 * The final state of a statechart, centred on x, y; entering it ends the statechart.
 */
public class FinalState extends BaseState {
}
