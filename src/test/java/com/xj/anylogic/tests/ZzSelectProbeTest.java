package com.xj.anylogic.tests;

import com.xj.anylogic.objectmodel.elements.graphical.shapes.Rectangle;
import org.eclipse.swt.SWT;
import org.junit.Test;

public class ZzSelectProbeTest extends EditorTestCase {
	void pause() { long e = System.currentTimeMillis() + 700; while (System.currentTimeMillis() < e) flush(); }
	@Test
	public void probe() throws Exception {
		Rectangle r = new Rectangle(300, 200, 40, 20);
		agentClass.addModelElement(r);
		Rectangle s = new Rectangle(300, 100, 40, 20);
		agentClass.addModelElement(s);
		flush();
		click(312, 113);
		pause();
		modifier(SWT.CTRL, true);
		click(312, 113);
		modifier(SWT.CTRL, false);
		System.out.println("PROBE ctrl toggle " + viewer.getSelectedElements().contains(s));
		pause();
		modifier(SWT.SHIFT, true);
		drag(312, 113, 375, 133);
		modifier(SWT.SHIFT, false);
		System.out.println("PROBE shift move " + s.getX() + "," + s.getY());
		pause();
		mouseMove(372, 113);
		mouseDown(372, 113);
		mouseMove(380, 150);
		mouseMove(400, 190);
		key(SWT.ESC);
		mouseUp(400, 190);
		System.out.println("PROBE esc " + s.getX() + "," + s.getY() + " " + viewer.getToolManager().getActiveTool());
		pause();
		modifier(SWT.ALT, true);
		drag(372, 113, 385, 130);
		modifier(SWT.ALT, false);
		System.out.println("PROBE alt " + s.getX() + "," + s.getY());
		pause();
		click(500, 400);
		pause();
		viewer.getZoomManager().setZoom(2);
		flush();
		pause();
		System.out.println("PROBE view " + viewer.getViewLocation().x + "," + viewer.getViewLocation().y);
		drag(305, 200, 338, 237);
		System.out.println("PROBE move " + r.getX() + "," + r.getY());
		pause();
		drag(r.getX() + 40, r.getY() + 20, r.getX() + 57, r.getY() + 36);
		System.out.println("PROBE resize " + r.getX() + "," + r.getY() + " " + r.getWidth() + "x" + r.getHeight());
		pause();
		drag(r.getX(), r.getY() - 9.5, r.getX() + 70, r.getY());
		System.out.println("PROBE rotate " + r.getRotation());
	}
}
