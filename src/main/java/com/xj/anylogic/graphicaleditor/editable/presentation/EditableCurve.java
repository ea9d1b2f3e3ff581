/*
 * A curve is edited through the same point-list handling as a polyline.
 */
package com.xj.anylogic.graphicaleditor.editable.presentation;

import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Curve;

public class EditableCurve extends EditablePolyline<Curve> {

	public EditableCurve(Curve model) {		
		super(model);
	}
	
}
