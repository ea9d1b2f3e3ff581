package com.xj.anylogic.objectmodel.commands;

import com.xj.anylogic.objectmodel.elements.graphical.connections.IConnectable;
import com.xj.anylogic.objectmodel.elements.graphical.markup.Path;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * Joins a path (inPath) onto an end of another path, which takes over its points and its far
 * connection; inPath is removed. mergeSource tells that inPath's source end is the one that
 * touches, last that it touches the other path's last vertex (else its first). Point lists hold
 * triples (base, incoming control, outgoing control) relative to the path's position.
 */
public class MergePathCommand implements ICommand {

	protected Path inPath;
	private final Path path;
	private final boolean mergeSource;
	private final boolean last;

	private Placement inPlacement;
	private PointList oldPoints;
	private double oldX, oldY;
	private IConnectable oldSource, oldTarget;

	public MergePathCommand(Path inPath, Path path, boolean mergeSource, boolean last) {
		this.inPath = inPath;
		this.path = path;
		this.mergeSource = mergeSource;
		this.last = last;
	}

	/** Records the state that undo restores; called at the start of execute. */
	protected void setInitialValues() {
		inPlacement = Placement.of(inPath);
		oldPoints = path.getPointList().getCopy();
		oldX = path.getX();
		oldY = path.getY();
		oldSource = path.getSource();
		oldTarget = path.getTarget();
	}

	@Override
	public void execute() {
		setInitialValues();
		List<double[]> a = absolute(path);
		List<double[]> b = absolute(inPath);
		List<double[]> merged = new ArrayList<>();
		if (last) {
			if (!mergeSource)
				b = reverse(b);
			merged.addAll(a);
			merged.set(a.size() - 1, b.get(2));
			merged.addAll(b.subList(3, b.size()));
			path.setTarget(mergeSource ? inPath.getTarget() : inPath.getSource());
		} else {
			if (mergeSource)
				b = reverse(b);
			merged.addAll(b.subList(0, b.size() - 3));
			merged.addAll(a);
			merged.set(b.size() - 2, b.get(b.size() - 2));
			path.setSource(mergeSource ? inPath.getTarget() : inPath.getSource());
		}
		double x0 = merged.get(0)[0], y0 = merged.get(0)[1];
		PointList points = path.getPointList().getCopy();
		points.removeAllPoints();
		for (double[] p : merged)
			points.addPoint(new PrecisionPoint(p[0] - x0, p[1] - y0));
		path.setX(x0);
		path.setY(y0);
		path.setPointList(points);
		if (inPlacement != null)
			inPlacement.container.removeModelElement(inPath);
	}

	private static List<double[]> absolute(Path p) {
		PointList list = p.getPointList();
		List<double[]> result = new ArrayList<>();
		for (int i = 0; i < list.size(); i++) {
			Point pt = list.getPoint(i);
			result.add(new double[] { p.getX() + pt.preciseX(), p.getY() + pt.preciseY() });
		}
		return result;
	}

	/** The same line run the other way: vertices reversed, each one's two controls swapped. */
	private static List<double[]> reverse(List<double[]> points) {
		List<double[]> result = new ArrayList<>();
		for (int k = points.size() / 3 - 1; k >= 0; k--) {
			result.add(points.get(3 * k));
			result.add(points.get(3 * k + 2));
			result.add(points.get(3 * k + 1));
		}
		return result;
	}

	@Override
	public void undo() {
		if (inPlacement != null)
			inPlacement.restore(inPath);
		path.setX(oldX);
		path.setY(oldY);
		path.setPointList(oldPoints);
		path.setSource(oldSource);
		path.setTarget(oldTarget);
	}

	@Override
	public void redo() {
		execute();
	}

	@Override
	public String getCommandName() {
		return "Merge paths";
	}
}
