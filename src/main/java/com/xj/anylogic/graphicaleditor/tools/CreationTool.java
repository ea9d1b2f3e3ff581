/*
 * Drag-to-create tool for elements that are not connections. A left press records the translated
 * point and calls start, which creates the element and its editable. For positionable editables,
 * start also begins a listening PropertyChangeCommand and a CreateOperation, rectangular when the
 * editable is resizable, anchored at the snapped press point. Drags with button 1 held move the
 * location, squared while the MOD2 key is down, and update draws the feedback. A left release
 * calls finish, which replays the recorded command through a CreateCommand on the undo stack and
 * selects the result; other editables are created immediately by a plain CreateCommand.
 */
package com.xj.anylogic.graphicaleditor.tools;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.ToolManager;
import com.xj.anylogic.graphicaleditor.commands.CreateCommand;
import com.xj.anylogic.graphicaleditor.commands.PropertyChangeCommand;
import com.xj.anylogic.graphicaleditor.editable.EditableFactory;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.FeedbackFactory;
import com.xj.anylogic.graphicaleditor.feedbacks.IFeedback;
import com.xj.anylogic.graphicaleditor.operations.CreateOperation;
import com.xj.anylogic.graphicaleditor.operations.RectangularCreateOperation;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.ui.ElementFactory;
import com.xj.anylogic.ui.ElementCreator;

import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Event;

public class CreationTool extends AbstractTool implements ICreationTool {
	protected IEditable editable;

	protected IFeedback feedback;

	protected AbstractModelElement element;

	protected Class<? extends AbstractModelElement> elementClass;

	protected PrecisionPoint startLocation = new PrecisionPoint();

	protected PrecisionPoint location = new PrecisionPoint();

	/**
	 * Set after a left press and cleared on activate and deactivate; moves and releases act only
	 * while it is true.
	 */
	boolean started = false;

	/**
	 * Null until start succeeds for a positionable editable.
	 */
	protected CreateOperation operation;

	protected PropertyChangeCommand command;

	// 用于判断，是否处于按住shift状态，
	private boolean constrained;

	private ElementFactory elementFactory;

	public CreationTool(Class<? extends AbstractModelElement> elementClass) {
		this.elementClass = elementClass;
	}

	@Override
	public void setElementFactory(ElementFactory elementFactory) {
		this.elementFactory = elementFactory;
	}

	/**
	 * Builds the element through the factory when one is set, else through ElementCreator, then
	 * prepares either interactive or immediate creation.
	 */
	protected void start() {
		getViewer().setSelectionEmpty(false);
		// 寻找用于创建物体的容器.
		AbstractContainerElement parent = getViewer().getContainerElement();
		// If an element factory is set
		if (elementFactory != null) {
			// Create an instance of the element via the factory
			element = elementFactory.create(elementClass, parent);
		} else {
			// Create an instance of the element
			element = ElementCreator.createElement(elementClass, parent);
		}
		// A refused element ends the tool before any editable or command is made.
		if (!parent.acceptAsChild(element)) {
			getToolManager().setDefaultTool();
			return;
		}
		// 创建模型对应的编辑器是，比如框框，线等.
		editable = EditableFactory.createEditable(element);
		if (editable == null) {
			getToolManager().setDefaultTool();
			return;
		}
		if (editable instanceof IPositionable) {
			// Start listening for property changes
			command = new PropertyChangeCommand(parent, editable.getModel());
			command.startListen();
			if (editable instanceof IResizable) {
				operation = new RectangularCreateOperation(editable);
			} else {
				operation = new CreateOperation(editable);
			}
			// The snapped start serves as both anchor and current location, so the shape begins
			// with zero size at that point.
			getViewer().getSnapManager().snap(startLocation);
			operation.setLocation(startLocation);
			operation.setStartLocation(startLocation);
			operation.update();
			getViewer().setCursor(AnyLogicCursors.GE_CROSS);
		} else {
			// Editables without a position are created at once with no drag; no command is
			// recorded and the default tool returns.
			CreateCommand cmd = new CreateCommand(getViewer().getContainerElement(), elementClass);
			if (elementFactory != null) {
				cmd.setElementFactory(elementFactory);
			}
			cmd.executeInStack("Create Element");
			getToolManager().setDefaultTool();
		}
	}

	/**
	 * Feedback is created on the first drag only, so a click without a drag shows none. Every call
	 * snaps the location before updating the operation.
	 */
	protected void update() {
		if (feedback == null) {
			this.feedback = FeedbackFactory.createFeedback(editable);
			getViewer().getLayer("Feedback Layer").add(feedback);
			((AbstractFeedback) feedback).setScale(getViewer().getZoomManager().getZoom());
		}
		getViewer().getSnapManager().snap(location);
		operation.setLocation(location);
		operation.update();
		getViewer().getLayer("Feedback Layer").repaint();
	}

	/**
	 * Requires start to have created the command; the recording is stopped and handed to
	 * CreateCommand, labelled with the element's type name.
	 */
	protected void finish() {
		command.stopListen();
		command.setElement(null);

		CreateCommand creation = new CreateCommand(getViewer().getContainerElement(), elementClass, command);
		if (elementFactory != null) {
			creation.setElementFactory(elementFactory);
		}
		creation.executeInStack("Create " + element.getObjectTypeName());

		getViewer().setCursor(AnyLogicCursors.GE_NORMAL);
		getViewer().setSelectionToElement(creation.getCreatedInstance(), false);

		// Label editing starts only for graphical elements that show a label and have one;
		// otherwise the selection is announced and the default tool returns.
		if (!(element instanceof AbstractGraphicalElement) || !((AbstractGraphicalElement) element).isShowLabel()
				|| ((AbstractGraphicalElement) element).getLabel() == null) {
			getToolManager().setDefaultTool();
			getViewer().notifySelectionListeners();
		} else {
			// Activate label edit tool
			getToolManager()
					.setActiveTool(new LabelEditTool((AbstractGraphicalElement) creation.getCreatedInstance(), false));
		}
	}

	// 销毁工具.
	@Override
	public void deactivate() {
		// Fields are cleared so a later activation builds fresh feedback and a new command.
		if (feedback != null) {
			getViewer().getLayer("Feedback Layer").remove(feedback);
			feedback = null;
		}
		if (command != null && command.isListening()) {
			command.stopListen();
			command = null;
		}
		started = false;
		super.deactivate();
	}

	@Override
	public void activate(ToolManager toolManager) {
		super.activate(toolManager);
		started = false;
	}

	// 组件上左键点击按下,
	@Override
	public boolean mouseDown(MouseEvent e) {
		// Only the left button starts creation; the press point is converted to model coordinates
		// before start.
		if (isActivated() && e.button == MOUSE_LEFT_BUTTON) {
			// 坐标转换,按实际显示的位置计算.
			startLocation.setLocation(e.x, e.y);
			translateEventToModel(startLocation);
			start();
			started = true;
			return true;
		} else {
			return super.mouseDown(e);
		}
	}

	@Override
	public boolean mouseMove(MouseEvent e) {
		if (isActivated() && started) {
			// The location follows the pointer only while the left button is held.
			if ((e.stateMask & SWT.BUTTON1) != 0) {
				location.setLocation(e.x, e.y);
				translateEventToModel(location);
				// 按住shift特殊处理,使宽高尺寸一致.
				if (constrained) {
					// The shorter side is stretched to the longer while its sign is kept. From
					// start (0,0) to (30,-10): dx=30, dy=-10, dtY=-1, and absDX wins, so y becomes
					// -30, giving (30,-30). A zero delta gives a factor of 0.
					double dx = location.preciseX() - startLocation.preciseX();
					double dy = location.preciseY() - startLocation.preciseY();
					double absDX = Math.abs(dx);
					double absDY = Math.abs(dy);
					double dtX = Math.abs(dx) == 0 ? 0 : absDX / dx;
					double dtY = Math.abs(dy) == 0 ? 0 : absDY / dy;
					if (absDX < absDY) {
						location.setPreciseX(startLocation.preciseX() + dtX * absDY);
					} else {
						location.setPreciseY(startLocation.preciseY() + dtY * absDX);
					}
				}
				// 显示移动创建框的过程.
				update();
			}
		}
		return super.mouseMove(e);
	}

	@Override
	public boolean mouseUp(MouseEvent e) {
		if (isActivated() && started) {
			// Only a left release finishes; other buttons fall through to the default handling.
			if (e.button == MOUSE_LEFT_BUTTON) {
				// 左键松开,完成创建.
				finish();
				return true;
			} else {
				return super.mouseUp(e);
			}
		} else {
			return super.mouseUp(e);
		}
	}

	@Override
	public boolean keyDown(KeyEvent e) {
		// Escape leaves the tool without calling rollback; deactivate removes the feedback and
		// stops the command.
		if (e.keyCode == SWT.ESC) {
			getToolManager().setDefaultTool();
			return true;
		}
		if (e.keyCode == SWT.MOD2) {
			constrained = true;
		}
		return super.keyDown(e);
	}

	// 失去焦点,跳转到默认状态.
	@Override
	public boolean focusLost(FocusEvent e) {
		// Losing focus abandons any drag in progress by restoring the default tool.
		getToolManager().setDefaultTool();
		return true;
	}

	@Override
	public boolean keyUp(KeyEvent e) {
		// Releasing MOD2 ends square constraining for later moves.
		if (e.keyCode == SWT.MOD2) {
			constrained = false;
		}
		return super.keyUp(e);
	}

	@Override
	public Cursor getCursor() {
		return AnyLogicCursors.GE_CROSS;
	}

	@Override
	public boolean mouseWheelScrolled(Event e) {
		// Wheel events go to performMouseWheel before the default handling.
		performMouseWheel(e);
		return super.mouseWheelScrolled(e);
	}
}
