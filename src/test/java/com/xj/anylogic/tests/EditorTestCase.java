package com.xj.anylogic.tests;

import com.xj.anylogic.application.ApplicationWorkbenchAdvisor;
import com.xj.anylogic.application.Perspective;
import com.xj.anylogic.graphicaleditor.ActiveObjectClassEditor;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.views.palette.PaletteView;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.After;
import org.junit.Before;

/**
 * Base of the job tests: each test gets a new agent class opened in the editor the way the
 * program opens one, and drives it as a user would, with real mouse and key events posted to
 * the display (canvas coordinates at zoom 1 are model coordinates less the view location).
 */
public abstract class EditorTestCase {

	protected IWorkbenchPage page;
	protected ActiveObjectClass agentClass;
	protected ActiveObjectClassEditor editor;
	protected FigureCanvasViewer viewer;

	/**
	 * SWT on GTK 3 posts button events without root coordinates, so it reports them at the
	 * control's negated origin; this puts them back at the pointer, as a real click has them. Posted
	 * keys and buttons don't change the pointer's state either, so the held ones are added here.
	 */
	private static int heldModifiers, heldButton;
	/** Where the last move reached a control: moves come from the X server, later than posted buttons. */
	private static org.eclipse.swt.graphics.Point movedTo;
	private static boolean keySeen;
	private static final Listener KEY_SEEN = e -> keySeen = true;
	private static final Listener AT_POINTER = e -> {
		e.stateMask |= heldModifiers | heldButton;
		heldButton = e.type == SWT.MouseDown ? SWT.BUTTON1 << (e.button - 1) : e.type == SWT.MouseUp ? 0 : heldButton;
		if (e.type == SWT.MouseMove && e.widget instanceof Control) {
			movedTo = ((Control) e.widget).toDisplay(e.x, e.y);
		} else if (e.widget instanceof Control) {
			org.eclipse.swt.graphics.Point p = ((Control) e.widget).toControl(e.display.getCursorLocation());
			e.x = p.x;
			e.y = p.y;
		}
	};

	@Before
	public void openEditor() throws Exception {
		for (int type : new int[] { SWT.MouseDown, SWT.MouseUp, SWT.MouseDoubleClick, SWT.MouseMove }) {
			Display.getCurrent().removeFilter(type, AT_POINTER);
			Display.getCurrent().addFilter(type, AT_POINTER);
		}
		heldModifiers = heldButton = 0;
		for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
			Display.getCurrent().removeFilter(type, KEY_SEEN);
			Display.getCurrent().addFilter(type, KEY_SEEN);
		}
		page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		// The palette view outlives the tests: each starts with it on its first page, as it opens
		PaletteView palette = (PaletteView) page.findView(Perspective.PALETTE_VIEW_ID);
		palette.setActivePage(palette.getPages().iterator().next());
		page.closeAllEditors(false);
		agentClass = ApplicationWorkbenchAdvisor.openNewAgentClass(page);
		editor = (ActiveObjectClassEditor) page.getActiveEditor();
		viewer = editor.getViewer();
		editor.getSite().getShell().forceActive();
		flush();
	}

	@After
	public void closeEditor() {
		page.closeAllEditors(false);
		flush();
	}

	/** Runs the event loop until the posted events and the repaints they cause are handled. */
	protected static void flush() {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 60;
		while (System.currentTimeMillis() < end) {
			if (!display.readAndDispatch()) {
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					return;
				}
			}
		}
		while (display.readAndDispatch()) {
		}
	}

	/** The canvas point showing the given model point. */
	protected Point toCanvas(double x, double y) {
		double zoom = viewer.getZoomManager().getZoom();
		Point view = viewer.getViewLocation();
		return new Point((int) Math.round(x * zoom) - view.x, (int) Math.round(y * zoom) - view.y);
	}

	private void post(int type, double x, double y, int button) {
		Point p = toCanvas(x, y);
		org.eclipse.swt.graphics.Point d = viewer.getFigureCanvas().toDisplay(p.x, p.y);
		Event event = new Event();
		event.type = type;
		event.x = d.x;
		event.y = d.y;
		event.button = button;
		boolean moves = type == SWT.MouseMove && !d.equals(Display.getCurrent().getCursorLocation());
		Display.getCurrent().post(event);
		flush();
		for (long end = System.currentTimeMillis() + 2000; moves && !d.equals(movedTo) && System.currentTimeMillis() < end;) {
			flush();
		}
	}

	protected void mouseMove(double x, double y) {
		post(SWT.MouseMove, x, y, 0);
	}

	protected void mouseDown(double x, double y) {
		post(SWT.MouseDown, x, y, 1);
	}

	protected void mouseUp(double x, double y) {
		post(SWT.MouseUp, x, y, 1);
	}

	/** A left click at the model point. */
	protected void click(double x, double y) {
		mouseMove(x, y);
		mouseDown(x, y);
		mouseUp(x, y);
	}

	/**
	 * Two left clicks at the model point, with the double-click event GTK would add for real ones
	 * before the second release (SWT's posted clicks carry no time, so GTK never pairs them).
	 */
	protected void doubleClick(double x, double y) {
		click(x, y);
		mouseDown(x, y);
		Point p = toCanvas(x, y);
		Event event = new Event();
		event.button = 1;
		event.count = 2;
		event.x = p.x;
		event.y = p.y;
		viewer.getFigureCanvas().notifyListeners(SWT.MouseDoubleClick, event);
		mouseUp(x, y);
	}

	/** A right click at the model point: the canvas's context menu shows and closes again. */
	protected void rightClick(double x, double y) {
		mouseMove(x, y);
		post(SWT.MouseDown, x, y, 3);
		post(SWT.MouseUp, x, y, 3);
	}

	/** A left-button drag between model points, in a few steps. */
	protected void drag(double x1, double y1, double x2, double y2) {
		mouseMove(x1, y1);
		mouseDown(x1, y1);
		for (int i = 1; i <= 4; i++) {
			mouseMove(x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
		}
		mouseUp(x2, y2);
	}

	/** Presses and releases a key (an SWT key code or a character) with the modifier keys held. */
	protected void key(int keyCode, int... modifiers) {
		for (int m : modifiers) {
			postKey(SWT.KeyDown, m);
		}
		postKey(SWT.KeyDown, keyCode);
		postKey(SWT.KeyUp, keyCode);
		for (int m : modifiers) {
			postKey(SWT.KeyUp, m);
		}
	}

	/** Holds a modifier key (SWT.SHIFT, SWT.CTRL) down or lets it go. */
	protected void modifier(int key, boolean down) {
		postKey(down ? SWT.KeyDown : SWT.KeyUp, key);
	}

	private void postKey(int type, int keyCode) {
		Event event = new Event();
		event.type = type;
		if (keyCode < 0x10000 && keyCode != SWT.SHIFT && keyCode != SWT.CTRL && keyCode != SWT.ALT) {
			event.character = (char) keyCode;
		} else {
			event.keyCode = keyCode;
		}
		event.stateMask = heldModifiers;
		if (keyCode == SWT.SHIFT || keyCode == SWT.CTRL || keyCode == SWT.ALT) {
			heldModifiers = type == SWT.KeyDown ? heldModifiers | keyCode : heldModifiers & ~keyCode;
		}
		keySeen = false;
		Display display = Display.getCurrent();
		display.post(event);
		flush();
		// Xvfb without a window manager drops posted keys: then they go to the focus control.
		if (!keySeen && display.getFocusControl() != null) {
			display.getFocusControl().notifyListeners(type, event);
			flush();
		}
	}
}
