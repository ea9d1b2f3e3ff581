package com.xj.anylogic.views.palette;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Display;

class AutoScrollThread extends ScrollThread {
	
	final NavigationPane navigationPane;
	private final Display display;
	private final int direction;
	private final GridData data;
	
	AutoScrollThread(NavigationPane pane, Display display, int direction, GridData layoutData) {
		this.navigationPane = pane;
		this.display = display;
		this.direction = direction;
		this.data = layoutData;
	}

	@Override
	public void run() {
		running = true;
		int i = 0;
		// Each step is half a button, so the loop continues until the step count is even. This
		// keeps scrolling aligned to whole buttons.
		while(running || i % 2 != 0) {
			i++;
			// syncExec runs the step on the UI thread and waits for it to finish.
			display.syncExec(new ScrollStep(this, direction, data));
			try {
				Thread.sleep(75);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

}
