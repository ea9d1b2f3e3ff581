/*
 * Container that accepts any child and reports its removal as successful, yet stores none. Its
 * children are always empty, its tree links are null, and name requests return the prefix
 * unchanged, with no uniqueness check.
 */
package com.xj.anylogic.views.palette;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.treegroups.ITreeNode;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class FakeContainer extends AbstractModelElement implements IContainer {

	@Override
	public boolean acceptAsChild(AbstractModelElement child) {
		return true;
	}

	@Override
	public void addModelElement(AbstractModelElement child) {
		
	}

	@Override
	public Collection<? extends AbstractModelElement> getChildren() {
		return Collections.emptyList();
	}
	

	@Override
	public String getFreeElementName(String prefix) {
		return getFreeElementNames(prefix, 1).get(0);
	}

	/**
	 * number is ignored: the result always holds exactly one entry, the prefix, so
	 * getFreeElementName returns the prefix itself.
	 */
	public List<String> getFreeElementNames(String prefix, int number) {
		return Collections.singletonList(prefix);
	}

	@Override
	public boolean removeModelElement(AbstractModelElement child) {
		// Reports success even though no child was ever stored.
		return true;
	}

	@Override
	public String getObjectTypeName() {
		return "Fake Container";
	}

	public ITreeNode[] getTreeChildren() {
		return null;
	}

	public ITreeNode getTreeParent() {
		return null;
	}

}
