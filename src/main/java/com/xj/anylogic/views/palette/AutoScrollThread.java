/*
 * Runs as a background loop while an arrow is held: each pass makes the UI thread run one
 * ScrollStep through syncExec and then sleeps, 75 ms for a navigation pane or 90 ms for a popup
 * shell, whichever is non-null.
 */
package com.xj.anylogic.views.palette;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Display;

/**
 * Scrolls a navigation pane or a popup shell while an arrow is held, in half-button steps.
 */
class AutoScrollThread extends ScrollThread {
	
	final NavigationPane navigationPane;
	final PopupShell owner;
	private final Display display;
	private final int direction;
	private final GridData data;
	private final long delay;
	
	AutoScrollThread(NavigationPane pane, Display display, int direction, GridData layoutData) {
		this(pane, null, display, direction, layoutData, 75);
	}

	AutoScrollThread(PopupShell owner, Display display, int direction, GridData data) {
		this(null, owner, display, direction, data, 90);
	}

	private AutoScrollThread(NavigationPane pane, PopupShell owner, Display display, int direction, GridData data, long delay) {
		this.navigationPane = pane;
		this.owner = owner;
		this.display = display;
		this.direction = direction;
		this.data = data;
		this.delay = delay;
	}

	@Override
	public void run() {
		running = true;
		int i = 0;
		// Keeps stepping after running is cleared until an even number of half-button steps has
		// run; a ScrollStep clears running once the given layout data's height hint is 0, and an
		// interrupt returns at once.
		while(running || i % 2 != 0) {
			i++;
			display.syncExec(new ScrollStep(this, direction, data));
			try {
				Thread.sleep(delay);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

}
