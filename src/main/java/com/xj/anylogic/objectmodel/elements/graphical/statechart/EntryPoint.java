package com.xj.anylogic.objectmodel.elements.graphical.statechart;

/**
 * An entry point of a statechart: a pointer, marked by a bar across it, from which the statechart
 * can be entered besides its initial pointer.
 */
public class EntryPoint extends InitialStatePointer {
}
