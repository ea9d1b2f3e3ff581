/*
 * Used in two steps: addItemsComposite must run first, since addCategoriesComposites fills the
 * items composite it creates. Collapsing a category sets its list's height hint to 0, the one flag
 * that header painting and toggling both read back, then relayouts and recomputes the scroll
 * range. A press on an item goes through the view's selected and activated items and the active
 * editor's tool manager, and starting a drag resets that tool so the drop creates the element
 * instead.
 */
package com.xj.anylogic.components.palletecomposites;

import com.xj.anylogic.components.palletecomposites.layout.GraphicsLayout;
import com.xj.anylogic.graphicaleditor.ActiveObjectClassEditor;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.tools.ITool;
import com.xj.anylogic.objectmodel.support.dnd.ObjectTransfer;
import com.xj.anylogic.ui.UiStrings;
import com.xj.anylogic.views.palette.model.PaletteItem;

import java.util.Arrays;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Builds the item area of a page: a scrolled composite whose content holds, for each category, a
 * collapse button followed by the composite of its items (carrying the category name as data).
 * Each item control carries its item as data; a press selects the item and, when it has a tool,
 * starts that tool in the active graphical editor; dragging an item drags its element(s) instead.
 * Categories remember being collapsed in the preferences, under "page name.category".
 */
public class GraphicsCompositeBuilder {

	/**
	 * Category drawn without a header: its button is 0 high and it never collapses.
	 */
	private static final String GENERAL = "_General";
	/**
	 * SELECTED marks the selected item, the darker ACTIVATED the item whose tool is running, and
	 * HEADER fills category buttons.
	 */
	private static final Color SELECTED = new Color(new RGB(0xCC, 0xE4, 0xF7));
	private static final Color ACTIVATED = new Color(new RGB(0x99, 0xC9, 0xEF));
	private static final Color HEADER = new Color(new RGB(0xF0, 0xF0, 0xF0));

	private final IEclipsePreferences preferences = InstanceScope.INSTANCE.getNode("com.xj.anylogic.ui");
	private final Composite parent;
	/**
	 * Extra style bits for the scrolled composite; V_SCROLL is always added.
	 */
	private final int style;
	private ScrolledComposite scrolledComposite;
	private Composite itemsComposite;

	public GraphicsCompositeBuilder(Composite parent, int style) {
		this.parent = parent;
		this.style = style;
	}

	public GraphicsCompositeBuilder addItemsComposite() {
		scrolledComposite = new ScrolledComposite(parent, style | SWT.V_SCROLL);
		itemsComposite = new Composite(scrolledComposite, SWT.NONE);
		itemsComposite.setBackground(PaletteConstants.COLOR_WHITE);
		scrolledComposite.setContent(itemsComposite);
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		// Every resize recomputes the content's height for the new width.
		scrolledComposite.addListener(SWT.Resize, e -> updateMinSize());
		return this;
	}

	private void updateMinSize() {
		int width = scrolledComposite.getClientArea().width;
		// The width is fixed to the client area and the height is free, so items that wrap into
		// more rows at a narrower width raise the scroll range.
		scrolledComposite.setMinSize(itemsComposite.computeSize(width, SWT.DEFAULT));
	}

	/**
	 * @param expandAll show every category expanded, whatever was stored
	 * @param expanded categories shown expanded, whatever was stored
	 */
	public GraphicsCompositeBuilder addCategoriesComposites(IGraphicsPage page, GraphicsLayout layout, IGraphicsView view,
			boolean expandAll, String[] expanded) {
		for (String category : page.getCategories()) {
			String key = page.getPageName() + "." + category;
			// Collapsed only when not General, not forced open by expandAll or expanded, and
			// either stored as true or never stored and not the default expanded category. E.g. on
			// a first run with nothing stored, only defaultExpandedCategory (and General) is open;
			// once the user opens another, false is stored and it stays open.
			boolean collapsed = !GENERAL.equals(category) && !expandAll && !Arrays.asList(expanded).contains(category)
					&& (preferences.getBoolean(key, false)
							|| !UiStrings.defaultExpandedCategory.equals(category) && preferences.get(key, null) == null);
			Canvas button = new Canvas(itemsComposite, SWT.NONE);
			GridData buttonData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
			// General gets a zero-height button, so its items show without a header.
			buttonData.heightHint = GENERAL.equals(category) ? 0 : PaletteConstants.COLLAPSE_BUTTON_HEIGHT;
			button.setLayoutData(buttonData);
			Composite list = new Composite(itemsComposite, SWT.NONE);
			list.setData(category);
			list.setBackground(PaletteConstants.COLOR_WHITE);
			list.setLayout(layout.createLayout());
			GridData listData = new GridData(SWT.FILL, SWT.BEGINNING, true, false);
			// Height hint 0 is the collapsed flag; SWT.DEFAULT lets the layout size the list.
			listData.heightHint = collapsed ? 0 : SWT.DEFAULT;
			list.setLayoutData(listData);
			button.addListener(SWT.Paint, e -> {
				Point size = button.getSize();
				// The state is read from the hint rather than kept apart, so painting and toggling
				// always agree.
				boolean isCollapsed = ((GridData) list.getLayoutData()).heightHint == 0;
				e.gc.setBackground(HEADER);
				e.gc.fillRectangle(0, 0, size.x, size.y);
				e.gc.setBackground(e.display.getSystemColor(SWT.COLOR_DARK_GRAY));
				int y = size.y / 2;
				// A right-pointing triangle when collapsed, a downward one when open, centred
				// vertically between x 4 and 12.
				e.gc.fillPolygon(isCollapsed ? new int[] { 6, y - 4, 10, y, 6, y + 4 } : new int[] { 4, y - 2, 12, y - 2, 8, y + 2 });
				e.gc.setFont(PaletteConstants.DIALOG_FONT);
				e.gc.drawString(category, 16, (size.y - e.gc.textExtent(category).y) / 2, true);
			});
			button.addListener(SWT.MouseDown, e -> {
				// True when the list was open, so one click flips it; that new state is also the
				// stored preference value.
				boolean nowCollapsed = ((GridData) list.getLayoutData()).heightHint != 0;
				((GridData) list.getLayoutData()).heightHint = nowCollapsed ? 0 : SWT.DEFAULT;
				list.setVisible(!nowCollapsed);
				preferences.putBoolean(key, nowCollapsed);
				button.redraw();
				itemsComposite.layout(true, true);
				updateMinSize();
				// Laying out the shell for the list carries the size change up through its
				// ancestors.
				itemsComposite.getShell().layout(new Control[] { list });
			});
			for (PaletteItem item : page.getItems(category)) {
				addItem(list, item, page, layout, view);
			}
		}
		return this;
	}

	private void addItem(Composite list, PaletteItem item, IGraphicsPage page, GraphicsLayout layout, IGraphicsView view) {
		Canvas control = new Canvas(list, SWT.DOUBLE_BUFFERED);
		control.setData(item);
		control.setLayoutData(layout.getItemLayoutData(item));
		// Hidden items still get a control, kept invisible.
		control.setVisible(item.isVisible());
		control.setBackground(PaletteConstants.COLOR_WHITE);
		// When the layout draws no names, the name is shown as a tool tip.
		if (!layout.showsNames()) {
			control.setToolTipText(item.getName());
		}
		control.addListener(SWT.Paint, e -> {
			Point size = control.getSize();
			// Activated wins over selected when both point at this item.
			if (view.getActivatedItem() == item || view.getSelectedItem() == item) {
				e.gc.setBackground(view.getActivatedItem() == item ? ACTIVATED : SELECTED);
				e.gc.fillRoundRectangle(0, 0, size.x, size.y, 4, 4);
			}
			e.gc.setFont(PaletteConstants.DIALOG_FONT);
			layout.paintItem(e.gc, item, size);
		});
		control.addListener(SWT.MouseDown, e -> {
			// Only the left button selects an item or starts its tool.
			if (e.button == 1) {
				view.setSelectedItem(item);
				if (item.isToolAccosiated()) {
					startTool(item, view);
				}
			}
		});
		view.hookKeyListener(control);
		DragSource source = new DragSource(control, item.getDragOperations());
		source.setTransfer(new Transfer[] { ObjectTransfer.getInstance() });
		source.addDragListener(new DragSourceAdapter() {
			private Object data;

			@Override
			public void dragStart(DragSourceEvent event) {
				// Data is made fresh for every drag; null cancels it through doit.
				data = item.createDragData(page);
				event.doit = data != null;
				// The same object sits on the shared transfer for the drop side until dragFinished
				// clears it.
				ObjectTransfer.getInstance().setObject(data);
				// A drag drops the item instead of using the tool its press started
				FigureCanvasViewer viewer = activeViewer();
				if (data != null && viewer != null && view.getActivatedItem() == item) {
					viewer.getToolManager().setDefaultTool();
					view.setActivatedItem(null);
				}
			}

			@Override
			public void dragSetData(DragSourceEvent event) {
				// Hands over what dragStart made; the field keeps it across the drag's callbacks.
				event.data = data;
			}

			@Override
			public void dragFinished(DragSourceEvent event) {
				// Cleared after every drag, whether it dropped or not.
				data = null;
				ObjectTransfer.getInstance().setObject(null);
			}
		});
	}

	/** Starts the item's creation tool in the active graphical editor, if there is one. */
	private static void startTool(PaletteItem item, IGraphicsView view) {
		FigureCanvasViewer viewer = activeViewer();
		// Without an editor, createTool is not called at all.
		ITool tool = viewer == null ? null : item.createTool();
		if (tool != null) {
			viewer.getToolManager().setActiveTool(tool);
			// The item is marked activated only once its tool is running, so ACTIVATED paint means
			// a live tool.
			view.setActivatedItem(item);
		}
	}

	/** The viewer of the active graphical editor, or null. */
	private static FigureCanvasViewer activeViewer() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// No window, no page or an editor of another type all give null.
		IEditorPart editor = window == null || window.getActivePage() == null ? null : window.getActivePage().getActiveEditor();
		return editor instanceof ActiveObjectClassEditor ? ((ActiveObjectClassEditor) editor).getViewer() : null;
	}

	public ScrolledComposite getScrolledComposite() {
		return scrolledComposite;
	}

	public Composite getItemsComposite() {
		return itemsComposite;
	}
}
