/*
 * Records a connection between two editable action elements so it can be undone. The constructor
 * classifies the connection by matching the source origin's next element, loop body or decision
 * branch against the target origin. drop rewrites the matching model pointers, then clears the
 * type so later drops do nothing.
 */
package com.xj.anylogic.graphicaleditor.editable.action;

import com.xj.anylogic.objectmodel.elements.graphical.action.AbstractActionElement;

public class EditableActionLink {
	private EditableActionElement<?> from;
	private EditableActionElement<?> to;
	
	private Object linkType;
	private boolean connected;
	private AbstractActionElement linkTarget;
	
	public EditableActionLink(EditableActionElement<?> aFrom, EditableActionElement<?> aTo, boolean aConnected, AbstractActionElement aLinkTarget) {
		from = aFrom;
		to = aTo;
		connected = aConnected;
		linkTarget = aLinkTarget;
		// The next check runs first, so a target that is both next and a branch counts as next;
		// with no match, linkType stays null.
		if (aFrom.getOrigin().getNext() == aTo.getOrigin()) {
			linkType = "Decision Link to Next Element";
		} else if (aFrom instanceof EditableLoop) {
			if (((EditableLoop) aFrom).getOrigin().getBodyAction() == aTo.getOrigin()) {
				linkType = "Fisrt element of loop body";
			}
		} else if (aFrom instanceof EditableDecision) {
			if (((EditableDecision) aFrom).getOrigin().getTrueAction() == aTo.getOrigin()) {
				linkType = "True Action";
			} else if (((EditableDecision) aFrom).getOrigin().getFalseAction() == aTo.getOrigin()) {
				linkType = "False Action";
			}
		}
	}
	
	public void drop() {
		if (linkType != null) {
			// When connected, the target's previous becomes linkTarget and the source slot is
			// cleared; otherwise the previous is cleared and the slot gets linkTarget.
			to.getModel().setPrevious(connected ? linkTarget : null);
			if (linkType == "Decision Link to Next Element") {
				from.getModel().setNext(connected ? null : linkTarget);
			} else if (linkType == "Fisrt element of loop body") {
				((EditableLoop) from).getModel().setBodyAction(connected ? null : linkTarget);
			} else if (linkType == "True Action") {
				((EditableDecision) from).getModel().setTrueAction(connected ? null : linkTarget);
			} else if (linkType == "False Action") {
				((EditableDecision) from).getModel().setFalseAction(connected ? null : linkTarget);
			}
			linkType = null;
		}
	}
}
