/*
 * Shows the name of a labelled model element as text beside it in the editor. update hides the
 * figure when the parent element does not show its label; otherwise forceUpdate rebuilds the text,
 * measures it with the label font and places it using the port position, any group transform and
 * the label offset. paintFigure then draws the stored text at the stored bounds. Labels never
 * match hit tests, and their ignored state follows the labelled element.
 */
package com.xj.anylogic.graphicaleditor.figures;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.IGroupable;
import com.xj.anylogic.objectmodel.elements.graphical.Label;
import com.xj.anylogic.objectmodel.elements.graphical.controls.IReplicatable;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.objectmodel.elements.graphical.variables.DynamicVariable;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Parameter;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;
import com.xj.anylogic.ui.PortGeometry;

import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Display;

public class LabelFigure extends AbstractFigure {

	private Label label;

	private String text;
	
	private final static Set relevantProperties = Utilities.createHashSet(new String[] {"x", "y"});

	/**
	 * Constructs a figure for the given label.
	 */
	public LabelFigure(Label label) {
		super();
		this.label = label;
	}

	@Override
	public Set getRelevantProperties() {
		return relevantProperties;
	}
	
	@Override
	public void update() {
		// The label's parent must be an AbstractGraphicalElement, as the cast requires.
		if (((AbstractGraphicalElement) label.getParent()).isShowLabel()) {
			setVisible(true);
			forceUpdate();
		} else {
			setVisible(false);
		}
	}
	
	// Recomputes the label text and bounds
	public void forceUpdate() {
		// A temporary GC is used only to measure text and is disposed once the metrics are read.
		// Display.getCurrent returns null off the UI thread, so this must run on it.
		GC gc = new GC(Display.getCurrent());
		gc.setFont(FigureConstants.LABEL_FONT);
		text = label.getParent().getName(); 
		// Mark replicated and array elements
		if(label.getParent() instanceof IReplicatable) { 
			if (ModelUtilities.isReplicated((IReplicatable)label.getParent())) {
				text += " [..]"; 
			} 
		} else if(label.getParent() instanceof DynamicVariable) {
			if (((DynamicVariable)label.getParent()).isArray()) {
				text += " [..]"; 
			} 
		} else if(label.getParent() instanceof Shadow) { 
			Shadow s = ((Shadow)label.getParent());
			if (s.getParent() instanceof DynamicVariable && ((DynamicVariable)s.getParent()).isArray()) {
				text += " [..]"; 
			}
		} else if(label.getParent() instanceof Parameter && ModelUtilities.isArray((Parameter)label.getParent())) { 
			text += " [..]";
		} 
		super.bounds.height = gc.getFontMetrics().getHeight() + 1;
		// The width adds 6 pixels of padding plus one pixel per character; a 5-character name
		// measuring 40 pixels gives 51.
		super.bounds.width = gc.textExtent(text, 0).x + 6 + text.length();

		// The leading is read before dispose, because the GC cannot be queried afterwards.
		int leading = gc.getFontMetrics().getLeading();  
		gc.dispose();
		
		// calculatePosition writes into the shared Point.SINGLETON, so its values are copied out
		// immediately.
		PortGeometry.calculatePosition((AbstractGraphicalElement)label.getParent(), Point.SINGLETON);
		super.bounds.x = Point.SINGLETON.x; 
		super.bounds.y = Point.SINGLETON.y; 
		// If the figure is group member, convert drawing bounds to absolute
		if(label.getParent() instanceof IGroupable) { 
			Group group = ((IGroupable)label.getParent()).getGroup(); 
			if (group != null) {
				double[] b = new double[] {super.bounds.x, super.bounds.y};
				Utilities.convertToAbsolute(b, group);
				super.bounds.x = (int)Math.round(b[0]);
				super.bounds.y = (int)Math.round(b[1]);
			}
		}
		
		// rect is the same object as super.bounds, the field AbstractFigure.getBounds converts, so
		// these edits move the figure itself.
		PrecisionRectangle rect = super.bounds;
		rect.x += label.getX();
		// The label offset is added, and y is raised by half of the height plus leading so the
		// text centres on the offset. With height 15 and leading 1, y moves up by 8.
		rect.y += label.getY() - (rect.height + leading)/2;
	}

	@Override
	protected void paintFigure(Graphics g) {
		if (isVisible()) {
			// The previous font is saved and restored so the label font does not carry over to
			// other painting on the same Graphics.
			Font saveFont = g.getFont();
			g.setFont(FigureConstants.LABEL_FONT);
			
			g.setAntialias(SWT.DEFAULT);
			
			// The text starts 3 pixels in, half of the 6 pixels of padding added to the width.
			g.drawString(text, super.bounds.x + 3, super.bounds.y);
			
			g.setFont(saveFont);
		}
	}
	/**
	 * Labels are not selectable
	 */
	@Override
	public boolean containsPoint(double x, double y, int draw2dBorder) {
		// Returning false for every point and border means hit tests through containsPoint never
		// pick a label.
		return false;
	}
	
	/**
	 * Label ignorance status depends only on ignorance status of the element that it labels
	 */
	@Override
	public boolean isIgnored() {
		// A null labelled element counts as not ignored. When ignored, the base getAlpha draws the
		// label at alpha 120.
		AbstractModelElement labeledElement = label.getParent();
		if (labeledElement != null && ModelUtilities.isIgnored(labeledElement)) {
			return true;
		} else {
			return false;
		}
	}
}
