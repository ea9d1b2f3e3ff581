/*
 * Edit controller that links one model element to its editable figure while the element is being
 * edited. activate builds satellite editors and starts a PropertyChangeCommand that records
 * changes on the editable's model. It also adds a feedback figure and handles to the viewer layers
 * and subscribes to model, editable and zoom events; deactivate undoes each of these
 * registrations. Model events are copied onto the editable's property source, and editable events
 * repaint the area covered by the feedback, handles and satellites. createCommand packs the
 * recorded changes into an EditCommand and starts a fresh recorder.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.ZoomListener;
import com.xj.anylogic.graphicaleditor.commands.EditCommand;
import com.xj.anylogic.graphicaleditor.commands.PropertyChangeCommand;
import com.xj.anylogic.graphicaleditor.editable.ICenterable;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.ILabeled;
import com.xj.anylogic.graphicaleditor.editable.INotClonable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.FeedbackFactory;
import com.xj.anylogic.graphicaleditor.handles.AbstractHandle;
import com.xj.anylogic.graphicaleditor.handles.CenterHandle;
import com.xj.anylogic.graphicaleditor.handles.LabelHandle;
import com.xj.anylogic.graphicaleditor.handles.ResizeHandle;
import com.xj.anylogic.graphicaleditor.handles.RotateHandle;
import com.xj.anylogic.graphicaleditor.helpers.CloneHelper;
import com.xj.anylogic.graphicaleditor.operations.CloneOperation;
import com.xj.anylogic.graphicaleditor.operations.IOperation;
import com.xj.anylogic.graphicaleditor.operations.LabelMoveOperation;
import com.xj.anylogic.graphicaleditor.operations.MoveOperation;
import com.xj.anylogic.graphicaleditor.operations.PointMoveOperation;
import com.xj.anylogic.graphicaleditor.operations.ResizeOperation;
import com.xj.anylogic.graphicaleditor.operations.RotateOperation;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.ui.views.properties.IPropertySource;

/**
 * 通用编辑控制器
 * 包括调整大小、旋转、移动中心和标签等编辑控制
 *
 */
public class GenericEditor extends AbstractEditor
{

	protected AbstractModelElement model;	// 元素模型
	protected IEditable editable; // 可编辑图形部件
	/**
	 * Records property changes on the editable's model. It is null before activate and after
	 * deactivate, and createCommand replaces it.
	 */
	private PropertyChangeCommand propertyChangeCommand;	// 属性修改命令
	
	/**
	 * 模型改变监听器
	 * 
	 */
	protected PropertyChangeListener modelListener=new PropertyChangeListener() 
	{
		
		public void propertyChange(PropertyChangeEvent evt) 
		{
			// Deprecated property names are ignored entirely: they are neither copied nor removed
			// from the recorder.
			if(PropertyChangeCommand.isDepricatedProperty(evt.getPropertyName()))
			{
				return;
			}
			// Only events from this editor's own model are mirrored, and only while the editor is
			// active.
			if(isActivated() &&
					evt.getSource() == model) 
			{
				IPropertySource propertySource = editable.getModel().getAdapter(IPropertySource.class);
				if(propertySource!=null)
				{
					try
					{
						// A ClassCastException from the property source is printed and skipped, so
						// the removal below still runs.
						propertySource.setPropertyValue(evt.getPropertyName(), evt.getNewValue());
					}
					catch (ClassCastException e) {
						System.err.println("GenericEditor$modelListener.propertyChange() " +
								"Cannot set property "+evt.getPropertyName()+
								" with value of type "+evt.getNewValue().getClass().getName());
					}
				}
				// The property is dropped from the recorder so that a value pushed in from the
				// model is not packed into the next EditCommand.
				propertyChangeCommand.removeProperty(evt.getPropertyName());
			}
		}
	};

	protected AbstractFeedback feedback;
	protected List<AbstractHandle> handles=new ArrayList<AbstractHandle>();
	/**
	 * Area repainted by the last update, kept so the next update can clear it first.
	 */
	protected Rectangle lastUpdatedArea=new Rectangle();	//最后更新的区域
	
	//图形框更新监听器
	protected PropertyChangeListener updateListener=new PropertyChangeListener(){

		// activate calls this with a null event, so the event is never read. It repaints the old
		// area, then builds a new area from the feedback bounds joined with the satellites area
		// and every handle's bounds, and repaints that. It expects feedback to be set whenever it
		// runs.
		public void propertyChange(PropertyChangeEvent evt) {
			//清除最后渲染的区域
			getViewer().getFeedbackLayer().repaint(lastUpdatedArea);
			
			// A copy is taken so that the unions below do not change the feedback's own bounds.
			lastUpdatedArea=feedback.getBounds().getCopy();
			
			Rectangle satellitesArea=getSatellitesArea();
			if(satellitesArea!=null)
			{
				lastUpdatedArea.union(satellitesArea);
			}
			for (AbstractHandle handle : handles) 
			{
				lastUpdatedArea.union(handle.getBounds());
			}
			
			getViewer().getFeedbackLayer().repaint(lastUpdatedArea);
		}
	};
	/**
	 * 缩放监听器
	 *
	 */
	protected ZoomListener zoomListener = new ZoomListener(){
		// Keeps the feedback and every handle at the viewer zoom. activate calls it once with the
		// current zoom so they start scaled.
		public void zoomChanged(double zoom) {
			// 设置反馈缩放
			feedback.setScale(zoom);
			for (AbstractHandle handle : handles) {
				handle.setScale(zoom);
			}
		}
	};
	
	public GenericEditor(AbstractModelElement model, IEditable editable)
	{
		this.model = model;
		this.editable = editable;
	}
	
	public IEditor createEditor()
	{
		return new GenericEditor(model, editable);
	}
	
	public void activate()
	{
		// A one-entry map with load factor 1, so the single element fits without a resize.
		Map<AbstractModelElement, IEditable> models=new HashMap<AbstractModelElement,IEditable>(1,1);
		models.put(model, editable);
		
		setSatellites(EditorFactory.createSatellites(getViewer().getContainerElement(), models));
		
		// The recorder is created before modelListener is added, because that listener calls
		// removeProperty on it.
		propertyChangeCommand = new PropertyChangeCommand(getViewer().getContainerElement(), editable.getModel());
		propertyChangeCommand.startListen();
		
		model.addPropertyChangeListener(modelListener);
		//创建反馈
		feedback=(AbstractFeedback)FeedbackFactory.createFeedback(editable);
		if(feedback!=null)
		{
			getViewer().getFeedbackLayer().add(feedback);
		}
		
		// Handles are created and added before the first update runs, so the initial repaint area
		// includes them.
		createHandles();
		for (AbstractHandle handle : handles) 
		{
			getViewer().getHandleLayer().add(handle);
		}
		editable.getModel().addPropertyChangeListener(updateListener);
		
		for(IEditable editable : getSatellites().values())
		{
			editable.getModel().addPropertyChangeListener(updateListener);
		}
		
		// A null event computes and paints the initial area before any real change arrives.
		updateListener.propertyChange(null);
		
		getViewer().getZoomManager().addZoomListener(zoomListener);
		zoomListener.zoomChanged(getViewer().getZoomManager().getZoom());
		
		super.activate();
		
		getViewer().getFeedbackLayer().repaint();
		getViewer().getHandleLayer().repaint();
		
	}

	public void deactivate()
	{
		// Does nothing unless the editor is active, so a second call has no effect.
		if(isActivated()) 
		{
			model.removePropertyChangeListener(modelListener);
			propertyChangeCommand.stopListen();
			propertyChangeCommand=null;
			
			editable.getModel().removePropertyChangeListener(updateListener);
			for(IEditable editable : getSatellites().values())
			{
				editable.getModel().removePropertyChangeListener(updateListener);
			}
			
			if(feedback!=null)
			{
				getViewer().getFeedbackLayer().remove(feedback);
			}
			feedback=null;
			
			for (AbstractHandle handle : handles) 
			{
				getViewer().getHandleLayer().remove(handle);
			}
			// Cleared so that the next activate starts from an empty list, even for subclasses
			// whose createHandles only appends.
			handles.clear();
			getViewer().getZoomManager().removeZoomListener(zoomListener);
			
			super.deactivate();
			
			getViewer().getFeedbackLayer().repaint();
			getViewer().getHandleLayer().repaint();
		}
	}
	@Override
	public void updateFeedbackOperation(Class<? extends IOperation> operation, boolean wrong) {
		super.updateFeedbackOperation(operation, wrong);
		
		if(feedback!=null)	// 设置具体操作
		{
			feedback.setOperation(operation, false);
			
			feedback.setOperationIsWrong(wrong);
		}
		// Handles are hidden during MoveOperation or any subclass of it. They are shown when
		// operation is null or of any other kind.
		boolean visible = operation==null || !MoveOperation.class.isAssignableFrom(operation);
		
		for (AbstractHandle handle : handles) 
		{
			handle.setVisible(visible);	// 设置该控制点可见
			handle.setWrong(wrong);		// 错误
		}
	}
	
	
	/**
	 * Calls the operation class's public constructor that takes an IEditable, using reflection.
	 * Returns null when the operation is not supported or any reflection step fails; failures are
	 * only printed.
	 */
	public <T extends IOperation> T createOperation(Class<T> operationClass) {
		IOperation operation=null;
		
		if(supportsOperation(operationClass))
		{
			try 
			{
				Constructor<T> constructor = operationClass.getConstructor(IEditable.class);
				operation = constructor.newInstance(editable);	
			} 
			catch (NoSuchMethodException e) 
			{
				e.printStackTrace();
			} 
			catch (InvocationTargetException e) 
			{
				e.printStackTrace();
			} 
			catch (InstantiationException e) 
			{
				e.printStackTrace();
			} 
			catch (IllegalAccessException e) 
			{
				e.printStackTrace();
			}
		}
		@SuppressWarnings("unchecked")
		T result = (T) operation;
		return result;
	}
	
	public boolean supportsOperation(Class<? extends IOperation> operation) {
		// Move is matched by exact class, while clone accepts any subclass of CloneOperation.
		// Resize, rotate, label move and point move also compare exact classes, so their
		// subclasses get false here.
		if(operation==MoveOperation.class)
		{
			return editable instanceof IPositionable;
		}
		else if(CloneOperation.class.isAssignableFrom(operation))
		{
			// Cloning needs a positionable editable without the INotClonable marker, and a model
			// that CloneHelper says can be cloned alone.
			if((editable instanceof IPositionable) && 
					!(editable instanceof INotClonable) && 
					CloneHelper.canBeClonedAlone(model))
			{
				return true;
			}
			return false;
		}
		else if(operation==ResizeOperation.class)
		{
			return editable instanceof IResizable;
		}
		else if(operation==RotateOperation.class)
		{
			return editable instanceof IRotatable;
		}
		else if(operation==LabelMoveOperation.class)
		{
			return editable instanceof ILabeled;
		}
		else if(operation==PointMoveOperation.class)
		{
			return editable instanceof IPointable;
		}
		return false;
	}
	
	/**
	 * Builds the list from the supported operations. Resize adds eight handles; rotate, centre and
	 * label each add one. Each group is added only when its operation is supported.
	 */
	protected void createHandles() {
		handles.clear();
		// 调整大小控制器
		if(supportsOperation(ResizeOperation.class))
		{
			handles.add(new ResizeHandle(editable, ResizeHandle.HANDLE_NE));
			handles.add(new ResizeHandle(editable, ResizeHandle.HANDLE_NW));
			handles.add(new ResizeHandle(editable, ResizeHandle.HANDLE_SE));
			handles.add(new ResizeHandle(editable, ResizeHandle.HANDLE_SW));
			handles.add(new ResizeHandle(editable, ResizeHandle.HANDLE_E));
			handles.add(new ResizeHandle(editable, ResizeHandle.HANDLE_N));
			handles.add(new ResizeHandle(editable, ResizeHandle.HANDLE_S));
			handles.add(new ResizeHandle(editable, ResizeHandle.HANDLE_W));
		}
		
		//  旋转控制器
		if(supportsOperation(RotateOperation.class))
		{
			handles.add(new RotateHandle(editable));
		}
		if(supportsOperation(MoveOperation.class) && editable instanceof ICenterable )
		{
			// The centre handle is added only when the centre delta is exactly zero on both axes.
			// For example, {0,0} adds the handle and {0,5} does not.
			double[] dc=((ICenterable)editable).getCenterDelta();
			if(dc[0]==0d && dc[1]==0d)
			{
				handles.add(new CenterHandle(editable));
			}
		}
		if(supportsOperation(LabelMoveOperation.class))
		{
			handles.add(new LabelHandle(editable));
		}
	}

	/**
	 * Rebuilds the handles while the editor is active. It scales them to the current zoom itself,
	 * because zoomListener only runs when the zoom changes.
	 */
	protected void recreateHandles()
	{
		for (AbstractHandle handle : handles) 
		{
			getViewer().getHandleLayer().remove(handle);
		}
		handles.clear();
		
		createHandles();
		double currentScale = getViewer().getZoomManager().getZoom();
		for (AbstractHandle handle : handles) 
		{
			handle.setScale(currentScale);
			getViewer().getHandleLayer().add(handle);
		}
		
	}
	
	
	/**
	 * Returns null when there is no recorder, that is, when the editor is not active. Otherwise it
	 * swaps in a new recorder and moves listening to it if the old one was listening. It then
	 * wraps the old recorder and the satellites' command into an EditCommand, so later edits go
	 * only into the next command.
	 */
	public EditCommand createCommand() 
	{
		if(propertyChangeCommand==null)
		{
			return null;
		}
		AbstractContainerElement container=getViewer().getContainerElement();
		PropertyChangeCommand lastPcc=propertyChangeCommand;
		propertyChangeCommand=new PropertyChangeCommand(container, editable.getModel());
		
		if(lastPcc.isListening())
		{
			lastPcc.stopListen();
			propertyChangeCommand.startListen();
		}
		// Before the finished recorder is handed out, it is given the model element, while the new
		// recorder stays on the editable's model.
		lastPcc.setElement(model);
		
		return new EditCommand(container, lastPcc, super.createSatelletesCommand(editable));
	}

	/**
	 * Always returns null: this editor provides no adapters.
	 */
	public Object getAdapter(Class adapter) {
		return null;
	}
	
}
