package com.xj.anylogic.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.xj.anylogic.graphicaleditor.commands.CreateShadowCommand;
import com.xj.anylogic.graphicaleditor.handles.LabelHandle;
import com.xj.anylogic.graphicaleditor.tools.LabelEditTool;
import com.xj.anylogic.objectmodel.elements.AnylogicWorkspace;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Parameter;
import com.xj.anylogic.objectmodel.elements.graphical.variables.StockVariable;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/**
 * Job 13: F2 edits the selected element's label in place (a plain, undoable rename); a double
 * click on the label handle opens the same editor, where Ctrl+Enter renames with refactoring and
 * so also changes the texts that use the old name.
 */
public class LabelEditTest extends EditorTestCase {

	private Parameter parameter(String name, double y) {
		Parameter p = new Parameter();
		p.setName(name);
		p.setX(100);
		p.setY(y);
		agentClass.addModelElement(p);
		return p;
	}

	private Text labelEditor() {
		assertTrue(viewer.getToolManager().getActiveTool() instanceof LabelEditTool);
		for (Control c : viewer.getFigureCanvas().getChildren()) {
			if (c instanceof Text) {
				return (Text) c;
			}
		}
		throw new AssertionError("no label editor");
	}

	private void type(String s) {
		for (char c : s.toCharArray()) {
			key(c);
		}
	}

	@Test
	public void editLabelAndRename() {
		Parameter rate = parameter("rate", 100);
		Parameter total = parameter("total", 200);
		total.setDefaultValue("rate * 2");
		flush();

		click(100, 100);
		key(SWT.F2);
		assertEquals("rate", labelEditor().getText());
		type("speed");
		key(SWT.KEYPAD_CR);
		assertEquals("speed", rate.getName());
		assertEquals("rate * 2", total.getDefaultValue());
		AnylogicWorkspace.getCommandStack().undo();
		assertEquals("rate", rate.getName());

		click(100, 100);
		Point label = null;
		for (Object f : viewer.getHandleLayer().getChildren()) {
			if (f instanceof LabelHandle) {
				label = ((IFigure) f).getBounds().getCenter();
			}
		}
		click(label.x, label.y);
		mouseDown(label.x, label.y);
		Event e = new Event();
		e.button = 1;
		e.count = 2;
		viewer.getFigureCanvas().notifyListeners(SWT.MouseDoubleClick, e);
		flush();
		mouseUp(label.x, label.y);
		// Once the refactoring hint shows, SWT posts keys to the hint's window (no window manager
		// here), so the text and Ctrl+Enter go to the text field itself.
		Text text = labelEditor();
		text.setText("speed");
		Event enter = new Event();
		enter.keyCode = SWT.KEYPAD_CR;
		enter.character = SWT.CR;
		enter.stateMask = SWT.MOD1;
		text.notifyListeners(SWT.KeyDown, enter);
		flush();
		assertEquals("speed", rate.getName());
		assertEquals("speed * 2", total.getDefaultValue());
		AnylogicWorkspace.getCommandStack().undo();
		assertEquals("rate", rate.getName());
		assertEquals("rate * 2", total.getDefaultValue());

		// a shadow's label shows its variable's name, and a click elsewhere renames the variable
		StockVariable stock = new StockVariable();
		stock.setName("level");
		stock.setX(300);
		stock.setY(100);
		agentClass.addModelElement(stock);
		new CreateShadowCommand(agentClass, stock, new Point(300, 300)).executeInStack("Create Shadow");
		flush();
		click(300, 300);
		key(SWT.F2);
		assertEquals("level", labelEditor().getText());
		type("stock");
		click(500, 500);
		assertEquals("stock", stock.getName());
	}
}
