package com.xj.anylogic.debug.view;

import com.xj.anylogic.ui.ExpressionWatches;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;
import org.eclipse.ui.part.ViewPart;

/**
 * Stand-in for the debugger's expressions view (the debugger that runs a model is not rebuilt):
 * it lists the watched expressions, those added while it is open too, with no values since no
 * model runs here.
 */
public class ExpressionsView extends ViewPart {

	private List list;

	private final Runnable update = () -> list.setItems(ExpressionWatches.getWatches().toArray(new String[0]));

	@Override
	public void createPartControl(Composite parent) {
		list = new List(parent, SWT.V_SCROLL);
		update.run();
		ExpressionWatches.addListener(update);
	}

	@Override
	public void setFocus() {
		list.setFocus();
	}

	@Override
	public void dispose() {
		ExpressionWatches.removeListener(update);
		super.dispose();
	}
}
