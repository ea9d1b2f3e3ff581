package com.xj.anylogic.views.palette;

import com.xj.anylogic.components.palletecomposites.PaletteConstants;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;

/**
 * One auto-scroll step, run on the UI thread through syncExec. It moves the pages by half a button
 * height, in the navigation pane or the popup shell that owns the thread.
 */
class ScrollStep implements Runnable {
	final AutoScrollThread autoScrollThread;
	private final int direction;
	private final GridData data;

	ScrollStep(AutoScrollThread autoScrollThread, int direction, GridData layoutData) {
		this.autoScrollThread = autoScrollThread;
		this.direction = direction;
		this.data = layoutData;
	}

	public void run() {
		int step = direction == SWT.UP ? PaletteConstants.PAGE_BUTTON_SIZE / 2 : -PaletteConstants.PAGE_BUTTON_SIZE / 2;
		if (autoScrollThread.navigationPane != null) {
			autoScrollThread.navigationPane.scrollDown(step);
		} else {
			autoScrollThread.owner.scrollShell(step);
		}
		// A heightHint of 0 means this direction's arrow was hidden because the end was reached,
		// so auto-scrolling stops.
		if (data.heightHint == 0) {
			autoScrollThread.running = false;
		}
	}
}
