package com.xj.anylogic.actions.edit;

import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.util.CloneSupport;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Helpers of the edit actions.
 */
public final class EditUtils {

	private EditUtils() {
	}

	/**
	 * Clones the selected model elements, in selection order, and connects the cloned connections
	 * to the clones of their ends. Returns original to clone; elements that cannot be cloned, and
	 * other selected objects, are left out.
	 */
	public static Map<Object, Object> createOrigToCloneMapWithRelations(List<?> selection) {
		Map<AbstractModelElement, AbstractModelElement> map = new LinkedHashMap<AbstractModelElement, AbstractModelElement>();
		for (Object o : selection) {
			if (o instanceof AbstractModelElement && !map.containsKey(o)) {
				try {
					map.put((AbstractModelElement) o, (AbstractModelElement) ((AbstractModelElement) o).clone());
				} catch (CloneNotSupportedException e) {
					// not copyable
				}
			}
		}
		CloneSupport.restoreClonesRelations(map);
		return new LinkedHashMap<Object, Object>(map);
	}
}
