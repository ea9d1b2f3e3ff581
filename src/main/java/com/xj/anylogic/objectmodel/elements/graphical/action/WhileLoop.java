package com.xj.anylogic.objectmodel.elements.graphical.action;

/**
 * A while loop: repeats its body while its condition holds, testing it first.
 */
public class WhileLoop extends AbstractLoop {
}
