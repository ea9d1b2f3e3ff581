/*
 * Feedback for a container link. It is a small marker drawn next to the link's position: an outer
 * half-ellipse and an inner half-ellipse joined into one closed outline with a triangular notch.
 * Both methods work from the link's scaled position. getBounds reserves a fixed 40×25 area, and
 * paintFigure builds the outline as an SWT path in a flipped coordinate system.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.editable.EditableContainerLink;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Path;

public class ContainerLinkFeedback extends AbstractFeedback {
	EditableContainerLink link;

	public ContainerLinkFeedback(EditableContainerLink link) {
		this.link = link;
	}
	
	@Override
	public Rectangle getBounds() {
		double width = 40.0 * scale;
		double height = 25.0 * scale;
		// The area is centred vertically on the link. Horizontally it is centred, then shifted
		// left by 5 scaled units.
		bounds.x = (int)Math.round(link.getX()*scale - width / 2-5*scale);
		bounds.y = (int)Math.round(link.getY()*scale - height / 2);
		bounds.width = (int)Math.floor(width);
		bounds.height = (int)Math.floor(height);
		bounds.expand(1, 1);
		return bounds;
	}
	
	@Override
	protected void paintFigure(Graphics graphics) {
		float scaled=(float)scale;
		float width= 16*scaled;
		float height= 14*scaled;
		// The inner half-ellipse is 0.6 times the size of the outer one. At scale 1 that is 9.6
		// wide against 16.
		float mainRadRatio=.6f;
		float subRadRatio=.01f;
		float yUpper= 2*scaled;
		float notchWidth= 3*scaled;
		float notchHeight= 6*scaled;
		// At scale 1 this puts the origin at link.x + 23 - (16 + 9.6) / 2 = link.x + 10.2.
		graphics.translate(
				(float) (link.getX()*scaled+ 23*scaled - (width + width*mainRadRatio)/2),
				(float) (link.getY()*scaled));
		// Flipping both axes mirrors the path about the translated origin. Everything built below
		// with positive coordinates therefore ends up left of and above that point.
		graphics.scale(-1, -1);
		Path path=new Path(null);
		path.addArc(0,-height/2, width, height, 0,180);
		path.lineTo(subRadRatio, 0);
		path.addArc(subRadRatio,-height*mainRadRatio/2,
				width*mainRadRatio,  height*mainRadRatio, 180, -180);
		path.lineTo(width*mainRadRatio, yUpper);
		path.lineTo(width*mainRadRatio-notchWidth, yUpper);
		// This is the tip of the notch. At scale 1 it lies at ((16 - 9.6) / 2 + 9.6, 2 + 6) =
		// (12.8, 8).
		path.lineTo((-width*mainRadRatio+width)/2+width*mainRadRatio, yUpper+notchHeight);
		path.lineTo(width+notchWidth, yUpper);
		path.lineTo(width,yUpper);
		path.close();
		graphics.drawPath(path);
		path.dispose();
	}

}
