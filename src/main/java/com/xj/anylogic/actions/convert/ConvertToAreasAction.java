package com.xj.anylogic.actions.convert;

import com.xj.anylogic.graphicaleditor.FigureCanvasViewer;
import com.xj.anylogic.graphicaleditor.commands.convert.AbstractConvertCommand;
import com.xj.anylogic.graphicaleditor.commands.convert.ConvertToTargetLinesCommand;
import com.xj.anylogic.objectmodel.elements.AbstractContainerElement;
import com.xj.anylogic.objectmodel.elements.AbstractModelElement;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.Pixel;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Line;
import com.xj.anylogic.objectmodel.elements.graphical.shapes.lines.Polyline;
import com.xj.anylogic.ui.UiStrings;

/**
 * Converts pixels, lines and polylines with ConvertToTargetLinesCommand, so it is shown as the target
 * lines item (its id is the target lines one). Ovals and rectangles from the base default are not
 * accepted.
 */
public class ConvertToAreasAction extends AbstractConvertAction {

  public ConvertToAreasAction() {
    super();
    setId("com.xj.anylogic.actions.edit.converttotargetlines");
    setText(UiStrings.CONVERT_TO_TARGET_LINES);
  }

  public ConvertToAreasAction(FigureCanvasViewer viewer) {
    super(viewer);
    setText(UiStrings.CONVERT_TO_TARGET_LINES);
    setId("com.xj.anylogic.actions.edit.converttotargetlines");
    // Only the viewer constructor sets the enabled state; the no-viewer constructor leaves the
    // default.
    setEnabled(viewer);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.xj.anylogic.actions.convert.AbstractConvertAction#createCommand()
   */
  @Override
  AbstractConvertCommand createCommand(AbstractContainerElement container,
          AbstractModelElement element) {
    return new ConvertToTargetLinesCommand(container, element);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.xj.anylogic.actions.convert.AbstractConvertAction#isAcceptable(com
   * .xj.anylogic .objectmodel.elements.AbstractModelElement)
   */
  @Override
  protected boolean isAcceptable(AbstractModelElement element) {
    if ((element instanceof Pixel) || (element instanceof Polyline) || (element instanceof Line)) {
      return true;
    }

    return false;
  }
}
