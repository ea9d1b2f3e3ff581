package com.xj.anylogic.views.palette;

import com.xj.anylogic.components.palletecomposites.PaletteConstants;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;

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
		if (direction == SWT.UP) {
			autoScrollThread.navigationPane.scrollDown(PaletteConstants.PAGE_BUTTON_SIZE / 2);
		} else {
			autoScrollThread.navigationPane.scrollDown(-PaletteConstants.PAGE_BUTTON_SIZE / 2);
		}
		// A heightHint of 0 means this direction's arrow was hidden because the end was reached,
		// so auto-scrolling stops.
		if (data.heightHint == 0) {
			autoScrollThread.running = false;
		}
	}
}
