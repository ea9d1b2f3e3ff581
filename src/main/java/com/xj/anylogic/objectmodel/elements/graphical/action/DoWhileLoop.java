package com.xj.anylogic.objectmodel.elements.graphical.action;

/**
 * A do-while loop: runs its body, then repeats it while its condition holds.
 */
public class DoWhileLoop extends AbstractLoop {
}
