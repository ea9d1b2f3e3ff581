/*
 * Base for shape figures bound to a graphical element: painting sets the figure alpha, replays the
 * translations and rotations of every enclosing group, then lets the subclass draw in local
 * coordinates. The figure owns the SWT colors made by createLineColor and createFillColor; each
 * call disposes the previous color, and dispose releases what remains. Subclasses call these from
 * update so colors follow the element's values and its ignored state.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation;

import com.xj.anylogic.graphicaleditor.Disposable;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.graphics3d.Utilities;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.IGroupable;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;

abstract public class AbstractShapeFigure extends AbstractFigure implements Disposable {
	private AbstractGraphicalElement graphicalElement;
	/**
	 * Stays null when the element cannot be grouped, so paint applies no group transforms.
	 */
	private IGroupable groupable = null;

	protected Color lineColor;
	protected Color fillColor;
	protected int lineColorAlpha;
	protected int fillColorAlpha;
	
	private Rectangle scratchRect = new Rectangle();
	
	protected AbstractShapeFigure(AbstractGraphicalElement graphicalElement) {
		super();
		this.graphicalElement = graphicalElement;
		if (graphicalElement instanceof IGroupable) {
			groupable = (IGroupable) graphicalElement;
		}
	}
	
	public void paint(Graphics graphics){
		graphics.setAlpha(getAlpha());

		if(groupable!=null && groupable.getGroup() != null){
			translateGroup(graphics, groupable.getGroup());
		}
		paintFigure(graphics);
	}

	/**
	 * Recurses to the outermost group first, so ancestors' transforms are applied before this
	 * group's own offset and rotation; reversing the order would misplace nested shapes.
	 */
	protected void translateGroup(Graphics graphics, Group group) {
		if(group.getGroup() != null) {
			translateGroup(graphics, group.getGroup());
		}

		graphics.translate((float)group.getX(), (float)group.getY());
		if(group.getRotation()!=0f) {
			graphics.rotate(group.getRotation());
		}
	}

	@Override
	public void dispose() {
		if (lineColor != null && !lineColor.isDisposed()) {
			lineColor.dispose();
		}
		if (fillColor != null && !fillColor.isDisposed()) {
			fillColor.dispose();
		}
	}

	/**
	 * A null argument leaves no line color. The color's alpha is scaled by the figure alpha: color
	 * alpha 128 with figure alpha 128 gives 128*128/255, truncated to 64.
	 */
	protected void createLineColor(Integer lineColor) {
		if (this.lineColor != null && !this.lineColor.isDisposed()) {
			this.lineColor.dispose();
		}
		if (lineColor != null) {
			int lineColorArgb = lineColor; 
			
			if (isIgnored()) {
				lineColorArgb = Utilities.rgb2grayscale(lineColor);
			}

			this.lineColor = com.xj.anylogic.graphicaleditor.Utilities.createSWTColor(lineColorArgb);
			this.lineColorAlpha = com.xj.anylogic.graphicaleditor.Utilities.getAlphaOfColor(lineColorArgb);
			this.lineColorAlpha = (int)(1d * lineColorAlpha * getAlpha() / 255d);
		} else {
			this.lineColor = null;
		}
	}
	
	protected void createFillColor(Integer fillColor) {
		if (this.fillColor != null && !this.fillColor.isDisposed()) {
			this.fillColor.dispose();
		}
		if (fillColor != null) {
			int fillColorArgb = fillColor; 
			
			if (isIgnored()) {
				fillColorArgb = Utilities.rgb2grayscale(fillColor);
			}

			this.fillColor = com.xj.anylogic.graphicaleditor.Utilities.createSWTColor(fillColorArgb);
			this.fillColorAlpha = com.xj.anylogic.graphicaleditor.Utilities.getAlphaOfColor(fillColorArgb);
			// Fill alpha is capped, not scaled: color alpha 200 with figure alpha 100 gives 100.
			this.fillColorAlpha = Math.min(fillColorAlpha, getAlpha());
		} else {
			this.fillColor = null;
		}
	}

	@Override
	public boolean isIgnored() {
		// Either flag being set makes both colors pass through rgb2grayscale.
		return super.isIgnored() || ModelUtilities.isIgnored(graphicalElement);
	}
}
