/*
 * Feedback for a network that draws nothing itself. When it is not a satellite, it builds one
 * child feedback for each network child through the factories and passes down the operation and
 * scale. Its bounds are the union of the child bounds. With no child feedbacks, it falls back to a
 * square around the network's position.
 */
package com.xj.anylogic.graphicaleditor.feedbacks;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.EditableFactory;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableNetwork;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.IContainer;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;

public class NetworkFeedback extends AbstractFeedback {

	private EditableNetwork network;
	private ArrayList<IFeedback> feedbacks;

	public NetworkFeedback(EditableNetwork network) {
		this.network = network;
	}

	@Override
	protected void paintFigure(Graphics graphics) {
	}

	@Override
	public Rectangle getBounds() {
		IContainer model = (IContainer) network.getModel();
		// The child list is rebuilt only when it is missing or the child count differs, and never
		// when the feedback is a satellite.
		if(!satellite && (feedbacks == null || feedbacks.size() != model.getChildren().size())) {
			feedbacks = new ArrayList<IFeedback>(model.getChildren().size());
			for(AbstractModelElement child : (Collection<AbstractModelElement>) (Collection) model.getChildren()) {
				IFeedback feedback = FeedbackFactory.createFeedback(EditableFactory.createEditable(child));
				feedbacks.add(feedback);
				((AbstractFeedback)feedback).setOperation(operationClass, satellite);
				((AbstractFeedback)feedback).setScale(getScale());
			}
		}
		// The first child sets the bounds and each later child widens them.
		if(feedbacks != null && feedbacks.size() > 0) {
			boolean firstFigure = true;
			for(IFeedback feedback : feedbacks) {
				if(firstFigure) {
					bounds.setBounds(feedback.getBounds());
					firstFigure = false;
				} else {
					bounds.union(feedback.getBounds());
				}
			}
		} else {
			// Example with the network at (100,50), scale 1, and not a satellite: d = 16, so the
			// bounds are (84, 34, 32, 32). A satellite uses 40.
			int d = satellite ? 40 : 16;
			bounds.x = Utilities.doubleToInteger(network.getX() * scale) - d;
			bounds.y = Utilities.doubleToInteger(network.getY() * scale) - d;
			bounds.width = 2 * d;
			bounds.height = 2 * d;
		}
		return bounds;
	}

	@Override
	public void setScale(double scale) {
		// The new scale is passed to the existing children so their bounds match this zoom.
		super.setScale(scale);
		if(feedbacks != null) {
			for(IFeedback feedback : feedbacks) {
				((AbstractFeedback) feedback).setScale(getScale());
			}
		}
	}
}
