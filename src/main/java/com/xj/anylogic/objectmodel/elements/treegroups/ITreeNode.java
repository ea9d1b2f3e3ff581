package com.xj.anylogic.objectmodel.elements.treegroups;

/**
 * A node of the model tree: its parent and children nodes.
 */
public interface ITreeNode {

	ITreeNode[] getTreeChildren();

	ITreeNode getTreeParent();
}
