/*
 * Builds and maintains the toolbar, status line, menu entries and global edit handlers that the
 * workbench shows for ActiveObjectClassEditor parts. init creates every action once, in a fixed
 * order, and registers a part listener. setActiveEditor then rebinds those same action objects to
 * whichever editor becomes active: it wires them to that editor's FigureCanvasViewer as selection
 * listeners, editor targets or viewer holders. detachFromEditor undoes the selection-listener
 * wiring before each rebind and on dispose. Separately, the part listener turns the zoom and grid
 * actions on or off depending on whether the page's active part is such an editor.
 */
package com.xj.anylogic.actions;

import com.xj.anylogic.ImageManager;
import com.xj.anylogic.actions.align.HorizontalAlignAction;
import com.xj.anylogic.actions.align.VerticalAlignAction;
import com.xj.anylogic.actions.graphicaleditor.CopyAction;
import com.xj.anylogic.actions.graphicaleditor.CopyAsImageAction;
import com.xj.anylogic.actions.graphicaleditor.CutAction;
import com.xj.anylogic.actions.graphicaleditor.DeleteAction;
import com.xj.anylogic.actions.graphicaleditor.PasteAction;
import com.xj.anylogic.actions.graphicaleditor.ViewAreaAction;
import com.xj.anylogic.actions.grid.ToggleGridAction;
import com.xj.anylogic.actions.grid.ToggleSnapAction;
import com.xj.anylogic.actions.grouping.CreateGroupAction;
import com.xj.anylogic.actions.grouping.RemoveFromGroupAction;
import com.xj.anylogic.actions.grouping.SelectGroupAction;
import com.xj.anylogic.actions.grouping.UngroupAction;
import com.xj.anylogic.actions.locking.DisableAction;
import com.xj.anylogic.actions.locking.DisableMenuAction;
import com.xj.anylogic.actions.order.BringForwardAction;
import com.xj.anylogic.actions.order.BringToFrontAction;
import com.xj.anylogic.actions.order.ChangePositionAction;
import com.xj.anylogic.actions.order.SendBackwardAction;
import com.xj.anylogic.actions.order.SendToBackAction;
import com.xj.anylogic.actions.select.SelectAllAction;
import com.xj.anylogic.actions.select.SelectGroupContentsAction;
import com.xj.anylogic.actions.zoom.Zoom100Action;
import com.xj.anylogic.actions.zoom.ZoomInAction;
import com.xj.anylogic.actions.zoom.ZoomOutAction;
import com.xj.anylogic.actions.zoom.ZoomScaleContributionItem;
import com.xj.anylogic.graphicaleditor.ActiveObjectClassEditor;
import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;
import com.xj.anylogic.graphicaleditor.Disabler;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.ui.UiStrings;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.SubMenuManager;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

/**
 * One contributor instance is shared by all editors of this kind, so the action fields below are
 * created once in init and re-pointed at a new editor on each setActiveEditor call.
 */
public class GraphicalEditorContributor implements IEditorActionBarContributor {

    /**
     * Looks up toolbar icons from the graphical editor plugin's bundle; a missing icon yields null
     * and the action keeps its default image.
     */
    private ImageManager imageManager = ImageManager
            .getInstance(AnyLogicGraphicalEditorPlugin.getDefault().getBundle());

    private CopyAsImageAction copyAsImageAction;

    private ZoomInAction zoomInAction;
    private ZoomOutAction zoomOutAction;
    private Zoom100Action zoom100Action;
    private ViewAreaAction viewAreaAction;
    private ToggleGridAction toggleGridAction;
    private ToggleSnapAction toggleSnapAction;

    private BringForwardAction bringForwardAction;
    private BringToFrontAction bringToFrontAction;
    private SendBackwardAction sendBackwardAction;
    private SendToBackAction sendToBackAction;
    private ChangePositionAction changePositionAction;

    private CreateGroupAction createGroupAction;
    private SelectGroupAction selectGroupAction;
    private RemoveFromGroupAction removeFromGroupAction;
    private UngroupAction ungroupAction;
    private SelectGroupContentsAction selectGroupContentsAction;

    /**
     * Both align arrays are filled with exactly three entries in createToolBarActions, and the
     * menu and viewer loops walk every slot.
     */
    private VerticalAlignAction[] verticalAlignActions = new VerticalAlignAction[3];
    private HorizontalAlignAction[] horizontalAlignActions = new HorizontalAlignAction[3];
    /**
     * Null whenever the active editor is not an ActiveObjectClassEditor; detachFromEditor relies
     * on this to skip unwiring.
     */
    private ActiveObjectClassEditor editor = null;
    private IActionBars actionBars;
    /**
     * The cut, copy, paste, delete and select-all handlers, kept so setActiveEditor and
     * detachFromEditor can add or remove them as selection listeners as a group.
     */
    private List<Action> actions;
    private CutAction cutAction;
    private CopyAction copyAction;
    private PasteAction pasteAction;
    private DeleteAction deleteAction;
    private SelectAllAction selectAllAction;
    private DisableMenuAction disableMenuAction;
    /**
     * Sized from the Disabler enum, but only indices 0 to 4 are assigned, and the status line,
     * Hide menu and setActiveEditor loops all walk the full length, so each slot must hold an
     * action.
     */
    private DisableAction[] disableActions = new DisableAction[Disabler.values().length];
    private ZoomScaleContributionItem zoomScaleItem;

    /**
     * Runs on every part activation on the page, not just this editor's, so zoom and grid
     * enablement tracks whether a graphical editor currently has focus.
     */
    private IPartListener partListener = new IPartListener() {
        public void partBroughtToTop(final IWorkbenchPart part) {
        }

        // The decision uses the page's current active part rather than the part argument; for
        // example, activating the Properties view disables all five actions and clears the zoom
        // scale item.
        public void partActivated(final IWorkbenchPart part) {
            List<IAction> list = new ArrayList<IAction>();
            list.add(zoom100Action);
            list.add(zoomInAction);
            list.add(zoomOutAction);
            list.add(toggleGridAction);
            list.add(toggleSnapAction);
            if (part.getSite().getPage().getActivePart() instanceof ActiveObjectClassEditor) {
                for (IAction action : list) {
                    action.setEnabled(true);
                }
            } else {
                for (IAction action : list) {
                    action.setEnabled(false);
                }
                // Only the disabling branch touches the scale item; re-enabling it is left to
                // setActiveEditor, which hands it the new editor.
                zoomScaleItem.setActiveEditor(null);
            }
        }

        public void partClosed(final IWorkbenchPart part) {
        }

        public void partDeactivated(final IWorkbenchPart part) {
        }

        public void partOpened(final IWorkbenchPart part) {
        }
    };
    private IWorkbenchPage page;

    /* (non-Javadoc)
     * 
     * @see org.eclipse.ui.IEditorActionBarContributor#
     * init(org.eclipse.ui.IActionBars, org.eclipse.ui.IWorkbenchPage) */
    public void init(IActionBars actionBars, IWorkbenchPage page) {
        // The order matters: the toolbar step creates zoomScaleItem, disableActions and the order,
        // grouping and align actions, which the status line, menus and setActiveEditor all read
        // afterwards.
        this.actionBars = actionBars;
        this.page = page;
        createToolBarActions();
        createStatusLine();

        createGlobalActions(page);
        createMenus();

        actionBars.updateActionBars();
        // The listener is registered last, after every action it touches exists; dispose removes
        // it using the page stored above.
        page.addPartListener(partListener);
    }

    /**
     * Copy-as-image is always added to the Edit menu, while the whole Draw menu is built only when
     * the zoom scale item reports itself visible and removed otherwise.
     */
    private void createMenus() {
        IMenuManager menuManager = actionBars.getMenuManager();
        copyAsImageAction = new CopyAsImageAction();
        copyAsImageAction.setId("com.xj.anylogic.actions.graphicaleditor.CopyAsImageAction");
        // Assumes a menu with id AL.Edit already exists and is a SubMenuManager; if it is absent,
        // the next line fails with a NullPointerException.
        SubMenuManager editMenu = (SubMenuManager) menuManager.find("AL.Edit");
        editMenu.insertAfter(ActionFactory.COPY.getId(), copyAsImageAction);

        if (zoomScaleItem.isVisible()) {

            MenuManager menu = new MenuManager(UiStrings.drawMenuLabel, "AL.Draw");
            // Places the Draw menu directly after the menu with id AL.View in the menu bar.
            menuManager.insertAfter("AL.View", menu);

            // Order
            MenuManager orderMenu = new MenuManager(UiStrings.orderMenuLabel,
                    "AL.Draw.Order");
            orderMenu.add(bringToFrontAction);
            orderMenu.add(bringForwardAction);
            orderMenu.add(sendBackwardAction);
            orderMenu.add(sendToBackAction);
            menu.add(orderMenu);

            // Grouping
            MenuManager groupingMenu = new MenuManager(UiStrings.groupingMenuLabel,
                    "AL.Draw.Grouping");
            groupingMenu.add(ungroupAction);
            groupingMenu.add(selectGroupContentsAction);
            groupingMenu.add(new Separator());
            groupingMenu.add(createGroupAction);
            groupingMenu.add(selectGroupAction);
            groupingMenu.add(removeFromGroupAction);
            menu.add(groupingMenu);

            // Zoom
            MenuManager zoomMenu = new MenuManager(UiStrings.zoomMenuLabel, "AL.Draw.Zoom");
            zoomMenu.add(zoom100Action);
            zoomMenu.add(zoomOutAction);
            zoomMenu.add(zoomInAction);
            menu.add(zoomMenu);

            // Grid
            MenuManager gridMenu = new MenuManager(UiStrings.gridMenuLabel, "AL.Draw.Grid");
            gridMenu.add(toggleSnapAction);
            gridMenu.add(toggleGridAction);
            menu.add(gridMenu);

            //Align
            MenuManager alignMenu = new MenuManager(UiStrings.alignMenuLabel,
                    "AL.Draw.Align");
            // All three horizontal align actions come first, then a separator, then the three
            // vertical ones, giving seven items in the Align submenu.
            for (HorizontalAlignAction a : horizontalAlignActions) {
                alignMenu.add(a);
            }
            alignMenu.add(new Separator());
            for (VerticalAlignAction a : verticalAlignActions) {
                alignMenu.add(a);
            }
            menu.add(alignMenu);

            //Hide
            MenuManager hideMenu = new MenuManager(UiStrings.hideMenuLabel,
                    "AL.Draw.Hide");
            for (int i = 0; i < disableActions.length; i++) {
                hideMenu.add(disableActions[i]);
            }
            menu.add(hideMenu);
        } else {
            // Clears any Draw menu left from earlier so it does not linger when the scale item is
            // hidden.
            menuManager.remove("AL.Draw");
        }
    }

    /**
     * Registers each action as the workbench handler for a standard edit command, so Ctrl+C and
     * similar keys reach these actions while this editor is active.
     */
    private void createGlobalActions(final IWorkbenchPage page) {
        // Capacity 5 matches the five handlers added below; the list's only role is to drive
        // listener wiring in setActiveEditor and detachFromEditor.
        actions = new ArrayList<Action>(5);
        //Cut Copy Paste Delete
        cutAction = new CutAction();
        actionBars.setGlobalActionHandler(ActionFactory.CUT.getId(), cutAction);
        actions.add(cutAction);
        copyAction = new CopyAction();
        actionBars.setGlobalActionHandler(ActionFactory.COPY.getId(), copyAction);
        actions.add(copyAction);
        pasteAction = new PasteAction(null);
        actionBars.setGlobalActionHandler(ActionFactory.PASTE.getId(), pasteAction);
        actions.add(pasteAction);
        deleteAction = new DeleteAction();
        actionBars.setGlobalActionHandler(ActionFactory.DELETE.getId(), deleteAction);
        actions.add(deleteAction);
        selectAllAction = new SelectAllAction();
        actionBars.setGlobalActionHandler(ActionFactory.SELECT_ALL.getId(), selectAllAction);
        actions.add(selectAllAction);
    }

    /**
     * Creates most of the contributor's actions, not just toolbar ones; the order, grouping, align
     * and hide actions made here are used only by the menus, status line and editor binding.
     */
    private void createToolBarActions() {
        IToolBarManager toolBarManager = actionBars.getToolBarManager();
        //Zoom
        zoom100Action = new Zoom100Action();
        zoom100Action.setId("com.xj.anylogic.actions.zoom.Zoom100Action");
        // Zoom actions start disabled; the part listener enables them once a graphical editor
        // becomes the active part.
        zoom100Action.setEnabled(false);
        ImageDescriptor imagedescriptor;

        imagedescriptor = imageManager.findImage("Zoom100", ImageManager.ImageType.TOOLBAR);
        if (imagedescriptor != null) {
            zoom100Action.setImageDescriptor(imagedescriptor);
        }
        // Returning true from isEnabledAllowed makes the item follow the action's own enabled
        // flag, ignoring any enablement override from the parent manager, so the part listener's
        // setEnabled calls take effect directly.
        toolBarManager.add(new ActionContributionItem(zoom100Action) {
            @Override
            protected boolean isEnabledAllowed() {
                return true;
            }
        });

        zoomOutAction = new ZoomOutAction();
        zoomOutAction.setId("com.xj.anylogic.actions.zoom.ZoomOutAction");
        zoomOutAction.setEnabled(false);
        imagedescriptor = imageManager.findImage("ZoomOut", ImageManager.ImageType.TOOLBAR);
        if (imagedescriptor != null) {
            zoomOutAction.setImageDescriptor(imagedescriptor);
        }
        toolBarManager.add(new ActionContributionItem(zoomOutAction) {
            @Override
            protected boolean isEnabledAllowed() {
                return true;
            }
        });

        zoomScaleItem = new ZoomScaleContributionItem("com.xj.anylogic.ge.ZoomScaleAction");
        // Relies on the zoom-out item added above carrying the zoom-out action's id, which places
        // the scale control between zoom out and zoom in.
        toolBarManager.insertAfter("com.xj.anylogic.actions.zoom.ZoomOutAction", zoomScaleItem);

        zoomInAction = new ZoomInAction();
        zoomInAction.setId("com.xj.anylogic.actions.zoom.ZoomInAction");
        zoomInAction.setEnabled(false);

        imagedescriptor = imageManager.findImage("ZoomIn", ImageManager.ImageType.TOOLBAR);
        if (imagedescriptor != null) {
            zoomInAction.setImageDescriptor(imagedescriptor);
        }
        toolBarManager.add(new ActionContributionItem(zoomInAction) {
            @Override
            protected boolean isEnabledAllowed() {
                return true;
            }
        });

        toolBarManager.add(new Separator());

        viewAreaAction = new ViewAreaAction();
        viewAreaAction.setId("com.xj.anylogic.actions.graphicaleditor.ViewAreaAction");
        viewAreaAction.setEnabled(false);
        imagedescriptor = imageManager.findImage("ViewArea", ImageManager.ImageType.TOOLBAR);

        if (imagedescriptor != null) {
            viewAreaAction.setImageDescriptor(imagedescriptor);
        }
        // Added without the isEnabledAllowed override, so the parent manager's enablement
        // overrides still apply to this item.
        toolBarManager.add(viewAreaAction);

        toolBarManager.add(new Separator());

        //Grid
        toggleGridAction = new ToggleGridAction();
        toolBarManager.add(new ActionContributionItem(toggleGridAction) {
            @Override
            protected boolean isEnabledAllowed() {
                return true;
            }
        });
        toggleGridAction.setEnabled(false);

        toggleSnapAction = new ToggleSnapAction();
        toolBarManager.add(new ActionContributionItem(toggleSnapAction) {
            @Override
            protected boolean isEnabledAllowed() {
                return true;
            }
        });
        toggleSnapAction.setEnabled(false);

        //order
        bringToFrontAction = new BringToFrontAction();
        bringForwardAction = new BringForwardAction();
        sendBackwardAction = new SendBackwardAction();
        sendToBackAction = new SendToBackAction();
        changePositionAction = new ChangePositionAction();
        // Of the order actions, only the position changer goes on the toolbar; the four front/back
        // actions appear only in the Order submenu.
        toolBarManager.add(changePositionAction);

        //Grouping
        createGroupAction = new CreateGroupAction();
        selectGroupAction = new SelectGroupAction();
        removeFromGroupAction = new RemoveFromGroupAction();
        ungroupAction = new UngroupAction();
        selectGroupContentsAction = new SelectGroupContentsAction();

        //Align
        horizontalAlignActions[0] = new HorizontalAlignAction(1);
        horizontalAlignActions[1] = new HorizontalAlignAction(2);
        horizontalAlignActions[2] = new HorizontalAlignAction(3);

        verticalAlignActions[0] = new VerticalAlignAction(1);
        verticalAlignActions[1] = new VerticalAlignAction(2);
        verticalAlignActions[2] = new VerticalAlignAction(3);

        //Hide
        disableActions[0] = new DisableAction(Disabler.MARKUPS);
        disableActions[1] = new DisableAction(Disabler.SHAPES);
        disableActions[2] = new DisableAction(Disabler.LINKS);
        disableActions[3] = new DisableAction(Disabler.ELEMENTS_2D);
        disableActions[4] = new DisableAction(Disabler.ELEMENTS_3D);
    }

    /**
     * Adds the same DisableAction objects used by the Hide menu as a status-line toolbar, so the
     * menu entries and the status-line buttons share their state.
     */
    private void createStatusLine() {
        IStatusLineManager statusLineManager = actionBars.getStatusLineManager();
        StatusLineToolbar disableToolBar = new StatusLineToolbar("com.xj.anylogic.actions.status.hide");
        for (int i = 0; i < disableActions.length; i++) {
            disableToolBar.add(disableActions[i]);
        }
        disableToolBar.setVisible(true);
        // Inserted relative to an existing status-line item named Status Line Views; the
        // coordinates item is appended at the end.
        statusLineManager.insertAfter("Status Line Views", disableToolBar);

        GEStatusLineContributionItem coord = new GEStatusLineContributionItem(
                "com.xj.anylogic.actions.status.coordinates", 40);
        coord.setVisible(true);
        statusLineManager.add(coord);
    }

    /**
     * Always detaches from the previous editor first, so a viewer never keeps listeners from this
     * contributor after a switch; any other part type, including null, leaves the contributor with
     * no editor.
     */
    public void setActiveEditor(IEditorPart part) {
        if (editor != null) {
            detachFromEditor();
        }
        editor = null;
        if (!(part instanceof ActiveObjectClassEditor)) {
            // On this early return, the zoom, grid and view-area actions and the viewer-holding
            // actions keep whatever editor or viewer they were last given; only selection
            // listeners have been removed.
            return;
        }
        editor = (ActiveObjectClassEditor) part;
        FigureCanvasViewer viewer = editor.getViewer();

        // Each global action that listens to selection is added to the new viewer and immediately
        // sent a synthetic event carrying the viewer's current selection, so its enablement
        // matches the selection right away rather than after the next selection change.
        for (Action action : actions) {
            if (action instanceof ISelectionChangedListener) {
                viewer.addSelectionChangedListener((ISelectionChangedListener) action);
                ((ISelectionChangedListener) action).selectionChanged(new SelectionChangedEvent(viewer, viewer
                        .getSelection()));
            }
        }

        viewer.addSelectionChangedListener(copyAsImageAction);
        copyAsImageAction.selectionChanged(new SelectionChangedEvent(viewer, viewer.getSelection()));
        // Each of these actions receives itself plus the editor part, so its state can follow the
        // newly active editor.
        zoom100Action.setActiveEditor(zoom100Action, part);
        zoomInAction.setActiveEditor(zoomInAction, part);
        zoomOutAction.setActiveEditor(zoomOutAction, part);
        zoomScaleItem.setActiveEditor(part);
        viewAreaAction.setActiveEditor(viewAreaAction, part);
        toggleGridAction.setActiveEditor(toggleGridAction, part);
        toggleSnapAction.setActiveEditor(toggleSnapAction, part);
        for (int i = 0; i < disableActions.length; i++) {
            disableActions[i].setActiveEditor(disableActions[i], part);
        }
        // The order, grouping and align actions receive only the viewer and are not registered for
        // selection events, apart from selectGroupContentsAction below.
        bringForwardAction.setViewer(viewer);
        bringToFrontAction.setViewer(viewer);
        sendBackwardAction.setViewer(viewer);
        sendToBackAction.setViewer(viewer);
        changePositionAction.setViewer(viewer);
        createGroupAction.setViewer(viewer);
        selectGroupAction.setViewer(viewer);
        removeFromGroupAction.setViewer(viewer);
        ungroupAction.setViewer(viewer);
        selectGroupContentsAction.setViewer(viewer);
        // selectGroupContentsAction is the one viewer-holding action that also listens for
        // selection, and detachFromEditor removes it explicitly because it is not in the actions
        // list.
        viewer.addSelectionChangedListener(selectGroupContentsAction);
        // Called with null instead of an event built from the viewer, unlike the other initial
        // selection calls above.
        selectGroupContentsAction.selectionChanged(null);
        for (HorizontalAlignAction a : horizontalAlignActions) {
            a.setViewer(viewer);
        }
        for (VerticalAlignAction a : verticalAlignActions) {
            a.setViewer(viewer);
        }
        // Pushes the new enablement and contributions to the visible action bars after every
        // rebinding.
        actionBars.updateActionBars();
    }

    /**
     * Removes exactly the selection listeners that setActiveEditor added: those from the actions
     * list, copy-as-image and select-group-contents. Viewer references held by the order, grouping
     * and align actions stay set.
     */
    private void detachFromEditor() {
        if (editor == null) {
            return;
        }
        for (Action action : actions) {
            if (action instanceof ISelectionChangedListener) {
                editor.getViewer().removeSelectionChangedListener((ISelectionChangedListener) action);
            }
        }
        editor.getViewer().removeSelectionChangedListener(copyAsImageAction);
        editor.getViewer().removeSelectionChangedListener(selectGroupContentsAction);
    }

    /**
     * Requires init to have run, since page and actions are set there; after this, the actions
     * list is empty, so a later setActiveEditor would wire no global actions.
     */
    public void dispose() {
        page.removePartListener(partListener);
        detachFromEditor();
        actions.clear();

        editor = null;
    }

}
