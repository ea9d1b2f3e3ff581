/*
 * Draws a branch as a black polygon outline two units thick. paintFigure translates to the
 * branch's x and y and draws BRANCH_POINTS from there, while update centers precise bounds of
 * BRANCH_DIMENSION on that same point.
 */
package com.xj.anylogic.graphicaleditor.figures.model.statechart;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.graphical.statechart.Branch;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;

public class BranchFigure extends AbstractFigure {

	private Branch branch;

	public BranchFigure(Branch branch) {
		super(branch);
		this.branch = branch;
	}

	@Override
	public void paintFigure(Graphics g) {
		// BRANCH_POINTS are taken as offsets from the branch's x and y, not from a corner.
		g.translate((float) branch.getX(), (float) branch.getY());

		g.setAntialias(SWT.ON);
		g.setLineStyle(Graphics.LINE_SOLID);
		g.setLineWidth(2);
		g.setForegroundColor(ColorConstants.black);

		g.drawPolygon(FigureConstants.BRANCH_POINTS);
	}

	private static final Set relevantProperties = Utilities.createHashSet(new String[] { "x", "y" });

	@Override
	public Set getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	public void update() {
		// For example, a dimension of 10 by 10 gives bounds starting 5 units left of and above x
		// and y, 11 by 11 in size; the extra unit is added to each dimension.
		bounds.setPreciseBounds(branch.getX() - FigureConstants.BRANCH_DIMENSION.width / 2.0, branch.getY() - FigureConstants.BRANCH_DIMENSION.height / 2.0, FigureConstants.BRANCH_DIMENSION.width + 1, FigureConstants.BRANCH_DIMENSION.height + 1);
	}

}
