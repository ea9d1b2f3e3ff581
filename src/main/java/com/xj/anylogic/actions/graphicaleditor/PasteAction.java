/*
 * Pastes clipboard content into the container shown by the current canvas viewer. selectionChanged
 * tracks which viewer is current and enables the action through canPaste. run gathers model
 * elements from the object transfer, or creates a new image element when the clipboard holds image
 * data. It then checks that the container accepts them and executes a PasteCommand at a one-shot
 * location or at the view centre. Finally it selects the pasted elements.
 */
package com.xj.anylogic.actions.graphicaleditor;

import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.PasteCommand;
import com.xj.anylogic.graphicaleditor.helpers.CloneHelper;
import com.xj.anylogic.graphicaleditor.tools.ITool;
import com.xj.anylogic.graphicaleditor.tools.SelectionTool;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Image;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;
import com.xj.anylogic.objectmodel.support.dnd.ObjectTransfer;
import com.xj.anylogic.ui.CloneTargetValidator;
import com.xj.anylogic.ui.ElementCreator;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.ImageData;

/**
 * Paste action for graphical editor
 */
public class PasteAction extends com.xj.anylogic.actions.edit.PasteAction {

	/**
	 * Replaced or cleared by selectionChanged; run returns at once while it is null, and canPaste
	 * is only reached here while it is non-null.
	 */
	private FigureCanvasViewer viewer;
	/**
	 * One-shot paste position, passed to PasteCommand as given; consumed and reset by the next run
	 * that gets as far as building a command.
	 */
	private org.eclipse.draw2d.geometry.Point location;

	public PasteAction(FigureCanvasViewer viewer) {
		this.viewer = viewer;
	}

	public void setLocation(org.eclipse.draw2d.geometry.Point location) {
		this.location = location;
	}

	public void run() {

		if (viewer == null) {
			return;
		}

		ITool tool = viewer.getToolManager().getActiveTool();

		PasteCommand command = null;

		// Take clipboard contents and perform modeling elements
		Object content = AnylogicWorkspace.getClipboard().getContents(ObjectTransfer.getInstance());

		// collect all elements
		java.util.Collection<AbstractModelElement> collection = new ArrayList<AbstractModelElement>();
		// Entries that are not model elements are dropped silently. Content that is not an array,
		// including null, falls through to the image check.
		if (content instanceof Object[]) {
			for (Object object : (Object[]) content) {
				if (object instanceof AbstractModelElement) {
					AbstractModelElement element = (AbstractModelElement) object;
					collection.add(element);
				}
			}
		} else if (AnylogicWorkspace.getClipboard().getContents(ImageTransfer.getInstance()) instanceof ImageData) {
			// paste new image
			collection.add(ElementCreator.createElement(Image.class, viewer.getContainerElement()));
		} else {
			// The clipboard holds neither model elements nor image data.
			return;
		}

		// if it can be pasted to current container - than do it, otherwise
		// abort action
		if (!CloneTargetValidator.canAccept(viewer.getContainerElement(), collection)) {
			return;
		}

		// if point not setted, put element to center
		if (location != null) {
			command = new PasteCommand(viewer.getContainerElement(), location);
			// Reset so a later paste without a fresh setLocation goes to the centre instead of
			// reusing the old point.
			location = null;

		} else if (tool instanceof SelectionTool) {
			// if selection tool is active, than point to center
			Point centerPoint = viewer.getCenterPoint();
			// The centre is in zoomed pixels; dividing by the zoom gives model coordinates, so
			// (800,600) at zoom 2 becomes (400,300).
			centerPoint.scale(1.0f / viewer.getZoomManager().getZoom());
			command = new PasteCommand(viewer.getContainerElement(), centerPoint);
		}

		// With no location set and a tool other than the selection tool active, no command is
		// built and nothing is pasted.
		if (command == null || command.isEmpty()) {
			return;
		}

		// Execute command in stack
		command.executeInStack("Paste element(s)");

		viewer.setSelectionToElements(command.getPastedElements(), true);
	}

	/**
	 * Action is enabled only when the clipboard contents can be pasted into the selected viewer
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		if (event.getSelectionProvider() instanceof FigureCanvasViewer) {
			viewer = (FigureCanvasViewer) event.getSelectionProvider();
			setEnabled(canPaste());
		} else {
			viewer = null;
			setEnabled(false);
		}
	}

	/**
	 * For object content, an empty array fails, and every entry must be a model element. Entries
	 * other than Shadow must also be accepted as children by the container. For elements that
	 * CloneHelper copies into their parent container, each ancestor up to the destination must
	 * still be listed among its own parent's children. Any throwable, such as content that is not
	 * an array, yields false. Without object content, the result is true only if an image type is
	 * on the clipboard and the container accepts an Image.
	 */
	boolean canPaste() {
		// destination container
		IContainer container = viewer.getContainerElement();
		Object content = AnylogicWorkspace.getClipboard().getContents(ObjectTransfer.getInstance());
		if (content != null) {
			try {
				if (((Object[]) content).length == 0) {
					return false;
				}
				for (Object object : (Object[]) content) {
					// Reads as: not a model element, or neither a Shadow nor accepted by the
					// container; Shadow entries skip the acceptance check.
					if (!(object instanceof AbstractModelElement) || !(object instanceof Shadow) && !container.acceptAsChild((AbstractModelElement) object)) {
						return false;
					}
					if (object instanceof AbstractModelElement) {
						// проверяем что если данный элемент создастся в
						// контейнере, то не будет ошибки
						AbstractModelElement ame = (AbstractModelElement) object;

						if (CloneHelper.copyToParentContainer(ame)) {
							AbstractModelElement parent = ame.getParent();
							// Stops at the top of the tree or at the destination container; an
							// ancestor missing from its parent's children rejects the paste.
							while (parent != null && parent != container) {
								AbstractModelElement pp = parent.getParent();
								if (pp instanceof IContainer && !((IContainer) pp).getChildren().contains(parent)) {
									return false;
								}
								parent = pp;
							}
						}
					}
				}
			} catch (Throwable t) {
				return false;
			}
		} else {
			// check for image
			for (TransferData data : AnylogicWorkspace.getClipboard().getAvailableTypes()) {
				if (ImageTransfer.getInstance().isSupportedType(data)) {
					return container.acceptAsChild(new Image());
				}
			}
			return false;
		}
		return true;
	}
}
