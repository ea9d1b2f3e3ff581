/*
 * Builds the palette's left column: a gradient top filler, an up arrow, a scroll area with one
 * canvas button per page, and a down arrow, created in that order so the parent's grid stacks
 * them. Scrolling moves the scroll area's top layout margin below zero; scrollDown clamps it,
 * gives each arrow zero or 15 pixels of height and refits on resize. An arrow steps once on press
 * and, if still held after 500 ms, hands off to an AutoScrollThread. Page buttons forward clicks
 * and hovers to the PaletteView and its popup shell.
 */
package com.xj.anylogic.views.palette;

import com.xj.anylogic.components.palletecomposites.PaletteConstants;
import com.xj.anylogic.components.palletecomposites.PaletteUtilities;
import com.xj.anylogic.views.palette.model.PalettePage;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Vertical strip of page buttons with a top filler and scroll up/down arrow buttons.
 * The arrow buttons are shown only when the page buttons don't fit into the available space.
 */
public class NavigationPane {

	/**
	 * Its GridLayout's marginTop is the scroll offset: 0 at the top, negative when scrolled.
	 */
	private Composite scrollArea;
	/**
	 * Loses the up arrow's 15 pixels while that arrow shows, so the column keeps its total height.
	 */
	private Control topFiller;
	private Control upButton;
	private Control downButton;
	private PaletteView paletteView;
	
	public NavigationPane(Composite parent, PaletteView view) {
		this.paletteView = view;
		
		// Creation order fixes the top-to-bottom order in the parent; both arrows start at zero
		// height.
		createTopFiller(parent);
		upButton = createScrollButton(parent, SWT.UP);
		createNavigationPane(parent);
		downButton = createScrollButton(parent, SWT.DOWN);
	}
	
	/**
	 * Added after the current page buttons, it grabs the scroll area's spare height and keeps the
	 * buttons packed at the top.
	 */
	public void createBottomFiller() {
		final Control filler = new Canvas (scrollArea, SWT.DOUBLE_BUFFERED);
		GridData layoutData = new GridData();
		layoutData.heightHint = 0;
		layoutData.widthHint = PaletteConstants.PAGE_BUTTON_SIZE + 2;
		layoutData.verticalIndent = 0;
		layoutData.verticalAlignment = GridData.FILL;
		layoutData.grabExcessVerticalSpace = true;
		layoutData.minimumHeight = 0;
		filler.setLayoutData(layoutData);
		
		filler.addPaintListener(new PaintListener() {
		
			public void paintControl(PaintEvent event) {
				Point size = filler.getSize();
				event.gc.setAntialias(SWT.ON);
				
				Color bgc = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
								
				// fill the bg
				event.gc.setBackground(bgc);
				event.gc.fillRectangle(0, 0, size.x, size.y);
				
				// draw the border
				event.gc.setForeground(PaletteUtilities.LINE_COLOR);
				event.gc.drawLine(size.x-1, 0, size.x-1, size.y);
				event.gc.drawLine(0, 0, size.x-1, 0);
				event.gc.drawLine(0, size.y - 1, size.x-1, size.y-1);
			}
		});
	}

	public void createTopFiller(Composite parent) {
		topFiller = new Canvas (parent, SWT.DOUBLE_BUFFERED);
		GridData layoutData = new GridData();
		layoutData.heightHint = PaletteConstants.TOP_FILLER_HEIGHT;
		layoutData.widthHint = PaletteConstants.PAGE_BUTTON_SIZE + 2;
		layoutData.verticalIndent = 3;
		layoutData.horizontalIndent = 1;
		topFiller.setLayoutData(layoutData);
		
		topFiller.addPaintListener(new PaintListener() {		
			public void paintControl(PaintEvent event) {
				Point size = topFiller.getSize();
				// smooth drawing
				event.gc.setAntialias(SWT.ON);
				
				// initialize gradient colors
				Color color1 = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
				Color color2 = PaletteUtilities.GRAY2;
				// White-to-GRAY2 vertical gradient; the Pattern holds a native resource, so it is
				// disposed at the end of every paint.
				Pattern pattern = new Pattern(event.gc.getDevice(), 0, 0, 0, size.y, color1, color2);
				event.gc.setBackgroundPattern(pattern);
				event.gc.fillRectangle(0, 0, size.x, size.y);

				// border
				event.gc.setForeground(PaletteUtilities.LINE_COLOR);
				
				event.gc.drawLine(size.x - 1, 0, size.x - 1, size.y);

				pattern.dispose();
			}

		});
	
	}

	/**
	 * Fills the space between the arrows, at least 20 pixels high; scrolling changes only its
	 * marginTop.
	 */
	public void createNavigationPane(Composite parent) {
		scrollArea = new Composite(parent, SWT.NONE);
		scrollArea.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		GridData layoutData = new GridData();
		layoutData.horizontalAlignment = GridData.FILL;
		layoutData.verticalAlignment = GridData.FILL;
		layoutData.grabExcessVerticalSpace = true;
		layoutData.minimumHeight = 20;
		scrollArea.setLayoutData(layoutData);

		GridLayout layout2 = new GridLayout();
		layout2.horizontalSpacing = 0;
		layout2.verticalSpacing = 0;
		layout2.marginHeight = 0;
		layout2.marginWidth = 1;
		layout2.marginTop = 0;
		layout2.marginRight = 0;
		layout2.marginLeft = 0;
		scrollArea.setLayout(layout2);

		// A zero scrollDown on resize re-checks both arrows and pulls the buttons back down when
		// space has grown.
		scrollArea.addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event event) {
				scrollDown(0);
			}
		});
		scrollArea.getParent().addListener(SWT.Resize, new Listener() {
			public void handleEvent(Event event) {
				scrollDown(0);
			}
		});
	}

	public Composite getComposite() {
		return scrollArea;
	}

	/**
	 * A positive dispalcement moves the buttons down toward the top position and a negative one
	 * moves them up; the offset is clamped at 0, so nothing scrolls past the first button.
	 */
	public void scrollDown(int dispalcement) {
		GridLayout cLayout = (GridLayout) scrollArea.getLayout();
		cLayout.marginTop = cLayout.marginTop + dispalcement;
		if (cLayout.marginTop > 0) {
			cLayout.marginTop = 0;
		}

		// Preferred content height against the height the area currently has.
		Point dp = scrollArea.computeSize(-1, -1);
		Point cp = scrollArea.getSize();

		GridData lgd = (GridData) upButton.getLayoutData();
		GridData ngd = (GridData) downButton.getLayoutData();
		GridData tfd = (GridData)topFiller.getLayoutData();
		/* Determine if up arrow should be visible */
		if (cLayout.marginTop < 0) {
			lgd.heightHint = 15; // set the size of arrow
			tfd.heightHint = PaletteConstants.TOP_FILLER_HEIGHT - 15; // displace top filler to the top corner
		} else {
			lgd.heightHint = 0; // set the size of arrow
			tfd.heightHint = PaletteConstants.TOP_FILLER_HEIGHT;
		}

		/* Determine if down arrow should be visible */
		if (dp.y > cp.y + ngd.heightHint) {
			ngd.heightHint = 15;
		} else {
			ngd.heightHint = 0;
		}
		// On a plain refit, whole buttons of spare space are scrolled back: with a button size of
		// 30, a 200-pixel area and 130 pixels of content give 70/30 = 2 and scrollDown(60),
		// clamped at 0 and not recursing further because its displacement is nonzero.
		if (dispalcement == 0 && cp.y - dp.y > PaletteConstants.PAGE_BUTTON_SIZE) {
			int residual = (cp.y - dp.y) / PaletteConstants.PAGE_BUTTON_SIZE;
			scrollDown(residual*PaletteConstants.PAGE_BUTTON_SIZE);
		}
		// The area's layout applies the margin; the parent's applies the arrow and filler heights.
		scrollArea.layout(); 
		scrollArea.getParent().layout();
	}

	
	/**
	 * The arrow's data holds its mouse state, 0 idle, 256 hovered, 4096 pressed, which picks the
	 * paint colours; each hold starts the same runnable in a new Thread.
	 */
	private Control createScrollButton (Composite parent, final int arrowOrientation) {
		final Control arrow = new Canvas (parent, SWT.NULL);
		GridData layoutData = new GridData();
		layoutData.heightHint = 0;
		layoutData.widthHint = PaletteConstants.PAGE_BUTTON_SIZE + 2;
		layoutData.verticalIndent = 0;
		layoutData.horizontalIndent = 1;
		layoutData.minimumHeight = 0;
		arrow.setLayoutData(layoutData);
		arrow.setData(0);
		final Display display = Display.getCurrent();
		final ScrollThread autoScrollThread = new AutoScrollThread(this, display, arrowOrientation, layoutData);
		final Runnable scroll6x = new Runnable() {
			public void run() {
				(new Thread (autoScrollThread)).start();
			}
		};
		arrow.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {}
			public void mouseDown(MouseEvent e) {
				arrow.setData(4096);
				arrow.redraw();
				if (arrowOrientation == SWT.UP) {
					// Positive displacement scrolls toward the top, one full button at once.
					scrollDown(PaletteConstants.PAGE_BUTTON_SIZE); // one step instantly after click
				} else {
					scrollDown(-PaletteConstants.PAGE_BUTTON_SIZE); // one step instantly after click
				}
				display.timerExec(500, scroll6x);
			}
			public void mouseUp(MouseEvent e) {
				arrow.setData(256);
				arrow.redraw();
				// A negative delay cancels the pending timer, so a short click never starts the
				// thread; the thread is then asked to stop.
				display.timerExec(-1, scroll6x);
				autoScrollThread.stop();
			}	
		});
		arrow.addMouseTrackListener(new MouseTrackListener() {
			public void mouseEnter(MouseEvent e) {
				arrow.setData(256);
				arrow.redraw();
			}
			public void mouseExit(MouseEvent e) {
				arrow.setData(0);
				arrow.redraw();
			}
			public void mouseHover(MouseEvent e) {
			}
		});
		arrow.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent event) {
				int mouseState = ((Integer)arrow.getData()).intValue();
				Color arrowColor = null;
				Color bgc = null;
				switch (mouseState) {
					case 0:
						arrowColor = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);
						bgc = Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND);
						break;
					case 256:
						arrowColor = PaletteUtilities.VISTA_COLOR_LOW_GRADIENT_OVER;
						bgc = PaletteUtilities.VISTA_COLOR_LOW_GRADIENT;
						break;
					case 4096:
						arrowColor = Display.getCurrent().getSystemColor(SWT.COLOR_DARK_GRAY);
						bgc = PaletteUtilities.VISTA_COLOR_LOW_GRADIENT;
				}
				
				Point size = arrow.getSize();
				int w = size.x - 1;
				int h = size.y - 1;
				
				// draw border
				event.gc.setBackground(bgc);
				event.gc.fillRectangle(0, 0, w + 1, h + 1);
				event.gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_LIGHT_SHADOW)); 
				event.gc.drawLine(0, 1, w, 1);
				event.gc.drawLine(0, h, w, h);

				event.gc.setForeground(PaletteUtilities.LINE_COLOR);

				event.gc.drawLine(w, 0, w, h);
				event.gc.drawLine(0, 0, w, 0);
				
				if (arrowOrientation == SWT.DOWN) {
					event.gc.drawLine(0, h, w, h);	// bottom arrow partial border
				}
			
				// draw arrow
				int margin = 4;
				// Triangle as x,y pairs around the centre, 2*margin wide and margin high.
				int points[] = new int[6];
				if (arrowOrientation == SWT.UP) {
					points[0] = -margin;
					points[1] = margin;
					points[2] = margin;
					points[3] = margin;
					points[4] = 0;
					points[5] = 0;
				} else {
					points[0] = -margin;
					points[1] = 0;
					points[2] = margin;
					points[3] = 0;
					points[4] = 0;
					points[5] = margin;
				}
				
				// offset to center of the button
				for (int i = 0; i < points.length; i++) {
					if ((i%2 == 0)) {
						points[i] = points[i] + w/2;
					} else {
						points[i] = points[i] + size.y / 2 - margin / 2;
					}
				}
				
				// draw the arrow
				event.gc.setBackground(arrowColor);
				event.gc.fillPolygon(points);
				event.gc.drawPolygon(points);
			}
		});
		return arrow;
		
	}

	/**
	 * The button's data holds 0 or 256, idle or hovered, and is passed to the view for painting
	 * the face.
	 */
	void addPageButton(final PalettePage palettePage) {
		
		final Control pageButton = new Canvas (scrollArea, SWT.DOUBLE_BUFFERED);
		final PalettePage page = palettePage;
		GridData layoutData = new GridData();
		layoutData.heightHint = PaletteConstants.PAGE_BUTTON_SIZE;
		layoutData.widthHint = PaletteConstants.PAGE_BUTTON_SIZE + 2;
		layoutData.verticalIndent = 0;
		pageButton.setLayoutData(layoutData);
		pageButton.setData(0);
	
		pageButton.addPaintListener(new PaintListener() {
		
			public void paintControl(PaintEvent event) {
				Point size = pageButton.getSize();
				int mouseState = ((Integer)pageButton.getData()).intValue();
				
				// smooth drawing
				event.gc.setAntialias(SWT.ON);
				
				paletteView.paintPageButton(palettePage, event, size, mouseState);
	
				// The icon is opaque for the hovered or active page and slightly faded otherwise.
				if (mouseState == 256 || palettePage == paletteView.getActivePage()) {
					event.gc.setAlpha(255);
				} else {
					event.gc.setAlpha(220);
				}
				
				int actualIconHeight = 16;
				// Placed 6 pixels from the left and centred vertically for a 16-pixel-high image.
				event.gc.drawImage(page.getPageImage(), 6, (PaletteConstants.PAGE_BUTTON_SIZE - actualIconHeight)/2);
			}
		});
	
		// mouse listeners
		pageButton.addMouseMoveListener(new MouseMoveListener() {
			public void mouseMove(MouseEvent e) {
				int oldState = ((Integer)pageButton.getData()).intValue();
				int newState = oldState;
				if (oldState != newState) {
					pageButton.setData(newState);
				}
			}
		});
		
		pageButton.addMouseListener(new MouseListener() {
			public void mouseDoubleClick(MouseEvent e) {}
			public void mouseDown(MouseEvent e) {
				// Only the first mouse button closes the search and activates the page.
				if (e.button == 1) {
					paletteView.closeSearch();
					paletteView.setActivePage(page);
					paletteView.getPopupShell().setClicked(true);
				}
			}
			public void mouseUp(MouseEvent e) {}
		});
		pageButton.addMouseTrackListener(new MouseTrackListener() {
			public void mouseEnter(MouseEvent e) {
				pageButton.setData(256);
				pageButton.redraw();
			}
			public void mouseExit(MouseEvent e) {
				pageButton.setData(0);
				pageButton.redraw();
				paletteView.getPopupShell().setClicked(false);
			}
			// Hovering records the page, shows it in the popup shell and schedules the shell to
			// hide again, passing 7000.
			public void mouseHover(MouseEvent e) {
				paletteView.setHoveredPage(palettePage);
				paletteView.getPopupShell().showShell(palettePage);
				paletteView.getPopupShell().scheduleShellHiding(7000);
			}		
		});
	}

}
