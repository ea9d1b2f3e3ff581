/*
 * Builds and runs an Eclipse view that shows palette pages in a vertically scrolled content area,
 * with a column of page buttons on the left, a popup shell holding the same buttons, and a search
 * bar that filters items by name. createPartControl builds the widget tree once and then calls
 * createContents, which adds one Page, one navigation button and one popup button for each entry
 * of pages, in list order. Outside compact mode only the active page is given height; in compact
 * mode, which search switches on, every page is stacked and the outer scroll area follows the
 * content's preferred height. Many methods find widgets by child position: a page wrapper holds
 * its header at index 0 and, at index 1, a composite whose first child is the page's
 * ScrolledComposite. setPages, removePage and recreateContents dispose every built child and call
 * createContents again.
 */
package com.xj.anylogic.views.palette;

import com.xj.anylogic.components.palletecomposites.IGraphicsItem;
import com.xj.anylogic.components.palletecomposites.IGraphicsPage;
import com.xj.anylogic.components.palletecomposites.IGraphicsView;
import com.xj.anylogic.components.palletecomposites.PaletteConstants;
import com.xj.anylogic.components.palletecomposites.PaletteUtilities;
import com.xj.anylogic.ui.UiStrings;
import com.xj.anylogic.views.palette.model.PaletteItem;
import com.xj.anylogic.views.palette.model.PalettePage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class PaletteView extends ViewPart implements IGraphicsView {

	/**
	 * Shared preference node: holds the compact-mode flag read at start-up and the per-category
	 * collapsed flags read by closeSearch.
	 */
	protected static final IEclipsePreferences PREFERENCES = InstanceScope.INSTANCE
			.getNode("com.xj.anylogic.ui");

	/**
	 * Order sets the order of the navigation buttons and the index used to scroll the navigation
	 * pane in setActivePage.
	 */
	protected List<PalettePage> pages = new ArrayList<PalettePage>();

	/**
	 * When true, every page is stacked, and layoutListener sizes the content to its preferred
	 * height so the whole stack scrolls.
	 */
	private boolean compactMode = false;

	private PalettePage activePage = null;

	protected PaletteItem selectedItem = null;

	private PaletteItem activatedItem = null;

	private PalettePage hoveredPage = null;

	/**
	 * Added by hookKeyListener to other controls so that typing anywhere starts a search: a
	 * character code above 32 (above space) replaces the search text, which fires the modify
	 * listener below and opens the search bar. The caret is then put after the first character so
	 * that further typing appends.
	 */
	private KeyListener searchKeyListener = new KeyListener() {

		public void keyPressed(KeyEvent e) {
			if (e.character > 32) {
				searchText.setText(Character.toString(e.character));
			}
			searchText.setSelection(1);
		}

		public void keyReleased(KeyEvent e) {

		}
	};

	private Listener layoutListener;

	private Action searchAction;

	private Composite searchBar;

	private Text searchText;

	private Composite content;

	private ScrolledComposite scrollComposite;

	private NavigationPane navigationPane;

	private PopupShell popupShell;

	/**
	 * Set only by the resize listener in createPartControl through setNarrow, and read by other
	 * classes of this package through isNarrow.
	 */
	boolean narrow = false;

	boolean isNarrow() {
		return narrow;
	}

	/**
	 * Relays out the container only when the value changes, so the many Move and Resize events
	 * that leave it unchanged cost no layout pass.
	 */
	private void setNarrow(boolean isNarrow) {
		if (isNarrow != narrow) {
			scrollComposite.getParent().layout();
		}
		narrow = isNarrow;
	}

	public void hookKeyListener(Control control) {
		control.addKeyListener(searchKeyListener);
	}

	Composite getContent() {
		return content;
	}

	public PopupShell getPopupShell() {
		return popupShell;
	}

	/**
	 * Walks up from content through scrollComposite and the palette composite to the composite
	 * handed to createPartControl.
	 */
	Composite getRootComposite() {
		return content.getParent().getParent().getParent();
	}

	@Override
	public PaletteItem getSelectedItem() {
		return selectedItem;
	}

	@Override
	public PaletteItem getActivatedItem() {
		return activatedItem;
	}

	/**
	 * Clears the activated item and redraws the content, then searches the active page for the
	 * control whose data is this exact item. If it finds one, it scrolls that page's own
	 * ScrolledComposite just enough to show the item fully. A null item only clears and redraws.
	 */
	public void setSelectedItem(IGraphicsItem selectedItem) {
		this.selectedItem = (PaletteItem) selectedItem;
		setActivatedItem(null);
		final Rectangle size = getContent().getClientArea();
		getContent().redraw(size.x, size.y, size.width, size.height, true);
		if (selectedItem == null) {
			return;
		}

		// Path: page wrapper whose data equals the active page, then each Composite child, then a
		// ScrolledComposite inside it, then the children of that scroll's content.
		for (Control pageComposite : getContent().getChildren()) {
			if (pageComposite instanceof Composite
					&& pageComposite.getData() != null
					&& pageComposite.getData() instanceof PalettePage
					&& pageComposite.getData().equals(getActivePage())) {
				for (Control headerOrScrolledComposite : ((Composite) pageComposite)
						.getChildren()) {
					if (headerOrScrolledComposite instanceof Composite) {
						for (Control realScrolledComposite : ((Composite) headerOrScrolledComposite)
								.getChildren()) {
							if (realScrolledComposite instanceof ScrolledComposite) {
								final ScrolledComposite scroll = (ScrolledComposite) realScrolledComposite;
								for (Control realItem : ((Composite) scroll
										.getContent()).getChildren()) {
									if (realItem.getData() instanceof PaletteItem
											&& realItem.getData() == selectedItem) {
										// adjust page scrollbar
										final Point realItemLoc = scroll
												.getContent().toDisplay(
														realItem.getLocation());
										final Point realItemSize = realItem
												.getSize();
										final Point scrollLoc = scroll
												.getParent().toDisplay(
														scroll.getLocation());
										final Point scrollSize = scroll
												.getSize();
										final Point originalOrigin = scroll
												.getOrigin();

										// Both positions are in display coordinates. Item above
										// the viewport: with origin 80, item top 100 and viewport
										// top 150, the origin becomes 80 + 100 - 150 = 30, so the
										// item's top meets the viewport's top. Item below: with
										// top 300, height 24, viewport top 150 and height 120, the
										// bottoms are 324 and 270, so the origin grows by 54.
										if (realItemLoc.y < scrollLoc.y) {
											scroll.setOrigin(originalOrigin.x,
													originalOrigin.y
															+ realItemLoc.y
															- scrollLoc.y);
										} else if (realItemLoc.y
												+ realItemSize.y > scrollLoc.y
												+ scrollSize.y) {
											scroll.setOrigin(originalOrigin.x,
													originalOrigin.y
															+ realItemLoc.y
															+ realItemSize.y
															- scrollLoc.y
															- scrollSize.y);
										}
										// Stops at the first matching control, so only one item
										// drives the scroll.
										return;
									}
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The search bar is shown by giving it DEFAULT height and hidden by giving it 0. Compact mode
	 * follows the checked state, and the active page becomes null while searching or the first
	 * page otherwise, so pages must hold at least one page here.
	 */
	private void setSearchVisible(boolean selection) {
		searchAction.setChecked(selection);
		((GridData) searchBar.getLayoutData()).heightHint = searchAction
				.isChecked() ? SWT.DEFAULT : 0;
		setCompactMode(searchAction.isChecked());
		setActivePage(isCompactMode() ? null : pages.iterator().next());
		if (searchAction.isChecked()) {
			searchText.setFocus();
		}

		// Clearing the text fires the modify listener, which makes every item visible and gives
		// every page wrapper DEFAULT height. setActivePage is therefore applied again to bring the
		// inactive pages back to height 0.
		if (!selection) {
			searchText.setText("");
			setActivePage(activePage);
		}
		searchBar.getParent().layout();
		setMinSize();
	}

	/**
	 * Runs the scroll-size logic directly; the listener ignores its event, so null is passed. Only
	 * valid after createPartControl has assigned layoutListener.
	 */
	public void setMinSize() {
		layoutListener.handleEvent(null);
	}

	/**
	 * Returns early when search is not open. Because it goes through setSearchVisible(false), the
	 * first page is active when this method ends, whichever page was active before the search.
	 */
	protected void closeSearch() {
		if (searchAction.isChecked()) {
			searchText.setText("");
			((GridData) searchBar.getLayoutData()).heightHint = 0;
			searchBar.getParent().layout();
		} else {
			return;
		}
		setSearchVisible(false);
		setActivePage(activePage);
		// The modify listener had shown or hidden category headers by search result. This loop
		// restores them from the stored collapse state instead.
		for (Control pageComposite : getContent().getChildren()) {
			if (pageComposite instanceof Composite
					&& pageComposite.getData() != null
					&& pageComposite.getData() instanceof PalettePage) {
				final PalettePage page = (PalettePage) pageComposite.getData();
				// As in setActivePage, only the active page keeps its height outside compact mode.
				boolean isVisibleFlags = isCompactMode() || page == activePage;
				for (Control headerOrScrolledComposite : ((Composite) pageComposite)
						.getChildren()) {
					if (headerOrScrolledComposite instanceof Canvas) {
						continue; // fill
					}
					// Non-Canvas children of a page wrapper are expected to be a composite whose
					// first child is a ScrolledComposite whose first child holds the category
					// rows.
					final Composite headerComposite = (Composite) ((ScrolledComposite) ((Composite) headerOrScrolledComposite)
							.getChildren()[0]).getChildren()[0];
					// Rows come in pairs: child i is the collapse button, and child i + 1 is the
					// category body, whose data is the category name. Stopping at length - 1 keeps
					// i + 1 in range.
					for (int i = 0; i < headerComposite.getChildren().length - 1; i++) {
						final Object headerLabelData = headerComposite
								.getChildren()[i + 1].getData();
						if (headerLabelData instanceof String) {
							// Whether the category is collapsed is stored per page and category
							// under the key "<page name>.<category>".
							boolean catCollapsed = PREFERENCES.getBoolean(
												page.getPageName() + "."
														+ (String) headerLabelData,
												false);
							// While no value has been stored, every category but "_General" and the
							// default expanded one counts as collapsed.
							if (!UiStrings.defaultExpandedCategory
									.equals(headerLabelData)
									&& !"_General".equals(headerLabelData)
									&& PREFERENCES
											.get(page.getPageName()
															+ "."
															+ (String) headerLabelData,
													null) == null) {
								catCollapsed = true;
							}
							
							final boolean flagVisible = !catCollapsed;
							final boolean flagIgnored = !"_General".equals(headerLabelData);
							
							// Unlike search, which hides empty categories, closing search makes
							// every category row visible again. The "_General" button gets height
							// 0 and every other button gets COLLAPSE_BUTTON_HEIGHT, and a category
							// body gets height 0 when it is collapsed.
							headerComposite.getChildren()[i].setVisible(true);
							headerComposite.getChildren()[i + 1]
									.setVisible(true);
							((GridData) headerComposite.getChildren()[i]
									.getLayoutData()).heightHint = (flagIgnored) ? PaletteConstants.COLLAPSE_BUTTON_HEIGHT
									: 0;
							((GridData) headerComposite.getChildren()[i + 1]
									.getLayoutData()).heightHint = (flagVisible) ? SWT.DEFAULT
									: 0;
						}
					}
				}
				((GridData) pageComposite.getLayoutData()).heightHint = (isVisibleFlags) ? SWT.DEFAULT
						: 0;
			}
		}

		// Lays out scrollComposite first, so that setMinSize measures the content with the
		// restored heights.
		getContent().getParent().layout();
		setMinSize();
	}

	/**
	 * Build order matters. navigationPane and popupShell must exist before createContents adds
	 * buttons to them, and layoutListener must exist before anything calls setMinSize.
	 */
	public void createPartControl(Composite wParent) {
		searchAction = new Action(null, IAction.AS_CHECK_BOX) {
			@Override
			public void run() {
				setSearchVisible(searchAction.isChecked());
			}
		};
		searchAction.setImageDescriptor(PaletteConstants.SEARCH_IMAGE);
		searchAction.setToolTipText(UiStrings.paletteSearchToolTip);
		// Read once at start-up; opening or closing search later overwrites the flag through
		// setSearchVisible.
		setCompactMode(PREFERENCES
				.getBoolean("AnyLogic.PaletteCompactMode", false));

		// set the layout for the root composite, in our case it is grid with 1
		// col
		GridLayout layout = new GridLayout(1, false);
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		layout.marginTop = 0;
		wParent.setLayout(layout);
		wParent.setBackground(PaletteConstants.COLOR_WHITE);
		// The popup is a separate shell, so it is closed explicitly when the view's parent goes
		// away.
		wParent.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (popupShell.getShell() != null
						&& !popupShell.getShell().isDisposed()) {
					popupShell.getShell().close();
				}
			}
		});

		// Example: a shell 1000 wide with a view at x 700 that is 250 wide leaves 50 on the right,
		// which is less than 700, so the view is narrow. A view at x 0 that is 300 wide leaves 700
		// on the right, so it is not narrow. A shell of 280 with a view of 250 differs by 30,
		// which is below 50, so the view is narrow either way.
		Listener resizeListener = new Listener() {
			public void handleEvent(Event event) {
				Composite comp = getRootComposite();
				Shell shell = comp.getShell();
				Display display = comp.getDisplay();

				Point palatteLocation = display.map(comp.getParent(), shell,
						comp.getLocation());
				// "Narrow" -- the shell is barely wider than the view, or less
				// space is left to the right of the view than to its left.
				int shellWidth = shell.getSize().x;
				int xBorder = palatteLocation.x;
				int viewWidth = comp.getParent().getSize().x;
				int rightSpace = shellWidth - xBorder - viewWidth;
				if ((shellWidth - viewWidth) < 50) {
					setNarrow(true);
				} else {
					setNarrow(rightSpace < xBorder);
				}
			}
		};
		// Registered on the container of the view's parent, so moving or resizing that container
		// recomputes the flag.
		wParent.getParent().addListener(SWT.Move, resizeListener);
		wParent.getParent().addListener(SWT.Resize, resizeListener);

		searchBar = new Composite(wParent, SWT.NONE);
		final GridData searchBarData = new GridData(
				SWT.END, SWT.CENTER,
				true, false);
		searchBarData.horizontalAlignment = GridData.FILL;
		// Starts collapsed; setSearchVisible and closeSearch switch this hint between DEFAULT and
		// 0.
		searchBarData.heightHint = 0;
		searchBar.setLayoutData(searchBarData);
		searchBar.setBackground(PaletteConstants.SEARCH_BACKGROUND_COLOR);
		GridLayout searchBarLayout = new GridLayout(3, false);
		searchBarLayout.marginHeight = 8;
		searchBarLayout.marginWidth = 5;
		searchBarLayout.horizontalSpacing = 8;
		searchBarLayout.verticalSpacing = 2;
		searchBar.setLayout(searchBarLayout);

		Label label = new Label(searchBar, SWT.TRANSPARENT);
		GridData data = new GridData(SWT.BEGINNING,
				SWT.CENTER, false, false);
		data.horizontalIndent = 4;
		label.setLayoutData(data);
		label.setText(UiStrings.paletteSearchLabel);
		label.setBackground(PaletteConstants.SEARCH_BACKGROUND_COLOR);

		searchText = new Text(searchBar, SWT.NONE);
		GridData searchTextData = new GridData(
				SWT.BEGINNING,
				SWT.CENTER, true, false);
		searchTextData.horizontalAlignment = GridData.FILL;
		searchText.setLayoutData(searchTextData);
		searchText.addKeyListener(new KeyListener() {
			public void keyPressed(KeyEvent e) {
				if (e.keyCode == SWT.ESC) {
					closeSearch();
				}
			}

			public void keyReleased(KeyEvent e) {
			}
		});
		// Filters every page. The regex is case-insensitive and Unicode-aware, and it matches a
		// name when the quoted text begins the name or follows a space. For example, "Queue"
		// matches "Queue" and "Rate Queue Time" but not "MyQueue". The emptiness test trims the
		// text, but the regex uses it untrimmed, so typed spaces take part in matching.
		searchText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent modifyevent) {
				final String pattern = searchText.getText();
				final boolean patternIsEmpty = pattern == null
						|| pattern.trim().length() == 0;
				final Pattern matcher = pattern == null ? null : Pattern
						.compile("(?i)(?u)(.* )?" + Pattern.quote(pattern)
								+ ".*");

				// Typing while the bar is hidden (for example through searchKeyListener) opens it,
				// which turns on compact mode.
				if (!patternIsEmpty && !searchAction.isChecked()) {
					setSearchVisible(true);
				}
				for (Control pageComposite : getContent().getChildren()) {
					if (pageComposite instanceof Composite
							&& pageComposite.getData() != null
							&& pageComposite.getData() instanceof PalettePage) {
						final PalettePage page = (PalettePage) pageComposite
								.getData();
						// A page stays visible only if at least one of its items matched. An empty
						// pattern marks every item visible.
						boolean isVisibleFlags = false;
						for (Control headerOrScrolledComposite : ((Composite) pageComposite)
								.getChildren()) {
							if (headerOrScrolledComposite instanceof Canvas) {
								continue; // fill
							}
							final Composite headerOrContentComposite = (Composite) ((ScrolledComposite) ((Composite) headerOrScrolledComposite)
									.getChildren()[0]).getChildren()[0];
							// Collects the categories that hold at least one match; the header
							// loop below hides all other categories.
							final Set<String> suitableCategories = new HashSet<String>();
							for (Control oneCatList : headerOrContentComposite
									.getChildren()) {
								if (oneCatList instanceof Composite) {
									for (Control buttonOrLabel : ((Composite) oneCatList)
											.getChildren()) {
										// Stores the match result on the model item as well as on
										// its control, then asks the page's layout for fresh
										// layout data for the item.
										if (buttonOrLabel.getData() instanceof PaletteItem) {
											final PaletteItem realItem = ((PaletteItem) buttonOrLabel
													.getData());
											final boolean itemVisible = patternIsEmpty
													|| matcher.matcher(
															realItem.getName())
															.matches();
											realItem.setVisible(itemVisible);
											if (itemVisible) {
												suitableCategories.add(realItem
														.getCategory());
											}
											buttonOrLabel.setVisible(itemVisible);
											buttonOrLabel
													.setLayoutData(page
															.getLayout()
															.getItemLayoutData(
																	realItem));
											isVisibleFlags |= itemVisible;
										}
									}
								}
							}
							for (int i = 0; i < headerOrContentComposite
									.getChildren().length - 1; i++) {
								final Object headerLabelData = headerOrContentComposite
										.getChildren()[i + 1].getData();
								if (headerLabelData instanceof String) {
									final boolean catVisible = suitableCategories
											.contains(headerLabelData);
									// While searching, stored collapse states are ignored: a
									// category is expanded exactly when it has matches, and the
									// "_General" button stays hidden even then.
									final boolean flagVisible = catVisible
											&& !"_General" //$NON-NLS-1$
													.equals(headerLabelData);
									final boolean catExpanded = catVisible;
									headerOrContentComposite.getChildren()[i]
											.setVisible(flagVisible);
									headerOrContentComposite.getChildren()[i + 1]
											.setVisible(catExpanded);
									((GridData) headerOrContentComposite
											.getChildren()[i].getLayoutData()).heightHint = (flagVisible) ? PaletteConstants.COLLAPSE_BUTTON_HEIGHT
											: 0;
									((GridData) headerOrContentComposite
											.getChildren()[i + 1]
											.getLayoutData()).heightHint = (catExpanded) ? SWT.DEFAULT
											: 0;
								}
							}
						}
						((GridData) pageComposite.getLayoutData()).heightHint = (isVisibleFlags) ? SWT.DEFAULT
								: 0;
					}
				}
				// Lays out scrollComposite first, so that setMinSize measures the filtered
				// content.
				getContent().getParent().layout();
				setMinSize();
			}
		});

		final Label closeLabel = new Label(searchBar, SWT.TRANSPARENT | SWT.FLAT);
		closeLabel.setImage(PaletteConstants.CLOSE_IMAGE);
		closeLabel.setBackground(PaletteConstants.SEARCH_BACKGROUND_COLOR);
		closeLabel.setLayoutData(new GridData(SWT.BEGINNING,
				SWT.CENTER, false, false));
		// Acts on mouseUp only, so it closes search like a button release.
		closeLabel.addMouseListener(new MouseListener() {
			public void mouseUp(MouseEvent e) {
				closeSearch();
			}

			public void mouseDown(MouseEvent e) {
			}

			public void mouseDoubleClick(MouseEvent e) {
			}
		});

		// Two-column grid: the navigation canvas on the left and the scrolled page content on the
		// right.
		Composite palatteComposite = new Composite(wParent, SWT.NONE);
		palatteComposite.setBackground(PaletteConstants.COLOR_WHITE);

		// Grid data for the composite holding the navigation pane and the
		// scrolled palette composite
		GridData paletteCompositeData = new GridData();
		paletteCompositeData.grabExcessVerticalSpace = true;
		paletteCompositeData.grabExcessHorizontalSpace = true;
		paletteCompositeData.horizontalAlignment = GridData.FILL;
		paletteCompositeData.verticalAlignment = GridData.FILL;
		palatteComposite.setLayoutData(paletteCompositeData);

		// set a two-column grid layout for palatte composite
		// We will add two elements: vertical canvas, and our scroller
		// composite...
		GridLayout borderPanelLayout = new GridLayout();
		borderPanelLayout.numColumns = 2;
		borderPanelLayout.verticalSpacing = 0;
		borderPanelLayout.horizontalSpacing = 2;
		borderPanelLayout.marginWidth = 0;
		borderPanelLayout.marginHeight = 0;
		borderPanelLayout.marginTop = 0;
		palatteComposite.setLayout(borderPanelLayout);

		// create composite for pages navigation
		Canvas navigationComposite = new Canvas(palatteComposite, SWT.NONE);
		navigationComposite.setBackground(PaletteConstants.COLOR_WHITE);
		GridData navigationCompositeData = new GridData();
		navigationCompositeData.horizontalAlignment = GridData.FILL;
		navigationCompositeData.verticalAlignment = GridData.FILL;
		navigationCompositeData.grabExcessVerticalSpace = true;
		navigationComposite.setLayoutData(navigationCompositeData);
		GridLayout navigationCompositeLayout = new GridLayout();
		navigationCompositeLayout.horizontalSpacing = 0;
		navigationCompositeLayout.verticalSpacing = 0;
		navigationCompositeLayout.marginHeight = 0;
		navigationCompositeLayout.marginWidth = 0;
		navigationCompositeLayout.marginTop = 0;
		navigationCompositeLayout.marginRight = 0;
		navigationCompositeLayout.marginLeft = 0;
		navigationComposite.setLayout(navigationCompositeLayout);
		navigationPane = new NavigationPane(navigationComposite, this);

		// Created before createContents because it receives one page button for each page.
		popupShell = new PopupShell(this);
		popupShell.createShell();

		// Create scroll composite for palette content
		scrollComposite = new ScrolledComposite(palatteComposite, SWT.V_SCROLL);
		GridData palettePageData = new GridData();
		palettePageData.horizontalAlignment = GridData.FILL;
		palettePageData.verticalAlignment = GridData.FILL;
		palettePageData.grabExcessHorizontalSpace = true;
		palettePageData.verticalSpan = 2;
		palettePageData.grabExcessVerticalSpace = true;
		palettePageData.horizontalIndent = 0;
		palettePageData.verticalIndent = 0;
		scrollComposite.setLayoutData(palettePageData);

		content = new Composite(scrollComposite, SWT.NONE);
		scrollComposite.setContent(content);
		scrollComposite.setExpandHorizontal(true);
		scrollComposite.setExpandVertical(true);

		// One arrow step scrolls 24 pixels.
		scrollComposite.getVerticalBar().setIncrement(24);

		// Adding listener for updating scroll size
		layoutListener = new Listener() {
			public void handleEvent(Event e) {
				popupShell.hideShell();

				Rectangle clientArea = scrollComposite.getClientArea();
				Point prefSize = content.computeSize(clientArea.width, -1);
				if (isCompactMode()) {
					content.setSize(prefSize);
					scrollComposite.setMinSize(prefSize);
					if (scrollComposite.getVerticalBar() != null)
						scrollComposite.getVerticalBar().setPageIncrement(
								scrollComposite.getClientArea().height);
				} else {
					scrollComposite.setMinSize(new Point(clientArea.width,
							clientArea.height));
				}
			}
		};
		scrollComposite.addListener(SWT.Resize, layoutListener);

		// set layout for palatte content composite
		content.setBackground(PaletteConstants.COLOR_WHITE);
		GridLayout scrollCompositeLayout = new GridLayout();
		scrollCompositeLayout.marginHeight = 2;
		scrollCompositeLayout.marginWidth = 2;
		scrollCompositeLayout.horizontalSpacing = 0;
		scrollCompositeLayout.verticalSpacing = 0;
		scrollCompositeLayout.numColumns = 1;
		content.setLayout(scrollCompositeLayout);

		createContents();

		content.layout(true);
		content.redraw();

		// Typing while the content has focus starts a search.
		hookKeyListener(content);

		PlatformUI.getWorkbench().getHelpSystem()
				.setHelp(content, "com.xj.anylogic.core.PaletteView");
	}

	@Override
	public PalettePage getActivePage() {
		return activePage;
	}

	/**
	 * For each page wrapper: outside compact mode only the active page grabs vertical space, and
	 * the others get height 0 for both the wrapper and its body. Every header is reset to
	 * STATE_DEFAULT and redrawn. A null page hides every page outside compact mode.
	 */
	public void setActivePage(IGraphicsPage page) {
		activePage = (PalettePage) page;

		for (Control pageWrapperComposite : content.getChildren()) {
			final Object data = pageWrapperComposite.getData();
			if (data != null && data instanceof PalettePage) {
				final PalettePage paletteData = (PalettePage) data;
				GridData ldata = (GridData) pageWrapperComposite
						.getLayoutData();

				ldata.grabExcessVerticalSpace = (!isCompactMode() && getActivePage() == data);
				ldata.heightHint = (!isCompactMode() && getActivePage() != data) ? 0
						: SWT.DEFAULT;

				Control header = ((Composite) pageWrapperComposite)
						.getChildren()[0];
				header.setData(PaletteConstants.STATE_DEFAULT);
				header.redraw();

				Composite compositeWithScrollComposite = (Composite) ((Composite) pageWrapperComposite)
						.getChildren()[1];
				ScrolledComposite paletteContainWrapper = (ScrolledComposite) compositeWithScrollComposite
						.getChildren()[0];

				GridData palettePanel_ldata = (GridData) paletteContainWrapper
						.getLayoutData();
				// The active page's ScrolledComposite is asked for the root composite's full
				// preferred height; every other page keeps DEFAULT.
				final int paletteHeight = getRootComposite().computeSize(
						SWT.DEFAULT, SWT.DEFAULT).y;
				palettePanel_ldata.heightHint = (!isCompactMode() && getActivePage() == data) ? paletteHeight
						: SWT.DEFAULT;
				// Focus goes to the active page's scroller so that keyboard scrolling works at
				// once.
				if (paletteData == activePage) {
					paletteContainWrapper.forceFocus();
				}

				final GridData compositeWithScrollComposite_ldata = (GridData) compositeWithScrollComposite
						.getLayoutData();
				compositeWithScrollComposite_ldata.heightHint = (!isCompactMode() && getActivePage() != data) ? 0
						: SWT.DEFAULT;
			}
		}

		// Page buttons paint from getActivePage, so both button sets are redrawn to show the new
		// active page.
		for (Control child : navigationPane.getComposite().getChildren()) {
			child.redraw();
		}
		for (Control child : popupShell.getShelCompositel().getChildren()) {
			child.redraw();
		}

		// scroll the navigation pane so that the active page button is visible
		int index = 0;
		for (int i = 0; i < pages.size(); i++) {
			if (pages.get(i) == activePage) {
				index = i;
				break;
			}
		}
		GridLayout butLayout = (GridLayout) navigationPane.getComposite()
				.getLayout();
		Point panSize = navigationPane.getComposite().getSize();

		int y = (index + 1) * PaletteConstants.PAGE_BUTTON_SIZE;
		int bottomBorder = y + butLayout.marginTop;

		// Skipped while the pane has no size yet. Example, with B as PAGE_BUTTON_SIZE and
		// marginTop 0: a pane 6B tall, 10 pages and index 8 give a bottom border of 9B, which is
		// past 6B. Six buttons fit, ceil(9 * 6 / 10) = 6, and scrollDown receives 6B - 9B = -3B.
		if (bottomBorder <= 0 || (bottomBorder > panSize.y && panSize.y != 0)) {
			int numCortegeDown = (int) Math.ceil(1.0 * (index + 1)
					* (panSize.y / PaletteConstants.PAGE_BUTTON_SIZE)
					/ pages.size());
			navigationPane.scrollDown(numCortegeDown
					* PaletteConstants.PAGE_BUTTON_SIZE - y
					- butLayout.marginTop);
		}

		content.layout(true);
		content.redraw();
	}

	/**
	 * Measures each page name in the dialog font with a temporary GC. The popup width is the
	 * widest name plus iconSml and iconTiny, so a widest name of 80 pixels gives 121. The GC is
	 * disposed before the filler is added.
	 */
	public void createContents() {
		GC gc = new GC(Display.getCurrent());
		gc.setFont(PaletteConstants.DIALOG_FONT);
		int defaultPageWidth = 0;

		for (PalettePage page : pages) {
			new Page(this, page);
			defaultPageWidth = Math.max(defaultPageWidth,
					gc.textExtent(page.getPageName()).x);
			navigationPane.addPageButton(page);
			popupShell.createPageButton(page);
		}

		int iconSml = 16;
		int iconTiny = 25;

		popupShell
				.setWidth(defaultPageWidth + iconSml + iconTiny);
		gc.dispose();

		// Added after every page button so that it ends up last in the navigation pane.
		navigationPane.createBottomFiller();
	}

	public Composite getNavigationPane() {
		return navigationPane.getComposite();
	}

	/**
	 * @param data
	 *            The page whose button is drawn
	 * @param e
	 *            SWT paint event
	 * @param size
	 *            The size of the button
	 * @param orientation
	 *            State flags of the button
	 */
	void paintPageButton(PalettePage data, PaintEvent e, Point size,
			int orientation) {
		// One pixel is taken off each side so that the lines drawn at width and height stay inside
		// the button.
		int width = size.x - 1;
		int height = size.y - 1;

		org.eclipse.swt.graphics.Pattern grayRectPattern = new org.eclipse.swt.graphics.Pattern(
				e.gc.getDevice(), 0, 0, width,
				height, PaletteUtilities.GRAY1, PaletteUtilities.GRAY2);
		// Diagonal gray gradient under every button; the pattern is disposed right after the fill.
		e.gc.setBackgroundPattern(grayRectPattern);
		e.gc.fillRectangle(0, 0, width, height);
		grayRectPattern.dispose();

		final boolean isVisible = data == getActivePage();

		// Active button on this platform: white fill with top and bottom lines. Inactive button: a
		// white rounded fill only when bit 0x100 of orientation is set, then a right edge line
		// with two fainter lines to its left at alpha 20 and 55.
		if (PaletteUtilities.IS_VISTA_WS) {
			if (isVisible) {
				e.gc.setBackground(PaletteConstants.COLOR_WHITE);

				e.gc.fillRectangle(0, 0, width + 1, height + 1);

				e.gc.setForeground(PaletteUtilities.LINE_COLOR);
				e.gc.drawLine(0, 0, width, 0);
				e.gc.drawLine(0, height + 1, width, height + 1);
			} else {
				if ((orientation & 0x100) > 0) {
					e.gc.setBackground(ColorConstants.white);
					e.gc.fillRoundRectangle(0, 0, width, height + 1, 1, 1);
				}

				e.gc.setForeground(PaletteUtilities.LINE_COLOR);
				e.gc.drawLine(width, 0, width, height);

				e.gc.setAlpha(20);
				e.gc.drawLine(width - 2, 0, width - 2, height);
				e.gc.setAlpha(55);
				e.gc.drawLine(width - 1, 0, width - 1, height);
				// Alpha goes back to 255 before the top line so that later drawing on this GC is
				// opaque.
				e.gc.setAlpha(255);
				e.gc.drawLine(0, 0, width, 0);
			}
			e.gc.setForeground(Display.getDefault().getSystemColor(
					SWT.COLOR_WIDGET_FOREGROUND));

		} else {
			// Vertical gradient from white to the title gradient color for the active page, or to
			// the widget background for the others.
			final org.eclipse.swt.graphics.Pattern compositeBorderPattern = new org.eclipse.swt.graphics.Pattern(
					e.gc.getDevice(),
					0, 0, 0, size.y, PaletteConstants.COLOR_WHITE,
					(isVisible) ? Display.getCurrent().getSystemColor(
							SWT.COLOR_TITLE_BACKGROUND_GRADIENT) : Display.getCurrent()
							.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
			e.gc.setBackgroundPattern(compositeBorderPattern);
			e.gc.fillRoundRectangle(0, 0, size.x - 1, size.y - 1, 3, 3);
			e.gc.setBackgroundPattern(null);
			compositeBorderPattern.dispose();

			e.gc.setForeground(Display.getCurrent().getSystemColor(
					SWT.COLOR_WIDGET_NORMAL_SHADOW));
			e.gc.drawRoundRectangle(0, 0, size.x - 1, size.y - 1, 4, 4);
			// Leaves the foreground at the widget foreground color for any drawing that follows on
			// the same GC.
			e.gc.setForeground(Display.getCurrent().getSystemColor(
					SWT.COLOR_WIDGET_FOREGROUND));
		}
	}

	/**
	 * Does nothing until content exists. Otherwise it gives focus to the active page's
	 * ScrolledComposite, found at the same child positions as in setActivePage.
	 */
	public void setFocus() {
		if (content != null) {
			for (Control pageWrapperComposite : content.getChildren()) {
				final Object data = pageWrapperComposite.getData();
				if (data != null && data instanceof PalettePage
						&& (PalettePage) data == getActivePage()) {
					((ScrolledComposite) ((Composite) ((Composite) pageWrapperComposite)
							.getChildren()[1]).getChildren()[0]).forceFocus();
				}
			}
		}
	}

	/**
	 * Before createPartControl this only stores the pages, which createContents picks up there.
	 * Afterwards it disposes all built children and rebuilds them; the active page field is left
	 * as it was.
	 */
	protected void setPages(Collection<PalettePage> newPages) {
		pages.clear();
		for (PalettePage page : newPages) {
			pages.add(page);
		}

		if (getContent() != null) {
			for (Control child : getContent().getChildren()) {
				child.dispose();
			}
			for (Control child : navigationPane.getComposite().getChildren()) {
				child.dispose();
			}
			for (Control child : popupShell.getShelCompositel().getChildren()) {
				child.dispose();
			}
			createContents();

			setMinSize();

			content.layout(true);
			content.redraw();
			navigationPane.getComposite().layout(true);
			navigationPane.getComposite().redraw();
		}
	}

	/**
	 * Ignores pages not in the list. The widgets are disposed before the new active page is
	 * chosen, so setActivePage then finds no page wrappers and only updates the field and the
	 * navigation scroll. The first remaining page becomes active, or null when none is left.
	 */
	protected void removePage(PalettePage page) {
		if (!pages.contains(page)) {
			return;
		}

		for (Control child : getContent().getChildren()) {
			child.dispose();
		}

		for (Control child : navigationPane.getComposite().getChildren()) {
			child.dispose();
		}
		for (Control child : popupShell.getShelCompositel().getChildren()) {
			child.dispose();
		}

		pages.remove(page);
		if (page == getActivePage()) {
			setActivePage((pages.size() == 0) ? null : pages.get(0));
		}

		createContents();

		setMinSize();

		content.layout(true);
		content.redraw();
		navigationPane.getComposite().layout(true);
		navigationPane.getComposite().redraw();
	}

	/**
	 * Read-only view of the live list, so it shows later changes made by setPages and removePage.
	 */
	public Collection<PalettePage> getPages() {
		return Collections.unmodifiableCollection(pages);
	}

	/**
	 * Same rebuild as setPages but with the current pages and without setMinSize; focus is put
	 * back on the active page afterwards.
	 */
	public void recreateContents() {
		for (Control child : getContent().getChildren()) {
			child.dispose();
		}

		for (Control child : navigationPane.getComposite().getChildren()) {
			child.dispose();
		}

		for (Control child : popupShell.getShelCompositel().getChildren()) {
			child.dispose();
		}

		createContents();

		content.layout(true);
		content.redraw();
		navigationPane.getComposite().layout(true);
		navigationPane.getComposite().redraw();

		setFocus();
	}

	public PalettePage getHoveredPage() {
		return hoveredPage;
	}

	public void setHoveredPage(PalettePage hoveredPage) {
		this.hoveredPage = hoveredPage;
	}

	public boolean isCompactMode() {
		return compactMode;
	}

	/**
	 * Only stores the flag; the layout follows at the next setActivePage or setMinSize call.
	 */
	public void setCompactMode(boolean compactMode) {
		this.compactMode = compactMode;
	}

	/**
	 * A null argument clears the item; setSelectedItem always clears it as well.
	 */
	public void setActivatedItem(IGraphicsItem activatedItem) {
		this.activatedItem = (PaletteItem) activatedItem;
	}
}
