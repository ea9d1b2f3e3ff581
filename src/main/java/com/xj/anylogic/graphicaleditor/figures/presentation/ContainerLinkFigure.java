package com.xj.anylogic.graphicaleditor.figures.presentation;

import com.xj.anylogic.graphicaleditor.FigureColors;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.graphical.ContainerLink;

import java.util.Set;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Path;

/**
 * Icon of the link from an agent to the agent that contains it: a half ring ending in an arrow
 * head, the same outline its feedback draws, filled.
 */
public class ContainerLinkFigure extends AbstractFigure {

	private static final Set<String> relevantProperties = Utilities.createHashSet("x", "y");

	private ContainerLink link;

	public ContainerLinkFigure(ContainerLink link) {
		super(link);
		this.link = link;
	}

	@Override
	public Set<String> getRelevantProperties() {
		return relevantProperties;
	}

	@Override
	public void update() {
		// 40 x 25 around the position, 5 to the left, as the feedback.
		bounds.setPreciseBounds(link.getX() - 25, link.getY() - 12.5, 40, 25);
	}

	@Override
	protected void paintFigure(Graphics g) {
		float width = 16, height = 14, ratio = .6f, upper = 2, notchWidth = 3, notchHeight = 6;
		g.setAntialias(SWT.ON);
		g.translate((float) link.getX() + 23 - (width + width * ratio) / 2, (float) link.getY());
		// Turned by 180 degrees, so the arrow points up.
		g.scale(-1, -1);
		Path path = new Path(null);
		path.addArc(0, -height / 2, width, height, 0, 180);
		path.lineTo(.01f, 0);
		path.addArc(.01f, -height * ratio / 2, width * ratio, height * ratio, 180, -180);
		path.lineTo(width * ratio, upper);
		path.lineTo(width * ratio - notchWidth, upper);
		path.lineTo((width + width * ratio) / 2, upper + notchHeight);
		path.lineTo(width + notchWidth, upper);
		path.lineTo(width, upper);
		path.close();
		g.setBackgroundColor(ColorConstants.white);
		g.fillPath(path);
		g.setForegroundColor(FigureColors.CONTAINER_LINK_LINE.getColor(isIgnored()));
		g.setLineWidth(1);
		g.drawPath(path);
		path.dispose();
	}
}
