package com.xj.anylogic.objectmodel.commands;

import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.IContainer;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Ground;
import com.xj.anylogic.objectmodel.elements.graphical.markup.IGroundElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves ground elements onto a ground. Without a given ground a new one is made at once (so
 * getNewGround answers before execute) and added to the container on execute. Undo puts every
 * element back where it was and takes a new ground away again.
 */
public class ChangeGroundCommand implements ICommand {

	private final List<AbstractModelElement> elements = new ArrayList<>();
	private final AbstractContainerElement container;
	private final Ground ground;
	private final boolean created;
	private final List<Placement> placements = new ArrayList<>();

	public ChangeGroundCommand(List<IGroundElement> elements, AbstractContainerElement container, Ground ground) {
		for (IGroundElement e : elements)
			this.elements.add((AbstractModelElement) e);
		this.container = container;
		created = ground == null;
		if (created) {
			ground = new Ground();
			ground.setName(container.getFreeElementName("ground"));
		}
		this.ground = ground;
	}

	public Ground getNewGround() {
		return ground;
	}

	@Override
	public void execute() {
		if (created)
			container.addModelElement(ground);
		placements.clear();
		IContainer<?> target = (IContainer<?>) ground;
		for (AbstractModelElement e : elements) {
			Placement p = Placement.of(e);
			placements.add(p);
			if (p != null)
				p.container.removeModelElement(e);
			target.addModelElement(e);
		}
	}

	@Override
	public void undo() {
		IContainer<?> target = (IContainer<?>) ground;
		for (int i = elements.size() - 1; i >= 0; i--) {
			AbstractModelElement e = elements.get(i);
			target.removeModelElement(e);
			if (placements.get(i) != null)
				placements.get(i).restore(e);
		}
		if (created)
			container.removeModelElement(ground);
	}

	@Override
	public void redo() {
		execute();
	}

	@Override
	public String getCommandName() {
		return "Change ground";
	}
}
