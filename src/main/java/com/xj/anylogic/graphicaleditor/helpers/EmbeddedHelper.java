/*
 * Keeps static registries of figure viewers and figures so that embedded-object and presentation
 * figures can be looked up from their model elements. A viewer is searched only while it is
 * registered, and registered figures serve only as a fallback for embedded objects. Both lists are
 * static and shared by every caller.
 */
package com.xj.anylogic.graphicaleditor.helpers;

import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.graphicaleditor.figures.model.EmbeddedObjectFigure;
import com.xj.anylogic.graphicaleditor.figures.presentation.EmbeddedObjectPresentationFigure;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObject;
import com.xj.anylogic.objectmodel.elements.graphical.EmbeddedObjectPresentation;

import java.util.ArrayList;

public class EmbeddedHelper {
	
	/**
	 * Viewers are searched in registration order, so the first one that maps the element wins; add
	 * does not check for repeats.
	 */
	private static ArrayList<FigureCanvasViewer> viewers = new ArrayList<FigureCanvasViewer>();		
	private static ArrayList<AbstractFigure> figures = new ArrayList<AbstractFigure>();		
	
	public static EmbeddedObjectFigure findObjectFigure(EmbeddedObject object){
		
		for (FigureCanvasViewer viewer : viewers) {
			AbstractFigure figure = viewer.getFigureManager().getFigureByModelElement(object);
			// A mapped figure is returned only if it is an EmbeddedObjectFigure; otherwise the
			// search goes on.
			if (figure != null && figure instanceof EmbeddedObjectFigure) return (EmbeddedObjectFigure)figure;
		}
		
		// fall back to a registered figure of the same object
		for (AbstractFigure figure: figures) {
			// The fallback matches a figure whose embedded object is this very object, compared by
			// identity.
			if (figure != null && figure instanceof EmbeddedObjectFigure
					&& ((EmbeddedObjectFigure) figure).getEmbeddedObject() == object) return (EmbeddedObjectFigure) figure;
		}
		
		return null;
	}
	
	/**
	 * Unlike findObjectFigure, this has no registered-figure fallback, so it returns null when no
	 * viewer maps the presentation.
	 */
	public static EmbeddedObjectPresentationFigure findPresentationFigure(EmbeddedObjectPresentation presentation){
		
		for (FigureCanvasViewer viewer : viewers) {
			AbstractFigure figure = viewer.getFigureManager().getFigureByModelElement(presentation);
			if (figure != null && figure instanceof EmbeddedObjectPresentationFigure) return (EmbeddedObjectPresentationFigure)figure;
		}
		return null;
	}

	public static void registerViewer(FigureCanvasViewer viewer) {
		viewers.add(viewer);
	}
	
	public static void unregisterViewer(FigureCanvasViewer viewer) {
		// remove deletes only the first equal entry, so a viewer registered twice stays in the
		// list once.
		viewers.remove(viewer);
	}
	
	public static void registerFigure(AbstractFigure figure) {
		figures.add(figure);
	}
	
	public static void unregisterFigure(AbstractFigure figure) {
		figures.remove(figure);
	}
}
