/*
 * Adds a stop line to a rail track where the user dropped it. execute converts the drop location
 * into an offset along the track through PathUtilities, then adds the stop line to the track
 * rather than to the container it was created in. Undo removes it from the track and selects the
 * track; redo puts the same instance back and selects it.
 */
package com.xj.anylogic.graphicaleditor.commands;

import com.xj.anylogic.graphicaleditor.PathUtilities;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailStopline;
import com.xj.anylogic.objectmodel.elements.graphical.markup.railroad.RailTrack;
import com.xj.anylogic.ui.ElementCreator;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class CreateStopLineCommand extends AbstractCommand {

	private RailTrack track;
	private Point location;
	private RailStopline stopline;
	
	public CreateStopLineCommand(AbstractContainerElement containerElement, RailTrack track, Point location)
	{
		super(containerElement);
		this.track = track;
		this.location = location;
	}
	
	@Override
	public void execute() {
		stopline = ElementCreator.create(RailStopline.class, getContainer());
		
		double offset = PathUtilities.getOffsetByPoint(track, new PrecisionPoint(location));
		
		stopline.setOffset(offset);
		
		track.addModelElement(stopline);
	}
	
	@Override
	public void redo() {
		track.addModelElement(stopline);
		super.redo();
	}

	@Override
	public void undo() {
		track.removeModelElement(stopline);		
		super.undo();
	}
	@Override
	protected void redoEpilogue() {
		getOpenedEditor().getViewer().setSelectionToElement(stopline, true);
	}

	@Override
	protected void undoEpilogue() {
		getOpenedEditor().getViewer().setSelectionToElement(track, true);
	}

	
	public RailStopline getStopline() {
		return stopline;
	}
}
