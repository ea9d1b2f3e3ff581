package com.xj.anylogic.graphicaleditor.figures.action;

import com.xj.anylogic.graphicaleditor.FigureConstants;
import com.xj.anylogic.objectmodel.elements.graphical.action.AbstractActionElement;
import com.xj.anylogic.objectmodel.elements.graphical.action.ActionChartUtilities;
import com.xj.anylogic.objectmodel.elements.graphical.action.Decision;
import com.xj.anylogic.objectmodel.helpers.ActionChartHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionPoint;

/**
 * A decision: a diamond with its condition (or comment). Below it the figure draws how the branches
 * meet again under the lowest of them: an empty branch as a line from its exit, a branch that can
 * run on from its last block.
 */
public class DecisionFigure extends AbstractActionFigure {

	protected static final Set<String> relevantProperties = new HashSet<String>(AbstractActionFigure.relevantProperties);

	static {
		relevantProperties.add("Decision Condition Code");
	}

	private Decision decision;
	/** The joining lines as x,y pairs in absolute coordinates. */
	private List<int[]> joins = new ArrayList<int[]>();

	public DecisionFigure(Decision decision) {
		super(decision);
		this.decision = decision;
	}

	@Override
	public Set<String> getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	public void update() {
		super.update();
		joins.clear();
		double x = decision.getX(), y = decision.getY(), w = decision.getWidth(), h = decision.getHeight();
		int bottom = (int) Math.round(y + ActionChartHelper.getElementHeight(decision));
		if (bottom <= y + h) {
			return;
		}
		int cx = (int) Math.round(x);
		AbstractActionElement[] branches = { decision.getTrueAction(), decision.getFalseAction() };
		int[] sides = { side(decision.getAppearance()), side(decision.getAppearance() ^ 4) };
		for (int i = 0; i < 2; i++) {
			AbstractActionElement last = branches[i];
			if (last == null) {
				int corner = (int) Math.round(x + sides[i] * w / 2), out = (int) Math.round(x + sides[i] * (w / 2 + 20));
				int mid = (int) Math.round(y + h / 2);
				joins.add(sides[i] == 0 ? new int[] { cx, (int) Math.round(y + h), cx, bottom }
						: new int[] { corner, mid, out, mid, out, bottom, cx, bottom });
				continue;
			}
			while (last.getNext() != null && last.getNext() != branches[i]) {
				last = last.getNext();
			}
			if (ActionChartUtilities.canHaveNext(last)) {
				int lx = (int) Math.round(last.getX());
				joins.add(new int[] { lx, (int) Math.round(last.getY() + ActionChartHelper.getElementHeight(last)), lx, bottom, cx, bottom });
			}
		}
		for (int[] join : joins) {
			for (int k = 0; k < join.length; k += 2) {
				bounds.union(new PrecisionPoint(join[k], join[k + 1]));
			}
		}
	}

	/** 1 for a branch on the right, -1 on the left, 0 below, after the decision's appearance. */
	private static int side(int appearance) {
		return appearance == 0 || appearance == 2 ? 1 : appearance == 4 || appearance == 5 ? -1 : 0;
	}

	@Override
	protected void paintFigure(Graphics g) {
		g.setForegroundColor(FigureConstants.ACTIONCHART_LINE_COLOR);
		g.setLineWidth(1);
		for (int[] join : joins) {
			g.drawPolyline(join);
		}
		paintShape(g);
		paintText(g, decision.getConditionCode(), FigureConstants.ACTIONCHART_CODE_FONT, (int) decision.getWidth() / 4);
	}
}
