/*
 * Contract for an edit controller that is bound to a figure viewer and switched on and off with
 * activate and deactivate. It also carries the operation methods inherited from IOperationable.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.operations.IOperationable;

public interface IEditor extends IOperationable
{
	/**
	 * 激活控制器，注册监听器
	 */
	public void activate();
	
	/** * 取消激活控制器，移除所有的该控制器注册的监听器 */
	public void deactivate();
	
	/**
	 * 设置图形视窗
	 * @param viewer 图形画板
	 */
	public void setViewer(FigureCanvasViewer viewer);
	/**
	 * @return 返回图形画板
	 */
	public FigureCanvasViewer getViewer();
}
