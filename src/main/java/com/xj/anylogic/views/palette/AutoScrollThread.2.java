package com.xj.anylogic.views.palette;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Display;

class AutoScrollThread extends ScrollThread {
		private final Display display;
		private final int direction;
		private final GridData data;
		final PopupShell owner;
		AutoScrollThread(PopupShell owner,Display display, int direction, GridData data ) {
			this.owner = owner;
			this.display = display;
			this.direction = direction;
			this.data = data;
		}
		public void run() {
			running = true;
			int scrollingTimes = 0;
			// Continues after stop until an even number of half-button steps has run, so scrolling
			// ends on a whole-button boundary.
			while (running || scrollingTimes % 2 != 0) {
				scrollingTimes++;
				// syncExec waits until the step has run on the UI thread.
				display.syncExec(new ScrollStep(this,direction,data));
				try {
					Thread.sleep(90);
				} catch (InterruptedException e) {

					// An interrupt ends the loop at once, even in the middle of a pair.
					break;
				}
			}
		}
	}
