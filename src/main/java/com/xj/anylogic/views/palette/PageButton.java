/*
 * Draws one palette page's header as a custom-painted SWT canvas showing the page name and
 * optional delete and layout-settings icons, and handles the mouse on it. All per-button state is
 * an int of bit flags kept as the canvas data. The enter, exit, move and down listeners rewrite
 * those flags and request repaints, and the paint listener reads them to pick the background,
 * shorten the name and choose normal or hovered icons. Clicking an armed delete icon removes the
 * page, clicking an armed settings icon opens a menu of three layouts, and any other left click
 * activates the page unless the view is in compact mode.
 */
package com.xj.anylogic.views.palette;

import com.xj.anylogic.components.palletecomposites.PaletteConstants;
import com.xj.anylogic.components.palletecomposites.PaletteUtilities;
import com.xj.anylogic.components.palletecomposites.layout.LargeIconsLayout;
import com.xj.anylogic.components.palletecomposites.layout.ListLayout;
import com.xj.anylogic.components.palletecomposites.layout.SmallIconsLayout;
import com.xj.anylogic.ui.UiStrings;
import com.xj.anylogic.views.palette.model.PalettePage;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Pattern;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;

public class PageButton {

    // State bits kept as the canvas data
    private final static int FLAG_DELETE_ENABLED = 1;
    /**
     * Enabled bits decide whether an icon is drawn and whether 20 pixels are reserved for it
     * beside the name.
     */
    private final static int FLAG_SETTINGS_ENABLED = 2;
    
    /**
     * Armed bits mark the icon under the pointer; mouseMove sets one only when the matching icon
     * is enabled in that slot, and mouseDown acts on it.
     */
    private final static int FLAG_DELETE_ARMED = 16;
    private final static int FLAG_SETTINGS_ARMED = 32;
    
    /**
     * Set while the pointer is over the button; with the Vista theme on an inactive, non-compact
     * page it swaps the plain top line for the gradient highlight.
     */
    private final static int FLAG_SELECTED_SUBTLE = 256;
    
    PaletteView view;
    PalettePage page;
	
	private Composite parent;

	/**
	 * The canvas and all listeners are built at once, so parent must be assigned before initialize
	 * runs.
	 */
	public PageButton(final PaletteView view, final PalettePage page, final Composite parent) {
		this.view = view;
		this.page = page;
		this.parent = parent;
		
		initialize();
	}

	private void initialize() {

		final Canvas canvas = new Canvas(parent, SWT.DOUBLE_BUFFERED);

		canvas.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
		canvas.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));

		// Each action derives its checked state from the class of the page's current layout, so
		// only the one matching the layout is checked; run replaces the layout and has the view
		// rebuild its contents.
		Action smallIconsAction = new Action(UiStrings.SMALL_ICONS, PaletteConstants.SMALL_ICONS_IMAGE) {
			{
				// Calls the overridden isChecked, seeding the check mark from the layout the page
				// has when the button is built.
				setChecked(isChecked());
			}

			@Override
			public void run() {
				page.setLayout(new SmallIconsLayout());
				view.recreateContents();
			}

			@Override
			public boolean isChecked() {
				return page.getLayout() instanceof SmallIconsLayout;
			}
		};
		final Action largeIconsAction = new Action(UiStrings.LARGE_ICONS, PaletteConstants.LARGE_ICONS_IMAGE) {
			{
				setChecked(isChecked());
			}

			@Override
			public void run() {
				page.setLayout(new LargeIconsLayout());
				view.recreateContents();
			}

			@Override
			public boolean isChecked() {
				return page.getLayout() instanceof LargeIconsLayout;
			}
		};
		final Action listAction = new Action(UiStrings.LIST, PaletteConstants.LIST_IMAGE) {
			{
				setChecked(isChecked());
			}

			@Override
			public void run() {
				page.setLayout(new ListLayout());
				view.recreateContents();
			}

			@Override
			public boolean isChecked() {
				return page.getLayout() instanceof ListLayout;
			}
		};

		final MenuManager menuManager = new MenuManager("A");

		menuManager.add(smallIconsAction);
		menuManager.add(largeIconsAction);
		menuManager.add(listAction);

		// Items are updated before every showing so the check marks follow layout changes made
		// after the menu was built.
		menuManager.addMenuListener(new IMenuListener() {

			public void menuAboutToShow(IMenuManager manager) {
				for (IContributionItem item : manager.getItems()) {
					item.update();
				}
			}
		});

		// Both icons start visible only in compact mode or on the active page; other pages show
		// none until hovered.
		int flags = 0;
		if (view.isCompactMode() || page == view.getActivePage()) {
			flags = FLAG_SETTINGS_ENABLED | FLAG_DELETE_ENABLED;
		}

		canvas.setData(flags);

		canvas.addPaintListener(new PaintListener() {

			public void paintControl(PaintEvent event) {
				Point size = canvas.getSize();
				// The unboxing relies on every writer of the canvas data storing an Integer.
				final int flags = (Integer) canvas.getData();

				event.gc.setAntialias(SWT.ON);
				event.gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
				event.gc.fillRectangle(0, 0, size.x, size.y);

				paintBackground(page, event, size, flags);

				event.gc.setFont(PaletteConstants.DIALOG_FONT);
				String pageName = page.getPageName();
				int pageNameWidth = event.gc.textExtent(pageName).x;
				final int LEFT_MARGIN = 8;
				// Space left for the name: for a 200-pixel canvas, 200 - 8 - 6 = 186, minus 20 per
				// enabled icon, giving 146 with both icons.
				final int buttonStartingX = size.x - LEFT_MARGIN - 6;
				final int buttonsWidth = buttonStartingX - ((flags & FLAG_SETTINGS_ENABLED) > 0 ? 20 : 0) - ((flags & FLAG_DELETE_ENABLED) > 0 ? 20 : 0);
				if (pageNameWidth > buttonsWidth) {
					int len = page.getPageName().length();
					// Drops one trailing character per pass and appends an ellipsis until the text
					// fits or no characters remain.
					do {
						len--;
						pageName = page.getPageName().substring(0, len) + "...";
					} while (len > 0 && event.gc.textExtent(pageName).x > buttonsWidth);
				}
				// Centred against PAGE_BUTTON_SIZE rather than the live height, which matches
				// because the layout data fixes the height to that constant.
				event.gc.drawString(pageName, LEFT_MARGIN, (PaletteConstants.PAGE_BUTTON_SIZE - event.gc.textExtent(pageName).y) / 2, true);

				// Icons are right-aligned: close at width - 22 and settings 20 further left, so on
				// a 200-pixel canvas close is at 178 and settings at 158; without delete, settings
				// takes the close slot.
				int x = size.x - 22;
				int y = (PaletteConstants.PAGE_BUTTON_SIZE - 16) / 2;
				if ((flags & FLAG_DELETE_ENABLED) > 0) {
					event.gc.drawImage((flags & FLAG_DELETE_ARMED) > 0 ? PaletteConstants.CLOSE_HOVERED_IMAGE : PaletteConstants.CLOSE_IMAGE, x, y);
					x -= 20;
				}
				if ((flags & FLAG_SETTINGS_ENABLED) > 0) {
					event.gc.drawImage((flags & FLAG_SETTINGS_ARMED) > 0 ? PaletteConstants.LAYOUT_HOVER_IMAGE : PaletteConstants.LAYOUT_IMAGE, x, y);
				}
			}

			private void paintBackground(PalettePage page, PaintEvent event, Point size, int flags) {
				if (PaletteUtilities.IS_VISTA_WS) {
					if (!view.isCompactMode() && page != view.getActivePage()) {
						if ((flags & FLAG_SELECTED_SUBTLE) > 0) {
      				        // The pattern is native and is disposed right after the fill that uses
      				        // it.
      				        Pattern pattern = new Pattern(event.gc.getDevice(), 0, 0, 0, size.y - 1, PaletteUtilities.VISTA_COLOR_HIGH_GRADIENT_OVER, PaletteUtilities.VISTA_COLOR_LOW_GRADIENT_OVER);
      				        event.gc.setBackgroundPattern(pattern);
      				        event.gc.fillRoundRectangle(0, 0, size.x - 1, size.y - 1, 5, 5);
      				        pattern.dispose();
      
      				        event.gc.setForeground(PaletteUtilities.VISTA_COLOR_BORDER_OVER);
      				        event.gc.drawRectangle(0, 0, size.x - 1, size.y - 1);
						} else {
							event.gc.setForeground(PaletteUtilities.LIGHT_GRAY_COLOR);
							event.gc.drawLine(4, 0, size.x - 4, 0);
						}
					} else {

				        // Top half gets the gradient, bottom half a flat colour, framed by the
				        // widget shadow colour.
				        Pattern pattern = new Pattern(event.gc.getDevice(), 0, 0, 0, size.y / 2, PaletteUtilities.VISTA_COLOR_HIGH_GRADIENT_OVER, PaletteUtilities.VISTA_COLOR_LOW_GRADIENT_OVER);
				        event.gc.setBackgroundPattern(pattern);
				        event.gc.fillRectangle(0, 0, size.x - 1, size.y / 2);
				        pattern.dispose();

				        event.gc.setBackground(PaletteUtilities.VISTA_COLOR_GRADIENT_DOUBLE);
				        event.gc.fillRectangle(0, size.y / 2, size.x - 1, size.y - 1);

				        event.gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
				        event.gc.drawRectangle(0, 0, size.x - 1, size.y - 1);

					}
			        event.gc.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
				} else {
					// Fades from white to the title gradient colour for the active or compact
					// page, and to the widget background otherwise.
					Pattern pattern = new Pattern(event.gc.getDevice(), 0, 0, 0, size.y, Display.getCurrent().getSystemColor(SWT.COLOR_WHITE), view.isCompactMode() || page == view.getActivePage() ? Display.getCurrent().getSystemColor(SWT.COLOR_TITLE_BACKGROUND_GRADIENT) : Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
					event.gc.setBackgroundPattern(pattern);
					event.gc.fillRoundRectangle(0, 0, size.x - 1, size.y - 1, 3, 3);
					// The pattern is detached from the GC before disposal so later fills don't use
					// a disposed pattern.
					event.gc.setBackgroundPattern(null);
					pattern.dispose();
					event.gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
					event.gc.drawRoundRectangle(0, 0, size.x - 1, size.y - 1, 4, 4);
					event.gc.setForeground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_FOREGROUND));
				}
			}
		});

		canvas.addMouseMoveListener(new MouseMoveListener() {

			// Both areas are measured from the right edge: mouseMove turns the pointer x into e.x
			// - width, so for width 200 a pointer at 185 becomes -15, inside closeArea's -22..-6.
			private final Rectangle closeArea = new Rectangle(-22, (PaletteConstants.PAGE_BUTTON_SIZE - 16) / 2, 16, 16);
			private final Rectangle layoutArea = new Rectangle(-42, (PaletteConstants.PAGE_BUTTON_SIZE - 16) / 2, 16, 16);
			
			public void mouseMove(MouseEvent e) {
				Point size = canvas.getSize();
				size.x = e.x - size.x;
				size.y = e.y;
				int flags = (Integer) canvas.getData();
				int newFlags = flags & ~(FLAG_DELETE_ARMED | FLAG_SETTINGS_ARMED);

				// The rightmost slot holds delete when enabled, otherwise settings, mirroring how
				// the paint code places the icons.
				if (closeArea.contains(size)) {
					if ((newFlags & FLAG_DELETE_ENABLED) > 0) {
						newFlags |= FLAG_DELETE_ARMED;
					} else if ((newFlags & FLAG_SETTINGS_ENABLED) > 0) {
						newFlags |= FLAG_SETTINGS_ARMED;
					}
				} else if (layoutArea.contains(size)) {
					// The second slot holds the settings icon only when delete occupies the first.
					if ((newFlags & FLAG_DELETE_ENABLED) > 0 && (newFlags & FLAG_SETTINGS_ENABLED) > 0) {
						newFlags |= FLAG_SETTINGS_ARMED;
					}
				}

				// Repaints only on change, and only the two 16-pixel icon squares shifted back
				// into canvas coordinates.
				if (flags != newFlags) {
					canvas.setData(newFlags);
					canvas.redraw(closeArea.x + canvas.getSize().x, closeArea.y, 16, 16, false);
					canvas.redraw(layoutArea.x + canvas.getSize().x, layoutArea.y, 16, 16, true);
				}
			}
		});

		canvas.addMouseListener(new MouseListener() {

			public void mouseDown(MouseEvent e) {
				if (e.button == 1) {
					final int flags = (Integer) canvas.getData();

					// Any open search is closed before the page is removed.
					if ((flags & FLAG_DELETE_ARMED) > 0) {
						view.closeSearch();

                        view.removePage(page);
					} else if ((flags & FLAG_SETTINGS_ARMED) > 0) {
						// Places the menu below the canvas near the settings icon, moved 20 pixels
						// left when the delete icon takes the rightmost slot.
						Point location = canvas.getParent().toDisplay(canvas.getBounds().width - 22, canvas.getBounds().height);
						if ((flags & FLAG_DELETE_ENABLED) > 0) {
							location.x -= 20;
						}
						
						// A new context menu is created from the shared manager on each click.
						Menu menu = menuManager.createContextMenu(view.getContent().getParent());
		                menu.setLocation(location);
		                menu.setVisible(true);
					} else {

                        if (!view.isCompactMode()) {
    						view.setActivePage(page);
                        }

						// The pointer is still over the button, so both icons and the hover
						// highlight stay on, with no icon armed until the next move.
						canvas.setData(FLAG_SELECTED_SUBTLE | FLAG_SETTINGS_ENABLED | FLAG_DELETE_ENABLED);
					}
				}
			}

			public void mouseUp(MouseEvent e) {

			}

			public void mouseDoubleClick(MouseEvent e) {

			}
		});

		canvas.addMouseTrackListener(new MouseTrackListener() {

			// Hovering always shows delete, even on inactive pages, while settings still requires
			// compact mode or the active page.
			public void mouseEnter(MouseEvent e) {
				int flags = 0;

				if (view.isCompactMode() || page == view.getActivePage()) {
					flags |= FLAG_SETTINGS_ENABLED;
				}

				flags |= FLAG_DELETE_ENABLED | FLAG_SELECTED_SUBTLE;
				canvas.setData(flags);
				canvas.redraw();
			}

			// Restores the resting state set in initialize, clearing armed and hover bits.
			public void mouseExit(MouseEvent e) {
				int flags = 0;

				if (view.isCompactMode() || page == view.getActivePage()) {
					flags = FLAG_SETTINGS_ENABLED | FLAG_DELETE_ENABLED;
				}
				canvas.setData(flags);
				canvas.redraw();
			}

			public void mouseHover(MouseEvent e) {

			}
		});

		// Stretches the button across the full width with a fixed PAGE_BUTTON_SIZE height and a
		// one-pixel gap above.
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.horizontalAlignment = SWT.FILL;
		data.verticalAlignment = SWT.BEGINNING;
		data.heightHint = PaletteConstants.PAGE_BUTTON_SIZE;
		data.horizontalIndent = 0;
		data.verticalIndent = 1;
		canvas.setLayoutData(data);
	}
}
