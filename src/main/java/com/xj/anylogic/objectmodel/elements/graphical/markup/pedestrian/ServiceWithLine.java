/*
 * Keeps queue lines as ordinary children and splits them on request by their reversed flag into
 * forward and reversed lists. It also holds a color for each of the two kinds of queue and a flag
 * that lets the inherited waiting area be used too. Each setter stores its value and then fires a
 * change event with the old and new values.
 */
package com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian;

import java.util.ArrayList;
import java.util.List;

/**
 * Services whose agents wait in queue lines (reversed queues serve the other way); the waiting
 * area may be used as well. Fires "Queue Color", "Reverse Queue Color", "Waiting Area Enabled".
 */
public class ServiceWithLine extends Services {
	private Integer queueColor = 0xFF00C000;
	private Integer reverseQueueColor = 0xFFFF00FF;
	/**
	 * False by default, so agents wait only in the queue lines until this is turned on.
	 */
	private boolean waitingAreaEnabled;

	public ServiceWithLine() {
	}

	public List<QueueLine> getQueues() {
		return queues(false);
	}

	public List<QueueLine> getReversedQueues() {
		return queues(true);
	}

	/**
	 * The children are scanned on every call and a new list is built, so changes to the returned
	 * list do not affect the children. Each queue line lands in exactly one of the two lists, in
	 * child order, and other children are skipped. With no matching queue the result is an empty
	 * list, not null.
	 */
	private List<QueueLine> queues(boolean reversed) {
		List<QueueLine> result = new ArrayList<>();
		for (Object child : getChildren())
			if (child instanceof QueueLine && ((QueueLine) child).isReversed() == reversed)
				result.add((QueueLine) child);
		return result;
	}

	public Integer getQueueColor() {
		return queueColor;
	}

	public void setQueueColor(Integer queueColor) {
		Integer old = this.queueColor;
		this.queueColor = queueColor;
		firePropertyChange("Queue Color", old, queueColor);
	}

	public Integer getReverseQueueColor() {
		return reverseQueueColor;
	}

	public void setReverseQueueColor(Integer reverseQueueColor) {
		Integer old = this.reverseQueueColor;
		this.reverseQueueColor = reverseQueueColor;
		firePropertyChange("Reverse Queue Color", old, reverseQueueColor);
	}

	public boolean isWaitingAreaEnabled() {
		return waitingAreaEnabled;
	}

	public void setWaitingAreaEnabled(boolean waitingAreaEnabled) {
		boolean old = this.waitingAreaEnabled;
		this.waitingAreaEnabled = waitingAreaEnabled;
		firePropertyChange("Waiting Area Enabled", old, waitingAreaEnabled);
	}
}
