/*
 * Draws the shadow of a model element by delegating to a figure that FigureFactory creates for the
 * shadow's parent. update() passes this figure's alpha to that inner figure, updates it, and then
 * copies the shadow bounds it reports. Painting, relevant properties and the ignored state all
 * follow the parent.
 */
package com.xj.anylogic.graphicaleditor.figures.model;

import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.graphicaleditor.figures.FigureFactory;
import com.xj.anylogic.objectmodel.elements.graphical.variables.Shadow;
import com.xj.anylogic.objectmodel.elements.util.ModelUtilities;

import java.util.Set;

import org.eclipse.draw2d.Graphics;

public class ShadowFigure extends AbstractFigure
{

	private Shadow shadow;
	private AbstractFigure shadowFigure;
		
	public ShadowFigure( Shadow shadow ) 
	{
		super( shadow );
		this.shadow = shadow;
		// The created figure must implement IShadowedFigure, because paintFigure() and update()
		// cast it to that type.
		shadowFigure = FigureFactory.createShadowFigure( shadow.getParent() );
	}
	
	@Override
	public Set getRelevantProperties()
	{
		return shadowFigure.getRelevantProperties();
	}

	@Override
	public void paintFigure( Graphics graphics )
	{
		((IShadowedFigure) shadowFigure).paintShadow( graphics, shadow );
	}
	
	@Override
	public void update() 
	{
		shadowFigure.setInheritanceAlpha( getAlpha() );
		// The inner figure is updated before its shadow bounds are read, so those bounds reflect
		// the parent's current state.
		shadowFigure.update();
		bounds.setBounds( ((IShadowedFigure) shadowFigure).getShadowBounds( shadow ) );
	}
	
	@Override
	public boolean isIgnored()
	{
		return ModelUtilities.isIgnored( shadow.getParent() );
	}
	
}
