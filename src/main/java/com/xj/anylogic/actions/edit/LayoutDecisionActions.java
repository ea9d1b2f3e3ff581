/*
 * Builds a submenu of six layout choices for one decision. Each choice is a LayoutAction that
 * writes one appearance code into the decision through an undoable property command. The outer
 * menu holds the viewer and the decision, and each inner action reads them through the enclosing
 * instance. The appearance codes also serve as indexes into the label and icon tables, which the
 * static blocks fill when the class loads, before any menu is built.
 */
package com.xj.anylogic.actions.edit;

import com.xj.anylogic.ImageManager;
import com.xj.anylogic.actions.AbstractViewerAction;
import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.PropertyCommand;
import com.xj.anylogic.objectmodel.elements.graphical.action.Decision;
import com.xj.anylogic.ui.UiStrings;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.resource.ImageDescriptor;

public class LayoutDecisionActions extends MenuManager {

    protected static ImageManager imageManager = ImageManager.getInstance(AnyLogicGraphicalEditorPlugin.getDefault().getBundle());

    private FigureCanvasViewer viewer;

    private Decision decision;

    /**
     * Appearance codes stored in the decision; each mirrored pair differs only in the bit of value
     * 4, e.g. 1 and 5, which InvertDecisionAction relies on when it XORs with 4.
     */
    public static int RIGHT_AND_LEFT = 0;
    public static int LEFT_AND_RIGHT = 4;
    public static int LEFT_AND_CENTER = 5;
    public static int CENTER_AND_LEFT = 1;
    public static int RIGHT_AND_CENTER = 2;
    public static int CENTER_AND_RIGHT = 6;

    /**
     * Sized 7 so each code can index it directly; no code equals 3, so that slot stays null.
     */
    private static final String labels[] = new String[7];
    static {
        labels[RIGHT_AND_LEFT] = UiStrings.LAYOUT_RIGHT_AND_LEFT;
        labels[CENTER_AND_LEFT] = UiStrings.LAYOUT_CENTER_AND_LEFT;
        labels[RIGHT_AND_CENTER] = UiStrings.LAYOUT_RIGHT_AND_CENTER;
        labels[LEFT_AND_RIGHT] = UiStrings.LAYOUT_LEFT_AND_RIGHT;
        labels[LEFT_AND_CENTER] = UiStrings.LAYOUT_LEFT_AND_CENTER;
        labels[CENTER_AND_RIGHT] = UiStrings.LAYOUT_CENTER_AND_RIGHT;
    }

    private static final ImageDescriptor icons[] = new ImageDescriptor[7];
    static {
        icons[RIGHT_AND_LEFT] = imageManager.findImage("icons/etool16/LayoutRL_co.gif");
        icons[CENTER_AND_LEFT] = imageManager.findImage("icons/etool16/LayoutBL_co.gif");
        icons[RIGHT_AND_CENTER] = imageManager.findImage("icons/etool16/LayoutRB_co.gif");
        icons[LEFT_AND_RIGHT] = imageManager.findImage("icons/etool16/LayoutLR_co.gif");
        icons[LEFT_AND_CENTER] = imageManager.findImage("icons/etool16/LayoutLB_co.gif");
        icons[CENTER_AND_RIGHT] = imageManager.findImage("icons/etool16/LayoutBR_co.gif");
    }

    private static final String menuText = UiStrings.LAYOUT_DECISION;

    public LayoutDecisionActions(FigureCanvasViewer viewer, Decision decision) {
        super(menuText);
        this.viewer = viewer;
        this.decision = decision;
        // Entries are grouped in pairs by separators, each pair holding a code and its mirror.
        add(new LayoutAction(RIGHT_AND_LEFT));
        add(new LayoutAction(LEFT_AND_RIGHT));
        add(new Separator());
        add(new LayoutAction(LEFT_AND_CENTER));
        add(new LayoutAction(CENTER_AND_LEFT));
        add(new Separator());
        add(new LayoutAction(RIGHT_AND_CENTER));
        add(new LayoutAction(CENTER_AND_RIGHT));
    }

    public class LayoutAction extends AbstractViewerAction {

        private int appearance;

        /**
         * Reads the decision's current appearance once, at construction: the matching entry is
         * shown checked and disabled and the others enabled, so the menu shows the state at the
         * moment it is built.
         */
        public LayoutAction(int appearance) {
            super(LayoutDecisionActions.this.viewer);
            this.appearance = appearance;
            setText(labels[appearance]);
            setImageDescriptor(icons[appearance]);
            setEnabled(decision.getAppearance() != appearance);
            setChecked(decision.getAppearance() == appearance);
        }

        @Override
        public void run() {
            // The undo label joins the menu title with this choice's label minus its first
            // character.
            new PropertyCommand(getViewer().getContainerElement(), decision, "Appearance of Decision Elements", appearance).executeInStack(UiStrings.LAYOUT_DECISION + labels[appearance].substring(1));
        }
    }
}
