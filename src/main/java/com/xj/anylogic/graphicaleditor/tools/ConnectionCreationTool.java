/*
 * Interactive tool that builds a connection element from mouse clicks. The first non-right press
 * or release, or a call to startFrom, creates the model element, wraps it in an editable that must
 * be a Connection, and starts a PropertyChangeCommand that records its property changes. Moves and
 * later presses push the end location through a ConnectionCreateOperation, snapping it unless the
 * target is already connected, and repaint feedback and two handles on the "Feedback Layer". Each
 * release away from the start adds a bend point. A release with a connected target, a state
 * pointer or link, or a double click after a move ends creation; Escape and focus loss roll back
 * instead.
 */
package com.xj.anylogic.graphicaleditor.tools;

import com.xj.anylogic.graphicaleditor.AnyLogicCursors;
import com.xj.anylogic.graphicaleditor.ToolManager;
import com.xj.anylogic.graphicaleditor.commands.CreateCommand;
import com.xj.anylogic.graphicaleditor.commands.PropertyChangeCommand;
import com.xj.anylogic.graphicaleditor.editable.Connection;
import com.xj.anylogic.graphicaleditor.editable.EditableFactory;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.INormalizable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.model.EditableLink;
import com.xj.anylogic.graphicaleditor.editable.model.statechart.EditableStatePointer;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.FeedbackFactory;
import com.xj.anylogic.graphicaleditor.feedbacks.IFeedback;
import com.xj.anylogic.graphicaleditor.handles.ConnectionHandle;
import com.xj.anylogic.graphicaleditor.operations.ConnectionCreateOperation;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Flow;
import com.xj.anylogic.ui.UiStrings;
import com.xj.anylogic.ui.ElementFactory;
import com.xj.anylogic.ui.ElementCreator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Map;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.views.properties.IPropertySource;

public class ConnectionCreationTool extends AbstractTool implements ICreationTool {
	/**
	 * Element type to create; passed both to the factory here and to the final CreateCommand.
	 */
	private Class<? extends AbstractModelElement> elementClass;

	// 正在被创建的"新"控件
	private AbstractModelElement element;

	// 是连接
	private IEditable editable;

	/**
	 * Created in startConnection, so it stays null until a connection starts; deactivate and
	 * zoomChanged check for that.
	 */
	private IFeedback feedback;

	/**
	 * Source and target handles are drawn on the feedback layer and marked wrong while the
	 * operation is invalid.
	 */
	private ConnectionHandle startHandle;

	private ConnectionHandle endHandle;

	// 属性变化的命令
	private PropertyChangeCommand command;

	/**
	 * Null until startConnection runs, which is why keyDown and focusLost test it before rolling
	 * back.
	 */
	private ConnectionCreateOperation operation;

	// 坐标,连接的终点位置
	private PrecisionPoint location = new PrecisionPoint();

	// 坐标,连接的起点位置
	private PrecisionPoint startLocation = new PrecisionPoint();

	/**
	 * Whole-coordinate position of the last added bend point, or the start; a release landing on
	 * it again adds no duplicate point.
	 */
	private PrecisionPoint lastPoint = new PrecisionPoint();

	// 新建控件移动后发生作用,不移动时不改变创建先前的命令.
	private boolean moved = false;

	// 刚开始拖动，还没进行移动操作
	private boolean initialDrag = true;

	// 如果创建的是多线段，并且选择了3个点，通过将中间点置中点;
	private PropertyChangeListener pointListListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent e) {
			// Reacts only to the element's own point-list events. With three points, the middle
			// one is moved to the midpoint, using integer division: ends (0,0) and (11,20) put the
			// bend at (5,10).
			if (e.getSource() == element && "pointlist changed".equals(e.getPropertyName())) {
				PointList pl = (PointList) e.getNewValue();
				if (pl.size() == 3) {
					pl.setPoint(new Point((pl.getFirstPoint().x + pl.getLastPoint().x) / 2,
							(pl.getFirstPoint().y + pl.getLastPoint().y) / 2), 1);
				}
			}
		}
	};

	// 画布移动工具.
	private PanningTool panningTool;

	/**
	 * Optional key/value pairs applied through the element's IPropertySource while the command
	 * listens; null means none are set.
	 */
	private Map<Object, Object> creationProperties;

	// 用于创建元素的工厂.
	private ElementFactory elementFactory;
	
	/**
	 * The panning tool is given this tool so right-button drags can pan without leaving connection
	 * creation.
	 */
	public ConnectionCreationTool(Class<? extends AbstractModelElement> elementClass) {
		this.elementClass = elementClass;
		panningTool = new PanningTool(this);
	}

	public ConnectionCreationTool(Class<? extends AbstractModelElement> elementClass,
			Map<Object, Object> creationProperties) {
		this(elementClass);
		this.creationProperties = creationProperties;
	}

	@Override
	public void setElementFactory(ElementFactory elementFactory) {
		this.elementFactory = elementFactory;
	}

	@Override
	public void activate(ToolManager toolManager) {
		super.activate(toolManager);
	}

	// 销毁工具.
	@Override
	public void deactivate() {
		// Removes every figure startConnection may have added. The command is stopped only if
		// still listening, because finishCreation may already have stopped it.
		if (feedback != null) {
			getViewer().getLayer("Feedback Layer").remove(feedback);
		}
		if (this.startHandle != null) {
			getViewer().getLayer("Feedback Layer").remove(startHandle);
		}
		if (this.endHandle != null) {
			getViewer().getLayer("Feedback Layer").remove(endHandle);
		}
		if (command != null && command.isListening()) {
			command.stopListen();
		}
		super.deactivate();
	}

	private void startConnection() {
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
		// 创建模型对应的编辑器是，比如框框，线等.
		editable = EditableFactory.createEditable(element);
		// Creation is abandoned and the default tool restored when the container refuses the
		// element or the editable is not a Connection; a null editable also fails the instanceof
		// test.
		if (!parent.acceptAsChild(element) || !(editable instanceof Connection)) {
			getToolManager().setDefaultTool();
			return;
		}
		if (editable instanceof IOriginable) {
			((IOriginable) editable).getOrigin().setParent(getViewer().getContainerElement());
		}

		if (editable == null) {
			getToolManager().setDefaultTool();
		} else {
			// 如果是流程图的元素，需要添加监听，以调整弧线的位置。
			if (element instanceof Flow) {
				// Flows get the midpoint listener so a single bend stays centred; finishCreation
				// removes it again.
				element.addPropertyChangeListener(pointListListener);
			}
			// Start listening for property changes
			command = new PropertyChangeCommand(parent, editable.getModel());
			// Listening begins before the creation properties are applied, so those values are set
			// while the command is recording.
			command.startListen();
			// If we have a list of properties to set while creating the
			// element, we set them here
			if (creationProperties != null) {
				IPropertySource propSource = command.getElement().getAdapter(IPropertySource.class);
				for (Map.Entry<?, ?> entry : creationProperties.entrySet()) {
					propSource.setPropertyValue(entry.getKey(), entry.getValue());
				}
			}
			// The start point is snapped only when the source is free and the pointer has already
			// moved or a release was handled; a fresh press or startFrom keeps the exact point.
			if (!((Connection) editable).isSourceConnected() && !initialDrag) {
				getViewer().getSnapManager().snap(startLocation);
			}

			operation = new ConnectionCreateOperation(editable);
			operation.setStartLocation(startLocation);
			operation.setLocation(location);
			operation.update();

			// Feedback and handles take the current zoom so they draw at screen scale; zoomChanged
			// keeps them in step afterwards.
			double scale = getViewer().getZoomManager().getZoom();
			this.feedback = FeedbackFactory.createFeedback(editable);
			getViewer().getLayer("Feedback Layer").add(feedback);
			((AbstractFeedback) feedback).setScale(scale);
			feedback.setOperation(operation.getClass(), false);

			// Add handles
			this.startHandle = new ConnectionHandle((Connection) editable, ConnectionHandle.SOURCE_HANDLE);
			this.startHandle.setScale(scale);
			getViewer().getLayer("Feedback Layer").add(startHandle);
			this.endHandle = new ConnectionHandle((Connection) editable, ConnectionHandle.TARGET_HANDLE);
			this.endHandle.setScale(scale);
			getViewer().getLayer("Feedback Layer").add(endHandle);
			getViewer().getLayer("Feedback Layer").repaint();
			// Seeding lastPoint with the start means a first release on the start point adds no
			// bend.
			lastPoint = startLocation.getPreciseCopy();
		}
	}

	/**
	 * Pushes the current end location into the operation, recomputes the connection and redraws
	 * the feedback layer.
	 */
	private void updateFeedback() {
		operation.setLocation(location);
		operation.update();
		getViewer().getLayer("Feedback Layer").repaint();
	}

	/**
	 * Ends creation: the listener is removed, the shape normalized and the command stopped, then
	 * either discarded as invalid or replayed through a CreateCommand on the undo stack.
	 */
	private void finishCreation() {
		if (element instanceof Flow) {
			element.removePropertyChangeListener(pointListListener);
		}

		if (editable instanceof INormalizable)
			((INormalizable) editable).normalize(null);
		command.stopListen();
		command.setElement(null);

		getViewer().setCursor(AnyLogicCursors.GE_NORMAL);
		// Invalidity counts only when the operation validates; an invalid result leaves nothing
		// created.
		if (operation.isValidation() && !operation.isValid()) {
			getViewer().setSelectionEmpty(true);
			getToolManager().setDefaultTool();
		} else {
			CreateCommand creation = new CreateCommand(getViewer().getContainerElement(), elementClass, command);
			if (elementFactory != null) {
				creation.setElementFactory(elementFactory);
			}
			creation.executeInStack(UiStrings.CREATE_LABEL + " " + element.getName());
			// 当新的元素被创建后，选中它.
			getViewer().setSelectionToElement(creation.getCreatedInstance(), false);
			// Without a shown label the selection is announced and the default tool returns;
			// otherwise label editing starts on the created instance. Both switch only while this
			// tool is still active.
			if (!(element instanceof AbstractGraphicalElement) || !((AbstractGraphicalElement) element).isShowLabel()) {
				getViewer().notifySelectionListeners();
				if (isActivated()) {
					getToolManager().setDefaultTool();
				}
			} else {
				// Activate label edit tool
				if (isActivated()) {
					getToolManager().setActiveTool(new LabelEditTool((AbstractGraphicalElement) creation.getCreatedInstance(), false));
				}
			}
		}
	}

	@Override
	public boolean mouseMove(MouseEvent e) {
		// With the context-menu mode on, a move consumed by an active pan does not move the
		// connection end.
		if (CONTEXT_MENU_TYPE) {
			if (panningTool.handleMouseMove(e)) {
				return true;
			}
		}

		// Any unconsumed move enables a double click to finish creation.
		moved = true;
		if (editable != null) {
			initialDrag = false;
			location.x = e.x;
			location.y = e.y;
			translateEventToModel(location);
			updateFeedback();
			// Don't snap to the end node if it is already connected
			if (!((Connection) editable).isTargetConnected()) {
				getViewer().getSnapManager().snap(location);
				updateFeedback();
			}
			// Feedback and both handles are flagged red whenever a validating operation is
			// currently invalid.
			if (operation.isValidation()) {
				((AbstractFeedback) feedback).setOperationIsWrong(!operation.isValid());
				startHandle.setWrong(!operation.isValid());
				endHandle.setWrong(!operation.isValid());
			}
		}
		return super.mouseMove(e);
	}

	@Override
	public boolean mouseDown(MouseEvent e) {
		// Right click is passed to the panning tool
		if (e.button == MOUSE_RIGHT_BUTTON) {
			if (CONTEXT_MENU_TYPE) {
				panningTool.startPanning(e);
			}
		} else {
			location.x = e.x;
			location.y = e.y;
			// 坐标转换,按实际显示的位置计算.
			translateEventToModel(location);
			// The first press both records the start and the end at the same translated point
			// before creating the connection.
			if (editable == null) {
				startLocation.x = location.x;
				startLocation.y = location.y;
				// ---> 从左键点击开始，触发线的创建;
				startConnection();
			} else {
				updateFeedback();
				// Don't snap to the end node if it is already connected
				if (!((Connection) editable).isTargetConnected()) {
					getViewer().getSnapManager().snap(location);
					updateFeedback();
				}
			}
			getViewer().getLayer("Feedback Layer").repaint();
		}
		return super.mouseDown(e);
	}

	@Override
	public boolean mouseUp(MouseEvent e) {
		if (editable == null) {
			startConnection();
		} else {
			// The release that ends the starting press is swallowed when no move happened in
			// between, so it adds no bend.
			if (initialDrag) {
				initialDrag = false;
				return true;
			}
			location.x = e.x;
			location.y = e.y;
			translateEventToModel(location);
			// The release point is rounded to integers, so the comparisons against the start and
			// the last bend point are made on whole coordinates.
			// Don't snap to the end node if it is already connected
			if (!((Connection) editable).isTargetConnected()) {
				getViewer().getSnapManager().snap(location);
			}
			Point loc = new Point(location);
			// A release at the start point adds nothing.
			if (!loc.equals(startLocation)) {
				// Don't add polyline points if target is connected
				if (((Connection) editable).isTargetConnected() || editable instanceof EditableStatePointer
						|| editable instanceof EditableLink) {
					updateFeedback();
					finishCreation();
					return true;
				}

				// Releases at the same whole coordinate add one bend only: (40,10) twice gives a
				// single point.
				if (!loc.equals(lastPoint)) {
					// The location is set to whole coordinates before the bend is added, so bend
					// points lie on integers.
					location.setLocation(loc);
					operation.addPolylinePoint();
					lastPoint.x = location.x;
					lastPoint.y = location.y;
					updateFeedback();
				}
			}
		}
		return super.mouseUp(e);
	}

	// 双击,直接创建连接;.
	@Override
	public boolean mouseDoubleClick(MouseEvent e) {
		// The last bend point is dropped before committing; operations that cannot remove one
		// throw UnsupportedOperationException, which is ignored. Without a prior move the commit
		// happens but creation is not finished.
		try {
			operation.removePolylinePoint();
		} catch (UnsupportedOperationException exception) {
		}
		operation.commit();
		if (moved) {
			finishCreation();
		}
		return true;
	}

	@Override
	public boolean keyDown(KeyEvent e) {
		// Escape rolls back any started operation, then leaves the tool, whose deactivate clears
		// the feedback.
		if (e.character == '\u001b') {
			if (operation != null) {
				operation.rollback();
			}
			getToolManager().setDefaultTool();
			return true;
		} else {
			return super.keyDown(e);
		}
	}

	// 失去焦点,跳转到默认状态.
	@Override
	public boolean focusLost(FocusEvent e) {
		if (operation != null) {
			operation.rollback();
		}
		getToolManager().setDefaultTool();
		return true;
	}

	/**
	 * Starts a connection at a given point, which is used as is without translateEventToModel.
	 * With initialDrag set, the start is not snapped and the next release is swallowed.
	 */
	public void startFrom(Point location) {
		this.location.x = location.x;
		this.location.y = location.y;
		startLocation.x = location.x;
		startLocation.y = location.y;
		initialDrag = true;
		startConnection();
		getViewer().getLayer("Feedback Layer").repaint();
	}

	// 缩放时更新比例.
	@Override
	public boolean zoomChanged(double zoomLevel) {
		// Each figure is rescaled only if it exists, since zoom can change before a connection
		// starts.
		if (feedback != null) {
			((AbstractFeedback) feedback).setScale(zoomLevel);
		}
		if (startHandle != null) {
			startHandle.setScale(zoomLevel);
		}
		if (endHandle != null) {
			endHandle.setScale(zoomLevel);
		}
		return super.zoomChanged(zoomLevel);
	}

	@Override
	public Cursor getCursor() {
		return AnyLogicCursors.GE_HANDLE;
	}

	@Override
	public boolean mouseWheelScrolled(Event e) {
		// Wheel events go to performMouseWheel before the default handling.
		performMouseWheel(e);
		return super.mouseWheelScrolled(e);
	}
}
