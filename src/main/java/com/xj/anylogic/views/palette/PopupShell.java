/*
 * Builds and drives a borderless, always-on-top popup that lists palette pages as custom-painted
 * buttons next to the owning view's navigation pane. createShell must run first: it creates the
 * shell, the top and bottom arrow canvases and the button composite, then opens the shell at 0x0,
 * which is also how hideShell hides it. createPageButton adds one canvas per page, and showShell
 * places, sizes and fades in the shell, copying the navigation pane's scroll offset. Scrolling
 * shifts the composite layout's marginTop, and an arrow appears when its height hint is set to 15.
 * Each button and arrow keeps its hover state as an Integer in its data slot, and one shared
 * hideTask timer hides the shell after the pointer leaves unless re-entry cancels it.
 */
package com.xj.anylogic.views.palette;

import com.xj.anylogic.components.palletecomposites.PaletteConstants;
import com.xj.anylogic.components.palletecomposites.PaletteUtilities;
import com.xj.anylogic.views.palette.model.PalettePage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * represent popup shell listing the pages of a palette
 * 
 */
public class PopupShell {
	/**
	 * Created by createShell and null until then, so every other method needs createShell to have
	 * run.
	 */
	private Shell shell;

	/**
	 * composite for shell List pages buttons
	 */
	private Composite composite;

	/**
	 * arrow at the bottom of the shell, scrolls the pages down
	 */
	private Control bottomArrow;

	/**
	 * arrow at the top of the shell, scrolls the pages up
	 */
	private Control topArrow;

	/**
	 * owner palette
	 */
	private PaletteView paletteView;

	/**
	 * Delay in milliseconds used when the pointer leaves the shell or a page button; entering a
	 * button or an arrow cancels it.
	 */
	public static final int HIDING_TIME_FAST = 500;

	public static final int HIDING_TIME_SLOW = 7000;

	/**
	 * A single shared Runnable, so timerExec reschedules or cancels the same pending hide instead
	 * of queuing several.
	 */
	Runnable hideTask = new Runnable() {
		public void run() {
			hideShell();
		}
	};

	/**
	 * Must run on the UI thread, since Display.getCurrent() returns null on other threads; calling
	 * again before the timer fires restarts the delay.
	 */
	public void scheduleShellHiding(int timeToSwitch) {
		Display.getCurrent().timerExec(timeToSwitch, hideTask);
	}

	public void cancelShellHiding() {
		// A negative delay makes timerExec drop the pending hideTask, if there is one.
		Display.getCurrent().timerExec(-1, hideTask);
	}

	/**
	 * Requested popup width in pixels; showShell clamps it to 150..400, so setWidth(500) gives 400
	 * and setWidth(100) gives 150.
	 */
	private int width = 150;

	public Shell getShell() {
		return shell;
	}

	public PopupShell(PaletteView paletteView) {
		super();
		this.paletteView = paletteView;

	}

	/**
	 * Shrinks the shell to 0x0 rather than closing it, so the shell and its buttons stay alive for
	 * the next showShell.
	 */
	public void hideShell() {
		shell.setSize(0, 0);
	}

	public void createShell() {

		Display dis = Display.getCurrent();
		shell = new Shell(SWT.ON_TOP);

		shell.setBackground(dis.getSystemColor(SWT.COLOR_WHITE));
		GridLayout layout = new GridLayout();
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.marginTop = 1;
		layout.marginLeft = 1;
		layout.marginRight = 1;
		layout.marginBottom = 1;
		shell.setLayout(layout);
		// Top arrow, composite and bottom arrow are added in this order so the single-column
		// GridLayout stacks them top to bottom.
		topArrow = createArrow(shell, SWT.UP);
		composite = new Composite(shell, SWT.NONE);

		composite.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
		GridLayout layout2 = new GridLayout();
		layout2.horizontalSpacing = 0;
		layout2.verticalSpacing = 0;
		layout2.marginHeight = 2;
		layout2.marginWidth = 2;
		// This marginTop is the scroll offset that scrollShell and showShell shift; 0 shows the
		// first page button.
		layout2.marginTop = 0;
		composite.setLayout(layout2);

		GridData layoutData = new GridData();
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.grabExcessVerticalSpace = true;
		layoutData.verticalAlignment = SWT.FILL;
		layoutData.horizontalAlignment = SWT.FILL;
		composite.setLayoutData(layoutData);

		bottomArrow = createArrow(shell, SWT.DOWN);
		// Opened at 0x0 so the shell exists but stays unseen until showShell gives it a size.
		shell.setSize(0, 0);
		shell.open();

		shell.addListener(SWT.MouseExit, new Listener() {
			public void handleEvent(Event event) {
				scheduleShellHiding(HIDING_TIME_FAST);
			}
		});
		shell.addFocusListener(new FocusListener() {

			public void focusLost(FocusEvent e) {
				System.err.println("PopupShell.createPopupShell().new FocusListener() {...}.focusLost():" + e);

			}

			public void focusGained(FocusEvent e) {
				System.err.println("PopupShell.createPopupShell().new FocusListener() {...}.focusGained():" + e);
			}
		});
	}

	/**
	 * creates arrows to point scrolling direction
	 * 
	 * @param parent
	 *            of the comp
	 * @param direction
	 *            of arrow
	 * @return comp created
	 */
	Control createArrow(Composite parent, int direction) {
		final Control arrow = new Canvas(parent, SWT.NONE);
		final GridData layoutData = new GridData();
		// A height hint of 0 means the arrow takes no space until scrollShell or showShell sets it
		// to 15.
		layoutData.heightHint = 0;
		layoutData.verticalIndent = 0;
		layoutData.horizontalIndent = 1;
		layoutData.minimumHeight = 0;
		layoutData.horizontalAlignment = SWT.FILL;

		arrow.setLayoutData(layoutData);
		// The paint listener reads this value: SWT.NORMAL normally and 256 while hovered.
		arrow.setData(SWT.NORMAL);
		final Display display = Display.getCurrent();

		// Because it is assigned to a ScrollThread variable, AutoScrollThread must be a subtype;
		// it receives this popup, the display, the direction and the arrow's layout data.
		final ScrollThread autoScroll = new AutoScrollThread(this, display, direction, layoutData);

		arrow.addMouseTrackListener(new MouseTrackListener() {

			public void mouseHover(MouseEvent e) {
			}

			public void mouseExit(MouseEvent e) {
				// Clears the running flag so the loop started on enter can end, then repaints in
				// the normal state.
				autoScroll.stop();
				arrow.setData(SWT.NORMAL);
				arrow.redraw();

			}

			public void mouseEnter(MouseEvent e) {
				cancelShellHiding();
				// 256 marks the hovered state
				arrow.setData(256);
				arrow.redraw();
				// Each enter starts a new Thread around the same autoScroll object.
				new Thread(autoScroll).start();
			}
		});
		arrow.addMouseListener(new MouseListener() {

			public void mouseUp(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
				// The up arrow adds one button height to marginTop and the down arrow subtracts
				// one. Example: a margin of -2*PAGE_BUTTON_SIZE becomes -PAGE_BUTTON_SIZE after an
				// up click.
				if (direction == SWT.UP) {
					scrollShell(PaletteConstants.PAGE_BUTTON_SIZE);
				} else {
					scrollShell(-PaletteConstants.PAGE_BUTTON_SIZE);
				}
			}

			public void mouseDoubleClick(MouseEvent e) {
			}

		});
		arrow.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent e) {
				int state = ((Integer) arrow.getData()).intValue();
				Color backgorund = null, border = null;
				switch (state) {
				case SWT.NORMAL:
					backgorund = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
					border = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
					break;
				case 256:
					backgorund = PaletteUtilities.VISTA_COLOR_LOW_GRADIENT_OVER;
					border = PaletteUtilities.VISTA_COLOR_LOW_GRADIENT;
					break;
				case 4096:
					backgorund = Display.getCurrent().getSystemColor(SWT.COLOR_GRAY);
					border = PaletteUtilities.VISTA_COLOR_LOW_GRADIENT;
					break;
				}

				Point dim = arrow.getSize();
				// These are the last pixel indices, so a 150x15 arrow gives width 149 and height
				// 14.
				int width = dim.x - 1;
				int height = dim.y - 1;

				e.gc.setBackground(border);

				e.gc.fillRectangle(0, 0, width + 1, height + 1);

				e.gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW));
				e.gc.drawLine(0, 1, width, 1);
				e.gc.drawLine(0, height, width, height);

				e.gc.setForeground(PaletteUtilities.LINE_COLOR);
				e.gc.drawLine(width, 0, width, height);
				e.gc.drawLine(0, 0, width, 0);
				e.gc.drawLine(0, 0, 0, height);
				e.gc.drawLine(0, height, width, height);

				// The triangle is built around the origin, 8 px wide and 4 px tall, with its apex
				// up for SWT.UP and down otherwise, and is then moved to the centre.
				int deg = 4;
				int[] poly = new int[6];
				if (direction == SWT.UP) {
					poly[0] = -deg;
					poly[1] = deg;
					poly[2] = deg;
					poly[3] = deg;
					poly[4] = 0;
					poly[5] = 0;
				} else {
					poly[0] = -deg;
					poly[1] = 0;
					poly[2] = +deg;
					poly[3] = 0;
					poly[4] = 0;
					poly[5] = +deg;
				}
				// Even indices are x and odd indices are y. Example: a 150x15 up arrow gets an x
				// offset of 74 and a y offset of 7-2 = 5, giving vertices (70,9), (78,9) and
				// (74,5).
				for (int i = 0; i < poly.length; i++) {
					if (i % 2 == 0) {
						poly[i] += width / 2;
					} else {
						poly[i] += dim.y / 2 - deg / 2;
					}
				}
				e.gc.setBackground(backgorund);
				e.gc.fillPolygon(poly);
				e.gc.drawPolygon(poly);
			}
		});
		return arrow;
	}

	/**
	 * The delta is added to marginTop, which is then capped at 0 so the list cannot scroll above
	 * its first button.
	 */
	public void scrollShell(int delta) {

		GridLayout layout = (GridLayout) composite.getLayout();
		GridData topData = (GridData) topArrow.getLayoutData();
		GridData bottomData = (GridData) bottomArrow.getLayoutData();
		GridData compData = (GridData) composite.getLayoutData();

		// The preferred size is measured before the new margin is laid out and is compared with
		// the shell's current size.
		Point dim = shell.computeSize(-1, -1);
		Point shellDim = shell.getSize();

		layout.marginTop += delta;
		if (layout.marginTop > 0) {
			layout.marginTop = 0;
		}
		// While the list is scrolled, the top arrow takes 15 px and the composite's -15 indent
		// pulls the list back under it, so the buttons do not shift down when the arrow appears.
		if (layout.marginTop < 0) {
			topData.heightHint = 15;
			compData.verticalIndent = -15;
		} else {
			topData.heightHint = 0;
			compData.verticalIndent = 0;
		}
		// The bottom arrow shows when the preferred height exceeds the shell height plus the
		// bottom arrow's current hint, that is, when content is still cut off below.
		if (dim.y > shellDim.y + bottomData.heightHint) {
			bottomData.heightHint = 15;
		} else {
			bottomData.heightHint = 0;
		}
		// Both layouts are needed: the shell's applies the arrow hints and indent, and the
		// composite's applies its new marginTop.
		shell.layout();
		composite.layout();
	}

	/**
	 * creates page button
	 * 
	 * @param page
	 *            represented by button
	 */
	void createPageButton(PalettePage page) {
		final PalettePage pageCopy = page;
		// Each page gets its own double-buffered canvas in the composite, PAGE_BUTTON_SIZE high
		// and stretched to the full width.
		final Control button = new Canvas(composite, SWT.DOUBLE_BUFFERED);
		GridData layoutData = new GridData();
		layoutData.heightHint = PaletteConstants.PAGE_BUTTON_SIZE;
		layoutData.grabExcessHorizontalSpace = true;
		layoutData.horizontalAlignment = SWT.FILL;
		layoutData.verticalIndent = 0;
		button.setLayoutData(layoutData);
		button.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		button.setToolTipText(page.getPageName());

		button.setData(SWT.NORMAL);
		button.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				final Point dim = button.getSize();

				final int state = ((Integer) button.getData()).intValue();

				e.gc.setAntialias(SWT.ON);
				paintPageButton(page, e, dim, state);
				// y starts as the 6 px margin and is later reused as a character count for
				// truncation.
				int x, y = 6;
				int textX = 27;

				// narrow palette: icon on the right, text further left
				if (paletteView.isNarrow()) {
					// In a narrow palette the 16 px icon sits 6 px from the right edge and the
					// text starts at 11. In a wide one the icon is at 6 and the text at 27, just
					// after the icon.
					x = dim.x - y - 16;

					textX = 11;
				} else {
					x = y;
				}
				e.gc.drawImage(pageCopy.getPageImage(), x, (PaletteConstants.PAGE_BUTTON_SIZE - 16) / 2);
				e.gc.setFont(PaletteConstants.DIALOG_FONT);

				String text = pageCopy.getPageName();
				int textWidth = e.gc.textExtent(text).x;
				// The width left for text is the button width minus 11, 16 and the 6 px margin, so
				// a 150 px button leaves 117 px.
				int width = dim.x - 11 - 16 - y;
				if (textWidth > width) {
					// Each pass drops one more character and appends "..." until the text fits or
					// no characters remain, in which case only "..." is drawn.
					y = pageCopy.getPageName().length();
					do {
						y--;
						text = pageCopy.getPageName().substring(0, y) + "...";
					} while (y > 0 && e.gc.textExtent(text).x > width);
				}
				e.gc.drawString(text, textX, (PaletteConstants.PAGE_BUTTON_SIZE - e.gc.textExtent(text).y) / 2, true);
			}

			// On Vista the active page gets the strongest highlight, a hovered page a rounded
			// gradient, and the rest only a thin top separator. In classic mode every button gets
			// a gradient whose end color marks the active page.
			private void paintPageButton(PalettePage page, PaintEvent e, Point dim, int state) {
				e.gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

				e.gc.fillRectangle(0, 0, dim.x, dim.y);
				if (PaletteUtilities.IS_VISTA_WS) {
					Pattern pattern = null;
					// draw vista button highlight

					if (page == paletteView.getActivePage()) {
						// The top half gets a gradient and the bottom half a flat color, framed by
						// a shadow rectangle.
						pattern = new Pattern(e.gc.getDevice(), 0.0f, 0.0f, 0.0f, dim.y / 2,
								PaletteUtilities.VISTA_COLOR_HIGH_GRADIENT_OVER,
								PaletteUtilities.VISTA_COLOR_LOW_GRADIENT_OVER);
						e.gc.setBackgroundPattern(pattern);
						e.gc.fillRectangle(0, 0, dim.x - 1, dim.y / 2);
						// A Pattern holds a native resource, so each one is disposed right after
						// its fill.
						pattern.dispose();
						e.gc.setBackground(PaletteUtilities.VISTA_COLOR_GRADIENT_DOUBLE);
						e.gc.fillRectangle(0, dim.y / 2, dim.x - 1, dim.y - 1);
						e.gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
						e.gc.drawRectangle(0, 0, dim.x - 1, dim.y - 1);

					} else {
						// A button counts as hovered if it is the view's hovered page or if its
						// own state carries 256 (0x100).
						if (page == paletteView.getHoveredPage() || (state & 0x100) > 0) {
							pattern = new Pattern(e.gc.getDevice(), 0.0f, 0.0f, 0.0f, dim.y - 1,
									PaletteUtilities.VISTA_COLOR_HIGH_GRADIENT_OVER,
									PaletteUtilities.VISTA_COLOR_LOW_GRADIENT_OVER);
							e.gc.setBackgroundPattern(pattern);
							e.gc.fillRoundRectangle(0, 0, dim.x - 1, dim.y - 1, 5, 5);
							pattern.dispose();
							e.gc.setForeground(PaletteUtilities.VISTA_COLOR_BORDER_OVER);
							e.gc.drawRectangle(0, 0, dim.x - 1, dim.y - 1);
						} else {
							e.gc.setForeground(PaletteUtilities.LIGHT_GRAY_COLOR);
							e.gc.drawLine(4, 0, dim.x - 4, 0);
						}
					}
					e.gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
				} else {
					Pattern pattern = null;
					// draw classic button highlight
					pattern = new Pattern(e.gc.getDevice(), 0.0f, 0.0f, 0.0f, dim.y,
							Display.getCurrent().getSystemColor(SWT.COLOR_WHITE),
							page == paletteView.getActivePage() ? Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT) : Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

					e.gc.setBackgroundPattern(pattern);
					e.gc.fillRoundRectangle(0, 0, dim.x - 1, dim.y - 1, 3, 3);
					e.gc.setBackgroundPattern(null);
					pattern.dispose();
					e.gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
					e.gc.drawRoundRectangle(0, 0, dim.x - 1, dim.y - 1, 4, 4);
					e.gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
				}

			}
		});

		button.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				int oldState = ((Integer) button.getData()).intValue();
				int newState = oldState;
				if (oldState != newState) {
					button.setData(newState);
				}
			}
		});

		button.addMouseListener(new MouseListener() {
			public void mouseUp(MouseEvent e) {
			}

			public void mouseDown(MouseEvent e) {
				// This is set for any mouse button. showShell returns early while it is true, and
				// setClicked is the only shown way to clear it.
				clicked = true;
				// Only the left button switches pages: it closes the search, activates this page,
				// resets the hover state and hides the popup.
				if (e.button == 1) {
					paletteView.closeSearch();
					paletteView.setActivePage(pageCopy);
					button.setData(SWT.NORMAL);
					hideShell();
				}
			}

			public void mouseDoubleClick(MouseEvent e) {
			}
		});

		button.addMouseTrackListener(new MouseTrackListener() {
			public void mouseExit(MouseEvent e) {
				scheduleShellHiding(HIDING_TIME_FAST);
				button.setData(SWT.NORMAL);
				button.redraw();
			}

			public void mouseEnter(MouseEvent e) {
				// Cancels the pending hide, marks this button as hovered and clears the view's
				// hovered page, so the highlight follows the pointer inside the popup.
				cancelShellHiding();
				button.setData(256);
				paletteView.setHoveredPage(null);

				button.redraw();
			}

			public void mouseHover(MouseEvent e) {
			}
		});
	}

	private boolean clicked = false;

	/**
	 * shows popup shell next to the navigation pane
	 * 
	 * @param page
	 *            page the shell is shown for
	 */
	void showShell(PalettePage page) {
		// Does nothing while a click on a page button is still recorded.
		if (paletteView.getPopupShell().isClicked()) {
			return;
		}

		Composite navigationPane = paletteView.getNavigationPane();
		GridLayout navigationLayout = (GridLayout) navigationPane.getLayout();

		GridLayout layout = (GridLayout) composite.getLayout();
		GridData compData = (GridData) composite.getLayoutData();
		GridData topData = (GridData) topArrow.getLayoutData();
		GridData bottomData = ((GridData) bottomArrow.getLayoutData());

		// Resets the list scroll before the navigation pane's offset is copied below.
		layout.marginTop = 0;
		// Converts the navigation pane's location from its parent's coordinates to display
		// coordinates.
		Point loc = navigationPane.getDisplay().map(navigationPane.getParent(), null, navigationPane.getLocation());
		Point dim = shell.computeSize(-1, -1);
		navigationPane.getSize();

		int x = PaletteConstants.SHELL_DX;
		int y = PaletteConstants.SHELL_DY;
		int width = Math.min(this.width, 400);
		width = Math.max(width, 150);

		// Example: a width of 150 gives an overlapX of 120, so a narrow palette moves the shell
		// left by 120 - SHELL_DX and a wide one by SHELL_DX.
		int overlapX = width - 30;

		if (paletteView.isNarrow()) {
			loc.x -= overlapX - x;
		} else {
			loc.x -= x;
		}

		int height = dim.y;
		bottomData.heightHint = 0;

		// When the navigation pane is scrolled past two buttons, the popup shows its top arrow and
		// scrolls its list by the same offset less two buttons. Example: a pane marginTop of
		// -5*PAGE_BUTTON_SIZE gives a list marginTop of -3*PAGE_BUTTON_SIZE and a height
		// 3*PAGE_BUTTON_SIZE shorter.
		if (navigationLayout.marginTop < -2 * PaletteConstants.PAGE_BUTTON_SIZE) {
			topData.heightHint = 15;
			loc.y -= y + 2 * PaletteConstants.PAGE_BUTTON_SIZE;

			layout.marginTop = navigationLayout.marginTop + 2 * PaletteConstants.PAGE_BUTTON_SIZE;
			compData.verticalIndent = -15;
			height += navigationLayout.marginTop + 2 * PaletteConstants.PAGE_BUTTON_SIZE;
		} else {
			// Otherwise the shell moves up by SHELL_DY minus the pane's marginTop, and the list
			// starts unscrolled.
			loc.y -= (y - navigationLayout.marginTop);
			layout.marginTop = 0;
			topData.heightHint = 0;
			compData.verticalIndent = 0;
		}

		Rectangle displayBounds = navigationPane.getDisplay().getClientArea();

		// If the popup would run past the bottom of the display's client area, the bottom arrow
		// appears and the height is cut so the popup ends 40 px above that bottom.
		if (loc.y + height > displayBounds.height) {
			bottomData.heightHint = 15;
			height = displayBounds.height - loc.y - 40;
		} else {
			bottomData.heightHint = 0;
		}
		shell.setLocation(loc);
		shell.layout();
		// The shell is raised, made visible and set almost transparent before resizing, so the
		// fade below starts from alpha 5.
		shell.moveAbove(null);
		shell.setVisible(true);
		shell.setAlpha(5);
		shell.setSize(width, height);

		// fade the shell in
		Display.getCurrent().asyncExec(new Runnable() {
			public void run() {
				int alpha;

				int max = 10;

				for (int i = 0; i <= max; i++) {
					alpha = i * (250 / max) + 5;
					shell.setAlpha(alpha);
					shell.update();
					try {
						Thread.sleep(10);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		});

	}

	public boolean isClicked() {
		return clicked;
	}

	public void setClicked(boolean clicked) {
		this.clicked = clicked;
	}

	public Composite getShelCompositel() {
		return composite;
	}

	/**
	 * The new width takes effect only at the next showShell call, after clamping.
	 */
	public void setWidth(int width) {
		this.width = width;
	}
}
