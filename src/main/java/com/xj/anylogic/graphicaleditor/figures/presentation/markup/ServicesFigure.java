/*
 * Gives a pedestrian services group an invisible 20 by 20 box and paints nothing. The box is
 * centred on its first child's position, or on the group's own position when it has no children.
 */
package com.xj.anylogic.graphicaleditor.figures.presentation.markup;

import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.figures.AbstractFigure;
import com.xj.anylogic.objectmodel.elements.graphical.markup.AbstractMarkup;
import com.xj.anylogic.objectmodel.elements.graphical.markup.pedestrian.Services;

import java.util.Iterator;
import java.util.Set;

import org.eclipse.draw2d.Graphics;

public class ServicesFigure
  extends AbstractFigure {
  private Services services;
  private static final Set relevantProperties = Utilities.createHashSet(new String[] {"x", "y", "Rotation" });

  
  public ServicesFigure(Services services) {
    super(services);
    this.services = services;
  }
  
  @Override
  public Set<String> getRelevantProperties() {
    return relevantProperties;
  }
  
  @Override
  protected void paintFigure(Graphics g) {}
  
  @Override
  public void update() {
    // Visibility is reset to false on every update, whatever it was before.
    setVisible(false);
    
    double centerX = 0.0D;
    double centerY = 0.0D;

    
    Iterator iterator = this.services.getChildren().iterator();
    if (iterator.hasNext()) {
      AbstractMarkup markup = (AbstractMarkup) iterator.next();
      centerX = markup.getX();
      centerY = markup.getY();
    } else {
      centerX = this.services.getX();
      centerY = this.services.getY();
    } 
    // s is 1, so the scaling here changes nothing; a first child at (100, 50) gives bounds x 90, y
    // 40, width and height 20.
    double s = 1.0D;
    double width = 20.0D * s;
    double height = 20.0D * s;
    
    this.bounds.x = (int)Math.round(centerX * s - width / 2.0D);
    this.bounds.y = (int)Math.round(centerY * s - height / 2.0D);
    this.bounds.width = (int)Math.floor(width);
    this.bounds.height = (int)Math.floor(height);
  }
}
