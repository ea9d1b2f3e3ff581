/*
 * Links a flow variable to one or two stock variables. When both variables are stocks, it creates
 * a new flow placed at their midpoint. When one side is null, it creates the flow at the point
 * given by setLocation, which must be called before execute in that case. Otherwise one side must
 * be a stock and the other an existing flow variable. execute records the created flow and the
 * stocks in fields, and redo and undo replay or reverse their work from those fields.
 */
package com.xj.anylogic.graphicaleditor.commands;

import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.graphical.variables.CustomExpression;
import com.xj.anylogic.objectmodel.elements.graphical.variables.DynamicVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.FlowAuxVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.StockVariable;
import com.xj.anylogic.ui.ElementCreator;

import java.util.ArrayList;

import org.eclipse.draw2d.geometry.Point;

public class FlowStockCommand extends AbstractCommand {
	private DynamicVariable firstVariable, secondVariable; //две переменные, между которыми проводится поток
	private StockVariable firstStock, secondStock;
	private FlowAuxVariable flowVariable;
	/**
	 * True only when execute created the flow. Only a created flow is added again by redo and
	 * removed by undo.
	 */
	private boolean flowCreated;
	private Point location;
	
	
	public void setLocation(Point location) {
		this.location = location;
	}
	public FlowAuxVariable getFlowVariable() {
		return flowVariable;
	}
	
	public FlowStockCommand(AbstractContainerElement owner, DynamicVariable first, DynamicVariable second) {
		super(owner);
		firstVariable = first;
		secondVariable = second;
	}


	private void connectFlow(StockVariable sv, FlowAuxVariable flowVariable, boolean increase) {
	}
	
	public void execute() {
		if (firstVariable instanceof StockVariable && secondVariable instanceof StockVariable) {
			//создаем переменную-поток
			flowVariable = ElementCreator.create(FlowAuxVariable.class, getContainer());
			flowCreated = true;
			//помещаем его между сток переменными на холсте
			flowVariable.setX((firstVariable.getX() + secondVariable.getX())/2.0);
			flowVariable.setY((firstVariable.getY() + secondVariable.getY())/2.0);
			getContainer().addModelElement(flowVariable);

			if (firstVariable.isArray()) {
				flowVariable.setArray(true);
				// A new list, so the flow and the stock never share one list object.
				flowVariable.setDimensionReferences(new ArrayList<>(firstVariable.getDimensionReferences()));
			}
			
			firstStock = (StockVariable) firstVariable;
			// The first stock is always passed false and the second true, in every branch and
			// again in redo.
			connectFlow(firstStock, flowVariable, false);
			secondStock = (StockVariable) secondVariable;
			connectFlow(secondStock, flowVariable, true);
		}
		else {
			
			// At least one side is null here. location is read next, so it must have been set.
			if (secondVariable == null || firstVariable == null) {
				flowVariable = ElementCreator.create(FlowAuxVariable.class, getContainer());
				flowCreated = true;
				flowVariable.setX(location.x);
				flowVariable.setY(location.y);
				getContainer().addModelElement(flowVariable);
				if ((firstVariable != null && firstVariable.isArray() || secondVariable != null && secondVariable.isArray())) {
					flowVariable.setArray(true);
					// The dimensions come from the second variable when it exists, otherwise from
					// the first.
					flowVariable.setDimensionReferences(new ArrayList<>(secondVariable == null ? firstVariable.getDimensionReferences() : secondVariable.getDimensionReferences()));
				}
				
				if (secondVariable == null) {
					firstStock = (StockVariable) firstVariable;
					connectFlow(firstStock, flowVariable, false);
				}
				else {
					secondStock = (StockVariable) secondVariable;
					connectFlow(secondStock, flowVariable, true);
				}
				
				
			}
			else {
				// Neither side is null and they are not both stocks. The non-stock side is cast to
				// FlowAuxVariable, so any other type throws ClassCastException. flowCreated stays
				// false here.
				if (secondVariable instanceof StockVariable) {
					secondStock = (StockVariable) secondVariable;
					flowVariable = (FlowAuxVariable) firstVariable;
					
					connectFlow(secondStock, flowVariable, true);
				}
				else {
					firstStock = (StockVariable) firstVariable;
					flowVariable = (FlowAuxVariable) secondVariable;
					connectFlow(firstStock, flowVariable, false);
				}
				
			
			
			}
			
			
			
		}
	}
	
	/**
	 * Re-adds only a flow this command created, then repeats the connect calls for whichever
	 * stocks execute recorded.
	 */
	public void redo() {
		if (flowCreated)
			getContainer().addModelElement(flowVariable);
		if (firstStock != null)
			connectFlow(firstStock, flowVariable, false);
		if (secondStock != null)
			connectFlow(secondStock, flowVariable, true);
		super.redo();
	}
	
	/**
	 * Reverses execute: the stocks are handled first, and only then is a created flow removed from
	 * the container.
	 */
	public void undo() {
		if (firstStock != null)
			disconnectFlow(firstStock, flowVariable);
		if (secondStock != null)
			disconnectFlow(secondStock, flowVariable);
		
		if (flowCreated)
			getContainer().removeModelElement(flowVariable);
		super.undo();
	}

	private void disconnectFlow(StockVariable stock, FlowAuxVariable flowVariable) {
		if (stock.isArray()) {
			for (CustomExpression custom : stock.getCustomExpressions()) {
			}
			return;
		}
	}

}
