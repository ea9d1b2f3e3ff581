/*
 * Draws a wall's feedback as a thin solid outline of its path segments, and reports the path's box
 * with a margin. getBounds rebuilds the path and keeps it in a field for paintFigure. paintFigure
 * disposes the path after drawing, so each paint needs a getBounds call before it.
 */
package com.xj.anylogic.graphicaleditor.feedbacks.presentation;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.markup.EditableWall;
import com.xj.anylogic.graphicaleditor.feedbacks.AbstractFeedback;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.EnumLineStyle;
import com.xj.anylogic.ui.LineSegment;
import com.xj.anylogic.ui.PathSegment;

import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.PrecisionPoint;
import org.eclipse.draw2d.geometry.PrecisionRectangle;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.LineAttributes;
import org.eclipse.swt.graphics.Path;

public class WallFeedback extends AbstractFeedback {
	private EditableWall editableWall;
	private Path path;
	
	public WallFeedback(EditableWall editableWall) {
		super();
		this.editableWall = editableWall;
	}

	@Override
	public Rectangle getBounds() {
		if(path != null && !path.isDisposed()){
			path.dispose();
		}
		path = createPath();
		float[] pathBounds = new float[4];
		path.getBounds(pathBounds);
		
		double borderWidth =editableWall.getModel().getLineWidth(); 
		// The margin is the wall's line width plus 36, split evenly between both sides. Path
		// coordinates are relative to the wall, so the scaled position is added.
		double margin = borderWidth + 36;
		PrecisionRectangle pBounds = new PrecisionRectangle(); 
		pBounds.setPreciseX(pathBounds[0] - margin / 2. + editableWall.getX() * scale);
		pBounds.setPreciseY(pathBounds[1] - margin / 2. + editableWall.getY() * scale);
		pBounds.setPreciseWidth(pathBounds[2] + margin);
		pBounds.setPreciseHeight(pathBounds[3] + margin);
		
		bounds.setBounds(pBounds);
		// Returns the precise rectangle, while the inherited bounds receive its integer copy.
		return pBounds;
	}

	@Override
	protected void paintFigure(Graphics g) {
		g.translate((float)(editableWall.getX() * scale),(float)( editableWall.getY() * scale));
		
		g.setLineAttributes(new LineAttributes(1));
		Utilities.applyLineStyle(g, EnumLineStyle.SOLID, 1);
		g.drawPath( path);
		path.dispose();
	}
	
	private Path createPath(){
		Path path = new Path(null);
		List<PathSegment> segments = editableWall.getModel().getSegments();
		if ( segments.size() > 0) {
			PathSegment segment = segments.get(0);
			// Only a leading line segment sets the starting point here. Each segment then appends
			// itself at the current scale, and an empty segment list gives an empty path.
			if (segment instanceof LineSegment) {
				PrecisionPoint startPoint = ((LineSegment) segment).getStartPoint();
				path.moveTo( (float)(startPoint.preciseX()*scale), (float) (startPoint.preciseY()*scale));
			}
			for(PathSegment pathSegment : segments){
				pathSegment.appendTo(path, scale);
			}
		}
		return path;
	}
}
