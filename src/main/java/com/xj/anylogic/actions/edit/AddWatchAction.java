/*
 * Turns the chosen model elements into watch expressions. It keeps only elements that take part in
 * the build and whose kind gives a readable value. It adds those expressions to the expression
 * watches and then opens the expressions view.
 */
package com.xj.anylogic.actions.edit;

import com.xj.anylogic.actions.AbstractViewerAction;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.Function;
import com.xj.anylogic.objectmodel.elements.graphical.analysis.data.AbstractDataElement;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Parameter;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Variable;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;
import com.xj.anylogic.ui.ExpressionWatches;
import com.xj.anylogic.ui.PlatformInfo;
import com.xj.anylogic.ui.UiStrings;

import java.util.ArrayList;
import java.util.List;

public class AddWatchAction extends AbstractViewerAction {
	
	/**
	 * The array passed in is stored as it is, not copied.
	 */
	private AbstractModelElement[] elements;

	public AddWatchAction(FigureCanvasViewer viewer, AbstractModelElement[] objectsToWatch) {
		super(viewer);
		this.elements = objectsToWatch;
		setText(UiStrings.ADD_WATCH);
	}
	

	@Override
	public void run() {
		List<String> list = new ArrayList<String>();
		for (AbstractModelElement element : elements) {
			// Elements excluded from the build never become watches.
			if (!element.isExcludeFromBuild()) {
				if (element instanceof Function) {
					// Only functions that are not action-only and take no arguments qualify, and
					// they are watched as a call, so a function f gives "f()".
					if (!ModelUtilities.isActionOnly((Function) element) && (((Function) element).getArguments()).isEmpty()) { 
						list.add(element.getName() + "()"); //$NON-NLS-1$
					}
				} else if (element instanceof Parameter) {
					// Parameters for which isMethod is true are skipped, and the rest are watched
					// by name.
					if (!ModelUtilities.isMethod((Parameter) element)) {
						list.add(element.getName());
					}
				} else if (element instanceof Variable || element instanceof AbstractDataElement) {
					list.add(element.getName());
				}
			}
		}
		// When nothing qualifies, no watches are added and the view stays closed.
		if (!list.isEmpty()) {
			ExpressionWatches.addWatches(list.toArray(new String[0]));
			PlatformInfo.showView("com.xj.anylogic.debug.view.ExpressionsView"); //$NON-NLS-1$
		}
	}
	
}
