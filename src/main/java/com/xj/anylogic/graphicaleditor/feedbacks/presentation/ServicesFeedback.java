/*
 * Shows feedback for a group of services in one of two ways. With child feedbacks, it paints each
 * in turn and takes the union of their bounds; with none, it reserves a square around the group's
 * position. setScale passes the new factor down to every child so their geometry matches this
 * one's.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableServices;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.IFeedback;
import com.xj.anylogic.objectmodel.elements.IContainer;

import java.util.ArrayList;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class ServicesFeedback extends AbstractFeedback {

	EditableServices editableServices;
	private ArrayList<IFeedback> feedbacks;

	public ServicesFeedback(EditableServices editableServices) {
		super();
		this.editableServices = editableServices;
	}

	@Override
	protected void paintFigure(Graphics g) {
		if(feedbacks != null && feedbacks.size() > 0){
			for(IFeedback feedback : feedbacks) {
				feedback.paint(g);
				// Restores the saved graphics state after each child, so one child's translation
				// or rotation does not carry into the next.
				g.restoreState();
			}
		}
		
	}

	@Override
	public Rectangle getBounds() {
		
		IContainer services = ((IContainer) editableServices.getModel());

		boolean first = true;
		if(feedbacks != null && feedbacks.size() > 0){
			for(IFeedback feedback : feedbacks){
				if(first){
					bounds.setBounds(feedback.getBounds());
					first = false;
				}else{
					bounds.union(feedback.getBounds());
				}
			}
		}else{
			// Half-size of the fallback square is 40 px in satellite view and 16 otherwise, giving
			// a square 80 or 32 px wide centred on the scaled position.
			int defSize = satellite ? 40 : 16;
			bounds.x = Utilities.doubleToInteger(editableServices.getX()
					* scale)
					- defSize;
			bounds.y = Utilities.doubleToInteger(editableServices.getY()
					* scale)
					- defSize;
			bounds.width = 2 * defSize;
			bounds.height = 2 * defSize;
		}

		
		return bounds;
	}

	@Override
	public void setScale(double scale){
		super.setScale(scale);
		if(feedbacks != null){
			for(IFeedback feedback : feedbacks){
				((AbstractFeedback) feedback).setScale(getScale());
			}
		}
	}
	
}
