/*
 * Modal dialog in which the user picks one flow, stock or auxiliary variable of a model class from
 * a sorted list. The constructor gathers and sorts the variables. When the dialog area is built,
 * their names fill an SWT list, and selection events map the chosen name back to a Variable in
 * selectedVariable and enable or disable the OK button. getSelectedVariable is read after open
 * returns, and a double-click acts as OK while OK is enabled.
 */
package com.xj.anylogic.graphicaleditor.tools;

import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.graphical.connections.Flow;
import com.xj.anylogic.objectmodel.elements.graphical.variables.AuxVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.StockVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Variable;
import com.xj.anylogic.ui.Messages;

import java.util.ArrayList;
import java.util.Collections;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

public class VariableSelectDialog extends Dialog {
	ArrayList<Variable> variables;
	/**
	 * Row count beyond which the list height is capped and the list scrolls.
	 */
	private int maxVisibleItems = 11;
	/**
	 * Stays null until a row is chosen, or is set at once when the model has exactly one variable.
	 */
	private Variable selectedVariable = null;
	private List variableList;

	/**
	 * Sorting relies on the natural ordering of Variable, so rows follow that order; the parent
	 * shell comes from the active workbench window, so such a window must be open.
	 */
	public VariableSelectDialog(ActiveObjectClass aoc){
		super(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
		setShellStyle(SWT.CLOSE | SWT.APPLICATION_MODAL);
		variables = new ArrayList<Variable>(); 
		variables.addAll(aoc.getFlows());
		variables.addAll(aoc.getStockVariables());
		variables.addAll(aoc.getAuxVariables());
		Collections.sort(variables);
	}
	
	public Variable getSelectedVariable(){
		return selectedVariable;
	}
	
	protected void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(Messages.variableSelectDialogTitle);
	}
	
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, Messages.variableSelectDialogOkButton, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		// OK starts enabled only when there is exactly one variable, which matches the
		// preselection made in createDialogArea; otherwise the user must select a row first.
		getButton(IDialogConstants.OK_ID).setEnabled(variables.size() == 1);
	}
	
	public int open(){
		return super.open();
	}
	
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite container = new Composite(area, SWT.NONE);
		GridData containerData = new GridData(GridData.FILL_BOTH);
		containerData.grabExcessHorizontalSpace = true;
		containerData.grabExcessVerticalSpace = true;
		containerData.horizontalAlignment = GridData.FILL;
		containerData.verticalAlignment = GridData.FILL;
		container.setLayoutData(containerData);
		GridLayout gridLayout = new GridLayout(1, true);
		container.setLayout(gridLayout);

		Label l = new Label(container, SWT.NONE);
		GridData labelData = new GridData();
	    labelData.horizontalAlignment = SWT.FILL;
		l.setText(Messages.variableSelectDialogLabel);
		l.setLayoutData(labelData);
		
		variableList = new List(container, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		GridData listData = new GridData();
	    listData.horizontalAlignment = SWT.FILL;
		listData.grabExcessHorizontalSpace = true;
		listData.verticalAlignment = GridData.CENTER;
		listData.minimumWidth = 300;
		variableList.setLayoutData(listData);
		
		// i counts every variable visited, not only those added, and decides whether to cap the
		// list height.
		int i = 0;
		for (Variable var : variables) {
			if (var instanceof StockVariable || var instanceof AuxVariable || var instanceof Flow) {
				variableList.add(var.getName());
			}
			++i;
		}
		
		// A single variable is preselected so the user can confirm immediately.
		if(variables.size() == 1){
			variableList.select(0);
			selectedVariable = variables.get(0);
		}
		
		// For example, 20 variables exceed 11, so the height hint becomes 11 rows times the item
		// height and the list scrolls.
		if (i > maxVisibleItems) {
			listData.heightHint = maxVisibleItems * variableList.getItemHeight();
			variableList.setLayoutData(listData);
		}
		
		variableList.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				// Each selection event clears the result and disables OK, then re-enables it only
				// when exactly one row is selected. The name is matched to the first variable with
				// that name, so duplicate names resolve to the earliest in sorted order.
				selectedVariable = null;
				getButton(IDialogConstants.OK_ID).setEnabled(false);
				if(variableList.getSelectionCount() == 1){
					String selected = variableList.getSelection()[0];
					for (Variable v : variables) {
						if(selected.equals(v.getName())){
							selectedVariable = v;
							break;
						}
					}
					getButton(IDialogConstants.OK_ID).setEnabled(true);
				}
			}
		
			public void widgetDefaultSelected(SelectionEvent event) {
				
			}
		});
		
		variableList.addMouseListener(new MouseListener() {
			
			@Override
			public void mouseUp(MouseEvent e) {				
			}
			
			@Override
			public void mouseDown(MouseEvent e) {
			}
			
			@Override
			public void mouseDoubleClick(MouseEvent e) {
				// Sets the OK return code before closing, so the caller of open sees the same
				// result as pressing OK.
				if(getButton(IDialogConstants.OK_ID).isEnabled()){
					setReturnCode(Window.OK);
					VariableSelectDialog.super.close();
				}
			}
		});
		return area;
	}

}
