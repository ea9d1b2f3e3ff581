/*
 * Temporarily replaces the figures on the viewer's feedback and handle layers with figures
 * supplied by a subclass, and dims the rest of the view. activate stores and removes the current
 * children, then shows the new figures. deactivate removes the new figures and restores the stored
 * children.
 */
package com.xj.anylogic.graphicaleditor.edit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.draw2d.IFigure;

public abstract class PlacesHelper {
	AbstractEditor editor;
	List<IFigure> places = new ArrayList<IFigure>();
	List<IFigure> feedbackChildren = new ArrayList<IFigure>();
	List<IFigure> handleChildren = new ArrayList<IFigure>();

	/**
	 * Starts true and is only ever set to false, in deactivate. After that, activate returns at
	 * once.
	 */
	boolean active = true;

	public PlacesHelper(AbstractEditor _editor){
		editor = _editor;
	}

	/**
	 * Creates places on the feedbackLayer
	 * @param list
	 */
	public abstract void createPlaces(List<IFigure> list);

	// activates helper
	public void activate(){
		if (!active)
			return;
		// The existing children are stored before removal so deactivate can put them back.
		detachChildren(editor.getViewer().getFeedbackLayer(), feedbackChildren);
		detachChildren(editor.getViewer().getHandleLayer(), handleChildren);

		// add places on the feedbackLayer
		createPlaces(places);
		Iterator<IFigure> it = places.iterator();
		while(it.hasNext()){
			editor.getViewer().getFeedbackLayer().add(it.next());
		}
		editor.getViewer().showDimLayer(true);
	}

	// deactivates helper
	public void deactivate(){
		if(active){
			Iterator<IFigure> it = places.iterator();
			while(it.hasNext()){
				editor.getViewer().getFeedbackLayer().remove(it.next());
			}

			reattachChildren(editor.getViewer().getFeedbackLayer(), feedbackChildren);
			reattachChildren(editor.getViewer().getHandleLayer(), handleChildren);
			editor.getViewer().showDimLayer(false);
			// Clear lists
			places.clear();
			feedbackChildren.clear();
			handleChildren.clear();
		}
		// This is set even when the helper was already inactive, so deactivate can be called
		// repeatedly.
		active = false;
	}


	/**
	 * The children are first copied into the list, so the removal loop does not iterate the live
	 * child list it changes. The contains check skips figures already gone, for example duplicates
	 * from an earlier call.
	 */
	private void detachChildren(IFigure figure, Collection<IFigure> list){
		Iterator<IFigure> it;
		// collect children
		list.addAll(figure.getChildren());
		// detach from the figure
		it = list.iterator();
		while(it.hasNext()){
			IFigure fig = it.next();
			if (figure.getChildren().contains(fig)){
				figure.remove(fig);
			}
		}
	}

	/**
	 * Figures already present are skipped, so no child is added twice.
	 */
	private void reattachChildren(IFigure figure, Collection<IFigure> list){
		Iterator<IFigure> it;
		// attach children back
		it = list.iterator();
		while(it.hasNext()){
			IFigure child = it.next();
			if (!figure.getChildren().contains(child)){
				figure.add(child);
			}
		}
	}
}
