/*
 * Base JFace action tied to a FigureCanvasViewer, with one image manager shared by every subclass
 * for loading icons.
 */
package com.xj.anylogic.actions;

import com.xj.anylogic.ImageManager;
import com.xj.anylogic.graphicaleditor.AnyLogicGraphicalEditorPlugin;
import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;

import org.eclipse.jface.action.Action;

public class AbstractViewerAction extends Action {

    /**
     * Null until it is passed to the protected constructor or to setViewer, so getViewer returns
     * null before that.
     */
    private FigureCanvasViewer viewer = null;

    /**
     * Created once, when the class loads, from the plugin bundle.
     */
    protected static ImageManager imageManager = ImageManager.getInstance(AnyLogicGraphicalEditorPlugin.getDefault().getBundle());

    protected AbstractViewerAction(FigureCanvasViewer viewer) {
        this.viewer = viewer;
    }

    public AbstractViewerAction() {
        super();
    }

    /**
     * The label text starts empty, and the viewer stays null until setViewer is called.
     */
    public AbstractViewerAction(int style) {
        super("", style);
    }

    /**
     * @return Returns the viewer.
     */
    protected FigureCanvasViewer getViewer() {
        return viewer;
    }

    /**
     * @param viewer The viewer to set.
     */
    protected void setViewer(FigureCanvasViewer viewer) {
        this.viewer = viewer;
    }

    public ImageManager getImageManager() {
        return imageManager;
    }
}
