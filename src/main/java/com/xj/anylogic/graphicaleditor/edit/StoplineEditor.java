/*
 * Lets a stop line editor show every rail track of the current agent class as a place feedback.
 * This happens only when the three-argument constructor gets clickOnRailTrack as true. In that
 * case a PlacesHelper is created and switched on and off with this editor's activate and
 * deactivate. Otherwise placesHelper stays null and only the generic editor behavior applies.
 */
package com.xj.anylogic.graphicaleditor.edit;

import com.xj.anylogic.graphicaleditor.editable.EditableFactory;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.graphicaleditor.feedbacks.FeedbackFactory;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.ActiveObjectClass;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;

import java.util.Collection;
import java.util.List;

import org.eclipse.draw2d.IFigure;

public class StoplineEditor extends GenericEditor {

	/**
	 * Null unless the flag constructor was called with true; activate and deactivate both check
	 * for this.
	 */
	PlacesHelper placesHelper;

	public StoplineEditor(AbstractModelElement model, IEditable editable) {
		super(model, editable);
	}

	public StoplineEditor(AbstractModelElement altAgentModel,
			IEditable editable, boolean clickOnRailTrack) {
		super(altAgentModel, editable);
		if (clickOnRailTrack) {
			placesHelper = new PlacesHelper(this) {
				@Override
				public void createPlaces(List<IFigure> placeFeedbacks) {

					AbstractContainerElement activeModel = StoplineEditor.this.getViewer().getContainerElement();

					// Only an ActiveObjectClass container supplies rail tracks; any other
					// container yields no places.
					if (activeModel instanceof ActiveObjectClass) {
						ActiveObjectClass aoc = (ActiveObjectClass) activeModel;
						for (RailTrack rt : (Collection<RailTrack>) (Collection) aoc.getRailTracks()) {
							IEditable st = EditableFactory.createEditable(rt);
							AbstractFeedback stf = (AbstractFeedback) FeedbackFactory
									.createFeedback(st);
							// Each feedback is scaled to the viewer's current zoom so it lines up
							// with what is drawn.
							stf.setScale(StoplineEditor.this.getViewer().getZoomManager().getZoom());
							stf.getBounds();
							placeFeedbacks.add(stf);
						}
					}

				}
			};
		}
	}

	public void activate() {
		if (placesHelper != null)
			placesHelper.activate();
		super.activate();
	}

	public void deactivate() {
		if (placesHelper != null)
			placesHelper.deactivate();
		super.deactivate();
	}

}
