/*
 * Drags one editable or a whole selection to a new position and then reconnects and validates what
 * moved. A constructor snapshots the start state: start positions, point lists, the covered bounds
 * and the origins set that is passed to drop, connect and validate. Only one of editable and
 * editables is set, and update, commit and getCoordinatesMessage branch on which one it is. Each
 * update recomputes positions from those snapshots plus the current delta, so repeated updates
 * never pile up. setStartLocation and setLocation divide by the handle scale before the base class
 * sees the locations.
 */
package com.xj.anylogic.graphicaleditor.operations;

import com.xj.anylogic.graphicaleditor.UpdateManager;
import com.xj.anylogic.graphicaleditor.Utilities;
import com.xj.anylogic.graphicaleditor.editable.Connectable;
import com.xj.anylogic.graphicaleditor.editable.IEditable;
import com.xj.anylogic.graphicaleditor.editable.IOriginable;
import com.xj.anylogic.graphicaleditor.editable.IPointable;
import com.xj.anylogic.graphicaleditor.editable.IPositionable;
import com.xj.anylogic.graphicaleditor.editable.IResizable;
import com.xj.anylogic.graphicaleditor.editable.IRotatable;
import com.xj.anylogic.graphicaleditor.editable.IValidateable;
import com.xj.anylogic.graphicaleditor.editable.markup.EditablePath;
import com.xj.anylogic.graphicaleditor.editable.model.EditableConnector;
import com.xj.anylogic.graphicaleditor.editable.presentation.AbstractGroupableEditable;
import com.xj.anylogic.graphicaleditor.editable.presentation.EditableGroup;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Group;
import com.xj.anylogic.ui.UiStrings;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.PointList;
import org.eclipse.draw2d.geometry.PrecisionPoint;

public class MoveOperation
  extends AbstractHandleOperation
{
  /**
   * The selection when built from a collection; null for a single-element move.
   */
  protected Collection<IEditable> editables;
  /**
   * The element when built from one editable; null for a selection.
   */
  protected IEditable editable;
  /**
   * Position the delta is added to: the single element's start position, or for a selection the
   * recorded start position with the smallest x, which also serves as the snap anchor.
   */
  private PrecisionPoint initialPosition = new PrecisionPoint();
  /**
   * Point list of a single IPointable at construction; a copy of it is reapplied on each update.
   */
  private PointList points;
  /**
   * Start point lists of every IPointable in the selection, keyed by editable, including members
   * of selected groups.
   */
  private Map<IEditable, PointList> pointsByEditable;
  /**
   * Start positions of selected elements that are not inside another selected group; elements
   * missing here are not repositioned by moveMultiple.
   */
  private Map<IEditable, PrecisionPoint> positionsByEditable;
  private String operationString;
  /**
   * Covered area at the start as two corner pairs (x, y, x, y); for a selection it starts inverted
   * at +MAX/-MAX and is widened element by element.
   */
  double[] bounds = new double[4];
  /**
   * Set passed to drop, connect and validate: origins of validateable and originable elements and,
   * for a selection, every selected model.
   */
  private HashSet<AbstractModelElement> origins;
  
  @SuppressWarnings("unchecked")
  public MoveOperation(IEditable editable)
  {
    this.editable = editable;
    if ((this.editable instanceof Connectable)) {
      ((Connectable)this.editable).drop(Collections.EMPTY_SET);
    }
    if ((this.editable instanceof IPositionable)) {
      this.initialPosition = ((PrecisionPoint)((IPositionable)this.editable).getPosition());
    }
    if ((editable instanceof IResizable))
    {
      // Box of the element's width and height centred on (0,0), shifted by its centre delta,
      // rotated about (0,0), then moved to the start position; width 40 and height 20 with no
      // delta or rotation at (100,50) give corners (80,40) and (120,60).
      this.bounds[0] = (-((IResizable)editable).getWidth() / 2.0D);
      this.bounds[1] = (-((IResizable)editable).getHeight() / 2.0D);
      this.bounds[2] = (((IResizable)editable).getWidth() / 2.0D);
      this.bounds[3] = (((IResizable)editable).getHeight() / 2.0D);
      Utilities.translatePoints(this.bounds, ((IResizable)editable).getCenterDelta()[0], ((IResizable)editable).getCenterDelta()[1]);
      if ((editable instanceof IRotatable)) {
        Utilities.rotatePoints(this.bounds, ((IRotatable)editable).getRotation(), 0.0D, 0.0D);
      }
      Utilities.translatePoints(this.bounds, this.initialPosition.x, this.initialPosition.y);
    }
    else
    {
      // Elements without a size cover only their start position.
      this.bounds[0] = (this.bounds[2] = this.initialPosition.x);
      this.bounds[1] = (this.bounds[3] = this.initialPosition.y);
    }
    if ((this.editable instanceof IPointable)) {
      this.points = ((IPointable)this.editable).getPoints();
    }
    if ((this.editable instanceof IValidateable))
    {
      // Validation is switched on only for IValidateable elements, which keeps the cast in
      // moveSingle valid.
      setValidation(true);
      this.origins = new HashSet(1, 1.0F);
      this.origins.add(((IValidateable)this.editable).getOrigin());
    }
    this.operationString = (UiStrings.moveOperationPrefix + " " + this.editable.getModel().getName());
  }
  
  @SuppressWarnings("unchecked")
  public MoveOperation(Collection<IEditable> editables)
  {
    this.editables = editables;
    this.positionsByEditable = new HashMap();
    this.origins = new HashSet();
    double[] elementBounds = new double[4];
    // Inverted box, so the first contributing element replaces it; if no element contributes, the
    // values stay at these extremes.
    this.bounds[0] = (this.bounds[1] = Double.MAX_VALUE);
    this.bounds[2] = (this.bounds[3] = -Double.MAX_VALUE);
    // Models of the selected groups, used to find members that the group move already carries.
    HashSet selectedGroups = new HashSet();
    for (IEditable selected : editables) {
      if ((selected instanceof EditableGroup)) {
        selectedGroups.add(
          ((EditableGroup)selected).getModel());
      }
    }
    for (IEditable selected : editables)
    {
      // elements inside a selected group are moved together with that group
      boolean inSelectedGroup = false;
      if ((selected instanceof AbstractGroupableEditable)) {
        // Walks from the element's own group up through its enclosing groups, so a member nested
        // at any depth under a selected group is caught.
        for (Group group = ((AbstractGroupableEditable)selected).getModelGroup(); group != null; group = group.getGroup()) {
          if (selectedGroups.contains(group))
          {
            inSelectedGroup = true;
            break;
          }
        }
      }
      if (!inSelectedGroup)
      {
        // Only elements outside selected groups get a start position; an element here that is not
        // IPositionable throws ClassCastException.
        PrecisionPoint startPosition = (PrecisionPoint)((IPositionable)selected).getPosition();
        this.positionsByEditable.put(selected, startPosition);
        // Elements without a model keep their start position but do not widen the bounds.
        if (selected.getModel() != null) {
          if ((selected instanceof IResizable))
          {
            elementBounds[0] = (-((IResizable)selected).getWidth() / 2.0D);
            elementBounds[1] = (-((IResizable)selected).getHeight() / 2.0D);
            elementBounds[2] = (((IResizable)selected).getWidth() / 2.0D);
            elementBounds[3] = (((IResizable)selected).getHeight() / 2.0D);
            Utilities.translatePoints(elementBounds, ((IResizable)selected).getCenterDelta()[0], ((IResizable)selected).getCenterDelta()[1]);
            if ((selected instanceof IRotatable)) {
              Utilities.rotatePoints(elementBounds, ((IRotatable)selected).getRotation(), 0.0D, 0.0D);
            }
            Utilities.translatePoints(elementBounds, startPosition.preciseX(), startPosition.preciseY());
            // Only the first corner can lower the minimum and only the second corner can raise the
            // maximum.
            if (elementBounds[0] < this.bounds[0]) {
              this.bounds[0] = elementBounds[0];
            }
            if (elementBounds[1] < this.bounds[1]) {
              this.bounds[1] = elementBounds[1];
            }
            if (elementBounds[2] > this.bounds[2]) {
              this.bounds[2] = elementBounds[2];
            }
            if (elementBounds[3] > this.bounds[3]) {
              this.bounds[3] = elementBounds[3];
            }
          }
          else
          {
            if (startPosition.preciseX() < this.bounds[0]) {
              this.bounds[0] = startPosition.preciseX();
            }
            if (startPosition.preciseY() < this.bounds[1]) {
              this.bounds[1] = startPosition.preciseY();
            }
            if (startPosition.preciseX() > this.bounds[2]) {
              this.bounds[2] = startPosition.preciseX();
            }
            if (startPosition.preciseY() > this.bounds[3]) {
              this.bounds[3] = startPosition.preciseY();
            }
          }
        }
      }
      // Point lists are recorded for group members too, since moveMultiple restores points for
      // every IPointable in the selection.
      if ((selected instanceof IPointable))
      {
        if (this.pointsByEditable == null) {
          this.pointsByEditable = new HashMap();
        }
        this.pointsByEditable.put(selected, ((IPointable)selected).getPoints());
      }
      if ((selected instanceof IValidateable))
      {
        if (this.origins == null) {
          this.origins = new HashSet(editables.size(), 1.0F);
        }
        this.origins.add(((IValidateable)selected).getOrigin());
        setValidation(true);
      }
      if ((selected instanceof IOriginable))
      {
        IOriginable originable = (IOriginable)selected;
        if (this.origins == null) {
          this.origins = new HashSet(editables.size(), 1.0F);
        }
        this.origins.add(originable.getOrigin());
      }
      // Every selected model is added, including group members, so each one is part of the set
      // given to drop, connect and validate.
      this.origins.add(selected.getModel());
    }
    this.operationString = UiStrings.moveElementsOperationName;
    
    // Picks the recorded start with the smallest x; ties keep the first one found, and if nothing
    // was recorded the anchor stays at (MAX, MAX). Starts (30,5) and (12,40) give the anchor
    // (12,40).
    this.initialPosition.setPreciseLocation(Double.MAX_VALUE, Double.MAX_VALUE);
    for (IEditable selected : editables) {
      PrecisionPoint startPosition = this.positionsByEditable.get(selected);
      if ((startPosition != null) && (startPosition.preciseX() < this.initialPosition.preciseX())) {
        this.initialPosition.setLocation(startPosition);
      }
    }
  }
  
  @Override
  public String getStatusMessage()
  {
    return UiStrings.moveStatusMessage;
  }
  
  @Override
  public String getCoordinatesMessage()
  {
    // A single element shows its live X and Y to one decimal; a selection shows a fixed message.
    if (this.editable != null)
    {
      IPositionable positionable = (IPositionable)this.editable;
      return String.format("X=%4.1f, Y=%4.1f", new Object[] { Double.valueOf(positionable.getX()), Double.valueOf(positionable.getY()) });
    }
    if (this.editables != null) {
      return UiStrings.moveElementsCoordinatesMessage;
    }
    return super.getCoordinatesMessage();
  }
  
  @Override
  public void setStartLocation(Point location)
  {
    // Converts the location into unscaled coordinates by dividing by the handle scale: x 300 at
    // scale 1.5 becomes 200. Without a handle the location is used unchanged.
    if (getHandle() != null)
    {
      double scale = getHandle().getScale();
      location = new PrecisionPoint(location.x / scale, location.y / scale);
    }
    super.setStartLocation(location);
  }
  
  @Override
  public void setLocation(Point location)
  {
    // Same scaling as setStartLocation, so both locations behind the delta are in the same units.
    if (getHandle() != null)
    {
      double scale = getHandle().getScale();
      location = new PrecisionPoint(location.x / scale, location.y / scale);
    }
    super.setLocation(location);
  }
  
  @Override
  public void update()
  {
    if (this.editable != null) {
      moveSingle();
    } else if (this.editables != null) {
      moveMultiple();
    }
    super.update();
  }
  
  @SuppressWarnings("unchecked")
  private void moveSingle()
  {
    IPositionable positionable = (IPositionable)this.editable;
    if ((this.editable instanceof Connectable)) {
      ((Connectable)this.editable).drop(Collections.EMPTY_SET);
    }
    Dimension delta = getDelta();
    // SHIFT keeps only the larger component: delta (12,-5) becomes (12,0), and on a tie the width
    // is zeroed, so the move is vertical.
    if (isModifier(SHIFT)) {
      if (Math.abs(delta.preciseWidth()) > Math.abs(delta.preciseHeight())) {
        delta.setHeight(0);
      } else {
        delta.setWidth(0);
      }
    }
    // Computed from the start position every time, so each update replaces the previous one
    // instead of adding to it.
    double x = this.initialPosition.preciseX() + delta.preciseWidth();
    double y = this.initialPosition.preciseY() + delta.preciseHeight();
    // ALT turns snapping off; otherwise x and y are snapped separately.
    if (!isModifier(ALT))
    {
      x = getSnapManager().getSnapped(x);
      y = getSnapManager().getSnapped(y);
    }
    positionable.setPosition(x, y);
    // Reapplies a copy of the start points, so the element never receives the stored list itself.
    if ((this.editable instanceof IPointable)) {
      ((IPointable)this.editable).setPoints(this.points.getCopy());
    }
    if ((this.editable instanceof Connectable)) {
      ((Connectable)this.editable).connect(this.origins);
    }
    if (isValidation()) {
      setValid(((IValidateable)this.editable).validate(this.origins));
    }
  }
  
  private void moveMultiple()
  {
    // Starts valid, and any element that fails validation below turns it false.
    if (isValidation()) {
      setValid(true);
    }
    // Updates stay blocked while many elements change; the finally block unblocks them even if a
    // move throws.
    UpdateManager.blockUpdates();
    try
    {
      Dimension delta = getDelta();
      if (isModifier(SHIFT)) {
        if (Math.abs(delta.preciseWidth()) > Math.abs(delta.preciseHeight())) {
          delta.setHeight(0);
        } else {
          delta.setWidth(0);
        }
      }
      double dx = delta.preciseWidth();
      double dy = delta.preciseHeight();
      if (!isModifier(ALT))
      {
        // Only the anchor position is snapped, and the resulting offset is applied to all. Anchor
        // x 13, delta 10, getSnapped(23) = 20 gives dx = 7, so relative spacing is kept.
        dx = getSnapManager().getSnapped(this.initialPosition.preciseX() + delta.preciseWidth()) - this.initialPosition.preciseX();
        dy = getSnapManager().getSnapped(this.initialPosition.preciseY() + delta.preciseHeight()) - this.initialPosition.preciseY();
      }
      // First pass moves each recorded element and drops connections for everything except
      // connectors; group members have no start position and are not repositioned here.
      for (IEditable selected : this.editables)
      {
        IPositionable positionable = (IPositionable)selected;
        PrecisionPoint startPosition = this.positionsByEditable.get(selected);
        if (startPosition != null) {
          positionable.setPosition(startPosition.preciseX() + dx, startPosition.preciseY() + dy);
        }
        if (((selected instanceof Connectable)) && (!(selected instanceof EditableConnector))) {
          ((Connectable)selected).drop(this.origins);
        }
      }
      // Second pass runs after every element is placed, so connect and validate see the final
      // positions of the whole selection; paths are not reconnected.
      for (IEditable selected : this.editables)
      {
        if ((selected instanceof IPointable)) {
          ((IPointable)selected).setPoints(this.pointsByEditable.get(selected).getCopy());
        }
        if (((selected instanceof Connectable)) && (!(selected instanceof EditablePath))) {
          ((Connectable)selected).connect(this.origins);
        }
        if (((selected instanceof IValidateable)) && 
          (!((IValidateable)selected).validate(this.origins))) {
          setValid(false);
        }
      }
    }
    finally
    {
      UpdateManager.unblockUpdates();
    }
  }
  
  @Override
  public void commit()
  {
    // After the base commit, each element is validated again and reconnected only if it passes;
    // for a selection, paths are skipped as in moveMultiple.
    super.commit();
    if (this.editables != null)
    {
      for (IEditable selected : this.editables)
      {
        boolean valid = true;
        if ((selected instanceof IValidateable)) {
          valid = ((IValidateable)selected).validate(this.origins);
        }
        if ((valid) && ((selected instanceof Connectable)) && 
          (!(selected instanceof EditablePath))) {
          ((Connectable)selected).connect(this.origins);
        }
      }
      return;
    }
    if (this.editable != null)
    {
      boolean valid = true;
      if ((this.editable instanceof IValidateable)) {
        valid = ((IValidateable)this.editable).validate(this.origins);
      }
      if ((valid) && ((this.editable instanceof Connectable))) {
        ((Connectable)this.editable).connect(this.origins);
      }
    }
  }
  
  @Override
  public String getOperationString()
  {
    return this.operationString;
  }
  
  /**
   * Returns the anchor object itself, not a copy.
   */
  public Point getInitialPosition()
  {
    return this.initialPosition;
  }
}
