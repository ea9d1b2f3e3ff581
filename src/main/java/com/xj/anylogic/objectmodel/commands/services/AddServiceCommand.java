/*
 * Execute clones the last service of each target a given number of times, taking each copy from
 * the one before, and records every copy with its owner. Undo and redo then remove and re-add
 * exactly those recorded instances rather than cloning again.
 */
package com.xj.anylogic.objectmodel.commands.services;

import com.xj.anylogic.objectmodel.commands.ICommand;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.graphical.AbstractGraphicalElement;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.Services;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.LinkedHashMap;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * Adds services to each selected services element: each new one is a copy of the last service,
 * moved on by the step between the last two (20 to the right when there is only one). Undo takes
 * them away again.
 */
public class AddServiceCommand implements ICommand {

	private static final double DEFAULT_STEP = 20;

	private final List<Services> targets = new ArrayList<>();
	private final int count;
	/**
	 * Insertion-ordered, so undo and redo walk the copies in the order they were created.
	 */
	private final Map<AbstractModelElement, Services> added = new LinkedHashMap<>();

	public AddServiceCommand(ISelection selection, int count) {
		if (selection instanceof IStructuredSelection)
			for (Object o : ((IStructuredSelection) selection).toList())
				if (o instanceof Services)
					targets.add((Services) o);
		this.count = count;
	}

	@Override
	public void execute() {
		// Each execute makes new clones, so the record of an earlier run is dropped.
		added.clear();
		for (Services s : targets) {
			List<AbstractModelElement> list = new ArrayList<>(s.getServices());
			// Targets with no services, or whose last service is not graphical, get no copies.
			if (list.isEmpty() || !(list.get(list.size() - 1) instanceof AbstractGraphicalElement))
				continue;
			AbstractGraphicalElement lastOne = (AbstractGraphicalElement) list.get(list.size() - 1);
			double dx = DEFAULT_STEP, dy = 0;
			// Example: last service at (60, 10) and the one before at (40, 10) give dx 20 and dy
			// 0, so a count of 2 adds copies at (80, 10) and (100, 10).
			if (list.size() > 1 && list.get(list.size() - 2) instanceof AbstractGraphicalElement) {
				AbstractGraphicalElement before = (AbstractGraphicalElement) list.get(list.size() - 2);
				dx = lastOne.getX() - before.getX();
				dy = lastOne.getY() - before.getY();
			}
			IContainer<?> container = (IContainer<?>) s;
			for (int i = 0; i < count; i++) {
				AbstractGraphicalElement copy;
				try {
					copy = (AbstractGraphicalElement) lastOne.clone();
				} catch (CloneNotSupportedException e) {
					// A clone failure stops only this target; copies already added stay recorded
					// and can still be undone.
					break;
				}
				copy.setX(lastOne.getX() + dx);
				copy.setY(lastOne.getY() + dy);
				copy.setName(container.getFreeElementName(lastOne.getName()));
				container.addModelElement(copy);
				added.put(copy, s);
				// Each next copy is then offset from, and named after, the previous copy.
				lastOne = copy;
			}
		}
	}

	@Override
	public void undo() {
		for (Map.Entry<AbstractModelElement, Services> e : added.entrySet())
			((IContainer<?>) e.getValue()).removeModelElement(e.getKey());
	}

	@Override
	public void redo() {
		for (Map.Entry<AbstractModelElement, Services> e : added.entrySet())
			((IContainer<?>) e.getValue()).addModelElement(e.getKey());
	}

	@Override
	public String getCommandName() {
		return "Add service";
	}
}
