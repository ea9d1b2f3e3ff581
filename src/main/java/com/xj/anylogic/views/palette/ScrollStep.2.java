package com.xj.anylogic.views.palette;

import com.xj.anylogic.components.palletecomposites.PaletteConstants;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;

/**
 * One auto-scroll step, run on the UI thread through syncExec. It moves the pages by half a button
 * height.
 */
class ScrollStep implements Runnable {
	private final int direction;
	private final GridData data;
	final AutoScrollThread autoScroll;

	ScrollStep(AutoScrollThread autoScroll,int direction, GridData data) {
		this.autoScroll = autoScroll;
		this.direction = direction;
		this.data = data;
	}

	public void run() {
		if (direction == SWT.UP) {
			autoScroll.owner.scrollShell(PaletteConstants.PAGE_BUTTON_SIZE / 2);
		} else {
			autoScroll.owner.scrollShell(-PaletteConstants.PAGE_BUTTON_SIZE / 2);
		}
		// data is the arrow's own layout data. A collapsed arrow means that end is reached, so
		// auto-scroll ends.
		if (data.heightHint == 0) {
			autoScroll.running = false;
		}
	}

}
